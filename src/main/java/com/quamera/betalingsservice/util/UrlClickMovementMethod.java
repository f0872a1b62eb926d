/*
 * Extends LinkMovementMethod to notify an optional listener when a touch is released over a URL
 * span, then hands the event to the parent class as usual, so link handling itself is unchanged.
 */
package com.quamera.betalingsservice.util;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A movement method that allows forward url links captured
 * {@link #setListener(OnLinkClickListener)}
 */
public class UrlClickMovementMethod extends LinkMovementMethod {

    /**
     * A listener that is called when an url is clicked
     */
	public interface OnLinkClickListener {
        void onLinkClicked();
    }

    private OnLinkClickListener listener;

    public static UrlClickMovementMethod create() {
        return new UrlClickMovementMethod();
    }

    public void setListener(OnLinkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Touch coordinates are converted into text-layout space by removing padding and
            // adding scroll, so the offset lookup finds the character under the finger.
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // Any URLSpan covering that character counts as a link click; the listener fires
            // before super handles the same event.
            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
            if (link.length != 0) {
                if (listener != null) {
                    listener.onLinkClicked();
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
