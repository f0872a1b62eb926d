package com.quamera.betalingsservice.decoration;

import android.content.Context;

/**
 * A {@link DividerDecoration} that also leaves out the divider under the first row (a list
 * header).
 */
public class SkipFirstDividerDecoration extends DividerDecoration {

    public SkipFirstDividerDecoration(Context context, int drawableResId) {
        super(context, drawableResId);
    }

    @Override
    protected boolean hasDivider(int position, int itemCount) {
        return position != 0 && super.hasDivider(position, itemCount);
    }
}
