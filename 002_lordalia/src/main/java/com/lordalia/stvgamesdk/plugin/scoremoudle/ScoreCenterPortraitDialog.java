/*
 * Runs the portrait task and score center. Each time the dialog is shown it asks the presenter for
 * the score task, and the contract callbacks `getScoreTaskSuccess` and `getMyScoreSuccess` fill
 * the progress bar and score text. Tapping the task button hides the content panel and shows a
 * download panel on phones or a QR-code panel otherwise. `presenter.downloadApk`, the progress
 * callback and the success or failure callbacks then switch panels through `presenter.showLayout`
 * and `dismissLayout`. The exchange window and the score detail dialog open from the score texts,
 * and exchange or video completion triggers a fresh request.
 */
package com.lordalia.stvgamesdk.plugin.scoremoudle;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.base.BaseMvpDialog;
import com.lordalia.stvgamesdk.plugin.framework.utils.FileUtil;
import com.lordalia.stvgamesdk.plugin.giftmoudle.contract.GameGiftPackageContract;
import com.lordalia.stvgamesdk.plugin.giftmoudle.model.GiftPackageBean;
import com.lordalia.stvgamesdk.plugin.giftmoudle.model.MyGiftPackageBean;
import com.lordalia.stvgamesdk.plugin.giftmoudle.presenter.GameGiftPackagePresenter;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.widgets.PercentLinearLayout;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.windows.PlayerDialog;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view, so every result the presenter produces comes back through the
 * contract methods below; it also listens for completion from the exchange window and the video
 * player so it can refetch.
 */
