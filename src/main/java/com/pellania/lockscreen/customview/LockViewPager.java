/*
 * Gates both touch entry points of ViewPager on one flag, so a caller can freeze paging and later
 * restore it.
 */
package com.pellania.lockscreen.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Lock-screen pager whose swipes can be turned off while a pattern is drawn.
 */
public class LockViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public LockViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With paging off, super is never called, so the event is not handled and false is
        // returned.
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here stops the pager from taking over a gesture its child has started.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }
}
