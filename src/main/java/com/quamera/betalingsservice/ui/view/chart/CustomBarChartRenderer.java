package com.quamera.betalingsservice.ui.view.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.SparseArray;

import b.a.a.a.c.f_2;
import b.a.a.a.d.d_2;
import b.a.a.a.i.g_2;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;

import java.util.Arrays;
import java.util.List;

public class CustomBarChartRenderer extends b.a.a.a.h.b_2 {

  private static final float OFFSET_CONSTANT = -10.5f;
  private static final int COLOR_INDEX_MAPPER = 4;
  private SparseArray<Paint> indexPaints;
  private d_2[] highlights;
  private int highlightColor = Color.WHITE;
  private boolean valueAboveBar;

  public CustomBarChartRenderer(final b.a.a.a.e.a_2 chart, final b.a.a.a.a.a_2 animator,
      final g_2 viewPortHandler) {
    super(chart, animator, viewPortHandler);
    i().setTextAlign(Paint.Align.CENTER);
    k.setTextAlign(Paint.Align.CENTER);
  }

  // Bars are stored as four buffer values each, so the paint is picked per bar
  private Paint getPaintFor(final int index) {
    // Four buffer values per bar, so buffer index 8 maps to bar 2. A bar without an entry in
    // indexPaints falls back to e.
    final int paintIndex = index / COLOR_INDEX_MAPPER;
    Paint paint = e;
    if (indexPaints != null) {
      paint = indexPaints.get(paintIndex);
      if (paint == null) {
        paint = e;
      }
    }

    return paint;
  }

  public void setIndexPaints(final SparseArray<Paint> indexPaints) {
    this.indexPaints = indexPaints;
  }

  @Override
  public void f(final Canvas canvas,
      final d_2[] highlights) {
    // Stored for getHighlightPaint and set before super.f runs.
    this.highlights = (d_2[]) Arrays.asList(highlights).toArray();
    super.f(canvas, highlights);
  }

  @Override
  public void g(final Canvas c, final f_2 formatter,
      final float value, final Entry entry, final int dataSetIndex,
      final float x,
      final float y) {

    float adjustedY = y;

    // Values above bars all share one y, 10.5 less than a_5.h(), regardless of each entry's own y.
    if (isValueAboveBar()) {
      adjustedY = OFFSET_CONSTANT + a_5.h();
    }

    // Highlighted x indexes draw their value in highlightColor. All others use g unchanged.
    c.drawText(formatter.b(value, entry, dataSetIndex, a_5), x, adjustedY,
        getHighlightPaint(entry.getXIndex()));
  }

  @Override
  protected void k(Canvas c, com.github.mikephil.charting.data.b_2 dataSet, int index) {
    b.a.a.a.i.d_2 trans = h.a(dataSet.c());

    k.setColor(dataSet.N());

    float phaseX = d.d();
    float phaseY = d.e();

    List<BarEntry> entries = dataSet.t();
    b.a.a.a.b.b_2 buffer = j[index];
    buffer.d(phaseX, phaseY);
    buffer.h(dataSet.O());
    buffer.i(index);
    buffer.j(h.d(dataSet.c()));
    buffer.g(entries);

    trans.l(buffer.b);

    // Each bar occupies four floats: left, top, right, bottom.
    for (int j = 0; j < buffer.e(); j += 4) {

      // draw the actual value bar with space between
      float left = buffer.b[j];
      float top = buffer.b[j + 1];
      float right = buffer.b[j + 2];
      float bottom = buffer.b[j + 3];

      // Bars failing a_5.x(right) are skipped. The loop stops at the first bar failing
      // a_5.y(left).
      if (!a_5.x(right))
        continue;

      if (!a_5.y(left))
        break;

      if (h.b()) {
        c.drawRect(left, a_5.h(),
            right, a_5.d(),
            k);
      }

      // e is recoloured per bar, so the fallback paint shows the data set colour of bar j / 4.
      // Paints from indexPaints keep their own colour.
      e.setColor(dataSet.e(j / 4));
      c.drawRect(left, top, right, bottom, getPaintFor(j));
    }
  }

   protected Paint getHighlightPaint(final int xIndex) {
        Paint highlightPaint = g;
        if (highlights != null) {
            for (d_2 highlight : highlights) {
                if (xIndex == highlight.e()) {
                    // A copy is made so that g keeps its colour for the other entries.
                    highlightPaint = new Paint(g);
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
