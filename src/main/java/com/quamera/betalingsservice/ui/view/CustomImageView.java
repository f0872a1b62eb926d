/*
 * ImageView that paints a filled triangle along its right edge, gray unless a color is configured.
 * The triangle's path is rebuilt from the measured size on each measure pass, and the paint is
 * prepared once in the constructor from the color attribute.
 */
package com.quamera.betalingsservice.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quamera.betalingsservice.R;

/**
 * Custom image view that is able to draw diagonal component on it.
 */
public class CustomImageView extends ImageView {

    private static final double OFFSET_MULTIPLIER = 0.2;
    private static final int STROKE_WIDTH = 1;

    private Path maskPath;
    private int colorMask;

    private Paint maskPaint;

    public CustomImageView(Context context) {
        super(context);
        setDefaultValues(null);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDefaultValues(attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDefaultValues(attrs);
    }

    private Path buildMaskPath() {
        int maskWidth = getMeasuredWidth();
        int height = getMeasuredHeight();
        // The slant spans a fifth of the height horizontally: a view 300 wide and 100 high gives
        // offset 20 and corners (300,0), (280,100) and (300,100).
        int offset = (int) (height * OFFSET_MULTIPLIER);
        Path path = new Path();
        path.moveTo(maskWidth, 0);
        path.lineTo(maskWidth - offset, height);
        path.lineTo(maskWidth, height);
        path.lineTo(maskWidth, 0);
        return path;
    }

    private void setDefaultValues(AttributeSet attrs) {

        if (attrs != null) {

            TypedArray typedArray =
                    getContext().obtainStyledAttributes(attrs, R.styleable.CustomImageView);

            if (typedArray != null) {
                setColorMask(
                        typedArray.getColor(0,
                                Color.GRAY));

                typedArray.recycle();
            }
        }

        // Color 0 is fully transparent, so a configured transparent color also falls back to gray.
        if (colorMask == 0) {
            colorMask = Color.GRAY;
        }

        // The paint keeps the default fill style, so the triangle is filled; the stroke width
        // matters only to stroked styles.
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setStrokeWidth(STROKE_WIDTH);
        maskPaint.setColor(colorMask);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // View.draw calls dispatchDraw after onDraw, so the triangle is painted over the image
        // content.
        canvas.drawPath(maskPath, maskPaint);
        super.dispatchDraw(canvas);
    }

    public int getColorMask() {
        return colorMask;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The path depends on the measured size, so it is rebuilt on every measure.
        maskPath = buildMaskPath();
    }

    public void setColorMask(int colorMask) {
        this.colorMask = colorMask;
    }
}
