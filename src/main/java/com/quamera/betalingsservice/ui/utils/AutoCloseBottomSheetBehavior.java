/*
 * Bottom sheet behavior that hides a collapsed sheet when a touch starts outside it. The event is
 * still passed to BottomSheetBehavior's own intercept handling.
 */
package com.quamera.betalingsservice.ui.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class AutoCloseBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

	public AutoCloseBottomSheetBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {

		// Hide the collapsed sheet when a touch starts outside of it
		if(event.getAction() == MotionEvent.ACTION_DOWN && getState() == BottomSheetBehavior.STATE_COLLAPSED) {
			Rect outRect = new Rect();
			// The press's raw coordinates are tested against the sheet's global visible rect.
			// Example: with the rect spanning y 1500 to 1800, a press at y 400 lies outside, so
			// the sheet is hidden.
			child.getGlobalVisibleRect(outRect);

			if(!outRect.contains((int)event.getRawX(), (int)event.getRawY()))
				setState(BottomSheetBehavior.STATE_HIDDEN);
		}

		return super.onInterceptTouchEvent(parent, child, event);
	}
}
