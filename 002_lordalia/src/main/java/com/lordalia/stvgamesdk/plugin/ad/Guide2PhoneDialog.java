/*
 * Shows a dialog that points users to another device, with a QR code, a background image and a
 * checkbox. The constructor inflates the layout, starts a loading animation and wires the
 * listeners. The caller then configures the dialog through setShowQr, setContainerBackground and
 * setUrl. setUrl does nothing unless the dialog is already showing, so it must be called after
 * show(). Checking the box schedules an automatic dismiss that stores preferences. cloud_qr_view
 * is started when the dialog is shown and stopped when it is dismissed.
 */
package com.lordalia.stvgamesdk.plugin.ad;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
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
import com.lordalia.analysis.Analysis;
import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.BitmapUtils;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.widgets.QrView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class Guide2PhoneDialog extends Dialog {


    private boolean showQr;
    private Handler handler;
    private View contentView;
    private ImageView qrView;
    private QrView cloud_qr_view;
    private Context mContext;
    private String m_type;
    private ImageView guideContainerBg;
    /**
     * Mirrors the checkbox state so the dismiss listener can tell whether the dialog closed with
     * the box checked.
     */
    private boolean isChecked;
    private static final String TAG = "AdControl";
    private ImageView mAnimImageView;
    private PercentRelativeLayout rl_qr_root;


    /**
     * The type string becomes the suffix of the preference key "USE_IPHONE_" + type, written when
     * the dialog auto-dismisses.
     */
    public Guide2PhoneDialog(Context context, String type) {
        super(context, R.style.plugin_alert_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = context;
        handler = new Handler();
        m_type = type;
        contentView = View.inflate(mContext, R.layout.guide_tophone, null);
        qrView = (ImageView) contentView.findViewById(R.id.guide_qr);
        cloud_qr_view = (QrView) contentView.findViewById(R.id.cloud_qr_view);
        guideContainerBg = (ImageView) contentView.findViewById(R.id.guide_containerbg);
        rl_qr_root = (PercentRelativeLayout) contentView.findViewById(R.id.rl_qr_root);

        mAnimImageView = (ImageView) contentView.findViewById(R.id.guide_qr_anim);
        // The frame animation keeps running in mAnimImageView until setUrl hides that view.
        AnimationDrawable animDrawable = (AnimationDrawable) context.getResources()
                .getDrawable(R.drawable.dra_anim_loading);
        mAnimImageView.setImageDrawable(animDrawable);
        animDrawable.start();

        // Posted on the handler, which is bound to the looper of the thread that built the dialog.
        // If the dialog was already closed, it does nothing. Unless the KEY_YST_TVPAY flag in the
        // Launcher context's preferences is true, it stores three values: for type "pay",
        // "USE_IPHONE_pay" = true, "not_show_today" = true and the current time.
        final Runnable dismissRunn = new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    boolean isYishitengTVPay = PreferenceUitl
                            .getInstance(Launcher.getInstance().getContext()).getBoolean("KEY_YST_TVPAY", false);
                    if (!isYishitengTVPay) {
                        PreferenceUitl.getInstance(mContext).saveBoolean("USE_IPHONE_" + m_type, true);
                        PreferenceUitl.getInstance(mContext).saveBoolean("not_show_today", true);
                        PreferenceUitl.getInstance(mContext).saveLong("no_show_today_time", System.currentTimeMillis());
                    }
                    dismiss();
                    UMEvent.onEvent(mContext, "G2P_auto");
                }
            }
        };
        CheckBox checkBox = (CheckBox) contentView.findViewById(R.id.guide_check_box);
        checkBox.setBackgroundResource(R.drawable.bg_guide_checkbox_normal);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MyLOG.CC("onCheckedChanged b=" + isChecked);
                Guide2PhoneDialog.this.isChecked = isChecked;
                // Any pending dismiss is removed before reposting, so rapid toggling leaves at
                // most one pending. Unchecking within 500 ms cancels the auto-dismiss entirely.
                handler.removeCallbacks(dismissRunn);
                if (isChecked) {
                    buttonView.setBackgroundResource(R.drawable.bg_guide_checkbox_pressed);
                    handler.postDelayed(dismissRunn, 500);
                } else {
                    buttonView.setBackgroundResource(R.drawable.bg_guide_checkbox_focused);
                }
            }
        });
        // The pressed background wins whenever the box is checked, whatever the focus. Only an
        // unchecked box switches between the focused and normal backgrounds.
        checkBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v instanceof CheckBox) {
                    CheckBox cb = (CheckBox) v;
                    if (hasFocus) {
                        if (cb.isChecked()) {
                            v.setBackgroundResource(R.drawable.bg_guide_checkbox_pressed);
                        } else {
                            v.setBackgroundResource(R.drawable.bg_guide_checkbox_focused);
                        }
                    } else {
                        if (cb.isChecked()) {
                            v.setBackgroundResource(R.drawable.bg_guide_checkbox_pressed);
                        } else {
                            v.setBackgroundResource(R.drawable.bg_guide_checkbox_normal);
                        }
                    }
                }
            }
        });
        // G2P_iPhone is reported only when the box was checked at close, and stopping
        // cloud_qr_view pairs with start(1) in the show listener.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isChecked)
                    UMEvent.onEvent(mContext, "G2P_iPhone");

                cloud_qr_view.stop();
            }
        });
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                cloud_qr_view.start(1);
            }
        });
        // Clicks act only when DensityUtil.isPhone is true and are ignored otherwise. If the
        // package is installed, its activity is opened. If not, skipbackgroundUrlPhone is read
        // from the "xy_notice" online config and opened in a browser. Any failure there (bad JSON,
        // missing key, no handler) is printed and swallowed. The dialog is dismissed in both
        // branches.
        guideContainerBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DensityUtil.isPhone(getContext())) {

                    if (isInstallXiaoY()) {
                        openApk();
                    } else {
                        try {
                            String mainConfig = Analysis.getOnlineConfigParams("xy_notice");
                            JSONObject jsonObj = new JSONObject(mainConfig);
                            String downloadUrl = jsonObj.getString("skipbackgroundUrlPhone");
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            intent.addCategory("android.intent.category.BROWSABLE");
                            // Needed because mContext may not be an Activity, and starting an
                            // activity from a non-Activity context requires a new task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Uri urlStr = Uri.parse(downloadUrl.trim());
                            intent.setData(urlStr);
                            mContext.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    dismiss();
                }
            }
        });
        // Every arrow direction from the background moves focus to the checkbox, so remote-control
        // navigation always lands there.
        guideContainerBg.setFocusable(true);
        guideContainerBg.setNextFocusDownId(R.id.guide_check_box);
        guideContainerBg.setNextFocusLeftId(R.id.guide_check_box);
        guideContainerBg.setNextFocusRightId(R.id.guide_check_box);
        guideContainerBg.setNextFocusUpId(R.id.guide_check_box);


        setContentView(contentView);
    }

    /**
     * Launches an explicit component by package and class name. It is only called after
     * isInstallXiaoY returned true.
     */
    private void openApk() {
        // 打开小悦的 GPU 信息页面
        LOG.i(TAG, "y game installed");
        Intent i = new Intent();
        ComponentName cn = new ComponentName("com.xy51.xiaoy", "com.lordalia.xiaoy.view.activity.GetGpuInfoActivity");
        i.setComponent(cn);
        mContext.startActivity(i);
    }

    /**
     * Collects every installed package name and checks membership. If the package manager returns
     * null, the list stays empty and the result is false.
     */
    private boolean isInstallXiaoY() {
        //判断小悦是否安装
        List<PackageInfo> packageInfo = mContext.getPackageManager().getInstalledPackages(0);
        List<String> pName = new ArrayList<>();
        if (packageInfo != null) {
            for (int i = 0; i < packageInfo.size(); i++) {
                String pn = packageInfo.get(i).packageName;
                pName.add(pn);
            }

        }
        return pName.contains("com.xy51.xiaoy");
    }

    public void setShowQr(boolean showQr) {
        this.showQr = showQr;
        // INVISIBLE rather than GONE keeps the QR area's space in the layout, so the rest of the
        // dialog does not shift.
        this.rl_qr_root.setVisibility(showQr ? View.VISIBLE : View.INVISIBLE);
    }


    /**
     * An empty codeUrl just hides the spinner and leaves the QR blank. Otherwise the params are
     * appended and the QR bitmap is drawn at qrView's layout width with the launcher icon
     * embedded. If encoding throws, the error is printed and the spinner stays visible.
     */
    public void setUrl(String codeUrl, Map<String, String> params) {
        if (isShowing()) {
            if (TextUtils.isEmpty(codeUrl)) {
                mAnimImageView.setVisibility(View.INVISIBLE);
            } else {
                codeUrl = getUrl(codeUrl, params);
                com.lordalia.stvgamesdk.plugin.utils.LOG.i(TAG, "codeUrl:" + codeUrl);
                try {
                    Bitmap bitHead = BitmapUtils.createQRCode(codeUrl, qrView.getLayoutParams().width,
                            BitmapUtils.decodeSampledBitmapFromResource(mContext.getResources(), R.mipmap.ic_launcher, 0, 0), 0);
                    qrView.setImageBitmap(bitHead);
                    mAnimImageView.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The runnable runs once Glide has the image, or immediately when no background is given. If
     * the load fails, it is not run. Both listener methods return false, so Glide still applies
     * its default handling and sets the image into guideContainerBg.
     */
    public void setContainerBackground(String background, final Runnable runnable) {
        if (!TextUtils.isEmpty(background)) {
            Glide.with(getContext()).load(background).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache,
                                               boolean isFirstResource) {
                    com.lordalia.stvgamesdk.plugin.utils.LOG.i(TAG, "Guide2PhoneDialog.setContainerBackground :onResourceReady");
                    if (runnable != null)
                        runnable.run();

                    return false;
                }
            }).into(guideContainerBg);
        } else
            // 没有提示图片，直接运行
            if (runnable != null)
                runnable.run();
    }

    /**
     * Each key is appended only if the URL does not already contain "key=". A null value becomes
     * an empty string, and values are UTF-8 URL-encoded. The first appended pair uses "?" and
     * later ones "&". Example: "scan" with a={"1 2"}, then b={"x"}, gives "scan?a=1+2&b=x", with
     * order following the map's key-set iteration.
     */
    private String getUrl(String codeUrl, Map<String, String> params) {

        try {
            if (params != null) {
                Set<String> keySet = params.keySet();
                for (String key : keySet) {
                    if (com.lordalia.stvgamesdk.plugin.utils.LOG.DEBUG)
                        com.lordalia.stvgamesdk.plugin.utils.LOG.i(TAG, "Guide2PhoneDialog.getUrl -> " + key + ":" + params.get(key));
                    if (!codeUrl.contains(key + "=")) {

                        if (!codeUrl.contains("?")) {
                            codeUrl += "?" + key + "=" + URLEncoder.encode(params.get(key) == null ? "" : params.get(key), "UTF-8");
                        } else {
                            codeUrl += "&" + key + "=" + URLEncoder.encode(params.get(key) == null ? "" : params.get(key), "UTF-8");
                        }
                    }

                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return codeUrl;
    }

    /**
     * Reports G2P_keyBack only on the release of Back while showing. The event is always passed to
     * super, so normal back handling still closes the dialog.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (isShowing()) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
                UMEvent.onEvent(mContext, "G2P_keyBack");
        }

        return super.dispatchKeyEvent(event);
    }

}
