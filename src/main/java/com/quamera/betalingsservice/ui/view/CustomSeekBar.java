/*
 * Screens only the down event of each touch; every other event goes straight to the standard seek
 * bar handling.
 */
package com.quamera.betalingsservice.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Seek bar that ignores a touch starting too far from the current progress.
 */
public class CustomSeekBar extends AppCompatSeekBar {

    public CustomSeekBar(Context context) {
        super(context);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Maps the touch x into the track between the paddings as a 0 to 1 fraction, clamped
            // at both ends, then scales it to the progress range.
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            int posX = (int) event.getX();
            float progressDouble = 0;

            if (posX < getPaddingLeft()) {
                progressDouble = 0;
            } else if (posX > (getWidth() - getPaddingRight())) {
                progressDouble = 1;
            } else {
                posX = posX - getPaddingLeft();
                progressDouble = (float) posX / width;
            }

            float max = getMax();
            float progressFloat = progressDouble * max + 0;
            float newProgress = (progressFloat < 0) ? 0 : (progressFloat > max) ? max : progressFloat;

            // The limit is in progress units: with max 100 and no padding on a 500-pixel track, a
            // touch at x 250 gives 50, which is accepted at progress 40 and refused at 10.
            // Refusing the down event keeps the rest of that gesture from this view.
            if (Math.abs(newProgress - getProgress()) < 20) {
                return super.onTouchEvent(event);
            } else {
                return false;
            }
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
    }
}
