/*
 * ViewPager whose swiping can be switched off: while scroll is false, both touch handlers return
 * false without calling ViewPager's, so swipes are neither intercepted nor handled, while
 * setCurrentItem still changes pages.
 */
package com.tallavel.photocut.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** 新手引导的 ViewPager，setScroll(false) 后不能手动滑动，只能点击切换 */
public class YindaoViewpager extends ViewPager {
    private boolean scroll = true;

    public YindaoViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scroll && super.onInterceptTouchEvent(ev);
    }
}
