package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成（zxing core）：黑码白底，纠错等级 H，留白 1 格，中间可叠加 logo（边长为码宽的 1/5）。
 */
public class QRCodeUtil {
    private static final String TAG = "QRCodeUtil";
    /** 二维码边长，按设计稿短边 1080 换算（见 DisplayHelper） */
    private static final int QR_SIZE = 500;

    /**
     * 生成二维码图片，边长 DisplayHelper.getSizeByMinWidth(500)；失败时返回 null。
     */
    public static Bitmap generateQrCodeBitmap(Context context, String content, Bitmap logo) {
        int size = DisplayHelper.getInstance(context).getSizeByMinWidth(QR_SIZE);
        return createQRBitmap(content, size, size, logo);
    }

    /**
     * 同上，并把结果存为 files 目录下的 qr_包名.jpg，下次直接读这个文件。
     */
    public static Bitmap generateQrCodeBitmap(Context context, String content, Bitmap logo, String packageName) {
        Bitmap bitmap = generateQrCodeBitmap(context, content, logo);
        if (bitmap != null) {
            saveJpeg(bitmap, context.getFilesDir() + File.separator + "qr_" + packageName + ".jpg");
        }
        return bitmap;
    }

    /**
     * 生成二维码并存为 JPEG 文件 filePath。
     *
     * @return 生成并保存成功时为 true
     */
    public static boolean createQRImage(String content, int widthPix, int heightPix, Bitmap logoBm, String filePath) {
        Bitmap bitmap = createQRBitmap(content, widthPix, heightPix, logoBm);
        return bitmap != null && saveJpeg(bitmap, filePath);
    }

    private static Bitmap createQRBitmap(String content, int widthPix, int heightPix, Bitmap logoBm) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logoBm != null) {
                addLogo(bitmap, logoBm);
            }
            return bitmap;
        } catch (Exception e) {
            LOG.e(TAG, "二维码生成失败:" + e.getMessage());
            return null;
        }
    }

    /**
     * 在二维码中间画 logo，logo 宽为码宽的 1/5，按比例缩放。
     */
    static void addLogo(Bitmap qr, Bitmap logo) {
        int qrWidth = qr.getWidth();
        int qrHeight = qr.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        if (qrWidth == 0 || qrHeight == 0 || logoWidth == 0 || logoHeight == 0) {
            return;
        }
        int drawWidth = qrWidth / 5;
        int drawHeight = drawWidth * logoHeight / logoWidth;
        int left = (qrWidth - drawWidth) / 2;
        int top = (qrHeight - drawHeight) / 2;
        Canvas canvas = new Canvas(qr);
        canvas.drawBitmap(logo, null, new Rect(left, top, left + drawWidth, top + drawHeight), null);
    }

    private static boolean saveJpeg(Bitmap bitmap, String filePath) {
        FileOutputStream out = null;
        try {
            File file = new File(filePath);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            LOG.e(TAG, "二维码保存失败:" + e.getMessage());
            return false;
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
