/*
 * Wraps an orientation value, an optional target m and a replaceable l strategy, which defaults to
 * i. Size picks and crop rectangles are both handed to that strategy, using the stored target.
 */
package com.journeyapps.barcodescanner.p;

import android.graphics.Rect;

import com.journeyapps.barcodescanner.m;

import java.util.List;

/**
 * Contains parameters for preview size.
 */
public class h_2 {
    private static final String TAG = "h";
    private int b;
    private m a;
    private l c = new i();

    public h_2(int orientation, m previewSize) {
        this.b = orientation;
        this.a = previewSize;
    }

    public m a(List<m> sizes, boolean rotated) {
        return this.c.b(sizes, this.b(rotated));
    }

    /**
     * A null target yields null, and l.a then leaves the list in its given order.
     */
    public m b(boolean rotated) {
        if (this.a == null)
            return null;

        if (rotated)
            return this.a.f();

        return this.a;
    }

    public int c() {
        return this.b;
    }

    public Rect d(m size) {
        return c.d(size, this.a);
    }

    public void e(l strategy) {
        this.c = strategy;
    }
}
