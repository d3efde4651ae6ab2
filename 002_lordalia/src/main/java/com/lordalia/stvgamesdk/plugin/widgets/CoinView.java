/*
 * Draws a price string as a row of digit and point images from one of two image sets chosen by
 * CoinType, scaled to the screen width. setCoinPrice stores the string and type, then asks for a
 * new layout and a redraw. onMeasure and onDraw both walk the string and map each character to an
 * image index. They fetch bitmaps through a cache of weak references keyed by that index, and both
 * advance by each image's width times the same scale.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class CoinView extends View {
    private static final String TAG = "CoinView";
    private String price = "0";
    private CoinType coinType = CoinType.Y_COIN;

    /**
     * Indexes 0 to 9 are digits and index 10 is the point image; getNumberBitmap and the character
     * mapping rely on this order.
     */
    private int[] drawablesY = new int[]{
            R.drawable.num_y0,
            R.drawable.num_y1,
            R.drawable.num_y2,
            R.drawable.num_y3,
            R.drawable.num_y4,
            R.drawable.num_y5,
            R.drawable.num_y6,
            R.drawable.num_y7,
            R.drawable.num_y8,
            R.drawable.num_y9,
            R.drawable.num_y_point};
    private int[] drawablesR = new int[]{
            R.drawable.num_r0,
            R.drawable.num_r1,
            R.drawable.num_r2,
            R.drawable.num_r3,
            R.drawable.num_r4,
            R.drawable.num_r5,
            R.drawable.num_r6,
            R.drawable.num_r7,
            R.drawable.num_r8,
            R.drawable.num_r9,
            R.drawable.num_r_point};

    /**
     * Keyed by image index, not resource id, so entries hold only for the current coinType; weak
     * references let bitmaps be collected and decoded again on next use.
     */
    private Map<Integer, WeakReference<Bitmap>> createdBitmap;

    private Matrix matrix;
    private Paint mPaint;
    private int[] realScreenSize;
    private Context mContext;
    private float scale;

    public CoinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        realScreenSize = DisplayHelper.getRealScreenSize(context);
        // Design widths are 1920 in landscape and 1080 in portrait; a 1280-wide landscape screen
        // gives scale 0.6667.
        scale = realScreenSize[0] / 1920f;
        if (DeviceState.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
            scale = realScreenSize[0] / 1080f;
        }
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setFilterBitmap(true);
        matrix = new Matrix();
        initBitmap();
    }

    private void initBitmap() {
        createdBitmap = new HashMap<>();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int mWidth = 0;
        int mHeight = 0;
        for (int i = 0; i < price.length(); i++) {
            char ch = price.charAt(i);
            // Digits map to 0-9 and '.' to 10; characters with no numeric value give -1, which
            // getNumberBitmap rejects, so they take no space.
            int index = ch == '.' ? 10 : Character.getNumericValue(ch);
            Bitmap nb = getNumberBitmap(index);
            if (nb == null) continue;
            // The compound assignment truncates the running sum back to int at each step, and
            // height is taken from the last image found.
            mWidth += (nb.getWidth() * scale);
            mHeight = (int) (nb.getHeight() * scale);
        }

        // Dimensions are overridden only when at least one side is WRAP_CONTENT; otherwise the
        // size from super.onMeasure stands.
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(mWidth, mHeight);
        } else if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(mWidth, heightSize);
        } else if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(widthSize, mHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        matrix.reset();
        // Every image is drawn through one scale matrix, and the canvas shifts right by each
        // image's scaled width so the next image starts after it.
        matrix.postScale(scale, scale);
        if (TextUtils.isEmpty(price)) return;
        for (int i = 0; i < price.length(); i++) {
            char ch = price.charAt(i);
            int index = ch == '.' ? 10 : Character.getNumericValue(ch);
            Bitmap nb = getNumberBitmap(index);
            if (nb != null) {
                canvas.drawBitmap(nb, matrix, mPaint);
                float tran = (nb.getWidth() * scale);
                canvas.translate(tran, 0);
            }
        }
    }

    /**
     * price should be non-null, because onMeasure reads its length directly.
     */
    public void setCoinPrice(String coinPrice, CoinType coinType) {
        // 缓存的数字图片按币种区分，币种变化时清空
        if (this.coinType != coinType) {
            createdBitmap.clear();
        }
        this.coinType = coinType;
        price = coinPrice;
        // requestLayout is needed because the width depends on the number of characters;
        // invalidate redraws the new images.
        requestLayout();
        invalidate();
    }

    private Bitmap decodeResource(Resources resources, int id) {
        TypedValue value = new TypedValue();
        resources.getValue(id, value, true);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Setting the target density to the resource's own density decodes the bitmap without
        // density scaling, leaving all scaling to the matrix.
        opts.inTargetDensity = value.density;
        return BitmapFactory.decodeResource(resources, id, opts);
    }

    private Bitmap getNumberBitmap(int number) {
        Bitmap getBitmap;
        WeakReference<Bitmap> temp = createdBitmap.get(number);
        // A cleared weak reference falls through to decoding the image again.
        if (temp != null && temp.get() != null) {
            getBitmap = temp.get();
        } else if (number >= 0 && number <= 10) {
            getBitmap = decodeResource(getResources(), coinType == CoinType.Y_COIN ? drawablesY[number] : drawablesR[number]);
            WeakReference<Bitmap> weakBitmap = new WeakReference<Bitmap>(getBitmap);
            createdBitmap.put(number, weakBitmap);
        } else {
            getBitmap = null;
        }
        return getBitmap;
    }

    public enum CoinType {
        Y_COIN, R_COIN
    }
}
