/*
 * A ViewPager whose swiping can be switched off; swipeEnabled starts false, so the user cannot
 * swipe pages until setSwipeEnabled(true) is called.
 */
package com.quamera.betalingsservice.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class StaticViewPager extends ViewPager {

    private boolean swipeEnabled;

    public StaticViewPager(final Context context) {
        super(context);
    }

    public StaticViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        if (this.swipeEnabled) {
            return super.onInterceptTouchEvent(event);
        }

        // Returning false here lets touches reach the child pages instead of being taken by the
        // pager.
        return false;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (this.swipeEnabled) {
            return super.onTouchEvent(event);
        }

        // With swiping off, touches are left unconsumed rather than passed to the ViewPager's drag
        // handling.
        return false;
    }

    public void setSwipeEnabled(final boolean enabled) {
        swipeEnabled = enabled;
    }

}
