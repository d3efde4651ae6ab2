/*
 * Runs a task center dialog that shows score-task progress and the user's score, and lets the user
 * get a companion app. Each time the dialog is shown it asks the presenter for the score task, and
 * the presenter reports back through the view callbacks below, which fill the progress bar and
 * labels. Clicks swap the visible panel between the main content, a download panel and a QR code
 * panel, all through the presenter's showLayout and dismissLayout calls. Download progress,
 * success and failure also arrive as callbacks, and every way of closing the dialog stops a
 * running download first.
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
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view, the click and focus listener for its own widgets, and the exchange
 * window's completion listener, so all UI events and presenter results meet here.
 */
public class ScoreCenterDialog extends BaseMvpDialog<GameGiftPackageContract.View, GameGiftPackagePresenter> implements View.OnFocusChangeListener, GameGiftPackageContract.View, View.OnClickListener, ExchangeWindow.OnExchangeCompleteListener {
    private static final String TAG = "ScoreCenterDialog";
    private static final String TASK_NOT_EXIST = "1";

    private ImageView ivScoreSelectState;
    private ProgressBar taskProgressBar;
    private TextView tvTaskDes;
    private TextView tvTaskProgress;
    private TextView tvMyScore;
    private TextView tvScoreExchange;
    private TextView tvTaskOpen;

    /**
     * The main content panel, swapped with rl_download_layout when the task is opened and restored
     * by the cancel buttons or a finished download.
     */
    private PercentRelativeLayout score_content_layout;
    private Button btu_cancel;
    private Button btu_qr_code_cancel;
    private Button btu_download;
    private PercentRelativeLayout rl_qr_code_layout;
    private PercentRelativeLayout rl_download_layout;
    private PercentRelativeLayout rl_iv_y_app_download_qr_code_layout;
    private PercentRelativeLayout rl_download_progress_layout;
    private ImageView iv_y_app_download_qr_code;
    private TextView tv_download_tips;
    private ProgressBar pb_download_progress;

    /**
     * Holds the last task bean delivered by getScoreTaskSuccess.
     */
    private ScoreTaskBean data;
    /**
     * Stays null until getMyScoreSuccess runs, so consumers must cope with a missing score.
     */
    private String myScore;
    /**
     * Cleared when a download either succeeds or fails.
     */
    private boolean startDownloadTask;




    public ScoreCenterDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected GameGiftPackagePresenter createPresenter() {
        // Passes this dialog as the view so presenter results come back to the callbacks in this
        // class.
        return new GameGiftPackagePresenter(this);
    }

    @Override
    public int getLayout() {
        return R.layout.layout_score_center_dialog;
    }

