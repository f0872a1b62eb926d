/*
 * Stand-in for MPAndroidChart 2.1.x utils.ViewPortHandler (com.github.PhilJay:MPAndroidChart, served
 * only by JitPack): the chart's size, the content rectangle inside its offsets, and the touch matrix
 * that zooms and scrolls the content horizontally.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

public class ViewPortHandler {

    protected final Matrix mMatrixTouch = new Matrix();

    protected RectF mContentRect = new RectF();

    protected float mChartWidth = 0f;

    protected float mChartHeight = 0f;

    /**
     * The content is never shown narrower than this zoom.
     */
    private float mMinScaleX = 1f;

    protected final float[] matrixBuffer = new float[9];

    public void setChartDimens(float width, float height) {
        float offsetLeft = offsetLeft();
        float offsetTop = offsetTop();
        float offsetRight = offsetRight();
        float offsetBottom = offsetBottom();

        mChartHeight = height;
        mChartWidth = width;

        restrainViewPort(offsetLeft, offsetTop, offsetRight, offsetBottom);
    }

    public boolean hasChartDimens() {
        return mChartHeight > 0 && mChartWidth > 0;
    }

    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        mContentRect.set(offsetLeft, offsetTop, mChartWidth - offsetRight, mChartHeight - offsetBottom);
    }

    public float offsetLeft() {
        return mContentRect.left;
    }

    public float offsetRight() {
        return mChartWidth - mContentRect.right;
    }

    public float offsetTop() {
        return mContentRect.top;
    }

    public float offsetBottom() {
        return mChartHeight - mContentRect.bottom;
    }

    public float contentTop() {
        return mContentRect.top;
    }

    public float contentLeft() {
        return mContentRect.left;
    }

    public float contentRight() {
        return mContentRect.right;
    }

    public float contentBottom() {
        return mContentRect.bottom;
    }

    public float contentWidth() {
        return mContentRect.width();
    }

    public float contentHeight() {
        return mContentRect.height();
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    public PointF getContentCenter() {
        return new PointF(mContentRect.centerX(), mContentRect.centerY());
    }

    public float getChartHeight() {
        return mChartHeight;
    }

    public float getChartWidth() {
        return mChartWidth;
    }

    public Matrix getMatrixTouch() {
        return mMatrixTouch;
    }

    /**
     * Takes the given matrix as the touch matrix, kept within the zoom and scroll limits, and
     * writes the kept matrix back into it.
     */
    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        mMatrixTouch.set(newMatrix);
        limitTransAndScale(mMatrixTouch, mContentRect);
        if (invalidate) {
            chart.invalidate();
        }
        newMatrix.set(mMatrixTouch);
        return newMatrix;
    }

    /**
     * Scrolls so the given pixel point comes to the content's top left, as far as the limits allow.
     */
    public void centerViewPort(float[] transformedPts, View view) {
        Matrix save = new Matrix();
        save.set(mMatrixTouch);
        float x = transformedPts[0] - offsetLeft();
        float y = transformedPts[1] - offsetTop();
        save.postTranslate(-x, -y);
        refresh(save, view, true);
    }

    /**
     * Keeps the zoom at no less than the minimum, the scroll within the zoomed content, and the
     * vertical zoom and scroll at none.
     */
    public void limitTransAndScale(Matrix matrix, RectF content) {
        matrix.getValues(matrixBuffer);

        float scaleX = Math.max(mMinScaleX, matrixBuffer[Matrix.MSCALE_X]);
        float width = content == null ? 0f : content.width();
        float maxTransX = -width * (scaleX - 1f);
        float transX = Math.min(Math.max(matrixBuffer[Matrix.MTRANS_X], maxTransX), 0f);

        matrixBuffer[Matrix.MSCALE_X] = scaleX;
        matrixBuffer[Matrix.MTRANS_X] = transX;
        matrixBuffer[Matrix.MSCALE_Y] = 1f;
        matrixBuffer[Matrix.MTRANS_Y] = 0f;
        matrix.setValues(matrixBuffer);
    }

    public void setMinimumScaleX(float xScale) {
        mMinScaleX = Math.max(xScale, 1f);
        limitTransAndScale(mMatrixTouch, mContentRect);
    }

    public float getScaleX() {
        mMatrixTouch.getValues(matrixBuffer);
        return matrixBuffer[Matrix.MSCALE_X];
    }

    public boolean isInBoundsLeft(float x) {
        return mContentRect.left <= x + 1;
    }

    public boolean isInBoundsRight(float x) {
        x = (float) ((int) (x * 100.f)) / 100.f;
        return mContentRect.right >= x - 1;
    }
}
