/*
 * Stand-in for MPAndroidChart 2.1.x components.AxisBase (com.github.PhilJay:MPAndroidChart, served
 * only by JitPack): an axis with its line, its grid lines and its limit lines.
 */
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {

    protected List<LimitLine> mLimitLines = new ArrayList<>();

    protected boolean mDrawGridLines = true;

    protected boolean mDrawAxisLine = true;

    public void addLimitLine(LimitLine limitLine) {
        mLimitLines.add(limitLine);
    }

    public List<LimitLine> getLimitLines() {
        return mLimitLines;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }
}
