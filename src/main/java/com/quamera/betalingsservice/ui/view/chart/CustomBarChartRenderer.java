package com.quamera.betalingsservice.ui.view.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.SparseArray;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;

import java.util.Arrays;
import java.util.List;

public class CustomBarChartRenderer extends com.github.mikephil.charting.renderer.BarChartRenderer {

  private static final float OFFSET_CONSTANT = -10.5f;
  private static final int COLOR_INDEX_MAPPER = 4;
  private SparseArray<Paint> indexPaints;
  private Highlight[] highlights;
  private int highlightColor = Color.WHITE;
  private boolean valueAboveBar;

  public CustomBarChartRenderer(final com.github.mikephil.charting.interfaces.BarDataProvider chart, final com.github.mikephil.charting.animation.ChartAnimator animator,
      final ViewPortHandler viewPortHandler) {
    super(chart, animator, viewPortHandler);
    getPaintValues().setTextAlign(Paint.Align.CENTER);
    mShadowPaint.setTextAlign(Paint.Align.CENTER);
  }

  // Bars are stored as four buffer values each, so the paint is picked per bar
  private Paint getPaintFor(final int index) {
    // Four buffer values per bar, so buffer index 8 maps to bar 2. A bar without an entry in
    // indexPaints falls back to mRenderPaint.
    final int paintIndex = index / COLOR_INDEX_MAPPER;
    Paint paint = mRenderPaint;
    if (indexPaints != null) {
      paint = indexPaints.get(paintIndex);
      if (paint == null) {
        paint = mRenderPaint;
      }
    }

    return paint;
  }

  public void setIndexPaints(final SparseArray<Paint> indexPaints) {
    this.indexPaints = indexPaints;
  }

  @Override
  public void drawData(final Canvas c) {
    // Highlights from an earlier frame are dropped; drawHighlighted stores the current ones.
    this.highlights = null;
    super.drawData(c);
  }

  @Override
  public void drawHighlighted(final Canvas canvas,
      final Highlight[] highlights) {
    // Stored for getHighlightPaint and set before super.drawHighlighted runs.
    this.highlights = Arrays.copyOf(highlights, highlights.length);
    super.drawHighlighted(canvas, highlights);
  }

  @Override
  public void drawValue(final Canvas c, final ValueFormatter formatter,
      final float value, final Entry entry, final int dataSetIndex,
      final float x,
      final float y) {

    float adjustedY = y;

    // Values above bars all share one y, 10.5 less than mViewPortHandler.contentTop(), regardless of each entry's own y.
    if (isValueAboveBar()) {
      adjustedY = OFFSET_CONSTANT + mViewPortHandler.contentTop();
    }

    // Highlighted x indexes draw their value in highlightColor. All others use mValuePaint unchanged.
    c.drawText(formatter.getFormattedValue(value, entry, dataSetIndex, mViewPortHandler), x, adjustedY,
        getHighlightPaint(entry.getXIndex()));
  }

  @Override
  protected void drawDataSet(Canvas c, com.github.mikephil.charting.data.BarDataSet dataSet, int index) {
    com.github.mikephil.charting.utils.Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

    mShadowPaint.setColor(dataSet.getBarShadowColor());

    float phaseX = mAnimator.getPhaseX();
    float phaseY = mAnimator.getPhaseY();

    List<BarEntry> entries = dataSet.getYVals();
    com.github.mikephil.charting.buffer.BarBuffer buffer = mBarBuffers[index];
    buffer.setPhases(phaseX, phaseY);
    buffer.setBarSpace(dataSet.getBarSpace());
    buffer.setDataSet(index);
    buffer.setInverted(mChart.isInverted(dataSet.getAxisDependency()));
    buffer.feed(entries);

    trans.pointValuesToPixel(buffer.buffer);

    // Each bar occupies four floats: left, top, right, bottom.
    for (int j = 0; j < buffer.size(); j += 4) {

      // draw the actual value bar with space between
      float left = buffer.buffer[j];
      float top = buffer.buffer[j + 1];
      float right = buffer.buffer[j + 2];
      float bottom = buffer.buffer[j + 3];

      // Bars failing mViewPortHandler.isInBoundsLeft(right) are skipped. The loop stops at the first bar failing
      // mViewPortHandler.isInBoundsRight(left).
      if (!mViewPortHandler.isInBoundsLeft(right))
        continue;

      if (!mViewPortHandler.isInBoundsRight(left))
        break;

      if (mChart.isDrawBarShadowEnabled()) {
        c.drawRect(left, mViewPortHandler.contentTop(),
            right, mViewPortHandler.contentBottom(),
            mShadowPaint);
      }

      // mRenderPaint is recoloured per bar, so the fallback paint shows the data set colour of bar j / 4.
      // Paints from indexPaints keep their own colour.
      mRenderPaint.setColor(dataSet.getColor(j / 4));
      c.drawRect(left, top, right, bottom, getPaintFor(j));
    }
  }

   protected Paint getHighlightPaint(final int xIndex) {
        Paint highlightPaint = mValuePaint;
        if (highlights != null) {
            for (Highlight highlight : highlights) {
                if (xIndex == highlight.getXIndex()) {
                    // A copy is made so that mValuePaint keeps its colour for the other entries.
                    highlightPaint = new Paint(mValuePaint);
                    highlightPaint.setColor(getHighlightColor());
                    break;
                }
            }
        }

        return highlightPaint;
    }

  public void setHighlightColor(final int highlightColor) {
    this.highlightColor = highlightColor;
  }

  public boolean isValueAboveBar() {
    return valueAboveBar;
  }

  public void setValueAboveBar(final boolean valueAboveBar) {
    this.valueAboveBar = valueAboveBar;
  }

  public int getHighlightColor() {
    return highlightColor;
  }

}
