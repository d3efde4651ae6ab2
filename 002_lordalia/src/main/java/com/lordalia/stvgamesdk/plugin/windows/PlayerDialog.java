/*
 * Shows a full-screen dialog that plays reward videos one after another and reports each finished
 * video to the server for points. onStart calls getNextAd. Its response is stored in bean and,
 * when playable, prepareStartPlay feeds the video URL through a caching proxy into the video view.
 * When playback ends, onCompletion sends the task id, and a successful reply opens
 * AddedPointsDialog, whose onClick either closes this dialog or fetches the next video. On
 * dismissal the dialog suspends the video view, shuts the proxy down and notifies the
 * VideoCompletionListener.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.scoremoudle.AddPointBean;
import com.lordalia.stvgamesdk.plugin.scoremoudle.ScoreTaskBean;
import com.lordalia.stvgamesdk.plugin.utils.DeviceState;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.widgets.XYControllerView;
import com.lordalia.stvgamesdk.plugin.widgets.XYVideoView;
import com.xiaoy.videocache.HttpProxyCacheServer;

import java.util.HashMap;

public class PlayerDialog extends Dialog implements DialogInterface.OnDismissListener, MediaPlayer.OnCompletionListener, AddedPointsDialog.AddedPointDialogListener {
    private static String test = "http://vod.example/sample/video.mp4";
    private ProgressBar progressBar;
    private XYVideoView videoView;
    private XYControllerView controllerView;
    private VideoCompletionListener videoCompletionListener;
    /**
     * The task from the latest getScoreTask response. It stays null until that first response
     * arrives, and onCompletion reports its id.
     */
    private ScoreTaskBean bean;
    /**
     * Built on first use by getProxy, then shut down and cleared in onDismiss, so a dialog shown
     * again builds a new proxy.
     */
    private HttpProxyCacheServer proxy;
    private AddedPointsDialog addedPointsDialog;

    /**
     * Indexed by the server's tips value minus one, so tips 2 shows arr[1], 3 shows arr[2] and 4
     * shows arr[3]; tips 1 takes the points-dialog branch instead.
     */
    private final String[] arr = new String[]{"观看成功", "该视频已经观看,无法获取积分", "今天观看视频已经到达极限,无法获取积分!", "通过视频id无法查询有效的广告视频!"};

    public PlayerDialog(@NonNull Context context) {
        super(context, R.style.add_player_dialog);
        setCancelable(true);
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(wl);
        View contentView;
        // The layout is chosen once, from the orientation at construction time; a later rotation
        // does not swap it.
        if (DeviceState.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
            contentView = View.inflate(context, R.layout.player_dialog_portrait, null);
        } else {
            contentView = View.inflate(context, R.layout.player_dialog, null);
        }
        setContentView(contentView);
        initView(contentView);
    }

    /**
     * Creates the proxy lazily, so it is only built when a video is actually about to play.
     */
    public HttpProxyCacheServer getProxy() {
        return proxy == null ? (proxy = newProxy()) : proxy;
    }

    private HttpProxyCacheServer newProxy() {
        // The cache keeps at most 10 files.
        return new HttpProxyCacheServer.Builder(getContext())
                .maxCacheFilesCount(10)
                .build();
    }

    @Override
    protected void onStart() {
        // Runs on every show, so each opening of the dialog fetches a fresh task from the server.
        super.onStart();
        //获取广告数据
        getNextAd();
    }

    public void initView(View rooView) {
        videoView = rooView.findViewById(R.id.video_view);
        controllerView = rooView.findViewById(R.id.controllerView);
        progressBar = rooView.findViewById(R.id.progressBar);
        initPlayer();
        setOnDismissListener(this);
        videoView.setOnCompletionListener(this);
        // Created once and reused for every finished video; its button codes come back through
        // onClick.
        addedPointsDialog = new AddedPointsDialog(getContext());
        addedPointsDialog.setListener(this);
    }

    private void initPlayer() {
        controllerView.attachVideoView(videoView);
        videoView.bindController(controllerView);
        // The rendering-start info code exists only from API 17. On those versions the spinner
        // stays up until the first frame is drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        videoView.setBackgroundColor(0);
                        progressBar.setVisibility(View.GONE);
                    }
                    // Returning false leaves the info event marked as unhandled.
                    return false;
                }
            });
        } else {
            // Older versions get no render signal, so the spinner and background are cleared right
            // away.
            progressBar.setVisibility(View.GONE);
            videoView.setBackgroundColor(0);
        }
    }

    /**
     * Requires bean to be set; the only caller is getNextAd, after its null check.
     */
    private void prepareStartPlay() {
        //播放之前开始缓存
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        HttpProxyCacheServer proxy = getProxy();
        // The player reads the ad through the local proxy URL rather than directly, so the proxy
        // can cache the file.
        String proxyUrl = proxy.getProxyUrl(bean.getAdUrl());
        videoView.setVideoPath(proxyUrl);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
        if (addedPointsDialog.isShowing()) {
            addedPointsDialog.dismiss();
        }
        // Playback is suspended before the proxy it reads from is shut down.
        videoView.suspend();
        if (proxy != null) {
            proxy.shutdown();
            proxy = null;
        }
        // Fires on every dismissal, whether all videos were played, none were available, a reply
        // closed the dialog or the user closed it.
        if (videoCompletionListener != null) {
            videoCompletionListener.onCompleted();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Points are requested only when a user token exists and a task has loaded; otherwise only
        // an error is logged.
        String userTk = InitInfo.getUserTk(getContext());
        if (!TextUtils.isEmpty(userTk) && bean != null) {
            //播放成功,开始增加积分
            Api.addSyhdIntegrallDetail(userTk, bean.getId(), new JsonCallback<AddPointBean>() {
                @Override
                public void onError(Exception e) {
                    LOG.e("JsonCallback", "add points has exception = " + e.getMessage());
                    Toast.makeText(getContext(), "服务器异常，请退出重试", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onResponse(AddPointBean response) {
                    Log.i("PlayerDialog", "======" + response.toString());
                    try {
                        // tips 1 means the points were granted, so the amount is shown in the
                        // points dialog. Any other value closes this dialog and toasts the
                        // matching arr entry.
                        if (response.getTips() == 1) {
                            addedPointsDialog.setNum(response.getValue());
                            addedPointsDialog.show();
                        } else {
                            dismiss();
                            Toast.makeText(getContext(), arr[response.getTips() - 1], Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } else {
            Log.e("PlayerDialog", "PlayerDialog is error ");
        }
    }

    public void setVideoCompletionListener(VideoCompletionListener listener) {
        videoCompletionListener = listener;
    }

    @Override
    public void onClick(int code) {
        // Code 1 closes the player and code 2 loads another video; any other code is ignored.
        switch (code) {
            case 1:
                dismiss();
                break;
            case 2:
                getNextAd();
                break;
        }
    }

    private void getNextAd() {
        final String userTk = InitInfo.getUserTk(getContext());
        // Without a user token no request is made and nothing else changes.
        if (!TextUtils.isEmpty(userTk)) {
            Api.getScoreTask(userTk, new JsonCallback<ScoreTaskBean>() {
                @Override
                public void onError(Exception e) {
                    LOG.e("JsonCallback", "get score task has exception = " + e.getMessage());
                    Toast.makeText(getContext(), "服务器异常，请退出重试", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onResponse(ScoreTaskBean scoreTaskBean) {
                    // bean is replaced even when the reply is null, in which case nothing more
                    // happens.
                    bean = scoreTaskBean;
                    if (bean != null) {
                        // Equal start and end numbers mean the list is finished; for example, 5
                        // and 5 toast and close, while 3 and 5 go on to the empty check.
                        if (bean.getStarNumber() == bean.getEndNumber()) {  //表示全部播放完毕
                            Toast.makeText(getContext(), "全部播放完毕", Toast.LENGTH_LONG).show();
                            dismiss();
                        } else {
                            // "Y" starts playback and "N" toasts and closes; any other value
                            // leaves the dialog as it is.
                            if (bean.getEmpty().equals("Y")) {
                                prepareStartPlay();
                            } else if (bean.getEmpty().equals("N")) {
                                Toast.makeText(getContext(), "没有要播放的视频", Toast.LENGTH_LONG).show();
                                dismiss();
                            }
                        }
                    }
                }
            });
        }
    }

    private Bitmap getf(String mVideoUrl) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        if (Build.VERSION.SDK_INT >= 14)
            retriever.setDataSource(mVideoUrl, new HashMap<String, String>());
        else
            retriever.setDataSource(mVideoUrl);
        Bitmap bitmap = retriever.getFrameAtTime();
        try {
            // Since API 29 release() declares IOException.
            retriever.release();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Called from onDismiss each time the player closes.
     */
    public interface VideoCompletionListener {
        void onCompleted();
    }
}
