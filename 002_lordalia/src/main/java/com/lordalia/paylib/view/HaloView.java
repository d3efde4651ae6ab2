/*
 * Wraps a content view in a focusable RelativeLayout whose background draws a focus halo around
 * it. init reads padding from the focus_scale_bg nine-patch, pads the container by it and centers
 * the content inside. The initLayoutParams methods then pull the container's margins outward by
 * the same padding, so the content stays where the caller placed it. The container listens to its
 * own focus changes, brings itself to the front on focus and forwards the event to one optional
 * listener.
 */
package com.lordalia.paylib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.R;

/**
 * 带焦点边框背景的View容器。
 * 根据.9图的padding设置自身padding，并通过initLayoutParams修正布局参数，消除padding带来的坐标偏移。
 *
 * @param <T> 内容View的类型
 */
public class HaloView<T extends View> extends RelativeLayout
        implements View.OnFocusChangeListener {
    /**
     * Nine-patch padding from focus_scale_bg; it is set only when that bitmap carries a nine-patch
     * chunk, and is otherwise left null.
     */
    private Rect                     paddingRect;
    private T                        contentView;
    /**
     * The single extra listener told of focus changes; the container itself stays registered as
     * the view's real listener.
     */
    private View.OnFocusChangeListener onFocusGhangeListener;

    public HaloView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public HaloView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HaloView(Context context, T contentView) {
        super(context);
        // contentView is assigned before init so that init can add it; the XML constructors leave
        // it null and add no child.
        this.contentView = contentView;
        init();
    }

    public T getContentView() {
        return contentView;
    }

    /**
     * 初始化边框背景，padding
     */
    private void init() {
        // Android applies this background's own padding, if it has any, and setPadding below then
        // replaces it.
        this.setBackgroundResource(R.drawable.stv_pay_selector_wx);
        // The padding comes from focus_scale_bg, not from the background set above.
        Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.focus_scale_bg);

        byte[] chunk = mBitmap.getNinePatchChunk();
        if (NinePatch.isNinePatchChunk(chunk)) {
            NinePatchChunk mNinePatchChunk = NinePatchChunk.deserialize(chunk);
            paddingRect = mNinePatchChunk.mPaddings;
            // The padding insets the content so the halo has room around it; 20 px on each side
            // makes the container 40 px wider and taller than the content.
            this.setPadding(paddingRect.left, paddingRect.top, paddingRect.right,
                    paddingRect.bottom);
            this.setFocusable(true);
            // Registering itself means a later setOnFocusChangeListener call would replace this
            // handler, so other code should observe focus through addOnFocusChangeListener.
            this.setOnFocusChangeListener(this);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // Centered with WRAP_CONTENT, the content sits inside the padding.
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            if (contentView != null) {
                contentView.setLayoutParams(lp);
                this.addView(contentView);
            }
            if (LOG.DEBUG) {
                LOG.CC(
                        String.format("HaloView.init L:%s,T:%s,R:%s,B:%s", paddingRect.left,
                                paddingRect.top, paddingRect.right, paddingRect.bottom));
            }
        }
    }

    public Rect getPaddingRect() {
        return paddingRect;
    }

    /**
     * 由于使用此容器，需要调整参数。当前支持Relative、Linear、Frame三个layout，调整坐标
     */
    public void initLayoutParams(ViewGroup.LayoutParams lp) {

        // Shifts each margin by the halo padding in place on the caller's params. With leftMargin
        // 100 and left padding 20, the container starts at 80 and its padding puts the content
        // back at 100. Params of any other type are set unchanged.
        if (lp instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lp;

            params.leftMargin = params.leftMargin - paddingRect.left;
            params.topMargin = params.topMargin - paddingRect.top;
            params.bottomMargin = params.bottomMargin - paddingRect.bottom;
            params.rightMargin = params.rightMargin - paddingRect.right;
            lp = params;
        } else if (lp instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lp;
            params.leftMargin = params.leftMargin - paddingRect.left;
            params.topMargin = params.topMargin - paddingRect.top;
            params.bottomMargin = params.bottomMargin - paddingRect.bottom;
            params.rightMargin = params.rightMargin - paddingRect.right;
            lp = params;
        } else if (lp instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lp;
            params.leftMargin = params.leftMargin - paddingRect.left;
            params.topMargin = params.topMargin - paddingRect.top;
            params.bottomMargin = params.bottomMargin - paddingRect.bottom;
            params.rightMargin = params.rightMargin - paddingRect.right;
            lp = params;
        }
        this.setLayoutParams(lp);
    }

    //设置子布局的大小，设置父容器坐标(边框背景的XY坐标)
    public void initLayoutParamsAutoLayoutChildView(ViewGroup.LayoutParams lp) {

        // Unlike initLayoutParams, this builds fresh WRAP_CONTENT params, so the container sizes
        // to the content plus padding and the caller's params stay untouched. Only the margins are
        // copied, so rules or gravity in lp are not carried over.
        if (lp instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams srcParams = (RelativeLayout.LayoutParams) lp;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            params.leftMargin = srcParams.leftMargin - paddingRect.left;
            params.topMargin = srcParams.topMargin - paddingRect.top;
            // A zero bottom or right margin stays 0 instead of going negative; rightMargin 0 with
            // padding 20 stays 0, not -20.
            if (srcParams.bottomMargin != 0) {
                params.bottomMargin = srcParams.bottomMargin - paddingRect.bottom;
            }
            if (srcParams.rightMargin != 0) {
                params.rightMargin = srcParams.rightMargin - paddingRect.right;
            }
            this.setLayoutParams(params);
        } else if (lp instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams srcParams = (LinearLayout.LayoutParams) lp;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = srcParams.leftMargin - paddingRect.left;
            params.topMargin = srcParams.topMargin - paddingRect.top;
            if (srcParams.bottomMargin != 0) {
                params.bottomMargin = srcParams.bottomMargin - paddingRect.bottom;
            }
            if (srcParams.rightMargin != 0) {
                params.rightMargin = srcParams.rightMargin - paddingRect.right;
            }
            this.setLayoutParams(params);
        } else if (lp instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams srcParams = (FrameLayout.LayoutParams) lp;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = srcParams.leftMargin - paddingRect.left;
            params.topMargin = srcParams.topMargin - paddingRect.top;
            if (srcParams.bottomMargin != 0) {
                params.bottomMargin = srcParams.bottomMargin - paddingRect.bottom;
            }
            if (srcParams.rightMargin != 0) {
                params.rightMargin = srcParams.rightMargin - paddingRect.right;
            }
            this.setLayoutParams(params);
        }

        // The requested width and height go to the content view, so 200x100 with 20 px padding all
        // round makes the container 240x140. These new params carry no CENTER_IN_PARENT rule.
        contentView.setLayoutParams(
                new RelativeLayout.LayoutParams(lp.width, lp.height));

    }

    private void onFocus() {
        // Raises the container above its siblings so the halo, which reaches past the content, is
        // not covered.
        this.bringToFront();
    }

    private void lostFocus() {
    }

    public void addOnFocusChangeListener(View.OnFocusChangeListener l) {
        // Holds only one listener; a second call replaces the first.
        onFocusGhangeListener = l;
    }

    public void setViewBackgroud(int resId) {
        // Android applies the new drawable's padding, if it has any, and that can replace the halo
        // padding set in init.
        this.setBackgroundResource(resId);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Forwards the event with this container as the source view, after the container's own
        // focus handling.
        if (hasFocus) {
            onFocus();
            if (onFocusGhangeListener != null) {
                onFocusGhangeListener.onFocusChange(this, true);
            }
        } else {
            lostFocus();
            if (onFocusGhangeListener != null) {
                onFocusGhangeListener.onFocusChange(this, false);
            }
        }
    }

}
