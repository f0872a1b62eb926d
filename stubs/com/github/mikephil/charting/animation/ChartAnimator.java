/*
 * Stand-in for MPAndroidChart 2.1.x animation.ChartAnimator (com.github.PhilJay:MPAndroidChart, served
 * only by JitPack): holds the X and Y phases (0..1) the renderers multiply the data with, and runs
 * them from 0 to 1 when a chart animates.
 */
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

public class ChartAnimator {

    /**
     * Told of every animation step, so the chart redraws.
     */
    private final ValueAnimator.AnimatorUpdateListener mListener;

    protected float mPhaseX = 1f;

    protected float mPhaseY = 1f;

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        mListener = listener;
    }

    /**
     * MPAndroidChart passes the update listener only to the longer of the two animations. This
     * stub passes it to both, so the chart is told to redraw twice per step while both run.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        animatePhase(true, durationMillisX, null);
        animatePhase(false, durationMillisY, null);
    }

    public void animateY(int durationMillis) {
        animatePhase(false, durationMillis, null);
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        animatePhase(false, durationMillis, Easing.getEasingFunctionFromOption(easing));
    }

    public float getPhaseX() {
        return mPhaseX;
    }

    public float getPhaseY() {
        return mPhaseY;
    }

    private void animatePhase(final boolean xPhase, int durationMillis, TimeInterpolator easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        if (easing != null) {
            animator.setInterpolator(easing);
        }
        if (xPhase) {
            mPhaseX = 0f;
        } else {
            mPhaseY = 0f;
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float phase = (Float) animation.getAnimatedValue();
                if (xPhase) {
                    mPhaseX = phase;
                } else {
                    mPhaseY = phase;
                }
                if (mListener != null) {
                    mListener.onAnimationUpdate(animation);
                }
            }
        });
        animator.start();
    }
}
