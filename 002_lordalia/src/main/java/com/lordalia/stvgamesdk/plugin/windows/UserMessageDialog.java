/*
 * Shows the user's server-side messages as a list beside a detail pane whose layout depends on
 * each message's content type. When the dialog is shown it requests the list and fills
 * messageInfoList, reportMap (resultId to read flag) and couponMap (coupon mainId to received
 * flag), then binds the adapter and shows the first message. Selecting or clicking a row calls
 * updateMessageDetail, which sets CURRENT_BUTTON_TYPE and currentMessageInfo. The option button
 * reads those two fields to open a link, download an APK or claim a coupon. Reads are reported
 * through messageReport, which marks the map entry "Y" and clears the stored red-point flag once
 * nothing unread remains.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.BaseResult;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.MessageInfo;
import com.lordalia.stvgamesdk.plugin.bean.ReceiveStatus;
import com.lordalia.stvgamesdk.plugin.constant.Constant;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.DownloadManager;
import com.lordalia.stvgamesdk.plugin.utils.FileUtil;
import com.lordalia.stvgamesdk.plugin.utils.GlideUtils;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.MessageQueryUtils;
import com.lordalia.stvgamesdk.plugin.utils.QRCodeUtil;
import com.lordalia.stvgamesdk.plugin.utils.StringUtils;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.widgets.TvListView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserMessageDialog extends BaseDialog implements View.OnClickListener {

    private PercentRelativeLayout rl_root;
    private TvListView lv_uc_message;
    private TextView tv_empty;
    private MessageAdapter messageAdapter;
    private TextView tv_message_title;
    private TextView tv_message_content;
    private TextView tv_message_option;
    private ImageView iv_qr;
    private ImageView iv_dec;
    private TextView tv_dec;
    private Button bt_option;
    private static final String TAG = "UserMessageDialog";
    private static final String TYPE_BTN_H5 = "H5";
    private static final String TYPE_BTN_APP_DOWNLOAD = "APP_DOWNLOAD";
    private static final String TYPE_BTN_TV_GIVE_COUPON = "TV_GIVE_COUPON";
    private static final String TYPE_BTN_GIVE_COUPON = "GIVE_COUPON";
    /**
     * Content type of the message in the detail pane. Per the switch comments, "0" is plain text,
     * "1" full image, "2" QR code and "3" text plus button; only "1" and "3" show the option
     * button, so onClick acts on only those two.
     */
    private String CURRENT_BUTTON_TYPE = "";
    /**
     * Holds only messages whose content is non-null. The adapter and the selection listener both
     * index this list directly, so its positions must match the rows shown.
     */
    private List<MessageInfo> messageInfoList = new ArrayList<>();
    private MessageInfo currentMessageInfo;
    /**
     * Used to delay the APK install after a download completes; dismiss removes all its pending
     * callbacks.
     */
    private MyHandler mHandler = new MyHandler();
    /**
     * Maps a coupon's mainId to its received flag from the server, and is set to "Y" after a
     * successful claim. setButtonText and getCoupon read it to pick the button text and decide
     * whether to send a claim.
     */
    private Map<String, String> couponMap = new HashMap<>();
    /**
     * Maps each message's resultId to its read flag; "N" means unread, and messageReport sets "Y"
     * once the server accepts the report.
     */
    private Map<String, String> reportMap = new HashMap<>();
    /**
     * Assigned in the show listener, so it stays null until the dialog has been shown at least
     * once.
     */
    private DownloadManager downloadManager;
    private PercentRelativeLayout rl_dec;
    private TopBarLayout topBarLayout;

    public UserMessageDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_user_message;
    }

    @Override
    public void initView(View rooView) {
        tv_empty = (TextView) rooView.findViewById(R.id.tv_empty);
        rl_root = (PercentRelativeLayout) rooView.findViewById(R.id.rl_root);

        // The list itself takes no focus but its rows can, so the D-pad moves focus between rows.
        // The list then requests focus so a row starts out focused.
        lv_uc_message = (TvListView) rooView.findViewById(R.id.lv_uc_message);
        lv_uc_message.setFocusable(false);
        lv_uc_message.setItemsCanFocus(true);
        lv_uc_message.setFocusableInTouchMode(true);
        lv_uc_message.setDivider(new ColorDrawable(Color.parseColor("#999999")));
        lv_uc_message.setDividerHeight(1);
        lv_uc_message.requestFocus();
        // D-pad selection drives the detail pane. position indexes messageInfoList, which works
        // because getView reads rows from the same list.
        lv_uc_message.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                LOG.i(TAG, "onItemSelected:" + position);
                MessageInfo messageInfo = messageInfoList.get(position);
                updateMessageDetail(messageInfo);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                LOG.i(TAG, "onNothingSelected");
            }
        });

        // Only logs scroll state; no paging or loading depends on it.
        lv_uc_message.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    LOG.i(TAG, "滚动到底部 scrollState:" + scrollState);
                }
                LOG.i(TAG, "onScrollStateChanged scrollState:" + scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LOG.i(TAG, "--- onScroll ---");
            }
        });
        tv_message_title = (TextView) rooView.findViewById(R.id.tv_message_title);
        tv_message_content = (TextView) rooView.findViewById(R.id.tv_message_content);
        tv_message_option = (TextView) rooView.findViewById(R.id.tv_message_option);
        iv_qr = (ImageView) rooView.findViewById(R.id.iv_qr);
        bt_option = (Button) rooView.findViewById(R.id.bt_option);
        bt_option.setOnClickListener(this);
        // Visibility is checked once, right after inflation, so later show or hide calls on the
        // button do not update this focus link.
        if (bt_option.getVisibility() == View.VISIBLE) {
            lv_uc_message.setNextFocusRightId(bt_option.getId());
        }
        rl_dec = (PercentRelativeLayout) rooView.findViewById(R.id.rl_dec);
        iv_dec = (ImageView) rooView.findViewById(R.id.iv_dec);
        tv_dec = (TextView) rooView.findViewById(R.id.tv_dec);
        topBarLayout = (TopBarLayout) rooView.findViewById(R.id.rl_title);
        topBarLayout.setTitleAndAction("我的消息", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Each show refetches the message list and registers this dialog's download callback on
        // the shared DownloadManager instance.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                getServeceInfo();
                downloadManager = DownloadManager.getInstance();
                downloadManager.setCallback(apkDownLoadCallback);
            }
        });

        // Re-checks the red-point flag with the final read states, and drops any pending delayed
        // install so nothing starts after the dialog closes.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                checkMessageQueryRegFlag();
                mHandler.removeCallbacksAndMessages(null);
            }
        });

    }

    /**
     * Clears the stored red-point flag only when no entry is still "N" and the flag is currently
     * "Y"; an empty map leaves it untouched. Example: with {a:Y, b:N} the flag stays, and after b
     * is reported the map becomes {a:Y, b:Y} and the flag is set to "N".
     */
    private void checkMessageQueryRegFlag() {
        if (reportMap != null && reportMap.size() > 0) {
            boolean isHasNORead = reportMap.values().contains("N");
            String redFlag = MessageQueryUtils.getInstance(mContext).getRedFlag();
            if (!isHasNORead && "Y".equalsIgnoreCase(redFlag)) {
                MessageQueryUtils.getInstance(mContext).setRedFlag("N");
            }
        }
    }

    /**
     * Shows a loading view until the request finishes. On error or an empty response, the whole
     * content area is hidden and the empty-state text is shown instead.
     */
    private void getServeceInfo() {
        showLoadingView();
        LOG.i(TAG, "getServeceInfo getMessageList");
        // Device type sent to the server: "0" for a phone, "1" for anything else.
        String deviceType = DensityUtil.isPhone(mContext) ? "0" : "1";
        Api.getMessageList(mContext, String.valueOf(Launcher.mAppId), Launcher.mChannel, deviceType, new JsonCallback<List<MessageInfo>>() {
            @Override
            public void onError(Exception e) {
                hideLoadingView();
                rl_root.setVisibility(View.GONE);
                tv_empty.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(List<MessageInfo> response) {
                LOG.i("JsonCallback", "getServeceInfo getMessageList onResponse ");
                hideLoadingView();
                if (response != null && response.size() > 0) {

                    Log.e("JsonCallback", "message:" + response.size());
                    // All three collections are cleared before refilling, so showing the dialog
                    // again does not duplicate entries.
                    messageInfoList.clear();
                    reportMap.clear();
                    couponMap.clear();
                    int size = response.size();
                    for (int i = 0; i < size; i++) {

                        // A message with null content is skipped entirely: it is not listed and
                        // not tracked for read state. Example: three messages, one of them without
                        // content, give a two-row list.
                        if (response.get(i).getContent() != null) {
                            reportMap.put(response.get(i).getResultId(), response.get(i).getHasRead());
                            String type = response.get(i).getContent().getType();
                            // Coupon state is tracked only for types "1" and "3", the ones that
                            // show a button. These types are read as always carrying a non-null
                            // content button.
                            if (!StringUtils.isEmpty(type) && (type.equalsIgnoreCase("1") || type.equalsIgnoreCase("3"))) {
                                String mainType = response.get(i).getContent().getContentButton().getMainType();
                                if (TYPE_BTN_GIVE_COUPON.equalsIgnoreCase(mainType) || TYPE_BTN_TV_GIVE_COUPON.equalsIgnoreCase(mainType)) {
                                    couponMap.put(response.get(i).getContent().getContentButton().getMainId(), response.get(i).getContent().getContentButton().getReceiveFlag());
                                }
                            }
                            messageInfoList.add(response.get(i));
                        }
                    }

                    LOG.e("JsonCallback", "couponMap:" + String.valueOf(couponMap));
                    LOG.e("JsonCallback", "reportMap:" + String.valueOf(reportMap));
                    initData(messageInfoList);

                } else {
                    LOG.i("JsonCallback", "getServeceInfo getMessageList onResponse else");
                    rl_root.setVisibility(View.GONE);
                    tv_empty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * On completion, installation is posted 400 ms later through mHandler, so a dismiss in that
     * window cancels it. Download errors are only logged.
     */
    private DownloadManager.Callback apkDownLoadCallback = new DownloadManager.Callback() {

        @Override
        public void onComplete(File filePath) {
            //立即安装
            mHandler.postDelayed(new InstallRunable(mContext, filePath), 400);

        }

        @Override
        public void onError(Throwable throwable) {
            LOG.e("apkdl", "onError:" + throwable.getMessage());
        }
    };

    /**
     * A new adapter is bound over the shared messageInfoList. The first message is pushed into the
     * detail pane directly rather than waiting for a selection event.
     */
    private void initData(List<MessageInfo> messageInfo) {
        messageAdapter = new MessageAdapter();
        lv_uc_message.setAdapter(messageAdapter);
        if (messageInfo != null && messageInfo.size() > 0) {
            updateMessageDetail(messageInfo.get(0));
        }

        // setSelection runs only if the list already has child views laid out; the detail pane is
        // filled above in either case.
        if (lv_uc_message.getChildCount() > 0) {
            lv_uc_message.setSelection(0);
        }
    }

    @Override
    public int getBackGroundColor() {
        // Fully transparent, so only the layout's own backgrounds are drawn.
        return Color.parseColor("#00000000");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back dismisses on key down, and the event is still passed to the superclass afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.bt_option) {
            switch (CURRENT_BUTTON_TYPE) {
                case "0":
                    break;
                case "1":
                    if (currentMessageInfo != null) {
                        handleClickEvent(currentMessageInfo);
                    }
                    break;
                case "2":
                    break;
                case "3":
                    if (currentMessageInfo != null) {
                        handleClickEvent(currentMessageInfo);
                    }
                    break;
                default:

                    break;
            }
        }
    }

    /**
     * mainType must be non-null, since a switch on a null String throws. A message missing from
     * reportMap counts as unread, so the H5 and download cases report it before acting.
     */
    private void handleClickEvent(MessageInfo currentMessageInfo) {
        String hasRead = "N";
        String mainType = currentMessageInfo.getContent().getContentButton().getMainType();
        String requestUrl = currentMessageInfo.getContent().getContentButton().getRequestUrl();
        String couponId = currentMessageInfo.getContent().getContentButton().getMainId();
        switch (mainType) {
            case TYPE_BTN_H5:
                if (reportMap.containsKey(currentMessageInfo.getResultId())) {
                    hasRead = reportMap.get(currentMessageInfo.getResultId());
                }

                if ("N".equalsIgnoreCase(hasRead)) {
                    messageReport(currentMessageInfo.getResultId());
                }

                oPenH5(requestUrl);

                break;
            case TYPE_BTN_APP_DOWNLOAD:
                if (reportMap.containsKey(currentMessageInfo.getResultId())) {
                    hasRead = reportMap.get(currentMessageInfo.getResultId());
                }

                if ("N".equalsIgnoreCase(hasRead)) {
                    messageReport(currentMessageInfo.getResultId());
                }

                // On a TV the APK is downloaded into the app's APK directory and installed through
                // apkDownLoadCallback. On a phone the same URL is opened in a browser instead.
                if (DensityUtil.isPhone(mContext) == false && !TextUtils.isEmpty(requestUrl)) {
                    //立即下载
                    downloadManager.download(requestUrl, mContext, new File(FileUtil.getAPKRootDir(mContext)));
                } else if (DensityUtil.isPhone(mContext) == true && !TextUtils.isEmpty(requestUrl)) {
                    oPenH5(requestUrl);
                }
                break;
            // The coupon claim is sent first. On a TV, the request URL is then downloaded as an
            // APK as well; a phone gets only the claim.
            case TYPE_BTN_TV_GIVE_COUPON:
                getCoupon(couponId);

                if (DensityUtil.isPhone(mContext) == false && !TextUtils.isEmpty(requestUrl)) {
                    //立即下载
                    downloadManager.download(requestUrl, mContext, new File(FileUtil.getAPKRootDir(mContext)));
                }

                break;
            // On a TV, oPenH5 does nothing, so this case only claims the coupon there.
            case TYPE_BTN_GIVE_COUPON:
                getCoupon(couponId);
                oPenH5(requestUrl);
                break;
            default:
                break;
        }
    }

    /**
     * Acts only on phones with a non-empty URL; on any other device the call is a no-op. The catch
     * covers failures such as no installed app handling the link, and shows a toast instead.
     */
    private void oPenH5(String requestUrl) {


        LOG.e(TAG, " === oPenH5 === ");
        if (DensityUtil.isPhone(mContext) && !TextUtils.isEmpty(requestUrl)) {

            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    //必须要设定该flag值否则异常（意思在新的task中开启activity）
                Uri uri = Uri.parse(requestUrl);
                intent.setData(uri);
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.show(mContext, "无法打开链接");
            }

        }
    }

    /**
     * Records the type and message that the option button will act on, then resets the optional
     * views so nothing from the previous message's layout lingers. type must be non-null for the
     * switch. Types "0" and "2" count as read as soon as they are shown; types "1" and "3" are
     * reported only through their button actions.
     */
    private void updateMessageDetail(MessageInfo messageInfo) {
        String type = messageInfo.getContent().getType();
        CURRENT_BUTTON_TYPE = type;
        currentMessageInfo = messageInfo;
        String hasRead = "N";
        setDefaultStatus();
        tv_message_title.setText(messageInfo.getContent().getContentText().getTitle());
        // Message content is rendered as HTML markup, not plain text.
        tv_message_content.setText(Html.fromHtml(messageInfo.getContent().getContentText().getContent()));
        switch (type) {
            case "0":
                // 纯文本模式
                tv_message_option.setVisibility(View.GONE);
                if (reportMap.containsKey(currentMessageInfo.getResultId())) {
                    hasRead = reportMap.get(currentMessageInfo.getResultId());
                }

                if ("N".equalsIgnoreCase(hasRead)) {
                    messageReport(currentMessageInfo.getResultId());
                }

                break;
            case "1":
                // 全图模式
                tv_message_option.setVisibility(View.VISIBLE);
                tv_message_option.setText(messageInfo.getContent().getContentText().getDesc());
                rl_dec.setVisibility(View.VISIBLE);
                GlideUtils.loadImage(mContext, messageInfo.getContent().getContentImg().getImgUrl(), iv_dec);
                tv_dec.setText(messageInfo.getContent().getContentImg().getImgInfo());
                setButtonText(bt_option, messageInfo);
                break;
            case "2":
                // 二维码模式
                iv_qr.setImageBitmap(null);
                createQrCode(messageInfo.getContent().getContentImg().getImgUrl());
                tv_message_option.setVisibility(View.VISIBLE);
                tv_message_option.setText(messageInfo.getContent().getContentText().getDesc());
                iv_qr.setVisibility(View.VISIBLE);

                if (reportMap.containsKey(currentMessageInfo.getResultId())) {
                    hasRead = reportMap.get(currentMessageInfo.getResultId());
                }

                if ("N".equalsIgnoreCase(hasRead)) {
                    messageReport(currentMessageInfo.getResultId());
                }

                break;
            case "3":
                // 纯文本+按钮模式
                tv_message_option.setVisibility(View.VISIBLE);
                tv_message_option.setText(messageInfo.getContent().getContentText().getDesc());
                setButtonText(bt_option, messageInfo);
                break;
            default:
                break;
        }
    }

    /**
     * Coupon buttons show the second text once couponMap marks the coupon "Y", otherwise the first
     * text. Example: mainId "c1" mapped to "Y" shows buttonTextTwo; an unknown or empty mainId
     * counts as "N". mainType must be non-null.
     */
    private void setButtonText(Button bt_option, MessageInfo messageInfo) {
        String hasReceived = "N";
        String mainId = messageInfo.getContent().getContentButton().getMainId();
        if (!TextUtils.isEmpty(mainId) && couponMap.containsKey(mainId)) {
            hasReceived = couponMap.get(mainId);
        }
        String mainType = messageInfo.getContent().getContentButton().getMainType();
        String buttonText = messageInfo.getContent().getContentButton().getButtonText();
        String buttonTextTwo = messageInfo.getContent().getContentButton().getButtonTextTwo();
        bt_option.setVisibility(View.VISIBLE);
        if (mainType.equalsIgnoreCase(TYPE_BTN_GIVE_COUPON) || mainType.equalsIgnoreCase(TYPE_BTN_TV_GIVE_COUPON)) {

            if ("Y".equalsIgnoreCase(hasReceived)) {
                bt_option.setText(buttonTextTwo);
            } else {
                bt_option.setText(buttonText);
            }

        } else {
            bt_option.setText(buttonText);
        }
    }

    /**
     * The image block is made INVISIBLE so it keeps its layout space, while the QR image and
     * button are removed from layout with GONE.
     */
    private void setDefaultStatus() {
        iv_qr.setVisibility(View.GONE);
        bt_option.setVisibility(View.GONE);
        rl_dec.setVisibility(View.INVISIBLE);
    }

    /**
     * Reads the outer messageInfoList directly instead of keeping its own copy, so that list must
     * change only together with a rebind or notify.
     */
    private class MessageAdapter extends BaseAdapter {

        private int defItem;

        public void setDefSelect(int select) {
            this.defItem = select;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messageInfoList == null ? 0 : messageInfoList.size();
        }

        @Override
        public MessageInfo getItem(int position) {
            return messageInfoList == null ? null : messageInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated and its child views are cached in a
            // ViewHolder tag only when there is no view to reuse.
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_user_message_item, parent, false);
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.tv_spec = (TextView) convertView.findViewById(R.id.tv_spec);
                holder.tv_effect_time = (TextView) convertView.findViewById(R.id.tv_effect_time);
                holder.tv_current_time = (TextView) convertView.findViewById(R.id.tv_current_time);
                holder.rl_root = (PercentRelativeLayout) convertView.findViewById(R.id.rl_root);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final MessageInfo messageInfo = messageInfoList.get(position);
            // The icon is loaded only when a URL is present.
            if (!TextUtils.isEmpty(messageInfo.getMsgIcon())) {
                Picasso.with(mContext).load(messageInfo.getMsgIcon()).into(holder.iv_icon);
            }
            holder.tv_effect_time.setText("有效期至: " + messageInfo.getExpiretime());
            holder.tv_current_time.setText(messageInfo.getPublishtime());
            holder.tv_spec.setText(messageInfo.getTitle());


            // On a TV each row is made focusable so the D-pad can land on it. A click on the row
            // shows that message in the detail pane, the same as a selection does.
            if (DensityUtil.isPhone(mContext) == false) {

                holder.rl_root.setFocusable(true);
            }

            holder.rl_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LOG.e(TAG, "onClick ... ");
                    updateMessageDetail(messageInfo);
                }
            });
            return convertView;
        }
    }

    /**
     * Caches one row's child views so getView avoids repeated findViewById calls on recycled rows.
     */
    private class ViewHolder {
        private PercentRelativeLayout rl_root;
        private ImageView iv_icon;
        private TextView tv_spec;
        private TextView tv_effect_time;
        private TextView tv_current_time;
    }

    /**
     * A plain Handler with no overrides. It is created when the field is initialized and is bound
     * to the Looper of the thread that constructs the dialog.
     */
    private static class MyHandler extends Handler {
    }

    /**
     * Holds the context weakly so a pending delayed install does not keep it alive; if it has been
     * collected, the install is skipped.
     */
    private static class InstallRunable implements Runnable {
        private WeakReference<Context> mContext;
        private File apkFile;

        public InstallRunable(Context context, File apkFile) {
            this.mContext = new WeakReference<>(context);
            this.apkFile = apkFile;
        }

        @Override
        public void run() {
            Context context = mContext.get();
            if (context != null) {
                installNow(context, apkFile);
            }
        }
    }

    @SuppressLint("NewApi")
    private static void installNow(Context ct, File apkFile) {
        Uri apkUri;
        if (Build.VERSION.SDK_INT >= 24) {
            apkUri = FileProvider.getUriForFile(ct, ct.getPackageName() + ".fileprovider", apkFile);
        } else {
            apkUri = Uri.fromFile(apkFile);
        }
        Intent install = new Intent();
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.addCategory(Intent.CATEGORY_DEFAULT);
        install.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) {
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        ct.startActivity(install);

    }

    /**
     * The QR bitmap, with a center logo, is built on the computation scheduler and delivered on
     * the main thread. An empty URL or a failed generation ends in onError, which shows the
     * message as a toast.
     */
    private void createQrCode(final String downloadUrl) {
        Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                if (TextUtils.isEmpty(downloadUrl)) {
                    subscriber.onError(new Exception("App下载地址为空"));
                } else {

                    Bitmap logobm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.qr_center_img);
                    Bitmap bitmap = QRCodeUtil.generateQrCodeBitmap(getContext(), downloadUrl, logobm);
                    if (bitmap == null) {
                        subscriber.onError(new Exception("二维码生成失败"));
                    } else {
                        subscriber.onNext(bitmap);
                        subscriber.onCompleted();
                    }
                }
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bitmap>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                if (throwable.getMessage() != null) {
                    ToastUtil.show(mContext, throwable.getMessage());
                }
            }

            @Override
            public void onNext(Bitmap o) {
                if (o != null) {
                    iv_qr.setImageBitmap(o);
                }
            }
        });
    }

    /**
     * Empty ids are ignored, and request errors are dropped silently. On a "success" flag, the
     * message is marked read locally, the red-point flag is re-checked, and the red-point
     * broadcast and floating menu update go out. result and its flag are read as non-null.
     */
    private void messageReport(final String resultId) {
        if (!TextUtils.isEmpty(resultId)) {
            String token = InitInfo.getUserTk(getContext());
            Api.messageBack(resultId, token, new JsonCallback<BaseResult>() {
                @Override
                public void onError(Exception e) {

                }

                @Override
                public void onResponse(BaseResult result) {
                    if (result.getFlag().equalsIgnoreCase("success")) {
                        LOG.i("JsonCallback", "消息上报成功:" + resultId);
                        reportMap.put(resultId, "Y");

                        checkMessageQueryRegFlag();
                        Intent intent = new Intent();
                        intent.setAction("com.lordalia.stvgamesdk.plugin.RED_POINT");
                        getContext().sendBroadcast(intent);
                        FloatMenuBtnWindow.updateRedPointUi(getContext());
                    }
                }
            });
        }
    }

    /**
     * Relies on currentMessageInfo being set. If the coupon is already received but the message is
     * unread, only the read report is sent. Any other combination, including a received coupon on
     * a read message, sends a claim request.
     */
    private void getCoupon(final String mainId) {
        if (!TextUtils.isEmpty(mainId)) {
            String hasReceived = "N";
            String hasRead = "N";
            if (couponMap.containsKey(mainId)) {
                hasReceived = couponMap.get(mainId);
            }

            if (reportMap.containsKey(currentMessageInfo.getResultId())) {
                hasRead = reportMap.get(currentMessageInfo.getResultId());
            }

            if ("N".equalsIgnoreCase(hasRead) && "Y".equalsIgnoreCase(hasReceived)) {
                messageReport(currentMessageInfo.getResultId());
            } else {
                Api.getCoupon(mContext, Launcher.mChannel, String.valueOf(Launcher.mAppId), mainId, currentMessageInfo.getResultId(), new JsonCallback<ReceiveStatus>() {
                    @Override
                    public void onError(Exception e) {
                        ToastUtil.show(mContext, "领取失败");
                    }

                    @Override
                    public void onResponse(ReceiveStatus result) {
                        // A claim succeeds only when the receive status equals Constant.YES.
                        // Success marks the coupon received, switches the button to its second
                        // text, and reports the message if its own hasRead field is "N".
                        boolean isSuccesr = Constant.YES == result.getReceiveStatus();
                        if (!isSuccesr) {
                            ToastUtil.show(mContext, result.getResultMessage());
                        } else {
                            ToastUtil.show(mContext, "恭喜领取成功");
                            couponMap.put(mainId, "Y");
                            bt_option.setText(currentMessageInfo.getContent().getContentButton().getButtonTextTwo());
                            if ("N".equalsIgnoreCase(currentMessageInfo.getHasRead())) {
                                messageReport(currentMessageInfo.getResultId());
                            }
                        }

                    }
                });
            }
        }
    }
}
