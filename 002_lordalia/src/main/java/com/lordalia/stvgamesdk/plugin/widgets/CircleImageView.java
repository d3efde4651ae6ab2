package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lordalia.stvgamesdk.plugin.R;

/**
 * 圆形头像：图片按中心裁成圆形，外加可选的描边和底色。
 * Attributes: civ_border_width (dimension), civ_border_color (color), civ_border_overlay
 * (boolean: the border is drawn over the image instead of around it), civ_fill_color (color
 * behind a transparent image).
 */
public class CircleImageView extends ImageView {

    private final RectF drawableRect = new RectF();
    private final RectF borderRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int borderColor = Color.BLACK;
    private int borderWidth = 0;
    private int fillColor = Color.TRANSPARENT;
    private boolean borderOverlay;

    private Bitmap bitmap;
    private float drawableRadius;
    private float borderRadius;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 0);
        borderColor = a.getColor(R.styleable.CircleImageView_civ_border_color, Color.BLACK);
        borderOverlay = a.getBoolean(R.styleable.CircleImageView_civ_border_overlay, false);
        fillColor = a.getColor(R.styleable.CircleImageView_civ_fill_color, Color.TRANSPARENT);
        a.recycle();
        init();
    }

    private void init() {
        borderPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
        bitmap = getBitmapFromDrawable(getDrawable());
        setup();
    }

    public void setBorderColor(int borderColor) {
        if (borderColor == this.borderColor) {
            return;
        }
        this.borderColor = borderColor;
        borderPaint.setColor(borderColor);
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }
        this.borderWidth = borderWidth;
        setup();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        initializeBitmap();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        initializeBitmap();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        initializeBitmap();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        initializeBitmap();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setup();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (fillColor != Color.TRANSPARENT) {
            canvas.drawCircle(drawableRect.centerX(), drawableRect.centerY(), drawableRadius, fillPaint);
        }
        if (bitmap != null) {
            canvas.drawCircle(drawableRect.centerX(), drawableRect.centerY(), drawableRadius, bitmapPaint);
        }
        if (borderWidth > 0) {
            canvas.drawCircle(borderRect.centerX(), borderRect.centerY(), borderRadius, borderPaint);
        }
    }

    private void initializeBitmap() {
        // setImageDrawable runs inside the ImageView constructor, before the paints are set up.
        if (bitmapPaint == null) {
            return;
        }
        bitmap = getBitmapFromDrawable(getDrawable());
        setup();
    }

    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0) {
            // Colours and shapes without a size are drawn at the view's size, or 2 px before
            // layout.
            w = Math.max(getWidth(), 2);
            h = Math.max(getHeight(), 2);
        }
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bm;
    }

    private void setup() {
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (availableWidth <= 0 || availableHeight <= 0) {
            return;
        }
        int side = Math.min(availableWidth, availableHeight);
        float left = getPaddingLeft() + (availableWidth - side) / 2f;
        float top = getPaddingTop() + (availableHeight - side) / 2f;
        borderRect.set(left, top, left + side, top + side);
        borderRadius = (side - borderWidth) / 2f;

        drawableRect.set(borderRect);
        if (!borderOverlay && borderWidth > 0) {
            drawableRect.inset(borderWidth - 1.0f, borderWidth - 1.0f);
        }
        drawableRadius = Math.min(drawableRect.height() / 2f, drawableRect.width() / 2f);

        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        fillPaint.setColor(fillColor);

        if (bitmap != null) {
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Centre crop: the image's shorter side fills the circle.
            float scale;
            float dx = 0;
            float dy = 0;
            int bw = bitmap.getWidth();
            int bh = bitmap.getHeight();
            if (bw * drawableRect.height() > drawableRect.width() * bh) {
                scale = drawableRect.height() / (float) bh;
                dx = (drawableRect.width() - bw * scale) * 0.5f;
            } else {
                scale = drawableRect.width() / (float) bw;
                dy = (drawableRect.height() - bh * scale) * 0.5f;
            }
            shaderMatrix.set(null);
            shaderMatrix.setScale(scale, scale);
            shaderMatrix.postTranslate((int) (dx + 0.5f) + drawableRect.left, (int) (dy + 0.5f) + drawableRect.top);
            shader.setLocalMatrix(shaderMatrix);
            bitmapPaint.setShader(shader);
        } else {
            bitmapPaint.setShader(null);
        }
        invalidate();
    }
}
