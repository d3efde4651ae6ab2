/*
 * Shows a playback controller for a VideoView, with a play button, a seek bar and elapsed and
 * total time labels, laid over a video and hidden after five seconds without touches.
 * attachVideoView registers a prepared listener that starts playback and begins a progress loop,
 * which reposts itself every second while the video plays and stops once the controller is hidden.
 * Touches show the controller and restart the hide countdown. hideAtMs keeps the hide deadline so
 * it can be re-armed after the view is detached and attached again.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;

import java.lang.reflect.Field;
import java.util.Formatter;
import java.util.Locale;

public class XYControllerView extends LinearLayout {


    private PlayButton playerButton;
    private VideoView videoView;

    /**
     * Delay in milliseconds between the last show or touch release and the automatic hide.
     */
    private final long showTimeoutMs = 5000;
    private VisibilityListener visibilityListener;
    private boolean isAttachedToWindow;
    private Runnable updateProgressAction;
    private Runnable hideAction;


    private SeekBar seekBar;

    /**
     * Absolute hide deadline on the SystemClock.uptimeMillis clock; zero means no deadline has
     * been set yet.
     */
    private long hideAtMs;

    private Formatter formatter;
    private StringBuilder formatBuilder;

    private TextView play_time;
    private TextView totleText;

    private View rootView;

    public XYControllerView(Context context) {
        super(context);
        initView();
    }

    public XYControllerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public XYControllerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * Rounds to the nearest second, then adds an hours field only when it is non-zero; for example
     * 3725400 ms gives 3725 s and "1:02:05", while 59500 ms rounds up to 60 s and gives "01:00".
     * The builder is cleared first because the formatter appends to it and the caller shares both
     * objects across calls.
     */
    public static String getStringForTime(StringBuilder builder, Formatter formatter, long timeMs) {
        long totalSeconds = (timeMs + 500) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        builder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * The seek bar must be found before its height, drawables and thumb are set. Both runnables
     * are created once here so that later removeCallbacks calls match the exact instances that
     * were posted. The controller starts with seeking disabled, the seek row gone and the play
     * button invisible, so the button still keeps its layout space.
     */
    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.xyvideoview_layout, this, true);
        seekBar = (SeekBar) rootView.findViewById(R.id.seekbar);
        setSeekBarHeight();
        seekBar.setProgressDrawable(getSeekProgressDrawable());
        seekBar.setThumb(getThum());
        seekBar.setThumbOffset(DisplayHelper.getInstance(getContext()).getSizeByMinWidth(0));
        setSeekEnadled(false);

        totleText = (TextView) rootView.findViewById(R.id.totle_time);
        play_time = (TextView) rootView.findViewById(R.id.play_time);
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        updateProgressAction = getUpdateProgressAction();
        hideAction = getHideAction();
        playerButton = (PlayButton) rootView.findViewById(R.id.playerButton);
        isShowPlayButton(false);
        setSeekBarVisibity(false);
    }

    public void setSeekBarVisibity(boolean isShow) {
        if (isShow) {
            seekBar.setVisibility(VISIBLE);
            totleText.setVisibility(VISIBLE);
            play_time.setVisibility(VISIBLE);
        } else {
            seekBar.setVisibility(GONE);
            totleText.setVisibility(GONE);
            play_time.setVisibility(GONE);
        }
    }

    /**
     * Replaces any prepared listener already set on the video, so only this controller is told
     * when the media is ready.
     */
    public void attachVideoView(VideoView videoView) {
        this.videoView = videoView;
        videoView.setOnPreparedListener(onPreparedListener);
    }

    MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Fills in the total time label, starts playback and runs one progress update, which
            // keeps polling for as long as the video plays.
            if (videoView != null) {
                int duration = videoView.getDuration();//获得视频文件长度
                setDuration(duration);
                seekBar.setMax(duration);
                mp.start();
                updateProgress();
            }
        }
    };

    private Runnable getUpdateProgressAction() {
        return new Runnable() {
            @Override
            public void run() {
                updateProgress();
            }
        };
    }

    private Runnable getHideAction() {
        return new Runnable() {
            @Override
             public void run() {
                hide();
            }
        };
    }
    /**
     * Does nothing while the controller is hidden. Any pending update is removed before a new one
     * is posted, so at most one stays queued. Progress and max are set in whole seconds, rounded,
     * so 1499 ms gives 1 and 1500 ms gives 2. Once playback stops, no repost happens, and the loop
     * only restarts through show or attach.
     */
    private void updateProgress(){
        if(!isVisible()){
            return;
        }
        removeCallbacks(updateProgressAction);
        if(videoView != null){
            int position = videoView.getCurrentPosition();
            setPosition(position);
            seekBar.setProgress((position + 500) / 1000);
            seekBar.setMax((videoView.getDuration() + 500) / 1000);
            boolean isPlaying = videoView.isPlaying();
            if (isPlaying) {
                postDelayed(updateProgressAction, 1000);
            }
        }
    }
    /**
     * Acts only when the controller is visible. It cancels both pending runnables, so neither the
     * progress loop nor a hide runs afterwards.
     */
    public void hide() {
        if (isVisible()) {
            setVisibility(View.GONE);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChange(getVisibility());
            }
            removeCallbacks(updateProgressAction);
            removeCallbacks(hideAction);
        }
    }

    /**
     * Refreshes progress only on the change from hidden to visible. The hide timer is restarted on
     * every call, so repeated calls keep pushing the hide deadline back.
     */
    public void  show(){
        if (!isVisible()) {
            setVisibility(View.VISIBLE);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChange(getVisibility());
            }
            updateAll();

        }
        hideAfterTimeout();
    }

    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    private void setDuration(long duration){
        if(totleText != null){
            totleText.setText(getStringForTime(formatBuilder, formatter, duration));
        }
    }

    private void setPosition(long position){
        if(play_time != null){
            play_time.setText(getStringForTime(formatBuilder, formatter, position));
        }
    }
    /**
     * Reaches the private height fields two classes up from the runtime class, which for a plain
     * SeekBar is ProgressBar, to force a thin track. If reflection fails, the error is printed and
     * the default height stays.
     */
    private void setSeekBarHeight() {
        try {
            Class<?> parent = seekBar.getClass().getSuperclass().getSuperclass();
            Field maxHeight = parent.getDeclaredField("mMaxHeight");
            maxHeight.setAccessible(true);
            maxHeight.set(seekBar, DisplayHelper.getInstance(getContext()).getSizeByMinWidth(5));


            Field minHeight = parent.getDeclaredField("mMinHeight");
            minHeight.setAccessible(true);
            minHeight.set(seekBar, DisplayHelper.getInstance(getContext()).getSizeByMinWidth(5));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The layer ids tell the SeekBar which layer is the background and which are the secondary and
     * main progress. The two ClipDrawable layers are clipped from the left in proportion to their
     * level, while the unclipped background always spans the full width.
     */
    private LayerDrawable getSeekProgressDrawable() {
        Drawable[] drawables = new Drawable[3];

        GradientDrawable gb = new GradientDrawable();
        gb.setShape(GradientDrawable.RECTANGLE);
        gb.setColor(Color.parseColor("#80F6F6F6"));
        gb.setCornerRadius(2f);
        drawables[0] = gb;
        GradientDrawable gbs = new GradientDrawable();
        gbs.setShape(GradientDrawable.RECTANGLE);
        gbs.setColor(Color.parseColor("#FFE600"));
        ClipDrawable sonDg = new ClipDrawable(gbs, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        drawables[1] = sonDg;

        GradientDrawable gb2 = new GradientDrawable();
        gb2.setShape(GradientDrawable.RECTANGLE);
        gb2.setColor(Color.parseColor("#FFE600"));
        ClipDrawable sonDg2 = new ClipDrawable(gb2, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        drawables[2] = sonDg2;
        LayerDrawable layerDrawable = new LayerDrawable(drawables);

        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        return layerDrawable;
    }


    private GradientDrawable getThum() {
        GradientDrawable gdArc = new GradientDrawable();
        gdArc.setShape(GradientDrawable.OVAL);
        gdArc.setColor(Color.parseColor("#FFFFFF"));
        gdArc.setSize( DisplayHelper.getInstance(getContext()).getSizeByMinWidth(34), DisplayHelper.getInstance(getContext()).getSizeByMinWidth(34));
        return gdArc;
    }


    /**
     * If a deadline was recorded while the view was detached, it is re-posted with the time left,
     * for example hideAtMs equal to now plus 2000 posts the hide after 2000 ms, or the controller
     * hides at once if the deadline has passed. With no deadline, a visible controller gets a
     * fresh five-second timeout.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttachedToWindow = true;

        if (hideAtMs != 0) {
            long delayMs = hideAtMs - SystemClock.uptimeMillis();
            if (delayMs <= 0) {//隐藏
                hide();
            } else {
                postDelayed(hideAction, delayMs);
            }
        } else if (isVisible()) {
            hideAfterTimeout();
        }
        updateAll();
    }




    private void updateAll(){
        updateProgress();
    }

    /**
     * Posted runnables are removed because the handler they were queued on belongs to the window,
     * and hideAtMs is kept so onAttachedToWindow can restore the timeout.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttachedToWindow = false;
        removeCallbacks(updateProgressAction);
        removeCallbacks(hideAction);

    }

    /**
     * The runnable is only posted while attached; while detached, just the deadline is stored for
     * onAttachedToWindow to pick up.
     */
    private void hideAfterTimeout() {
        removeCallbacks(hideAction);
        hideAtMs = SystemClock.uptimeMillis() + showTimeoutMs;
        if (isAttachedToWindow) {
            postDelayed(hideAction, showTimeoutMs);

        }
    }

    public void isShowPlayButton(boolean isShow){
        playerButton.setVisibility(isShow?VISIBLE:INVISIBLE);
    }

    /**
     * A press shows the controller, and a release restarts the full five-second countdown from
     * that moment. The event is then passed on unchanged, so child views such as the seek bar
     * still receive it.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            removeCallbacks(hideAction);
            show();
        }else if(ev.getAction() == MotionEvent.ACTION_UP){
            hideAfterTimeout();
        }
        boolean needDispatch = super.dispatchTouchEvent(ev);
        return needDispatch;
    }



    public void setSeekEnadled(boolean enadled) {
        seekBar.setEnabled(enadled);
        seekBar.setFocusable(enadled);
    }

    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }
}
