/*
 * Runs a portrait game-gift dialog with two tabs, a gift center list and a my-gifts list. It
 * switches among list, empty, download, progress and QR code panels by asking the presenter to
 * show or hide them. Views are bound in initView, but the adapters, item listeners and first data
 * load are set up in the show listener. The presenter reports back through the contract methods
 * with list data, download progress, download results and QR code requests. The dialog turns tab
 * clicks, focus moves, button presses and detail-dialog callbacks into presenter calls, while a
 * static focus flag and a download flag decide whether a tab focus change reloads its list and
 * whether back may close the dialog.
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
 * 游戏礼包 Dialog
 */
public class GameGiftPackagePortraitDialog extends BaseMvpDialog<GameGiftPackageContract.View, GameGiftPackagePresenter>
        implements View.OnClickListener, GiftPackageCenterListHolder.OnButtonClick, GameGiftPackageContract.View, View.OnFocusChangeListener {

    /**
     * Log tag for click and download logs; the list-size and focus logs use a separate literal tag
     * instead.
     */
    private static final String TAG = "GameGiftPackageDialog";

    private ListView lvGiftPackageCenterList, lvMyGiftPackageList;
    private TextView tvGiftPackageCenter, tvMyGiftPackage;
    /**
     * Panels swapped through presenter.showLayout and dismissLayout; rlGiftEmptyLayout takes the
     * place of the lists whenever a fetched list comes back empty.
     */
    private PercentRelativeLayout rlDownloadLayout, rlGiftPackageListLayout, rlGiftEmptyLayout;
    private TextView tvDownloadQrCodeTips;
    private ProgressBar downloadProgress;
    private PercentRelativeLayout rlQrCodeLayout, rlMyGiftPackageLayout, rlDownloadProgressLayout, rlApkDownloadQrCodeLayout;
    private ImageView ivApkDownloadQrCode;
    private Button btuCancel, btuDownload, btuQrCodeCancel;
    /**
     * Static, so shared by every instance of this dialog. onReceive clears it so that the next tab
     * focus change only restyles the tabs without reloading a list; onFocusChange and the cancel
     * button set it back to true.
     */
    private static volatile boolean itemHasFocus = true;
    private QrView qrView;

    /**
     * 礼包中心列表适配器
     */
    private GiftPackageCenterListAdapter giftPackageCenterListAdapter;
    /**
     * 我的游戏礼包列表适配器
     */
    private MyGiftPackageListAdapter myGiftPackageListAdapter;
    /**
     * True while a download started from the download button is running; onKeyDown swallows back
     * while it is set, and fileDownloadSuccess and fileDownloadFailed clear it.
     */
    private boolean startDownloadTask = false;

    public GameGiftPackagePortraitDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected GameGiftPackagePresenter createPresenter() {
        // Passes this dialog as the contract view the presenter reports back to.
        return new GameGiftPackagePresenter(this);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_game_gift_package_portrait;
    }

    @Override
    public void initView(View rooView) {
        //init layout
        rlDownloadLayout = (PercentRelativeLayout) rooView.findViewById(R.id.rl_download_layout);
        rlQrCodeLayout = (PercentRelativeLayout) rooView.findViewById(R.id.rl_qr_code_layout);
        rlMyGiftPackageLayout = (PercentRelativeLayout) rooView.findViewById(R.id.rl_my_gift_package_layout);
        rlGiftPackageListLayout = (PercentRelativeLayout) rooView.findViewById(R.id.rl_gift_package_list_layout);
        //init top bar
        ScoreTopBarLayout giftPackageTopBar = (ScoreTopBarLayout) rooView.findViewById(R.id.top_gift_package_layout);
        rlDownloadProgressLayout = (PercentRelativeLayout) rooView.findViewById(R.id.rl_download_progress_layout);
        rlGiftEmptyLayout = (PercentRelativeLayout) rooView.findViewById(R.id.rl_gift_empty_layout);
        lvGiftPackageCenterList = (ListView) rooView.findViewById(R.id.lv_gift_package_center_list);
        lvMyGiftPackageList = (ListView) rooView.findViewById(R.id.lv_my_gift_package_list);
        tvMyGiftPackage = (TextView) rooView.findViewById(R.id.tv_my_gift_package);
        tvGiftPackageCenter = (TextView) rooView.findViewById(R.id.tv_gift_package_center);
        qrView = (QrView) rooView.findViewById(R.id.qr_view);

        tvGiftPackageCenter.setOnFocusChangeListener(this);
        tvMyGiftPackage.setOnFocusChangeListener(this);

        TextView tvDownloadTips = (TextView) rooView.findViewById(R.id.tv_download_tips);
        tvDownloadQrCodeTips = (TextView) rooView.findViewById(R.id.tv_download_qr_code_tips);
        TextView tvDownloadQrCodeTips2 = (TextView) rooView.findViewById(R.id.tv_download_qr_code_tips_2);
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
        // The top bar action closes through the overridden dismiss, which also releases the
        // presenter.
        giftPackageTopBar.setTitleAndAction("游戏礼包", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameGiftPackagePortraitDialog.this.dismiss();
            }
        });

        // Text styling and data loading run on every show rather than once in initView, so each
        // show builds new adapters and fetches the gift center list again.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                presenter.setTextColor(tvDownloadTips, 3, 10);
                presenter.setTextColor(tvDownloadQrCodeTips, 10, 17);
                presenter.setTextColor(tvDownloadQrCodeTips2, 2, 6);
                initData();
            }
        });

        // Stops qrView, which showQrCodeLayout starts for type 3, whenever the dialog goes away.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (qrView != null) {
                    qrView.stop();
                }
            }
        });
    }

    /**
     * Adapters are created before the list request, because showGiftPackageListData fills
     * giftPackageCenterListAdapter when the presenter delivers the list.
     */
    private void initData() {
        // When the other app is already installed the download button offers to open it; onClick
        // checks the same condition again at press time.
        if (presenter.isInstallXiaoY())
            btuDownload.setText(R.string.open_y_game_apk);

        presenter.setFunctionItemSelect(tvGiftPackageCenter);
        giftPackageCenterListAdapter = new GiftPackageCenterListAdapter(mContext);
        myGiftPackageListAdapter = new MyGiftPackageListAdapter(mContext);
        // Button presses inside gift center rows come back to onReceive.
        giftPackageCenterListAdapter.setBtuClickListener(this);
        presenter.initGiftPackageCenterListData();
        lvGiftPackageCenterList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        LOG.i(TAG, "item click position = " + position);
                        // Starts as the center list type; an item whose receiving status is "1"
                        // opens the detail dialog in my-gift mode instead, while for example "0"
                        // or null keeps the center type.
                        GiftPackageCenterListHolder.LIST_TYPE listType = GiftPackageCenterListHolder.LIST_TYPE.GIFT_PACKAGE_CENTER_LIST;
                        GiftPackageBean content = (GiftPackageBean) giftPackageCenterListAdapter.getItem(position);
                        if (content != null) {
                            String receivingStatus = content.getReceivingStatus(); //领取状态 1：已领取
                            if ("1".equals(receivingStatus))
                                listType = GiftPackageCenterListHolder.LIST_TYPE.MY_GIFT_PACKAGE_LIST;
                            GameGiftPackageDetailPortraitDialog detailDialog = new GameGiftPackageDetailPortraitDialog(mContext, content.getPackageId(),listType);
                            // Detail dialog button presses are reported to this dialog's
                            // onReceive, the same way row buttons are.
                            detailDialog.setBtuClickCallBack(GameGiftPackagePortraitDialog.this);
                            detailDialog.show();
                        }
                    }
                });

        lvMyGiftPackageList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        if (myGiftPackageListAdapter != null) {
                            // My-gift items always open the detail dialog in my-gift mode,
                            // whatever their status.
                            MyGiftPackageBean.IntegGiftListBean content = (MyGiftPackageBean.IntegGiftListBean) myGiftPackageListAdapter.getItem(position);
                            if (content != null) {
                                GameGiftPackageDetailPortraitDialog detailDialog = new GameGiftPackageDetailPortraitDialog(mContext, content.getPackageId(), GiftPackageCenterListHolder.LIST_TYPE.MY_GIFT_PACKAGE_LIST);
                                detailDialog.setBtuClickCallBack(GameGiftPackagePortraitDialog.this);
                                detailDialog.show();
                            }
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back dismisses the dialog only while no download is flagged as running. When the flag is
        // set, back is swallowed, since the base handler would cancel the dialog on key up.
        if (!startDownloadTask) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK)
                dismiss();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        // Non-back keys always reach the base handler, whether or not a download is running.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getBackGroundColor() {
        // Fully transparent background: alpha and colour channels are all zero.
        return Color.parseColor("#00000000");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btu_cancel: //onCancel btu
                // Going back to the list lets the next tab focus change reload its list again.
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
                    // Hides both buttons while the progress panel is shown, so a second press is
                    // not possible from here; fileDownloadSuccess and fileDownloadFailed show them
                    // again.
                    presenter.dismissLayout(btuDownload, btuCancel, rlGiftEmptyLayout);
                    presenter.showLayout(rlDownloadProgressLayout);
                }
                break;

            // A tab click does the same switch as gaining focus, but it always reloads, whatever
            // itemHasFocus holds.
            case R.id.tv_gift_package_center: //游戏礼包按钮
                presenter.showLayout(rlGiftPackageListLayout);
                presenter.dismissLayout(rlDownloadLayout, rlMyGiftPackageLayout, rlQrCodeLayout, rlGiftEmptyLayout);
                presenter.setFunctionItemSelect(tvGiftPackageCenter);
                presenter.setFunctionItemNormal(tvMyGiftPackage);
                presenter.initGiftPackageCenterListData();
                break;

            case R.id.tv_my_gift_package: //我的游戏礼包按钮
                presenter.showLayout(rlMyGiftPackageLayout);
                // The empty panel is not hidden here; showMyGiftPackageListData hides it once a
                // non-empty list arrives.
                presenter.dismissLayout(rlGiftPackageListLayout, rlQrCodeLayout, rlDownloadLayout);
                presenter.initMyGiftPackageListData();
                presenter.setFunctionItemSelect(tvMyGiftPackage);
                presenter.setFunctionItemNormal(tvGiftPackageCenter);
                break;

            case R.id.btu_qr_code_cancel: //取消二维码界面
                presenter.dismissLayout(rlQrCodeLayout, rlGiftEmptyLayout);
                presenter.showLayout(rlGiftPackageListLayout);
                break;
        }
    }

    @Override
    public void onReceive(int type) {
        // Clearing the flag keeps the next tab focus change from reloading a list over the panel
        // this type leads to.
        itemHasFocus = false;
        // Types 1 and 3 both request a download URL with the type passed through, and
        // showQrCodeLayout and showDownloadQrCode branch on the same value 3; type 2 refreshes the
        // gift center list; any other value only clears the flag.
        if (type == 1) {
            if (presenter.isInstallXiaoY())
                btuDownload.setText("打开");
            presenter.requestDownloadUrl(type);
        } else if (type == 2) {
            presenter.initGiftPackageCenterListData();
        } else if (type == 3) {
            presenter.requestDownloadUrl(type);
        }
    }

    /**
     * 复制文本到剪贴板
     */
    public static void copeString(Context context, String content) {
        //获得ClipboardManager服务
        ClipboardManager clip = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService may return null; then nothing is copied and no toast is shown.
        if (clip != null) {
            //将文本内容放到系统剪贴板里。
            ClipData clipData = ClipData.newPlainText("sjy", content);
            // Replaces whatever the clipboard held before; the "sjy" label only describes the clip
            // and is not part of the pasted text.
            clip.setPrimaryClip(clipData);
            ToastUtil.getInstance(context).makeText(R.string.copy_success);
        }
    }

    @Override
    public void dismiss() {
        // After the base dismiss, the presenter is told to drop its handler, and then this dialog
        // releases its presenter reference.
        super.dismiss();
        presenter.removeHandler();
        presenter = null;
    }

    /***************************************************************************************************
     * GameGiftPackageContract View
     ***************************************************************************************************/
    @Override
    public void downloadFileProgress(int progress) {
        // The value goes straight to the bar, so its scale must match the bar's maximum.
        this.downloadProgress.setProgress(progress);
    }

    @Override
    public void fileDownloadSuccess(String installPath) {
        // The flag is cleared first, so back can close the dialog again.
        startDownloadTask = false;
        ToastUtil.getInstance(mContext).makeText("下载成功");
        // installPath is resolved under the app's internal files directory, for example "a.apk"
        // becomes filesDir/a.apk, and FileUtil.install receives that absolute path.
        File file = new File(mContext.getFilesDir(), installPath);
        FileUtil.install(file.getAbsolutePath());
        // Restores the list with both buttons visible and hides every other panel, including the
        // progress panel.
        presenter.showLayout(rlGiftPackageListLayout, btuDownload, btuCancel);
        presenter.dismissLayout(rlDownloadLayout, rlMyGiftPackageLayout, rlQrCodeLayout, rlDownloadProgressLayout, rlGiftEmptyLayout);
    }

    @Override
    public void fileDownloadFailed() {
        startDownloadTask = false;
        LOG.e(TAG, "download failed");
        // Shows the buttons again so the user can retry or cancel; the download panel itself stays
        // visible.
        presenter.showLayout(btuCancel, btuDownload);
        presenter.dismissLayout(rlDownloadProgressLayout, rlGiftEmptyLayout);
        ToastUtil.getInstance(mContext).makeText("下载失败");
    }

    @Override
    public void showDownloadQrCode(int type, Bitmap bitmap) {
        // For type 3 the image QR panel is shown and qrView is hidden, and the bitmap goes unused;
        // other types put the bitmap into the image view without changing which panels are
        // visible.
        if (type == 3) {
            LOG.sjy("show download whole package qr code");
            presenter.showLayout(rlApkDownloadQrCodeLayout);
            presenter.dismissLayout(qrView);
            tvDownloadQrCodeTips.setText(getContext().getString(R.string.whole_app));
        } else {
            this.ivApkDownloadQrCode.setImageBitmap(bitmap);
            this.tvDownloadQrCodeTips.setText(getContext().getString(R.string.yfans_app));
        }
    }

    @Override
    public void showQrCodeLayout(int type) {
        // Type 3 shows the QR panel with qrView started with 1, while other types show the image
        // panel that showDownloadQrCode fills. In both cases focus ends on the QR cancel button.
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
        btuQrCodeCancel.requestFocus();
    }

    @Override
    public void showDownloadLayout() {
        // Focus is put on cancel, not on download, before the download panel appears.
        btuCancel.requestFocus();
        presenter.showLayout(rlDownloadLayout);
        presenter.dismissLayout(rlGiftPackageListLayout, rlQrCodeLayout, rlMyGiftPackageLayout, rlGiftEmptyLayout);
    }

    @Override
    public void showGiftPackageListData(List<GiftPackageBean> response) {
        // Logs only whether the list is empty, not its size.
        LOG.i("sjy", "print gift center list size = " + response.isEmpty());
        // An empty center list hides every content panel, both lists included, and shows only the
        // empty panel. A non-empty list does not hide the empty panel here; the callers that
        // switch to the center tab already dismiss it.
        if (response.isEmpty()) {
            presenter.dismissLayout(rlMyGiftPackageLayout, rlDownloadProgressLayout, rlQrCodeLayout, rlGiftPackageListLayout, rlDownloadLayout);
            presenter.showLayout(rlGiftEmptyLayout);
        } else {
            // Replaces the adapter contents and attaches the adapter again, which resets the list
            // view's position.
            giftPackageCenterListAdapter.clear();
            giftPackageCenterListAdapter.addAll(response);
            lvGiftPackageCenterList.setAdapter(giftPackageCenterListAdapter);
        }
    }

    @Override
    public void showMyGiftPackageListData(List<MyGiftPackageBean.IntegGiftListBean> listBeanList) {
        LOG.i("sjy", "print my gift  list size = " + listBeanList.isEmpty());
        if (listBeanList.isEmpty()) {
            presenter.dismissLayout(rlMyGiftPackageLayout, rlDownloadProgressLayout, rlQrCodeLayout, rlGiftPackageListLayout, rlDownloadLayout);
            presenter.showLayout(rlGiftEmptyLayout);
        } else {
            // Unlike the center list, this path hides the empty panel itself, because the my-gift
            // tab switch leaves it showing.
            presenter.dismissLayout(rlGiftEmptyLayout);
            myGiftPackageListAdapter.clear();
            myGiftPackageListAdapter.addAll(listBeanList);
            lvMyGiftPackageList.setAdapter(myGiftPackageListAdapter);
        }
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
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus matters. The focused tab is styled as selected and the other as
        // normal, and black text is applied after the presenter styling.
        if (v.getId() == R.id.tv_gift_package_center && hasFocus) {
            presenter.setFunctionItemSelect(tvGiftPackageCenter);
            presenter.setFunctionItemNormal(tvMyGiftPackage);
            tvGiftPackageCenter.setTextColor(Color.BLACK);
            // Reloads only while itemHasFocus is still true; right after onReceive it is false, so
            // this change only restyles the tabs.
            if (itemHasFocus) {
                LOG.i("sjy", "onFocusChange tv_gift_package_center");
                presenter.showLayout(rlGiftPackageListLayout);
                presenter.dismissLayout(rlDownloadLayout, rlMyGiftPackageLayout, rlQrCodeLayout, rlGiftEmptyLayout);
                presenter.initGiftPackageCenterListData();
            }
        } else if (v.getId() == R.id.tv_my_gift_package && hasFocus) {
            presenter.setFunctionItemSelect(tvMyGiftPackage);
            presenter.setFunctionItemNormal(tvGiftPackageCenter);
            tvMyGiftPackage.setTextColor(Color.BLACK);
            if (itemHasFocus) {
                LOG.i("sjy", "onFocusChange tv_my_gift_package");
                presenter.showLayout(rlMyGiftPackageLayout);
                presenter.dismissLayout(rlGiftPackageListLayout, rlQrCodeLayout, rlDownloadLayout);
                presenter.initMyGiftPackageListData();
            }
        }
        // Reset after every focus change, on either tab and on focus loss alike, so only the first
        // change after onReceive skips the reload.
        itemHasFocus = true;
    }
}
