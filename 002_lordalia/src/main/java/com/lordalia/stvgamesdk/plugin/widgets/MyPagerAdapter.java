/*
 * Pager adapter that shows one full-size image page per resource id in the list passed to the
 * constructor; the list size is the page count, and pages are built as the pager asks for each
 * position and removed when it discards them.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lordalia.stvgamesdk.plugin.utils.ResImageLoad;

import java.util.List;

public class MyPagerAdapter extends PagerAdapter {
    Context mContext;
    private List<ImageView> topNewsPointList;
    private List<Integer> imageUrls;
    private int defaultResourceId;

    public MyPagerAdapter(Context context, List<ImageView> topNewsPointList, List<Integer> imageUrls) {
        this.topNewsPointList = topNewsPointList;
        this.mContext = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    public void setDefaultResourceId(int defaultResourceId) {
        this.defaultResourceId = defaultResourceId;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Each page is a fresh ImageView stretched with FIT_XY to fill the container; the view
        // itself is returned as the page key, which is why isViewFromObject compares by identity
        // and destroyItem casts the key back to a View.
        ImageView image = new ImageView(mContext);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        image.setLayoutParams(layoutParams);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        container.addView(image);
        ResImageLoad.getInstance().displayImage(image, imageUrls.get(position));
        return image;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
