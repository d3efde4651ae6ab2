// Plain stand-in for zxing-android-embedded's BarcodeView. There is no camera here: a frame is handed in
// with decodeFrame(Bitmap) (as the camera preview would hand one), decoded with zxing core's
// MultiFormatReader, and a found code goes to the waiting callback on the main thread. The whole frame is
// decoded; the framing rect size is only kept.
package com.journeyapps.barcodescanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class BarcodeView extends View {
    private volatile BarcodeCallback callback;
    private Size framingRectSize;

    public BarcodeView(Context context) {
        super(context);
    }

    public void setFramingRectSize(Size framingRectSize) {
        this.framingRectSize = framingRectSize;
    }

    /** Waits for one code: the next decoded frame goes to callback, then decoding stops. */
    public void decodeSingle(BarcodeCallback callback) {
        this.callback = callback;
    }

    public void stopDecoding() {
        this.callback = null;
    }

    /**
     * Decodes one frame. Returns true when a code was found and handed to the waiting callback; false when
     * the frame holds no code or nothing is waiting.
     */
    public boolean decodeFrame(Bitmap frame) {
        if (callback == null) {
            return false;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        Result result;
        try {
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
        } catch (NotFoundException e) {
            return false;
        }
        final BarcodeCallback cb = callback;
        if (cb == null) {
            return false;
        }
        callback = null;
        final BarcodeResult barcodeResult = new BarcodeResult(result);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            cb.barcodeResult(barcodeResult);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    cb.barcodeResult(barcodeResult);
                }
            });
        }
        return true;
    }
}
