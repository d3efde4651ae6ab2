/*
 * Floating popup button that can be dragged around the screen and then slides to the nearer side
 * edge. onTouch records where the press landed and turns on dragging once the tracked speed passes
 * a threshold. It then moves the popup with update, and on release regress animates it to the left
 * or right edge with a decelerating curve. A tap without a drag reaches onClick, which only checks
 * the network.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.NetWorkUtil;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;

//开游戏按钮
public class LaunchButton extends BasePopupWindow implements View.OnClickListener, View.OnTouchListener {
    private Button button;
    private VelocityTracker mVelocityTracker;
    //偏移量
    private int offsetX;
    //偏移量
    private int offsetY;
    //按下时相对于按钮的X坐标
    private int orgX;
    //按下时相对于按钮的Y坐标
    private int orgY;

    //用来判断是否允许拖动
    boolean allow2drag = false;
    /**
     * Set by regress so the animation runnable knows which edge it is heading for; total holds the
     * pixels left to travel.
     */
    private boolean moveLeft = false;
    private int total;// 总距离;

    /**
     * Filled once in the constructor, which casts the context to Activity; regress uses
     * widthPixels to pick the edge.
     */
    public DisplayMetrics displayMetrics = new DisplayMetrics();

    public LaunchButton(Context context) {
        super(context);
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    @Override
    public int getLayout() {
        setNeedSetParams(false);
        return R.layout.layout_launch_button;
    }

    private void initLaunchButton() {
        button.setBackgroundResource(R.mipmap.mainbutton_plugin);
        button.setClickable(false);
        button.setOnClickListener(this);
        button.setOnTouchListener(this);
    }

    @Override
    public void initView(View rooView) {
        button = (Button) rooView;
        initLaunchButton();
    }

    @Override
    public int getBackGroundColor() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        boolean isConnect = NetWorkUtil.isNetworkConnected(mContext);
        if (!isConnect) {
            ToastUtil.show(mContext, "当前没有网络连接！");
        } else {
            LOG.self().hzw("button click");
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Returning false after a down, or after an up with no drag, lets the button's normal
            // click handling run, so a tap reaches onClick.
            case MotionEvent.ACTION_DOWN: {//第一个点出现在屏幕上
                // 实例化VelocityTracker跟踪触摸屏事件的速度的类
                allow2drag = false;
                // 获取VelocityTracker类实例
                mVelocityTracker = VelocityTracker.obtain();
                // 获取按下时相对于按钮的X坐标
                orgX = (int) event.getX();
                // 获取按下时相对于按钮的Y坐标
                orgY = (int) event.getY();
                // 将当前按下的事件加入到VelocityTracker类实例中
                mVelocityTracker.addMovement(event);
            }
            break;
            case MotionEvent.ACTION_UP: {//最后一个点离开屏幕
                if (mVelocityTracker != null) {
                    // 回收VelocityTracker对象
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                LOG.e("allow2drag", "allow2drag:" + allow2drag);
                // A drag ends in the edge snap, and returning true consumes the up so the drag
                // does not also count as a click.
                if (allow2drag) {
                    regress(button, 500);
                    return true;
                }
            }
            break;
            case MotionEvent.ACTION_MOVE:{
            	 if (mVelocityTracker == null) {
            		 mVelocityTracker = VelocityTracker.obtain();
            	 }
            	 mVelocityTracker.addMovement(event);
            	 // Units are pixels per 50 ms, capped at 1000, so the threshold of 20 is about 400
            	 // px per second on either axis.
            	 mVelocityTracker.computeCurrentVelocity(50, 1000);
            	 float xVelocity = mVelocityTracker.getXVelocity();
            	 float yVelocity = mVelocityTracker.getYVelocity();
            	 float vxv = Math.abs(xVelocity);// 获取比例尺度的X坐标的速率
            	 float vyv = Math.abs(yVelocity);// 获取方向的Y坐标的速率
            	 // Once set, allow2drag stays true until the next ACTION_DOWN, so slowing down
            	 // mid-drag still moves the button.
            	 if (vxv >= 20 || vyv > 20) {
            		 allow2drag = true;// allow2drag改变为允许拖动状态
            	 }
            	 if (allow2drag) {
            		 // 通过得到的最新触摸事件的坐标所得到的相对于原坐标的偏移量
            		 offsetX = (int) event.getRawX() - orgX;
            		 // 通过得到的最新触摸事件的坐标所得到的相对于原坐标的偏移量
            		 offsetY = (int) event.getRawY() - orgY; 
            		 // Raw screen position minus the press point inside the button gives the
            		 // button's top-left, keeping it under the finger; -1 keeps the popup's size.
            		 update(offsetX, offsetY, -1, -1, true);
            		 return true;
            	 }
            }
            	break;
        default:
            break;
        }
        return false;
    }

    /**
     * 回弹---贴边
     *
     * @param button
     * @param time
     */
    private void regress(final Button button, int time) {
        LOG.e("regress", "regress");
        // time is the duration for a button centred on screen; zero or negative leaves the button
        // where it was dropped.
        if (time <= 0) {
            LOG.e("regress", "return");
            return;
        }
        final int[] location = new int[2];
        button.getLocationOnScreen(location);

        int x = location[0];
        // Compares the button's centre with the screen's middle, e.g. screen 1920, button 100 wide
        // at x=1500: centre 1550 > 960, so it goes right with total = 1920 − 100 − 1500 = 320.
        if ((x + button.getWidth() / 2) > displayMetrics.widthPixels / 2) {
            total = displayMetrics.widthPixels - button.getWidth() - location[0];
            moveLeft = false;
        } else {
            total = location[0];
            moveLeft = true;
        }

        // Duration shrinks as the button nears an edge; continuing: progress = 590, rate ≈ 0.61, t
        // = (int)(500 × 0.39) = 192 ms, step ≈ 1.67 px per ms.
        int progress = location[0] + button.getWidth() / 2 - displayMetrics.widthPixels / 2;
        float rate = (float) Math.abs(progress) / (displayMetrics.widthPixels / 2);
        final int t = (int) (time * (1 - rate));
        final float step = (float) total / t;

        final long startTime = System.currentTimeMillis();
        final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(1f);

        button.post(new Runnable() {
            @Override
            public void run() {
                long currentMillis = System.currentTimeMillis();
                // Elapsed ms times step, capped at total, is scaled to 0..1 and passed through the
                // decelerate curve, so the motion starts fast and slows near the edge.
                long x = currentMillis - startTime;


                if (moveLeft) {
                    long l = (long) (x * step);
                    long y = l >= total ? total : l;
                    float scaled = (1.0f / total) * y;
                    float interpolation = decelerateInterpolator.getInterpolation(scaled);

                    // Moving left, x runs from total, which equals the start x, down to 0; moving
                    // right, it runs from the start to screen width minus button width.
                    update((int) (total - total * interpolation), location[1], -1, -1, true);
                    if (y < total) {
                        // The runnable posts itself again until the capped distance reaches total.
                        button.post(this);
                    }
                } else {
                    long l = (long) (x * step);
                    long y = l >= total ? total : l;
                    float scaled = (1.0f / total) * y;
                    float interpolation = decelerateInterpolator.getInterpolation(scaled);

                    update((int) (location[0] + total * interpolation), location[1], -1, -1, true);
                    if (y < total) {
                        button.post(this);
                    }
                }
            }
        });
    }
}
