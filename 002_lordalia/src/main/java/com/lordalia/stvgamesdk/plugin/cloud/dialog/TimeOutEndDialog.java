/*
 * Builds the dialog shown when the day's trial time runs out, and decides on each show whether the
 * user may download or launch the full package or can only exit. initView binds the views and
 * wires the three buttons. It also registers a show listener, so the header and buttons are chosen
 * when the dialog appears, from Launcher.presenter, the "downwhole" config switch and
 * guide2PhoneRuleBean. When the QR header is used, setQr adds the from and channel parameters
 * through getUrl and renders the QR image with the app icon as its centre logo.
 */
package com.lordalia.stvgamesdk.plugin.cloud.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.ad.Guide2PhoneRuleBean;
import com.lordalia.stvgamesdk.plugin.ad.UMEvent;
import com.lordalia.stvgamesdk.plugin.framework.utils.BitmapUtil;
import com.lordalia.stvgamesdk.plugin.manager.online_params.MainConfigManager;
import com.lordalia.stvgamesdk.plugin.utils.BitmapUtils;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.QRCodeUtil;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.windows.BaseDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Use like this:
 * <p>
 * TimeOutEndDialog dialog = new TimeOutEndDialog(this);
 * dialog.setOnDownloadListener(this);
 * dialog.show();
 */
public class TimeOutEndDialog extends BaseDialog {


    private Button btu_cancle;
    private Button btu_ok;
    private Button btu_exit;
    private PercentLinearLayout ll_download_layout;
    private TextView tv_tips_content;
    private ImageView iv_qr;
    /**
     * Typed as TipsDialog's interface; while it is null, the OK button only logs its event.
     */
    private TipsDialog.OnDownloadListener listener;
    private PercentRelativeLayout rl_qr;
    private PercentRelativeLayout rl_content;
    private ImageView iv_icon;
    private TextView tv_title;
    /**
     * Kept so the cancel and exit handlers can cast it to the hosting Activity and finish it.
     */
    private Context context;
    private static final String TAG = "TAG";
    /**
     * Created empty in the constructor and only read in the show listener, where isOpen and
     * getQrUrl choose between the QR header and the app icon header.
     */
    Guide2PhoneRuleBean guide2PhoneRuleBean;

