/*
 * Turns single taps on RecyclerView items into onItemClick callbacks with the tapped view and its
 * adapter position, while passing every touch on to the list unchanged.
 */
package com.quamera.betalingsservice.touch;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class TapGestureListener implements RecyclerView.OnItemTouchListener {
    private TapListener callback;
    private GestureDetector gestureDetector;

    public TapGestureListener(Context context, TapListener tapListener) {
        callback = tapListener;
        // Returning true from onSingleTapUp makes the detector report true only for the event that
        // completes a single tap, so scrolls and long presses trigger no click.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
        View childView = rv.findChildViewUnder(event.getX(), event.getY());
        if (childView != null && callback != null && gestureDetector.onTouchEvent(event)) {
            callback.onItemClick(childView, rv.getChildAdapterPosition(childView));
        }
        // Never intercepting lets the list scroll and its children receive the touches as usual.
        return false;
    }

    @Override public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public interface TapListener {
        void onItemClick(final View view, final int position);
    }
}
