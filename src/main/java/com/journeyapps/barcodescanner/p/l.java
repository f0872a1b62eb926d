/*
 * Ranks candidate sizes against a target using the score each subclass defines in c and picks the
 * best one. The subclass's d says where a chosen preview lands.
 */
package com.journeyapps.barcodescanner.p;

import android.graphics.Rect;

import com.journeyapps.barcodescanner.m;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Determines the most suitable preview size for a viewfinder.
 */
public abstract class l {
    private static final String TAG = "l";

    public l() {
        super();
    }

    /**
     * Sorts the given list in place, best score first, and returns that same list; a null target
     * leaves it untouched.
     */
    public List<m> a(List<m> sizesList, final m previewSize) {
        if (previewSize == null)
            return sizesList;

        Collections.sort(sizesList, new Comparator<m>() {
            @Override
            public int compare(m sizeS1, m sizeS2) {
                float firstScore = c(sizeS1, previewSize);
                // Comparing the second score against the first gives descending order.
                return Float.compare(c(sizeS2, previewSize), firstScore);
            }
        });

        return sizesList;
    }

    public m b(List<m> sizesList, m viewFinder) {
        a(sizesList, viewFinder);

        String viewfinderMessage = "Viewfinder size: " + viewFinder;
        String orderMessage = "Preview in order of preference: " + sizesList;

        // An empty list makes get(0) throw IndexOutOfBoundsException.
        return sizesList.get(0);
    }

    protected abstract float c(m previewSize, m viewFinder);

    public abstract Rect d(m previewSize, m viewFinder);
}
