/*
 * A gift package dialog with two tabs: the gift center list and the user's own gifts, plus
 * download, QR code and empty-state panels that replace one another. Tab clicks and tab focus
 * changes ask the presenter for data, and the presenter answers through the view methods here,
 * which switch panels with its showLayout and dismissLayout. Item clicks open a detail dialog that
 * reports back through onReceive. onReceive clears itemHasFocus, so the next tab focus change only
 * restyles the tabs. startDownloadTask blocks the back key during a download, and dismiss leaves
 * the presenter null.
 */
package com.lordalia.stvgamesdk.plugin.giftmoudle;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.base.BaseMvpDialog;
import com.lordalia.stvgamesdk.plugin.framework.utils.FileUtil;
import com.lordalia.stvgamesdk.plugin.giftmoudle.adapter.GiftPackageCenterListAdapter;
import com.lordalia.stvgamesdk.plugin.giftmoudle.adapter.GiftPackageCenterListHolder;
import com.lordalia.stvgamesdk.plugin.giftmoudle.adapter.MyGiftPackageListAdapter;
import com.lordalia.stvgamesdk.plugin.giftmoudle.contract.GameGiftPackageContract;
import com.lordalia.stvgamesdk.plugin.giftmoudle.model.GiftPackageBean;
import com.lordalia.stvgamesdk.plugin.giftmoudle.model.MyGiftPackageBean;
import com.lordalia.stvgamesdk.plugin.giftmoudle.presenter.GameGiftPackagePresenter;
import com.lordalia.stvgamesdk.plugin.scoremoudle.ScoreTaskBean;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.widgets.QrView;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;

import java.io.File;
import java.util.List;

/**
 * Description：游戏礼包列表dialog
 */