    public TimeOutEndDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        guide2PhoneRuleBean = new Guide2PhoneRuleBean();
    }

    @Override
    public int getLayout() {
        return R.layout.layout_time_out_dialog;
    }


    @Override
    public void initView(View rooView) {
        btu_cancle = rooView.findViewById(R.id.btu_cancle);
        btu_exit = rooView.findViewById(R.id.btu_exit);
        btu_ok = rooView.findViewById(R.id.btu_ok);
        iv_qr = rooView.findViewById(R.id.iv_qr);
        iv_icon = rooView.findViewById(R.id.iv_icon);
        tv_title = rooView.findViewById(R.id.tv_title);
        tv_tips_content = rooView.findViewById(R.id.tv_tips_content);
        rl_qr = rooView.findViewById(R.id.rl_qr);
        ll_download_layout = rooView.findViewById(R.id.ll_download_layout);
        rl_content = rooView.findViewById(R.id.rl_content);
        rl_qr.setBackgroundDrawable(SelectorUtil.getDrawable(6, Color.parseColor("#FFFFFF")));
        rl_content.setBackgroundDrawable(SelectorUtil.getDrawable(12, Color.parseColor("#3A3C59")));
        // Cancel logs an event, dismisses, then finishes the host Activity; if the context is not
        // an Activity, the ClassCastException path ends the whole process with System.exit(0).
        btu_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMEvent.onEvent(v.getContext(), "download_cancle");
                dismiss();
                try {
                    Activity activity = (Activity) context;
                    activity.finish();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    System.exit(0);
                }
            }
        });
        // OK does not dismiss the dialog; what happens next is left to the download listener.
        btu_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMEvent.onEvent(v.getContext(), "start_download");
                if (listener != null) {
                    listener.downloadFullPackage();
                }
            }
        });
        // Exit behaves like cancel and logs the same "download_cancle" event, so the two clicks
        // look the same in analytics.
        btu_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMEvent.onEvent(v.getContext(), "download_cancle");
                dismiss();
                try {
                    Activity activity = (Activity) context;
                    activity.finish();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    System.exit(0);
                }
            }
        });
        // Runs on every show, so the header and buttons reflect the presenter and config state at
        // that moment, not at construction.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The QR header needs both an open rule and a non-empty URL; it left-aligns the
                // title and hides the icon with INVISIBLE, which keeps the icon's layout space.
                if (guide2PhoneRuleBean.isOpen() && !TextUtils.isEmpty(guide2PhoneRuleBean.getQrUrl())) {
                    rl_qr.setVisibility(View.VISIBLE);
                    setQr(guide2PhoneRuleBean.getQrUrl());
                    tv_title.setText(getContext().getResources().getString(R.string.qr_h5_cloud));
                    tv_title.setGravity(Gravity.LEFT);
                    iv_icon.setVisibility(View.INVISIBLE);
                } else {
                    // Fallback header: the QR panel is hidden and the host app's own icon and name
                    // are shown.
                    rl_qr.setVisibility(View.INVISIBLE);
                    android.graphics.drawable.Drawable drawable = DeviceState.getAppIcon(getContext());
                    String appName = DeviceState.getAppName(getContext());
                    iv_icon.setImageDrawable(drawable);
                    iv_icon.setVisibility(View.VISIBLE);
                    tv_title.setText(appName);
                }
                // When the presenter reports that downloading is not possible, the download row is
                // hidden and Exit is shown. The "downwhole" check below also requires that
                // downloading is possible before it shows the download row.
                if (Launcher.presenter != null && !Launcher.presenter.canDownload()) {
                    ll_download_layout.setVisibility(View.GONE);
                    btu_exit.setVisibility(View.VISIBLE);
                }

                // Game-package hosts always get the exit-only layout, whatever the config says.
                if (Launcher.presenter != null && Launcher.presenter.isGamePackageName()) {
                    ll_download_layout.setVisibility(View.GONE);

                    btu_exit.setVisibility(View.VISIBLE);

                } else {
                    // A null presenter counts as "may download". For example, with no presenter
                    // and "downwhole" open, the download row and longer tip are shown and Exit is
                    // hidden; with "downwhole" closed, only Exit and the short tip remain.
                    if (MainConfigManager.getIns().isConfigOpen(getContext(), "downwhole")
                            && (Launcher.presenter == null || Launcher.presenter.canDownload())) {
                        ll_download_layout.setVisibility(View.VISIBLE);
                        tv_tips_content.setText("今天的体验到期啦！游戏将自\n动退出。启动完整版不限游戏\n时长");
                        btu_exit.setVisibility(View.GONE);
                    } else {
                        ll_download_layout.setVisibility(View.GONE);
                        tv_tips_content.setText("今天的体验到期啦！游戏将自\n动退出。");
                        btu_exit.setVisibility(View.VISIBLE);
                    }
                    // Runs after the visibility choice and changes only the OK label, so it has an
                    // effect only when the download row is visible.
                    if (Launcher.presenter != null && Launcher.presenter.installFullPackage()) {
                        btu_ok.setText("启动");
                    }
                }

            }
        });
    }

    /**
     * Does nothing unless the dialog is showing and the URL is non-empty; being called from onShow
     * satisfies the first condition. Any exception while building the bitmap is printed, and the
     * QR view is left unchanged.
     */
    private void setQr(String codeUrl) {
        if (isShowing() && !TextUtils.isEmpty(codeUrl)) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            // Inserted in this order into a LinkedHashMap, so "from" is always appended before
            // "channel".
            params.put("from", Launcher.mAppName);
            params.put("channel", Launcher.mChannel);
            codeUrl = getUrl(codeUrl, params);
            LOG.i(TAG, "codeUrl:" + codeUrl);
            try {
                if (TextUtils.isEmpty(codeUrl)) {
                    Toast.makeText(mContext, "二维码链接为空", Toast.LENGTH_SHORT).show();
                } else {
                    Drawable drawable = DeviceState.getAppIcon(mContext);
                    Bitmap logoBitmap;
                    // Without an app icon, a bundled drawable is used as the QR centre logo.
                    if (drawable == null) {
                        logoBitmap = BitmapUtil.createBitmapFromResource(mContext, R.drawable.qr_center_logo_text);
                    } else {
                        logoBitmap = BitmapUtils.drawableToBitmap(drawable);
                    }
                    Bitmap bitmap = QRCodeUtil.generateQrCodeBitmap(mContext, codeUrl, logoBitmap);
                    iv_qr.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String getUrl(String url, Map<String, String> params) {
        try {
            if (null != params) {
                for (String key : params.keySet()) {
                    if (LOG.DEBUG) {
                        LOG.i(TAG, "Guide2PhoneDialog.getUrl -> " + key + ":" + params.get(key));
                    }
                    if (!url.contains(key + "=")) {
                        if (!url.contains("?"))
                            url += "?" + key + "=" + URLEncoder.encode((params.get(key) == null ? "" : params.get(key)), "UTF-8");
                        else
                            url += "&" + key + "=" + URLEncoder.encode((params.get(key) == null ? "" : params.get(key)), "UTF-8");
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Replaces any earlier listener; passing null makes OK only log its event.
     */
    public void setOnDownloadListener(TipsDialog.OnDownloadListener listener) {
        this.listener = listener;
    }

}
