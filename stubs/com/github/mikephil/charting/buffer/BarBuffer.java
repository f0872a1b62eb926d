/*
 * Stand-in for MPAndroidChart 2.1.x buffer.BarBuffer (com.github.PhilJay:MPAndroidChart, served only
 * by JitPack): four values per bar (left, top, right, bottom). Bar i of a set fills the slot
 * i * setCount + setIndex, one unit wide, less the bar space.
 */
package com.github.mikephil.charting.buffer;

import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarBuffer extends AbstractBuffer<BarEntry> {

    protected float mBarSpace = 0f;

    protected int mDataSetIndex = 0;

    protected int mDataSetCount = 1;

    protected boolean mInverted = false;

    public BarBuffer(int size, int dataSetCount) {
        super(size);
        mDataSetCount = dataSetCount;
    }

    public void setBarSpace(float barSpace) {
        mBarSpace = barSpace;
    }

    public void setDataSet(int index) {
        mDataSetIndex = index;
    }

    public void setInverted(boolean inverted) {
        mInverted = inverted;
    }

    protected void addBar(float left, float top, float right, float bottom) {
        buffer[index++] = left;
        buffer[index++] = top;
        buffer[index++] = right;
        buffer[index++] = bottom;
    }

    @Override
    public void feed(List<BarEntry> entries) {
        float size = entries.size() * phaseX;
        float barSpaceHalf = mBarSpace / 2f;

        // MPAndroidChart has no buffer-length check and would index past a full buffer; this stub
        // stops filling at that point instead.
        for (int i = 0; i < size && index + 4 <= buffer.length; i++) {
            BarEntry e = entries.get(i);
            // Adding 0.5 makes the bar span from its slot number to the next one. MPAndroidChart
            // centres the bar on the slot number and also adds group space, which this stub has
            // none of.
            float x = e.getXIndex() * mDataSetCount + mDataSetIndex + 0.5f;
            float y = e.getVal();

            float left = x - 0.5f + barSpaceHalf;
            float right = x + 0.5f - barSpaceHalf;
            float top;
            float bottom;
            if (mInverted) {
                bottom = y >= 0 ? y : 0;
                top = y <= 0 ? y : 0;
            } else {
                top = y >= 0 ? y : 0;
                bottom = y <= 0 ? y : 0;
            }

            if (top > 0) {
                top *= phaseY;
            } else {
                bottom *= phaseY;
            }
            addBar(left, top, right, bottom);
        }
        reset();
    }
}
