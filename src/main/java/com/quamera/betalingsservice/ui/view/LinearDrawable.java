/*
 * Layout that paints a filled shape behind its children over the share of its width given by paid
 * over total. The shape is rebuilt on each draw from the current size and fields, so the setters
 * only store values for the next draw.
 */
package com.quamera.betalingsservice.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quamera.betalingsservice.R;

/**
 * Component that is able to draw paid amount into {@link LinearLayout}.
 */
public class LinearDrawable extends LinearLayout {

    /**
     * Default ratio of offset.
     */
    private static final double DEFAULT_OFFSET_MULTIPLIER = 0.2;

    /**
     * This value represents that offset will not be used.
     */
    public static final int NO_OFFSET = 0;

    /**
     * Ratio of the height used as the slant offset of the paid part.
     */
    private double offsetMultiplier;

    /**
     * Color of paid amount.
     */
    private int colorPaid;

    /**
     * Total amount
     */
    private int total;

    /**
     * Paid amount
     */
    private int paid;

    public LinearDrawable(Context context) {
        super(context);
        setDefaultValues(null);
    }

    public LinearDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDefaultValues(attrs);
    }

    public LinearDrawable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDefaultValues(attrs);
    }

    private Path buildPaidPath(double paid) {

        // Zero or negative paid means no shape at all, and dispatchDraw then draws only the
        // children.
        if (paid <= 0) {
            return null;
        }

        int maskWidth = getWidth() - getPaddingEnd() - getPaddingStart();
        int height = getHeight();

        // A full payment gets a straight edge; any other amount slants by offsetMultiplier times
        // the height, 0.2 by default.
        int offset = paid == total ? NO_OFFSET : (int) (offsetMultiplier * height);

        // Example: width 300 without padding, height 50, total 200 and paid 50 give paidWidth 75
        // and offset 10, so the top edge ends at 85 and the bottom edge at 65.
        double paidWidth = paid * (maskWidth * 1.0 / total);

        Path path = new Path();

        path.moveTo(0, 0);

        path.lineTo((int) (paidWidth + offset), 0);
        path.lineTo((int) (paidWidth - offset), height);
        path.lineTo(0, height);
        path.lineTo(0, 0);

        return path;
    }

    private void setDefaultValues(AttributeSet attrs) {

        if (attrs != null) {
            TypedArray typedArray =
                    getContext().obtainStyledAttributes(attrs, R.styleable.LinearDrawable);

            if (typedArray != null) {
                // Attribute indices are 0 for total, 4 for paid and 1 for color; missing ints
                // default to 0, so a layout without a paid value draws nothing.
                setTotal(typedArray.getInt(0, 0));
                setPaid(typedArray.getInt(4, 0));
                setColorPaid(typedArray.getColor(1,
                        Color.GREEN));

                typedArray.recycle();
            }
        }

        // A color of 0, which is fully transparent, is replaced by green as well.
        if (colorPaid == 0) {
            colorPaid = Color.GREEN;
        }

        // Runs for every constructor, so the slant always starts at the default;
        // setOffsetMultiplier changes it afterwards.
        offsetMultiplier = DEFAULT_OFFSET_MULTIPLIER;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        Path path = buildPaidPath(paid);

        if (path != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStrokeWidth(1);
            paint.setColor(colorPaid);
            canvas.drawPath(path, paint);
        }

        // Painting before super.dispatchDraw keeps the children on top of the shape.
        super.dispatchDraw(canvas);
    }

    public int getColorPaid() {
        return colorPaid;
    }

    public double getOffsetMultiplier() {
        return offsetMultiplier;
    }

    public int getPaid() {
        return paid;
    }

    public int getTotal() {
        return total;
    }

    public void setColorPaid(int colorPaid) {
        this.colorPaid = colorPaid;
    }

    public void setOffsetMultiplier(double offsetMultiplier) {
        this.offsetMultiplier = offsetMultiplier;
    }

    public void setPaid(int paid) {
        this.paid = paid;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