public class ScoreCenterPortraitDialog extends BaseMvpDialog<GameGiftPackageContract.View, GameGiftPackagePresenter> implements
        View.OnFocusChangeListener, GameGiftPackageContract.View, View.OnClickListener,
        PlayerDialog.VideoCompletionListener, ExchangeWindowPortrait.OnExchangeCompleteListener {
    private static final String TAG = "ScoreCenterDialog";
    /**
     * Latest task bean received in `getScoreTaskSuccess`; it is replaced on every successful
     * fetch.
     */
    private ScoreTaskBean data;
    private static final String TASK_NOT_EXIST = "1";
    private ImageView ivScoreSelectState;
    private TextView tvMyScore;
    private TextView tvScoreExchange;
    private TextView tvTaskDes;
    private TextView tvTaskOpen;
    private TextView tvTaskProgress;
    private ProgressBar taskProgressBar;
    private PercentRelativeLayout score_content_layout;
    /**
     * Score string from the last `getMyScoreSuccess`; it stays null until that callback runs,
     * which is why the detail dialog is given a "0" fallback.
     */
    private String myScore;
    private PercentRelativeLayout rl_download_layout;
    private PercentRelativeLayout rl_download_progress_layout;
    private PercentRelativeLayout rl_qr_code_layout;
    private PercentRelativeLayout rl_iv_y_app_download_qr_code_layout;
    private Button btu_cancel;
    private Button btu_qr_code_cancel;
    private Button btu_download;
    private ImageView iv_y_app_download_qr_code;
    private TextView tv_download_tips;
    /**
     * Cleared to false when a download succeeds or fails.
     */
    private boolean startDownloadTask;
    private ProgressBar pb_download_progress;

    public ScoreCenterPortraitDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected GameGiftPackagePresenter createPresenter() {
        // The presenter is built with this dialog as its view, so its callbacks land on this
        // instance.
        return new GameGiftPackagePresenter(this);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_score_center_dialog_portrait;
    }

    @Override
    public void initView(View rooView) {
        ScoreTopBarLayout rlTitle = findViewById(R.id.top_score_layout);
        PercentLinearLayout scoreCenterLayout = findViewById(R.id.score_center_layout);
        PercentRelativeLayout layout = findViewById(R.id.score_fun_layout);
        score_content_layout = findViewById(R.id.score_content_layout);
        ivScoreSelectState = findViewById(R.id.iv_score_select);
        taskProgressBar = findViewById(R.id.task_progress);
        tvMyScore = findViewById(R.id.tv_my_score);
        tvScoreExchange = findViewById(R.id.tv_score_exchange);
        tvTaskDes = findViewById(R.id.tv_task_des);
        tvTaskOpen = findViewById(R.id.tv_task_open);
        tvTaskOpen.setOnClickListener(this);
        tvTaskProgress = findViewById(R.id.tv_task_progress);
        tvMyScore.setOnClickListener(this);
        tvScoreExchange.setOnClickListener(this);
        tvMyScore.setOnFocusChangeListener(this);
        scoreCenterLayout.setOnFocusChangeListener(this);

        rl_download_layout = findViewById(R.id.rl_download_layout);
        rl_qr_code_layout = findViewById(R.id.rl_qr_code_layout);
        rl_iv_y_app_download_qr_code_layout = findViewById(R.id.rl_iv_y_app_download_qr_code_layout);
        rl_download_progress_layout = findViewById(R.id.rl_download_progress_layout);
        tv_download_tips = findViewById(R.id.tv_download_tips);
        pb_download_progress = findViewById(R.id.pb_download_progress);

        btu_cancel = findViewById(R.id.btu_cancel);
        btu_cancel.setOnClickListener(this);

        btu_qr_code_cancel = findViewById(R.id.btu_qr_code_cancel);
        btu_qr_code_cancel.setOnClickListener(this);

        btu_download = findViewById(R.id.btu_download);
        btu_download.setOnClickListener(this);

        iv_y_app_download_qr_code = findViewById(R.id.iv_y_app_download_qr_code);
        // Fetching in `onShow` rather than here means every showing of the dialog reloads the
        // task, not only the first one after creation.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                requestData();
            }
        });
        // The title action stops any presenter download before closing, matching what the back key
        // does.
        rlTitle.setTitleAndAction(mContext.getString(R.string.task_center), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.stopDownload();
                dismiss();
            }
        });
    }

    /**
     * Only the task is requested here; its result arrives asynchronously in `getScoreTaskSuccess`,
     * which calls `initData`.
     */
    private void requestData() {
        presenter.getScoreTask();
    }

    /**
     * Uses the end count as the bar's max and the start count as its progress; for example, start
     * 3 and end 5 show a bar at 3 of 5 with progress text built from "3" and "5". When both counts
     * are equal, such as 5 and 5, the task button shows the closed text and can no longer be
     * clicked or focused.
     */
    private void initData(ScoreTaskBean scoreBean) {
        int endNumber = scoreBean.getEndNumber();
        int starNumber = scoreBean.getStarNumber();
        taskProgressBar.setMax(endNumber);
        taskProgressBar.setProgress(starNumber);
        tvTaskDes.setText(mContext.getString(R.string.task_title_des, endNumber + ""));
        tvTaskProgress.setText(mContext.getString(R.string.task_progress, starNumber + "", endNumber + ""));
        if (scoreBean.getEndNumber() == scoreBean.getStarNumber()) {
            tvTaskOpen.setText(R.string.task_close);
            tvTaskOpen.setClickable(false);
            tvTaskOpen.setFocusable(false);
            tvTaskOpen.setBackgroundResource(R.drawable.score_btu_task_open_bg);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // On a back key-down, an active download is stopped first, the dialog is dismissed, and
        // the event still goes on to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (presenter.getDownloadState()) {
                presenter.stopDownload();
            }
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getBackGroundColor() {
        // All-zero alpha, so the dialog window itself is fully transparent.
        return Color.parseColor("#00000000");
    }

    @Override
    public void show() {
        super.show();
        LOG.i(TAG, "ScoreCenterDialog show");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        LOG.i(TAG, "ScoreCenterDialog dismiss");
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        LOG.i(TAG, "print focus view id :" + v.getId());
        // The selection marker shows only while the score text holds focus; any other focus event,
        // including one from the center layout, hides it.
        if (v.getId() == R.id.tv_my_score && hasFocus) {
            ivScoreSelectState.setVisibility(View.VISIBLE);
        } else {
            ivScoreSelectState.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_task_open:
                // When the presenter reports the app as installed, the download button is
                // relabelled to "open" before the panels switch. The download URL request starts
                // in either case.
                if (presenter.isInstallXiaoY()) {
                    btu_download.setText("打开");
                }
                presenter.requestDownloadUrl(0);
                boolean phone = DensityUtil.isPhone(mContext);
                // Phones get the in-dialog download panel; other devices get the QR-code panel.
                // The content panel is hidden in both cases.
                if (phone) {

                    presenter.showLayout(rl_download_layout);
                } else {
                    presenter.showLayout(rl_iv_y_app_download_qr_code_layout);
                }
                presenter.dismissLayout(score_content_layout);
                break;
            case R.id.btu_cancel:
                presenter.showLayout(score_content_layout);
                presenter.dismissLayout(rl_download_layout);
                break;
            // The install check is repeated locally at click time. If the app is present it is
            // launched and no download starts; otherwise the buttons are hidden so the download
            // cannot be started twice, and the progress panel appears.
            case R.id.btu_download:
                if (isInstallXiaoY()) {
                    openApk();
                    break;
                }
                presenter.downloadApk();

                presenter.dismissLayout(btu_download, btu_cancel);
                presenter.showLayout(rl_download_progress_layout);
                break;
            // Restores the content panel and hides every download-related panel, whichever one is
            // showing.
            case R.id.btu_qr_code_cancel:
                presenter.showLayout(score_content_layout);
                presenter.dismissLayout(rl_download_layout, rl_qr_code_layout, rl_download_progress_layout);
                break;
            case R.id.tv_score_exchange://积分兑换
                // Registering this dialog as listener makes a finished exchange call `onComplete`,
                // which reloads the task.
                ExchangeWindowPortrait exchangeWindow = new ExchangeWindowPortrait(mContext);
                exchangeWindow.setOnExchangeCompleteListener(this);
                exchangeWindow.setTotalScore(myScore);
                exchangeWindow.show();
                break;
            case R.id.tv_my_score://积分详情
                // A null score, before the first score callback, is passed as "0".
                ScoreDetailDialog scoreDetailDialog = new ScoreDetailDialog(mContext, myScore == null ? "0" : myScore);
                scoreDetailDialog.show();
                break;
            default:
                break;
        }

    }

    /**
     * 判断是否安装了小Y游戏
     */
    private boolean isInstallXiaoY() {
        // Gathers the package names of all installed packages (flags 0) and checks whether the
        // target package is among them; a null list yields false.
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

    private void openApk() {
        com.lordalia.paylib.utils.LOG.i(TAG, "y game installed");
        Intent i = new Intent();
        // Launches a specific activity of the installed app by explicit component rather than by
        // intent action.
        ComponentName cn = new ComponentName("com.xy51.xiaoy", "com.lordalia.xiaoy.view.activity.GetGpuInfoActivity");
        i.setComponent(cn);
        mContext.startActivity(i);
    }

    @Override
    public void onCompleted() {
        LOG.i(TAG, "video play complete");
        requestData();
    }

    @Override
    public void onComplete() {
        requestData();
    }

    @Override
    public void downloadFileProgress(int progress) {
        // The presenter's progress value is applied to the download bar unchanged.
        pb_download_progress.setProgress(progress);
    }

    @Override
    public void fileDownloadSuccess(String installPath) {
        // `installPath` is resolved against the app's internal files directory before installing.
        // The content panel and both buttons come back, and all three download panels are hidden.
        startDownloadTask = false;
        ToastUtil.getInstance(mContext).makeText("下载成功");
        File file = new File(mContext.getFilesDir(), installPath);
        FileUtil.install(file.getAbsolutePath());
        presenter.showLayout(score_content_layout, btu_cancel, btu_download);
        presenter.dismissLayout(rl_download_layout, rl_qr_code_layout, rl_download_progress_layout);
    }

    @Override
    public void fileDownloadFailed() {
        startDownloadTask = false;
        com.lordalia.paylib.utils.LOG.e(TAG, "download failed");
        presenter.showLayout(btu_cancel, btu_download);
        presenter.dismissLayout(rl_download_progress_layout);
        ToastUtil.getInstance(mContext).makeText("下载失败");
    }

    @Override
    public void showDownloadQrCode(int type, Bitmap bitmap) {
        iv_y_app_download_qr_code.setImageBitmap(bitmap);
    }

    @Override
    public void showQrCodeLayout(int type) {
        presenter.showLayout(rl_qr_code_layout);
        presenter.dismissLayout(rl_download_layout);
        btu_qr_code_cancel.requestFocus();
    }

    @Override
    public void showDownloadLayout() {
        btu_cancel.requestFocus();
        presenter.showLayout(rl_download_layout);
        presenter.dismissLayout(rl_qr_code_layout);
    }

    @Override
    public void showGiftPackageListData(List<GiftPackageBean> response) {

    }

    @Override
    public void showMyGiftPackageListData(List<MyGiftPackageBean.IntegGiftListBean> listBeanList) {

    }

    @Override
    public void onError(String reason) {
    }

    @Override
    public void getScoreTaskSuccess(ScoreTaskBean scoreTaskBean) {
        this.data = scoreTaskBean;
        initData(scoreTaskBean);
    }

    @Override
    public void getMyScoreSuccess(String response) {
        this.myScore = response;
        tvMyScore.setText(mContext.getString(R.string.my_score, response + ""));
    }
}
