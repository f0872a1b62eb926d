package com.quamera.betalingsservice.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quamera.betalingsservice.R;

/**
 * Custom LinearLayout implementation, that draws a frame drawable over its children.
 */
public class GlassLinearLayout extends LinearLayout {

    /**
     * Glass frame drawable
     */
    private Drawable frame;

    public GlassLinearLayout(Context context) {
        super(context);
        applyAttributes(null);
    }

    public GlassLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public GlassLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray =
                    getContext().obtainStyledAttributes(attrs, R.styleable.GlassLinearLayout);
            if (typedArray != null) {
                // getDrawable returns null when the attribute is absent.
                setFrame(typedArray.getDrawable(0));
                typedArray.recycle();
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the frame sits on top of them.
        super.dispatchDraw(canvas);

        // The bounds follow the current clip on each draw. Nothing is drawn over the children
        // while no frame is set through the attribute or setFrame.
        if (frame != null) {
            frame.setBounds(canvas.getClipBounds());
            frame.draw(canvas);
        }

    }

    public Drawable getFrame() {
        return frame;
    }

    public void setFrame(Drawable frame) {
        this.frame = frame;
    }
}
