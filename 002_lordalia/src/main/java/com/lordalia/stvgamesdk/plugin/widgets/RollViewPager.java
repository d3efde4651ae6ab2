/*
 * Auto-advancing image pager. startRoll builds the adapter once and posts a delayed message, and
 * the handler then moves to the next page and posts itself again while isRunning is true and there
 * is more than one page. The isRunning flag is shared by the handler, startRoll/stopRoll, window
 * attach and detach, and touch handling. Touch handling pauses the cycle when a finger goes down
 * and restarts it on up or cancel. A page-change listener moves the focus drawable among the
 * indicator dots, and dispatchTouchEvent decides when parent views may take over a gesture.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lordalia.stvgamesdk.plugin.R;

import java.util.List;

public class RollViewPager extends ViewPager {

    /**
     * The message code the handler posts and that startRoll removes before posting again.
     */
    private final int ROLL = 99;
    /**
     * Delay in milliseconds between page changes. It is read each time a message is posted, so
     * setDuration takes effect from the next post.
     */
    private int duration = 6000;
    public static final int DURATION = 6000;

    private List<ImageView> topNewsPointList;
    private List<Integer> imageUrls;
    private int lastPointPosition = 0;
    private MyPagerAdapter adapter;
    private int downX;
    private int downY;
    private IOnItemClickListener itemClickListener;
    private int dispathDownX;
    private int dispathDownY;
    private int defaultResourceId;

    private OnPageChangeListener pageChagedListener = new OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Any exception is caught and printed, such as a null dot list or a page index past
            // the last dot, and lastPointPosition is then left unchanged.
            try {
                topNewsPointList.get(lastPointPosition).setBackgroundResource(R.drawable.sync_dot_normal);
                topNewsPointList.get(position).setBackgroundResource(R.drawable.sync_dot_focus);
                lastPointPosition = position;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Example: with 4 pages on page 3, (3 + 1) % 4 = 0, so the pager wraps to the first
            // page. With one page, or with isRunning false, nothing is posted again and the cycle
            // ends until startRoll runs.
            if (isRunning && adapter.getCount() > 1) {
                adapter.notifyDataSetChanged();
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
                handler.sendEmptyMessageDelayed(ROLL, duration);
            }
        }

        ;
    };

    public RollViewPager(Context context) {
        super(context);
        setOnPageChangeListener(pageChagedListener);
    }

    public RollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPageChangeListener(pageChagedListener);
    }

    public void setTopNewsPoints(List<ImageView> topNewsPointList) {
        this.topNewsPointList = topNewsPointList;
    }

    public void setImageUrls(List<Integer> topNewsImageUrlList) {
        this.imageUrls = topNewsImageUrlList;
    }

    public void setDefaultResourceId(int defaultResourceId) {
        this.defaultResourceId = defaultResourceId;
    }

    public void startRoll() {
        // The adapter is built only on the first call, from the dot list, image ids and default
        // resource set at that time, so those setters must run before it.
        if (adapter == null) {
            adapter = new MyPagerAdapter(getContext(), topNewsPointList, imageUrls);
            adapter.setDefaultResourceId(defaultResourceId);
            setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        isRunning = true;
        // Removing pending messages first keeps a single timer chain; otherwise each call would
        // add another chain and pages would change more often.
        handler.removeMessages(ROLL);
        handler.sendEmptyMessageDelayed(ROLL, duration);
    }

    public void stopRoll() {
        // Only clears the flag. A message already posted still arrives, but the handler sees false
        // and does not post again, so the cycle stops there.
        isRunning = false;
    }

    private boolean isRunning = false;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sets the flag without posting a message, so rolling resumes only if a message is still
        // pending or startRoll is called.
        isRunning = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isRunning = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        System.out.println("action:" + ev.getAction());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dispathDownX = (int) ev.getX();
                dispathDownY = (int) ev.getY();
                // Parents are barred from intercepting at the start of each gesture; the move
                // branch hands the gesture back when the pager cannot use it.
                requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int disX = (int) Math.abs(ev.getX() - dispathDownX);
                int disY = (int) Math.abs(ev.getY() - dispathDownY);
                // A mostly vertical drag of more than 15 px is released to the parent.
                if (disY > disX && disY > 15) {
                    requestDisallowInterceptTouchEvent(false);
                } else {
                    if (getCurrentItem() == 0) {// 第一个页面
                        // The first page has no earlier page, so a rightward drag goes to the
                        // parent; e.g. down at x=100 and now at 130 gives 100 - 130 = -30 < 0.
                        if (dispathDownX - ev.getX() < 0) {// 向右滑动
                            requestDisallowInterceptTouchEvent(false);
                        }
                        if (dispathDownX - ev.getX() > 0) { // 向左滑动时
                            requestDisallowInterceptTouchEvent(true);
                        }
                    } else if (getCurrentItem() == adapter.getCount() - 1) {// 最右边页面
                        if (dispathDownX - ev.getX() > 0) {// 向左滑动
                            requestDisallowInterceptTouchEvent(false);
                        }

                        if (dispathDownX - ev.getX() < 0) { // 向右滑动时
                            requestDisallowInterceptTouchEvent(true);
                        }
                    } else {
                        requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 始终拦截触摸事件，由自身处理
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Pauses the roll; startRoll sets the flag again on up or cancel.
                isRunning = false;
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                int upX = (int) ev.getX();
                int upY = (int) ev.getY();

                // 抬起的位置和按下的位置偏移不够大，视为点击
                if (Math.abs(downX - upX) < 20 && Math.abs(downY - upY) < 20) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(getCurrentItem());
                    }
                }
                // On the last page, a rightward drag measured from the down point saved in
                // dispatchTouchEvent steps back one page; e.g. 4 pages on page 3 gives (3 - 1) % 4
                // = 2.
                if (adapter != null && getCurrentItem() == adapter.getCount() - 1) {    // 最后页面
                    if (dispathDownX - ev.getX() < 0) {// 向右滑动
                        setCurrentItem((getCurrentItem() - 1) % adapter.getCount());
                    }
                }
                // Resets the flag and the timer, so the next auto-advance comes a full duration
                // after the finger lifts.
                startRoll();
                break;
            case MotionEvent.ACTION_CANCEL:
                startRoll();
                break;

        }

        return super.onTouchEvent(ev);
    }

    public void setOnItemClickListener(IOnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface IOnItemClickListener {
        void onItemClick(int position);
    }


    public void setDuration(int duration){
        this.duration = duration;
    }

}
