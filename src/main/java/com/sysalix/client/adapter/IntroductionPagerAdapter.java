/*
 * Pages through a fixed array of views in order, adding a page's view to the container when the
 * page is instantiated and removing it when the page is destroyed.
 */
package com.sysalix.client.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 按顺序显示给定页面的PagerAdapter
 */
public class IntroductionPagerAdapter extends PagerAdapter {
    private final View[] views;

    public IntroductionPagerAdapter(View... views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page's own view is the key that instantiateItem returns, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views[position]);
        return views[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
