/*
 * ViewPager that neither intercepts nor handles touches, so pages change only when code sets the
 * current item.
 */
package com.sysalix.client.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能滑动的ViewPager，只由按钮切换页面
 */
public class IndexViewPager extends ViewPager {
    public IndexViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false in both methods leaves touches to the child views instead of paging.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