    @Override
    public void initView(View rooView) {


        ScoreTopBarLayout rlTitle = (ScoreTopBarLayout) findViewById(R.id.top_score_layout);

        PercentRelativeLayout scoreCenterLayout = (PercentRelativeLayout) findViewById(R.id.score_center_layout);


        score_content_layout = (PercentRelativeLayout) findViewById(R.id.score_content_layout);

        ivScoreSelectState = (ImageView) findViewById(R.id.iv_score_select);
        taskProgressBar = (ProgressBar) findViewById(R.id.task_progress);
        tvMyScore = (TextView) findViewById(R.id.tv_my_score);
        tvScoreExchange = (TextView) findViewById(R.id.tv_score_exchange);
        tvTaskDes = (TextView) findViewById(R.id.tv_task_des);
        tvTaskOpen = (TextView) findViewById(R.id.tv_task_open);
        tvTaskOpen.setOnClickListener(this);
        tvTaskProgress = (TextView) findViewById(R.id.tv_task_progress);

        tvMyScore.setOnClickListener(this);
        tvScoreExchange.setOnClickListener(this);





        // Both tvMyScore and the center layout report focus changes, so focus moving to the layout
        // also hides the selection indicator.
        tvMyScore.setOnFocusChangeListener(this);
        scoreCenterLayout.setOnFocusChangeListener(this);

        rl_download_layout = (PercentRelativeLayout) findViewById(R.id.rl_download_layout);

        rl_qr_code_layout = (PercentRelativeLayout) findViewById(R.id.rl_qr_code_layout);
        rl_iv_y_app_download_qr_code_layout = (PercentRelativeLayout) findViewById(R.id.rl_iv_y_app_download_qr_code_layout);
        rl_download_progress_layout = (PercentRelativeLayout) findViewById(R.id.rl_download_progress_layout);

        tv_download_tips = (TextView) findViewById(R.id.tv_download_tips);
        pb_download_progress = (ProgressBar) findViewById(R.id.pb_download_progress);

        btu_cancel = (Button) findViewById(R.id.btu_cancel);
        btu_cancel.setOnClickListener(this);

        btu_qr_code_cancel = (Button) findViewById(R.id.btu_qr_code_cancel);
        btu_qr_code_cancel.setOnClickListener(this);

        btu_download = (Button) findViewById(R.id.btu_download);
        btu_download.setOnClickListener(this);

        iv_y_app_download_qr_code = (ImageView) findViewById(R.id.iv_y_app_download_qr_code);


        // Fetching in onShow rather than in initView runs a fresh request every time the dialog is
        // shown again.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                requestData();
            }
        });


        // Any running download is stopped before the dialog closes from the title action.
        rlTitle.setTitleAndAction(mContext.getString(R.string.task_center), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.stopDownload();
                dismiss();
            }
        });


    }


    /**
     * 请求网络数据
     */
    private void requestData() {
        // Results come back asynchronously through getScoreTaskSuccess, which calls initData.
        presenter.getScoreTask();

    }

    /**
     * 请求到数据之后 给view赋值
     *
     * @param scoreBean
     */
    private void initData(ScoreTaskBean scoreBean) {
        // For endNumber 5 and starNumber 3 the bar gets max 5 and progress 3, and the texts
        // receive "5" and "3", "5" as string arguments.
        int endNumber = scoreBean.getEndNumber();
        int starNumber = scoreBean.getStarNumber();
        taskProgressBar.setMax(endNumber);
        taskProgressBar.setProgress(starNumber);
        tvTaskDes.setText(mContext.getString(R.string.task_title_des, endNumber + ""));
        tvTaskProgress.setText(mContext.getString(R.string.task_progress, starNumber + "", endNumber + ""));


        // Equal counts mean the task is done, so the open button shows the close text and can
        // neither be clicked nor focused.
        if (scoreBean.getEndNumber() == scoreBean.getStarNumber()) {
            tvTaskOpen.setText(R.string.task_close);
            tvTaskOpen.setClickable(false);
            tvTaskOpen.setFocusable(false);
            tvTaskOpen.setBackgroundResource(R.drawable.score_btu_task_open_bg);
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Only a back key press is handled: any running download is stopped before dismissing, and
        // the event is still passed on to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (presenter.getDownloadState()) {
                    presenter.stopDownload();
                }
                dismiss();
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public int getBackGroundColor() {
        // Returns a fully transparent background colour.
        return Color.parseColor("#00000000");
    }

    @Override
    public void show() {
        super.show();
        LOG.i(TAG, "ScoreCenterDialog" + " show");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        LOG.i(TAG, "ScoreCenterDialog" + " dismiss");
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        LOG.i(TAG, "print focus view id :" + v.getId());

        // Shows the indicator only while tv_my_score holds focus; every other focus event hides
        // it.
        if (v.getId() == R.id.tv_my_score && hasFocus) {
            ivScoreSelectState.setVisibility(View.VISIBLE);

        } else {
            ivScoreSelectState.setVisibility(View.INVISIBLE);


        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaves the download panel and returns to the main content.
            case R.id.btu_cancel:
                presenter.showLayout(score_content_layout);
                presenter.dismissLayout(rl_download_layout);
                break;

            case R.id.btu_download:
                // When the target package is present its activity is launched directly. Otherwise
                // the download starts and its buttons are hidden behind the progress panel until
                // fileDownloadSuccess or fileDownloadFailed restores them.
                if (isInstallXiaoY()) {
                    openApk();
                } else {
                    presenter.downloadApk();
                    presenter.dismissLayout(btu_download, btu_cancel);
                    presenter.showLayout(rl_download_progress_layout);
                }
                break;

            // Hides all three overlay panels at once, whichever of them is showing.
            case R.id.btu_qr_code_cancel:
                presenter.showLayout(score_content_layout);
                presenter.dismissLayout(rl_download_layout, rl_qr_code_layout, rl_download_progress_layout);
                break;

            case R.id.tv_score_exchange:

                // A new window is built on each click and registered with this dialog, so a
                // finished exchange triggers onComplete and a refresh.
                ExchangeWindow exchangeWindow = new ExchangeWindow(mContext);
                exchangeWindow.setOnExchangeCompleteListener(this);
                exchangeWindow.setTotalScore(myScore);
                exchangeWindow.show();
                break;
            case R.id.tv_my_score:
                // Falls back to "0" when the score has not loaded yet.
                ScoreDetailDialog scoreDetailDialog = new ScoreDetailDialog(mContext, myScore == null ? "0" : myScore);
                scoreDetailDialog.show();
                break;


            case R.id.tv_task_open:

                // Relabels the download button when the app is already installed. The download URL
                // is then requested with type 0 and the download panel replaces the content.
                if (presenter.isInstallXiaoY()) {
                    btu_download.setText("打开");
                }

                presenter.requestDownloadUrl(0);
                presenter.showLayout(rl_download_layout);
                presenter.dismissLayout(score_content_layout);
                break;

        }

    }

    /**
     * 判断目标应用是否安装
     *
     * @return 返回true表示已安装
     */
    private boolean isInstallXiaoY() {
        // Collects the package name of every installed package and checks for the target name. A
        // null list leaves the name list empty, so the result is false.
        List<PackageInfo> packageInfo = mContext.getPackageManager()
                .getInstalledPackages(0);
        List<String> pName = new ArrayList<>();
        if (packageInfo != null) {
            for (int i = 0; i < packageInfo.size(); i++) {
                String pn = packageInfo.get(i).packageName;
                pName.add(pn);
            }
        }

        return pName.contains("com.xy51.xiaoy");
    }

    //打开apk
    private void openApk() {
        com.lordalia.paylib.utils.LOG.i(TAG, "y game installed");

        // Explicit component intent into the target package; it is only reached after
        // isInstallXiaoY has returned true.
        Intent i = new Intent();
        ComponentName cn = new ComponentName("com.xy51.xiaoy",
                "com.lordalia.xiaoy.view.activity.GetGpuInfoActivity");
        i.setComponent(cn);
        mContext.startActivity(i);

    }



    @Override
    public void onComplete() {
        // After an exchange completes, the task data is fetched again.
        requestData();
    }

    @Override
    public void onError(String reason) {

    }


    @Override
    public void getScoreTaskSuccess(ScoreTaskBean scoreTaskBean) {
        // Keeps the bean and fills the views from it.
        data = scoreTaskBean;
        initData(data);
    }

    @Override
    public void getMyScoreSuccess(String response) {
        myScore = response;
        // String concatenation turns a null response into the text "null" in the label.
        tvMyScore.setText(mContext.getString(R.string.my_score, response + ""));
    }

    @Override
    public void showGiftPackageListData(List<GiftPackageBean> response) {

    }

    @Override
    public void showMyGiftPackageListData(List<MyGiftPackageBean.IntegGiftListBean> listBeanList) {

    }

    //更新下载进度
    @Override
    public void downloadFileProgress(int progress) {
        // Sets the value directly, so it is measured against the max the progress bar already has.
        pb_download_progress.setProgress(progress);

    }


    @Override
    public void fileDownloadSuccess(String installPath) {
        startDownloadTask =false;
        ToastUtil.getInstance(mContext).makeText("下载成功");
        // Resolves installPath relative to the app's private files directory before handing the
        // absolute path to the installer. Afterwards the main content and the download buttons are
        // restored and every overlay is hidden.
        File file = new File(mContext.getFilesDir(), installPath);
        FileUtil.install(file.getAbsolutePath());
        presenter.showLayout(score_content_layout, btu_cancel, btu_download);
        presenter.dismissLayout(rl_download_layout, rl_qr_code_layout, rl_download_progress_layout);

    }

    @Override
    public void fileDownloadFailed() {
        startDownloadTask =false;
        com.lordalia.paylib.utils.LOG.e(TAG, "download failed");

        // Restores the buttons and hides the progress panel but keeps the download panel visible,
        // so the user can retry or cancel.
        presenter.showLayout(btu_cancel, btu_download);
        presenter.dismissLayout(rl_download_progress_layout);


        ToastUtil.getInstance(mContext).makeText("下载失败");
    }

    @Override
    public void showDownloadQrCode(int type, Bitmap bitmap) {
        // The type argument is not used; any bitmap replaces the current image.
        iv_y_app_download_qr_code.setImageBitmap(bitmap);
    }

    @Override
    public void showQrCodeLayout(int type) {
        // The QR panel takes the download panel's place, and focus moves to its cancel button so a
        // remote or keypad can reach it.
        presenter.showLayout(rl_qr_code_layout);
        presenter.dismissLayout(rl_download_layout);
        btu_qr_code_cancel.requestFocus();

    }

    @Override
    public void showDownloadLayout() {
        // Focus goes to the download cancel button as the download panel replaces the QR panel.
        btu_cancel.requestFocus();
        presenter.showLayout(rl_download_layout);
        presenter.dismissLayout(rl_qr_code_layout);
    }

}
