/*
 * Stand-in for MPAndroidChart 2.1.x animation.Easing (com.github.PhilJay:MPAndroidChart, served only
 * by JitPack): the easing option the app passes to animateY, and its curve.
 */
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    public enum EasingOption {
        EaseInOutQuad
    }

    /**
     * The curve of an easing option.
     */
    static TimeInterpolator getEasingFunctionFromOption(EasingOption option) {
        // EaseInOutQuad is the only option: speeds up over the first half, slows down over the second.
        return new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                float position = input * 2f;
                if (position < 1f) {
                    return 0.5f * position * position;
                }
                position--;
                return -0.5f * (position * (position - 2f) - 1f);
            }
        };
    }
}
