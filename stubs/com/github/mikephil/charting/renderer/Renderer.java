/*
 * Stand-in for MPAndroidChart 2.1.x renderer.Renderer (com.github.PhilJay:MPAndroidChart, served only
 * by JitPack): the base of the renderers, holding the chart's viewport.
 */
package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Renderer {

    protected ViewPortHandler mViewPortHandler;

    public Renderer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }
}