public class GameGiftPackageDialog extends BaseMvpDialog<GameGiftPackageContract.View, GameGiftPackagePresenter>
        implements View.OnClickListener, GiftPackageCenterListHolder.OnButtonClick, GameGiftPackageContract.View, View.OnFocusChangeListener {

    private static final String TAG = "GameGiftPackageDialog";
    private ListView lvGiftPackageCenterList;
    private ListView lvMyGiftPackageList;
    private TextView tvMyGiftPackage;
    private TextView tvGiftPackageCenter;
    private TextView tvDownloadQrCodeTips;
    private GiftPackageCenterListAdapter giftPackageCenterListAdapter;
    private MyGiftPackageListAdapter myGiftPackageListAdapter;
    private PercentRelativeLayout rlGiftPackageListLayout;
    private PercentRelativeLayout rlQrCodeLayout;
    private PercentRelativeLayout rlMyGiftPackageLayout;
    private PercentRelativeLayout rlDownloadProgressLayout;
    private PercentRelativeLayout rlDownloadLayout;
    private PercentRelativeLayout rlApkDownloadQrCodeLayout;
    private PercentRelativeLayout rlGiftEmptyLayout;
    private Button btuDownload, btuCancel, btuQrCodeCancel;
    private QrView qrView;
    private ProgressBar downloadProgress;
    private ImageView ivApkDownloadQrCode;
    /**
     * True only while a download started by the download button is running; onKeyDown reads it,
     * and both download callbacks clear it.
     */
    private boolean startDownloadTask = false;
    /**
     * Static, so every instance of this dialog shares it. When false, the next onFocusChange
     * restyles the tabs but skips the panel switch and list reload. onReceive sets it false; the
     * cancel button and every onFocusChange call set it back to true.
     */
    private static volatile boolean itemHasFocus = true;

    public GameGiftPackageDialog(@NonNull Context context) {
        super(context);

    }

    @Override
    protected GameGiftPackagePresenter createPresenter() {
        // The presenter gets this dialog as its view, so its callbacks land in the methods below.
        return new GameGiftPackagePresenter(this);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_game_gift_package;
    }


    /**
     * Only finds views and wires listeners; loading waits for onShow, so initData runs again on
     * each show and builds fresh adapters.
     */
    @Override
    public void initView(View rooView) {
        rlDownloadLayout = (PercentRelativeLayout) rooView.findViewById(R.id.rl_download_layout);
        rlQrCodeLayout = (PercentRelativeLayout) rooView.findViewById(R.id.rl_qr_code_layout);
        rlMyGiftPackageLayout = (PercentRelativeLayout) rooView.findViewById(R.id.rl_my_gift_package_layout);
        rlGiftPackageListLayout = (PercentRelativeLayout) rooView.findViewById(R.id.rl_gift_package_list_layout);
        ScoreTopBarLayout giftPackageTopBar = (ScoreTopBarLayout) rooView.findViewById(R.id.top_gift_package_layout);
        rlDownloadProgressLayout = (PercentRelativeLayout) rooView.findViewById(R.id.rl_download_progress_layout);
        rlGiftEmptyLayout = (PercentRelativeLayout) rooView.findViewById(R.id.rl_gift_empty_layout);
        lvGiftPackageCenterList = (ListView) rooView.findViewById(R.id.lv_gift_package_center_list);
        lvMyGiftPackageList = (ListView) rooView.findViewById(R.id.lv_my_gift_package_list);
        tvMyGiftPackage = (TextView) rooView.findViewById(R.id.tv_my_gift_package);
        tvGiftPackageCenter = (TextView) rooView.findViewById(R.id.tv_gift_package_center);
        qrView = (QrView) rooView.findViewById(R.id.qrcode_layout);

        // Focus listeners let remote or D-pad movement onto a tab switch panels without a click;
        // see onFocusChange.
        tvGiftPackageCenter.setOnFocusChangeListener(this);
        tvMyGiftPackage.setOnFocusChangeListener(this);

        tvDownloadQrCodeTips = (TextView) rooView.findViewById(R.id.tv_download_qr_code_tips);
        TextView tvDownloadQrCodeTips2 = (TextView) rooView.findViewById(R.id.tv_download_qr_code_tips_2);
        TextView tvDownloadTips =  (TextView) rooView.findViewById(R.id.tv_download_tips);

        downloadProgress = (ProgressBar) rooView.findViewById(R.id.pb_download_progress);
        ivApkDownloadQrCode = (ImageView) rooView.findViewById(R.id.iv_y_app_download_qr_code);
        rlApkDownloadQrCodeLayout = (PercentRelativeLayout) rooView.findViewById(R.id.rl_iv_y_app_download_qr_code_layout);
        setLayoutShape(rlApkDownloadQrCodeLayout, 8, "#ffffff");

        btuCancel = (Button) rooView.findViewById(R.id.btu_cancel);
        btuDownload = (Button) rooView.findViewById(R.id.btu_download);
        btuQrCodeCancel = (Button) rooView.findViewById(R.id.btu_qr_code_cancel);
        tvMyGiftPackage.setOnClickListener(this);
        tvGiftPackageCenter.setOnClickListener(this);
        btuCancel.setOnClickListener(this);
        btuDownload.setOnClickListener(this);
        btuQrCodeCancel.setOnClickListener(this);
        setLayoutShape(rlDownloadLayout, 12, "#FF2E2F40");
        setLayoutShape(rlQrCodeLayout, 12, "#FF2E2F40");

        giftPackageTopBar.setTitleAndAction("游戏礼包", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The text recolouring and data loading are deferred until the dialog is actually on
        // screen.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                presenter.setTextColor(tvDownloadTips, 3, 12);
                presenter.setTextColor(tvDownloadQrCodeTips, 10, 17);
                presenter.setTextColor(tvDownloadQrCodeTips2, 2, 6);
                initData();
            }
        });
    }


    /**
     * The adapters must exist before initGiftPackageCenterListData answers, because
     * showGiftPackageListData fills giftPackageCenterListAdapter and attaches it to the list.
     */
    private void initData() {
        // If the app is already installed, the download button opens it instead, and its label
        // says so; the btu_download case in onClick makes the same check.
        if (presenter.isInstallXiaoY()) {
            btuDownload.setText(R.string.open_y_game_apk);
        }
        presenter.setFunctionItemSelect(tvGiftPackageCenter);
        giftPackageCenterListAdapter = new GiftPackageCenterListAdapter(mContext);
        myGiftPackageListAdapter = new MyGiftPackageListAdapter(mContext);
        giftPackageCenterListAdapter.setBtuClickListener(this);
        presenter.initGiftPackageCenterListData();
        lvGiftPackageCenterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LOG.i(TAG, "item click position = " + position);
                GiftPackageCenterListHolder.LIST_TYPE listType = GiftPackageCenterListHolder.LIST_TYPE.GIFT_PACKAGE_CENTER_LIST;
                GiftPackageBean content = (GiftPackageBean) giftPackageCenterListAdapter.getItem(position);
                if (content != null) {
                    String receivingStatus = content.getReceivingStatus();
                    // A receiving status of "1" opens the detail dialog as an already received
                    // gift; any other value, or null, opens it as a center item. Putting the
                    // literal first keeps a null status from throwing.
                    if ("1".equals(receivingStatus)) {
                        listType = GiftPackageCenterListHolder.LIST_TYPE.MY_GIFT_PACKAGE_LIST;
                    }
                    GameGiftPackageDetailDialog detailDialog = new GameGiftPackageDetailDialog(mContext, content.getPackageId(), listType);
                    // The detail dialog reports its button presses back to this dialog's
                    // onReceive.
                    detailDialog.setBtuClickCallBack(GameGiftPackageDialog.this);
                    detailDialog.show();
                }
            }
        });

        lvMyGiftPackageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (myGiftPackageListAdapter != null) {
                    MyGiftPackageBean.IntegGiftListBean content = (MyGiftPackageBean.IntegGiftListBean) myGiftPackageListAdapter.getItem(position);
                    if (content != null) {
                        GameGiftPackageDetailDialog detailDialog = new GameGiftPackageDetailDialog(mContext, content.getPackageId(), GiftPackageCenterListHolder.LIST_TYPE.MY_GIFT_PACKAGE_LIST);
                        detailDialog.setBtuClickCallBack(GameGiftPackageDialog.this);
                        detailDialog.show();
                    }
                }
            }
        });
        // showQrCodeLayout starts qrView for type 3, so it is stopped whenever the dialog closes.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (qrView != null){
                    qrView.stop();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // While startDownloadTask is true, back is swallowed here: passed on to super.onKeyDown it
        // would cancel the dialog on key up. The download button sets the flag when a download
        // really starts, and the download success and failure callbacks reset it to false.
        if (!startDownloadTask) {
            // Without a download, back on key down closes the dialog at once, and the event still
            // goes on to super.onKeyDown.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        dismiss();
                        break;
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public int getBackGroundColor() {
        // Alpha 00 makes the dialog window's own background fully transparent.
        return Color.parseColor("#00000000");
    }

    @Override
    public void onError(String reason) {

    }


    @Override
    public void getScoreTaskSuccess(ScoreTaskBean scoreTaskBean) {

    }

    @Override
    public void getMyScoreSuccess(String response) {

    }

    @Override
    public void onClick(View v) {
        // Each case decides which panels are visible; a panel not named in a case keeps its
        // current visibility.
        int id = v.getId();
        switch (id) {
            case R.id.btu_cancel:
                // Leaving the download panel re-enables the list reload on the next tab focus
                // change.
                itemHasFocus = true;
                presenter.showLayout(rlGiftPackageListLayout);
                presenter.dismissLayout(rlDownloadLayout, rlGiftEmptyLayout);
                break;

            case R.id.btu_download:
                if (presenter.isInstallXiaoY()) {
                    presenter.openApk();
                } else {
                    // Set only when downloadApk really starts one: after a failed download the
                    // presenter still counts as downloading and starts nothing.
                    startDownloadTask = !presenter.getDownloadState();
                    presenter.downloadApk();
                    // The buttons stay hidden until fileDownloadSuccess or fileDownloadFailed
                    // shows them again, so a download cannot be started twice from here.
                    presenter.dismissLayout(btuDownload, btuCancel, rlGiftEmptyLayout);
                    presenter.showLayout(rlDownloadProgressLayout);
                }
                break;
            case R.id.tv_gift_package_center:
                presenter.showLayout(rlGiftPackageListLayout);
                presenter.dismissLayout(rlDownloadLayout, rlMyGiftPackageLayout, rlQrCodeLayout, rlGiftEmptyLayout);
                presenter.setFunctionItemSelect(tvGiftPackageCenter);
                presenter.setFunctionItemNormal(tvMyGiftPackage);
                // The center list is fetched again on every click, not cached.
                presenter.initGiftPackageCenterListData();
                break;

            case R.id.tv_my_gift_package:
                // The empty panel is not hidden here; showMyGiftPackageListData hides it when the
                // list has items.
                presenter.showLayout(rlMyGiftPackageLayout);
                presenter.dismissLayout(rlGiftPackageListLayout, rlQrCodeLayout, rlDownloadLayout);
                presenter.initMyGiftPackageListData();
                presenter.setFunctionItemSelect(tvMyGiftPackage);
                presenter.setFunctionItemNormal(tvGiftPackageCenter);
                break;
            case R.id.btu_qr_code_cancel:
                presenter.dismissLayout(rlQrCodeLayout, rlGiftEmptyLayout);
                presenter.showLayout(rlGiftPackageListLayout);
                break;
            default:
                break;
        }
    }

    @Override
    public void onReceive(int type) {
        // Cleared before anything else, so the next tab focus change does not switch panels away
        // from what this request will show. Type 1 may relabel the button and requests a download
        // URL, type 2 reloads the center list, type 3 requests a URL, and other values only clear
        // the flag.
        itemHasFocus = false;
        if (type == 1) {
            if (presenter.isInstallXiaoY()) {
                btuDownload.setText("打开");
            }
            // The type is passed on unchanged; showQrCodeLayout and showDownloadQrCode later tell
            // type 3 apart from the rest.
            presenter.requestDownloadUrl(type);
        } else if (type == 2) {
            presenter.initGiftPackageCenterListData();
        } else if (type == 3) {
            presenter.requestDownloadUrl(type);
        }
    }

    /**
     * Static, so it needs only a Context. Puts content on the clipboard as plain text with the
     * label "sjy" and shows a toast; without a clipboard service it does nothing.
     */
    public static void copeString(Context context, String content) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb != null) {
            ClipData myClip = ClipData.newPlainText("sjy", content);
            cmb.setPrimaryClip(myClip);
            ToastUtil.getInstance(context).makeText(R.string.copy_success);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // After this the presenter is null, so no method of this dialog that uses presenter may
        // run once it has been dismissed.
        presenter.removeHandler();
        presenter = null;
    }

    @Override
    public void downloadFileProgress(int progress) {
        // The value goes straight to the ProgressBar, so it must lie in the bar's range, which is
        // 0 to 100 unless the layout sets another max.
        downloadProgress.setProgress(progress);
    }

    @Override
    public void fileDownloadSuccess(String installPath) {
        startDownloadTask = false;
        ToastUtil.getInstance(mContext).makeText("下载成功");
        // installPath is taken relative to the app's private files directory; for example
        // "game.apk" becomes filesDir/game.apk before it is handed to the installer.
        File file = new File(mContext.getFilesDir(), installPath);
        FileUtil.install(file.getAbsolutePath());
        // Brings back the list panel and the two buttons hidden when the download started.
        presenter.showLayout(rlGiftPackageListLayout, btuDownload, btuCancel);
        presenter.dismissLayout(rlDownloadLayout, rlMyGiftPackageLayout, rlQrCodeLayout, rlDownloadProgressLayout, rlGiftEmptyLayout);
    }

    @Override
    public void fileDownloadFailed() {
        startDownloadTask = false;
        LOG.e(TAG, "download failed");
        // Showing both buttons again lets the user retry or cancel; the progress panel is hidden,
        // and the download panel itself stays visible.
        presenter.showLayout(btuCancel, btuDownload);
        presenter.dismissLayout(rlDownloadProgressLayout, rlGiftEmptyLayout);
        ToastUtil.getInstance(mContext).makeText("下载失败");
    }

    @Override
    public void showDownloadQrCode(int qrCodeType, Bitmap bitmap) {
        // For type 3 the bitmap is not used: the image panel is shown and qrView hidden. For other
        // types the bitmap goes into the image view and visibility is left as showQrCodeLayout set
        // it.
        if (qrCodeType == 3) {
            LOG.sjy("show download whole package qr code");
            presenter.showLayout(rlApkDownloadQrCodeLayout);
            presenter.dismissLayout(qrView);
            tvDownloadQrCodeTips.setText(getContext().getString(R.string.whole_app));
        } else {
            ivApkDownloadQrCode.setImageBitmap(bitmap);
            tvDownloadQrCodeTips.setText(getContext().getString(R.string.yfans_app));
        }
    }

    @Override
    public void showQrCodeLayout(int type) {
        // Type 3 shows the QrView and starts it with 1; any other type shows the image panel and
        // hides qrView.
        if (type == 3) {
            presenter.showLayout(rlQrCodeLayout, qrView);
            presenter.dismissLayout(rlMyGiftPackageLayout, rlApkDownloadQrCodeLayout, rlGiftPackageListLayout, rlDownloadLayout, rlGiftEmptyLayout);
            qrView.start(1);
            tvDownloadQrCodeTips.setText(getContext().getString(R.string.whole_app));
        } else {
            presenter.showLayout(rlQrCodeLayout, rlApkDownloadQrCodeLayout);
            presenter.dismissLayout(rlMyGiftPackageLayout, rlGiftPackageListLayout, rlDownloadLayout, qrView, rlGiftEmptyLayout);
            tvDownloadQrCodeTips.setText(getContext().getString(R.string.yfans_app));
        }
        // Focus moves to the QR cancel button so key navigation lands on a control of the new
        // panel.
        btuQrCodeCancel.requestFocus();
    }

    @Override
    public void showDownloadLayout() {
        // Focus is requested before the panel is shown.
        btuCancel.requestFocus();
        presenter.showLayout(rlDownloadLayout);
        presenter.dismissLayout(rlGiftPackageListLayout, rlQrCodeLayout, rlMyGiftPackageLayout, rlGiftEmptyLayout);
    }

    @Override
    public void showGiftPackageListData(List<GiftPackageBean> response) {
        LOG.i("sjy", "print gift center list size = " + response.isEmpty());
        // Calls isEmpty, so the list must not be null. An empty list hides every panel and shows
        // only the empty panel.
        if (response.isEmpty()) {
            presenter.dismissLayout(rlMyGiftPackageLayout, rlDownloadProgressLayout, rlQrCodeLayout, rlGiftPackageListLayout, rlDownloadLayout);
            presenter.showLayout(rlGiftEmptyLayout);
        } else {
            // Content is replaced, not appended, and the adapter is reattached so the list shows
            // the new data. The empty panel is not hidden here; the tab handlers hide it before
            // they load.
            giftPackageCenterListAdapter.clear();
            giftPackageCenterListAdapter.addAll(response);
            lvGiftPackageCenterList.setAdapter(giftPackageCenterListAdapter);
        }
    }

    @Override
    public void showMyGiftPackageListData(List<MyGiftPackageBean.IntegGiftListBean> listBeanList) {
        LOG.i("sjy", "print my gift  list size = " + listBeanList.isEmpty());
        // Same null rule and empty handling as showGiftPackageListData.
        if (listBeanList.isEmpty()) {
            presenter.dismissLayout(rlMyGiftPackageLayout, rlDownloadProgressLayout, rlQrCodeLayout, rlGiftPackageListLayout, rlDownloadLayout);
            presenter.showLayout(rlGiftEmptyLayout);
        } else {
            // Unlike the center list, this branch also hides the empty panel itself.
            presenter.dismissLayout(rlGiftEmptyLayout);
            myGiftPackageListAdapter.clear();
            myGiftPackageListAdapter.addAll(listBeanList);
            lvMyGiftPackageList.setAdapter(myGiftPackageListAdapter);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus acts. The tab styling always follows focus, but the panel switch and
        // reload wait on itemHasFocus.
        if (v.getId() == R.id.tv_gift_package_center && hasFocus) {
            presenter.setFunctionItemSelect(tvGiftPackageCenter);
            presenter.setFunctionItemNormal(tvMyGiftPackage);
            if (itemHasFocus) {
                LOG.i("sjy", "onFocusChange tv_gift_package_center");
                presenter.showLayout(rlGiftPackageListLayout);
                presenter.dismissLayout(rlDownloadLayout, rlMyGiftPackageLayout, rlQrCodeLayout, rlGiftEmptyLayout);
                presenter.initGiftPackageCenterListData();
            }
        } else if (v.getId() == R.id.tv_my_gift_package && hasFocus) {
            presenter.setFunctionItemSelect(tvMyGiftPackage);
            presenter.setFunctionItemNormal(tvGiftPackageCenter);
            if (itemHasFocus) {
                LOG.i("sjy", "onFocusChange tv_my_gift_package");
                presenter.showLayout(rlMyGiftPackageLayout);
                presenter.dismissLayout(rlGiftPackageListLayout, rlQrCodeLayout, rlDownloadLayout);
                presenter.initMyGiftPackageListData();
            }
        }
        // Runs on every call, including focus loss, so onReceive suppresses exactly one call. For
        // example, after onReceive, a focus-loss event on a tab uses up the skip, and the next
        // focus gain reloads as usual.
        itemHasFocus = true;
    }
}
