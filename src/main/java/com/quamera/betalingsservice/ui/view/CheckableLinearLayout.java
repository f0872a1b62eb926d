/*
 * Layout that acts as one Checkable for the Checkable views inside it. After inflation it records
 * each Checkable descendant once. setChecked and toggle keep the layout's own flag and forward to
 * that list, and setChecked also reports to an optional listener.
 */
package com.quamera.betalingsservice.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import androidx.appcompat.widget.LinearLayoutCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * This class extends a {@link LinearLayoutCompat} to support the {@link Checkable} interface.
 * It simply delegates its implementation to contained {@link Checkable} objects by collecting
 * all contained objects that are {@link Checkable}s.
 */
public class CheckableLinearLayout extends LinearLayoutCompat implements Checkable {

    private List<Checkable> checkables;
    private boolean checked;
    private CheckableLinearLayout.OnCheckedChangedListener listener;

    public CheckableLinearLayout(Context context) {
        super(context);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Creates the list on first use and clears it, so a repeated scan does not record the same
     * children twice.
     */
    private void resetCheckables() {

        if (checkables == null) {
            checkables = new ArrayList<>();
        }

        checkables.clear();
    }

    /**
     * Depth-first walk: a Checkable child is recorded and not searched further, so Checkables
     * nested inside a Checkable group are not reached; plain groups are searched recursively.
     */
    private void collectCheckables(ViewGroup viewGroup) {

        for (int i = 0, childCount = viewGroup.getChildCount(); i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof Checkable) {
                checkables.add((Checkable) view);
            } else if (view instanceof ViewGroup) {
                collectCheckables((ViewGroup) view);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        resetCheckables();
        // Only children present after inflation are collected; views added to the layout later are
        // not in the list.
        collectCheckables(this);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        for (Checkable checkable : checkables) {
            checkable.setChecked(this.checked);
        }

        if (listener != null) {
            listener.onCheckedChanged(this, this.checked);
        }
    }

    public void setOnCheckedChangedListener(CheckableLinearLayout.OnCheckedChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void toggle() {
        // Each child flips its own state, so a child that differed from the layout stays
        // different; no listener call happens here.
        checked = !isChecked();
        for (Checkable checkable : checkables) {
            checkable.toggle();
        }
    }

    public interface OnCheckedChangedListener {
        void onCheckedChanged(CheckableLinearLayout checkableLinearLayout, boolean isChecked);
    }
}
