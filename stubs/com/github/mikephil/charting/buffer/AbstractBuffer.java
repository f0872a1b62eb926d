/*
 * Stand-in for MPAndroidChart 2.1.x buffer.AbstractBuffer (com.github.PhilJay:MPAndroidChart, served
 * only by JitPack): the float array a renderer fills with the value coordinates of what it draws.
 */
package com.github.mikephil.charting.buffer;

import java.util.List;

public abstract class AbstractBuffer<T> {

    /**
     * The next free position in the buffer.
     */
    protected int index;

    public final float[] buffer;

    protected float phaseX = 1f;

    protected float phaseY = 1f;

    public AbstractBuffer(int size) {
        index = 0;
        buffer = new float[size];
    }

    public void reset() {
        index = 0;
    }

    /**
     * The length of the whole buffer.
     */
    public int size() {
        return buffer.length;
    }

    public void setPhases(float phaseX, float phaseY) {
        this.phaseX = phaseX;
        this.phaseY = phaseY;
    }

    public abstract void feed(List<T> entries);
}
