/*
 * Shows a swipeable carousel of images with a row of page dots, a title bar showing the current
 * item's description, and a step-hint image that alternates between two drawables.
 * setCarouselFigureData copies the caller's list and builds the whole view tree. The adapter
 * reports an endless page count and maps each position back into the list with a modulo, so
 * forward swiping wraps around. Auto-advance runs on handler message 1: startTime schedules it six
 * seconds out, and the handler moves one page forward. That page selection calls startTime again,
 * so the cycle continues until cancelTime or a touch-down removes the pending message.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.bean.ScrollImageBean;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.ResImageLoad;
import com.lordalia.stvgamesdk.plugin.utils.StringUtils;
import com.lordalia.stvgamesdk.plugin.windows.ScoreTopBarLayout;
import com.lordalia.stvgamesdk.plugin.windows.SyncAccountWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CarouselFigureView extends FrameLayout {
    /**
     * The adapter holds this same list, so refilling it changes what the pager shows.
     */
    private List<ScrollImageBean> advPics = new ArrayList<>();
    private Context mContext;
    private ViewPager advPager;
    private LinearLayout group;
    private ScoreTopBarLayout tv_current_desc;
    private ImageView ivStepTips;

    /**
     * Only message code 1 is used, and it means advance one page.
     */
    private final Handler handler = new MyHandler(this);
    /**
     * Static with a weak reference so a delayed message in the queue does not keep the view alive;
     * once the view is collected the message is dropped.
     */
    private static class MyHandler extends Handler {
        //弱引用 防止内存泄漏
        WeakReference<CarouselFigureView> weakReference;

        public MyHandler(CarouselFigureView figureView) {
            weakReference = new WeakReference<>(figureView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (weakReference == null || weakReference.get() == null) return;
                    weakReference.get().setMyCurrentItem();
                    break;
                default:
                    break;
            }
        }
    }

    public CarouselFigureView(Context context) {
        this(context, null);
    }

    public CarouselFigureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    private SyncAccountWindow dialog;

    /**
     * Must be set before either close control is clicked, because both click handlers call dismiss
     * on it.
     */
    public void setDialog(SyncAccountWindow dialog) {
        this.dialog = dialog;
    }

    /**
     * Expects at least one item, because initViewPager reads the first element's description and
     * the first dot unconditionally.
     */
    public void setCarouselFigureData(List<ScrollImageBean> data){
        advPics.clear();
        advPics.addAll(data);
        initViewPager();
    }

    private void initViewPager() {
        // Inflates into this FrameLayout itself, so the lookups below find children of this view.
        LayoutInflater.from(mContext).inflate(R.layout.view_carousel_figure, this);
        advPager = (ViewPager) findViewById(R.id.viewPager);
        group = (LinearLayout) findViewById(R.id.dotLayout);

        tv_current_desc = (ScoreTopBarLayout) findViewById(R.id.tv_current_desc);
        int height = DensityUtil.getScreenHeight(mContext);
        int width = DensityUtil.getScreenWidth(mContext);
        // Dot size and padding scale with screen height: on a 1080-pixel-high screen the dot is 21
        // px square and the padding is (int) 4.968 = 4 px.
        int imageHeight = (int) (height * 0.02);

        int imagePadding = (int) (height * 0.0046);
        tv_current_desc.setTitleAndAction("", new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        findViewById(R.id.top_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ivStepTips = (ImageView) findViewById(R.id.iv_step_tips);
        // One dot per image, all unselected; their order in the group matches list indexes, which
        // setImageBackground relies on.
        for (int i = 0; i < advPics.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setImageResource(R.drawable.icon_page_normal);
            LayoutParams params = new LayoutParams(imageHeight, imageHeight);
            imageView.setLayoutParams(params);
            imageView.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
            group.addView(imageView);
        }

        advPager.setAdapter(new AdvAdapter(advPics));
        advPager.setCurrentItem(0);
        // The listener is added after setCurrentItem(0), so that first selection does not fire
        // onPageSelected or start the timer; autoplay begins only when startTime is called or a
        // finger is lifted.
        advPager.addOnPageChangeListener(new GuidePageChangeListener());
        ((ImageView) group.getChildAt(0)).setImageResource(R.drawable.icon_page_selected);
        String firstDesc = advPics.get(0).getDesc();
        tv_current_desc.setTitle(StringUtils.isEmpty(firstDesc) ? "" : firstDesc);

        // Pauses auto-advance while a finger is down and restarts the six-second wait on release;
        // returning false lets the pager still handle the swipe.
        advPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        cancelTime();
                        break;
                    case MotionEvent.ACTION_UP:
                        startTime();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Moves one page forward with animation; with the endless count there is always a next page.
     */
    private void setMyCurrentItem() {
        advPager.setCurrentItem(advPager.getCurrentItem() + 1, true);
    }

    /**
     * 取消自动轮播
     */
    public void cancelTime() {
        if (handler != null)
            handler.removeMessages(1);
    }

    //开始自动轮播计时
    public void startTime() {
        if (handler != null && advPager != null) {
            // Removing first keeps at most one advance queued, so repeated calls restart the wait
            // instead of stacking advances.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 6000);
        }
    }

    /**
     * 页面切换监听
     */
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int state) {

        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int index) {
            // Reschedules the next advance on every selection, whether it came from the timer or a
            // swipe.
            startTime();

            // Folds the endless pager index into the list; with three images, index 4 gives item
            // 1.
            int newIndex = index % advPics.size();
            setImageBackground(newIndex);
            String desc = advPics.get(newIndex).getDesc();
            tv_current_desc.setTitle(StringUtils.isEmpty(desc) ? "" : desc);

            // Uses the raw pager index, not newIndex: even indexes show the first hint and odd
            // ones the second, so with three images index 3 (item 0) shows the second hint.
            if (index == 0 || index % 2 == 0) {
                ivStepTips.setImageResource(R.drawable.step_one_tips);
            } else {
                ivStepTips.setImageResource(R.drawable.step_tips_2);
            }
        }

        private void setImageBackground(int selectItems) {
            for (int i = 0; i < advPics.size(); i++) {
                if (i == selectItems) {
                    ((ImageView) group.getChildAt(i)).setImageResource(R.drawable.icon_page_selected);
                } else {
                    if (group.getChildAt(i) instanceof ImageView) {
                        ((ImageView) group.getChildAt(i)).setImageResource(R.drawable.icon_page_normal);
                    }
                }
            }
        }
    }

    /**
     * 轮播图片适配器
     */
    private class AdvAdapter extends PagerAdapter {
        private List<ScrollImageBean> mImgs = null;

        public AdvAdapter(List<ScrollImageBean> views) {
            mImgs = views;
        }

        @Override
        public int getCount() {
            // An endless count lets the pager keep moving forward; instantiateItem folds each
            // position back into the list.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With three images, position 7 shows image 1; an empty list would throw
            // ArithmeticException here.
            ScrollImageBean bean = mImgs.get(position % mImgs.size());

            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(lp);
            imageView.setPadding(0, 0, 0, 2);

            int uri = bean.getDrawableId();
            ResImageLoad.getInstance().displayImage(imageView, uri);

            container.addView(imageView);
            // The ImageView itself is the page key, which is why isViewFromObject compares by
            // identity and destroyItem removes the object directly.
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
