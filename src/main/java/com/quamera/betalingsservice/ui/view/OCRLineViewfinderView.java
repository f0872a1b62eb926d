/*
 * Draws a camera-style overlay: a translucent mask over the whole view except a horizontal band
 * centred vertically, with a white frame just outside that band. getViewfinderRect derives the
 * band from the current view size, and onDraw recomputes it on every pass, so the band follows
 * size changes and callers can use the same rect to find the framed area.
 */
package com.quamera.betalingsservice.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quamera.betalingsservice.R;

public final class OCRLineViewfinderView extends View {

    /**
     * Fraction of the width used as each side margin, and of the height used as half the band's
     * height.
     */
    public static final double VIEW_FINDER_MARGIN_MULTIPLIER = 0.1;
    public static final int STROKE_WIDTH = 10;

    private final Paint maskPaint;
    private int maskColor;

    public OCRLineViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Resources resources = getResources();
        if (!isInEditMode()) {
            // In edit mode maskColor keeps its default 0, a fully transparent colour, so the mask
            // draws nothing in a layout preview.
            maskColor = resources.getColor(R.color.viewfinder_mask);
        }
    }

    public RectF getViewfinderRect() {
        int width = getWidth();
        int height = getHeight();

        // Compute preview margin
        float marginX = (float) (width * VIEW_FINDER_MARGIN_MULTIPLIER);
        float marginY = (float) (height * VIEW_FINDER_MARGIN_MULTIPLIER);

        // A 1000 by 500 view gives margins 100 and 50, so the rect is left 100, top 200, right
        // 900, bottom 300; the band is always 20% of the height.
        return new RectF(marginX, half(height) - marginY, width - marginX, half(height) + marginY);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        RectF cameraPreviewRect = getViewfinderRect();
        if (cameraPreviewRect == null) {
            return;
        }

        // Draw shadow mask
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        maskPaint.setColor(maskColor);
        // The four mask rects cover above, left of, right of and below the band; the +1 on the
        // right and bottom edges leaves one extra pixel unmasked past the band.
        canvas.drawRect(0, 0, width, cameraPreviewRect.top, maskPaint);
        canvas.drawRect(0, cameraPreviewRect.top, cameraPreviewRect.left, cameraPreviewRect.bottom + 1, maskPaint);
        canvas.drawRect(cameraPreviewRect.right + 1, cameraPreviewRect.top, width, cameraPreviewRect.bottom + 1,
                maskPaint);
        canvas.drawRect(0, cameraPreviewRect.bottom + 1, width, height, maskPaint);

        Paint linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        // Each frame line is shifted half a stroke (5) outward so the 10-pixel stroke lies outside
        // the band, and the side lines reach a full stroke past top and bottom so they fill the
        // corners.
        linePaint.setStrokeWidth(STROKE_WIDTH);

        // Top line
        canvas.drawLine(cameraPreviewRect.left, cameraPreviewRect.top - half(STROKE_WIDTH),
                cameraPreviewRect.right, cameraPreviewRect.top - half(STROKE_WIDTH), linePaint);

        // Bottom line
        canvas.drawLine(cameraPreviewRect.left, cameraPreviewRect.bottom + half(STROKE_WIDTH),
                cameraPreviewRect.right, cameraPreviewRect.bottom + half(STROKE_WIDTH), linePaint);

        // Left line
        canvas.drawLine(cameraPreviewRect.left - half(STROKE_WIDTH), cameraPreviewRect.top - STROKE_WIDTH,
                cameraPreviewRect.left - half(STROKE_WIDTH), cameraPreviewRect.bottom + STROKE_WIDTH,
                linePaint);

        // Right line
        canvas.drawLine(cameraPreviewRect.right + half(STROKE_WIDTH), cameraPreviewRect.top - STROKE_WIDTH,
                cameraPreviewRect.right + half(STROKE_WIDTH), cameraPreviewRect.bottom + STROKE_WIDTH,
                linePaint);
    }

    private float half(float value) {
        return value / 2;
    }
}
