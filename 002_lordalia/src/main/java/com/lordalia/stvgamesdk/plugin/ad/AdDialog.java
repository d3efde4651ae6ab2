/*
 * Shows an ad image in a borderless dialog, optionally with a QR code that replaces a loading
 * animation once setQrUrl is called while showing. A "don't remind" checkbox dismisses the dialog
 * 500 ms after it is checked. A dismiss listener then stores a per-ad-type no-show flag and
 * timestamp. Dismiss handling fans out from one installed listener to a list that callers extend
 * through addOnDismissListener. loadImage runs a caller's callback once the image is ready or when
 * there is no URL.
 */
package com.lordalia.stvgamesdk.plugin.ad;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.BitmapUtils;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;

import java.util.ArrayList;

public class AdDialog extends Dialog {
    private Context mContext;
    private ImageView imageView, qrImageView, mAnimImageView;
    private String imgUrl, m_adType;
    private CheckBox checkBox;
    /**
     * Dismiss listeners added through addOnDismissListener are kept here and run in insertion
     * order by the single listener set in the constructor.
     */
    private ArrayList<OnDismissListener> arrayList = new ArrayList<>();
    /**
     * A checked box keeps the pressed background whatever its focus; an unchecked one switches
     * between focused and normal as focus moves.
     */
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            if (view instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) view;
                if (b) {
                    if (checkBox.isChecked()) {
                        view.setBackgroundResource(R.drawable.bg_ad_checkbox_pressed);
                    } else {
                        view.setBackgroundResource(R.drawable.bg_ad_checkbox_focused);
                    }
                } else {
                    if (checkBox.isChecked()) {
                        view.setBackgroundResource(R.drawable.bg_ad_checkbox_pressed);
                    } else {
                        view.setBackgroundResource(R.drawable.bg_ad_checkbox_normal);
                    }
                }
            }
        }
    };
    private Handler handler;
    private boolean m_generateQR;

    /**
     * Only the four-argument constructor inflates the layout and creates the handler; this one and
     * the protected one leave views, handler and ad type null.
     */
    public AdDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public AdDialog(Context context, String imgUrl, boolean generateQR, String adType) {
        super(context, R.style.plugin_alert_dialog);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = context;
        this.imgUrl = imgUrl;
        this.m_adType = adType;
        handler = new Handler();
        m_generateQR = generateQR;

        View view = View.inflate(mContext, R.layout.ad_dialog, null);
        imageView = (ImageView) view.findViewById(R.id.ad_dialog_image);

        qrImageView = (ImageView) view.findViewById(R.id.ad_qr);
        // With QR generation on, a loading animation stands in for the code until setQrUrl swaps
        // it out.
        if (generateQR) {
            mAnimImageView = (ImageView) view.findViewById(R.id.ad_qr_anim);
            mAnimImageView.setVisibility(View.VISIBLE);
            AnimationDrawable drawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.dra_anim_loading);
            mAnimImageView.setImageDrawable(drawable);
            drawable.start();
        }
        final Runnable dismissRunn = new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        };
        checkBox = (CheckBox) view.findViewById(R.id.check_box_reminder);
        checkBox.setBackgroundResource(R.drawable.bg_ad_checkbox_normal);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Any pending dismiss is cancelled first, so checking, unchecking and checking
                // again leaves just one dismiss, 500 ms after the last check.
                handler.removeCallbacks(dismissRunn);
                if (isChecked) {
                    buttonView.setBackgroundResource(R.drawable.bg_ad_checkbox_pressed);
                    handler.postDelayed(dismissRunn, 500);
                } else {
                    buttonView.setBackgroundResource(R.drawable.bg_ad_checkbox_focused);
                }
            }
        });
        checkBox.setOnFocusChangeListener(onFocusChangeListener);
        // Installs the one real dismiss listener, which fans out to the list; extra listeners must
        // go through addOnDismissListener, since another setOnDismissListener call would replace
        // this dispatcher.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                for (OnDismissListener onDismissListener : arrayList) {
                    onDismissListener.onDismiss(dialogInterface);
                }
            }
        });
        addOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Only a box checked at dismiss time stores the no-show flag and timestamp, e.g.
                // keys TODAY_NO_SHOW_AGAIN_x and LAST_SHOW_DIALOG_TIME_x for ad type x.
                if (checkBox.isChecked()) {
                    PreferenceUitl.getInstance(getContext()).saveBoolean("TODAY_NO_SHOW_AGAIN_" + m_adType, true);
                    PreferenceUitl.getInstance(getContext()).saveLong("LAST_SHOW_DIALOG_TIME_" + m_adType, System.currentTimeMillis());
                    UMEvent.onEvent(mContext, m_generateQR ? "AD_binding_checkbox" : "AD_checkbox");
                }
            }
        });
        setContentView(view);
    }

    protected AdDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void addOnDismissListener(OnDismissListener onDismissListener) {
        arrayList.add(onDismissListener);
    }

    public void setQrUrl(String qrUrl) {
        // Does nothing unless the dialog is showing. The code's size is the view's layout width
        // plus 50, so a width of 200 gives 250. On an error it is printed and the loading
        // animation stays visible.
        if (isShowing()) {
            try {
                Bitmap qr = BitmapUtils.createQRCode(qrUrl, qrImageView.getLayoutParams().width + 50, BitmapUtils.decodeSampledBitmapFromResource(mContext.getResources(), R.mipmap.ic_launcher, 0, 0), 0);
                qrImageView.setImageBitmap(qr);
                qrImageView.setVisibility(View.VISIBLE);
                mAnimImageView.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void loadImage(final Runnable runnable) {
        // The callback runs only when the image is ready or when no URL is set; on a load failure
        // it is never called. Returning false lets Glide place the image into imageView itself.
        if (!TextUtils.isEmpty(imgUrl)) {
            Glide.with(getContext()).load(imgUrl).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    if (runnable != null) {
                        runnable.run();
                    }
                    return false;
                }
            }).into(imageView);
        } else {
            if (runnable != null) {
                runnable.run();
            }
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is recorded only on release while showing, and the event still goes on to
        // the default handling.
        if (isShowing() && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            UMEvent.onEvent(mContext, m_generateQR ? "AD_binding_keyBack" : "AD_keyBack");
        }
        return super.dispatchKeyEvent(event);
    }
}
