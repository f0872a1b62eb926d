/*
 * Animates a view's height between its size and zero while fading its alpha. A shared listener
 * writes each animated height into the view's layout params. For a ViewGroup, each child also gets
 * a cloned copy of the same fade. When collapsing, the children fade first, then the height and
 * the view's alpha follow. When expanding, the order is reversed.
 */
package com.quamera.betalingsservice.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

/**
 * Collapses and expands a view by animating its height and alpha
 */
public class ViewCollapseAnimator {

    private static final long DURATION = 300;
    private static final long CHILD_ANIMATION_DURATION = 200;
    private View view;
    private int targetHeight;
    private HeightUpdateListener updateListener;
    /**
     * Each collapse or expand reuses these animators, and child fades are cloned from them.
     */
    private final ObjectAnimator fadeInAnimator;
    private final ObjectAnimator fadeOutAnimator;

    public ViewCollapseAnimator(View view, int height) {
        this.view = view;
        // Only expand uses targetHeight; collapse starts from whatever height the view has at that
        // moment.
        this.targetHeight = height;
        updateListener = new HeightUpdateListener();
        fadeOutAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f);
        fadeOutAnimator.setInterpolator(new AccelerateInterpolator());
        fadeInAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 1);
        fadeInAnimator.setInterpolator(new AccelerateInterpolator());
    }

    private Animator createChildAnimation(Animator wrappedAnimation) {
        AnimatorSet animator = new AnimatorSet();
        // For a view that is not a ViewGroup, the returned set is empty.
        if (view instanceof ViewGroup) {
            animator.setDuration(CHILD_ANIMATION_DURATION);
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                Animator clonedAnimator = wrappedAnimation.clone();
                clonedAnimator.setTarget(viewGroup.getChildAt(i));
                animator.playTogether(clonedAnimator);
            }

        }
        return animator;
    }

    public void collapse() {
        int initialHeight = view.getHeight();
        ValueAnimator heightAnimator = ValueAnimator.ofInt(initialHeight,0);
        heightAnimator.addUpdateListener(updateListener);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(DURATION);
        // Because of after(), the children fade out before the height shrinks to 0 together with
        // the whole view's fade.
        animatorSet.play(heightAnimator).with(fadeOutAnimator).after(createChildAnimation(fadeOutAnimator));
        animatorSet.start();
    }

    public void expand() {
        ValueAnimator heightAnimator = ValueAnimator.ofInt(0,targetHeight);
        heightAnimator.addUpdateListener(updateListener);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(DURATION);
        animatorSet.play(heightAnimator).
                with(fadeInAnimator).
                before(createChildAnimation(fadeInAnimator));
        animatorSet.start();
    }

    private class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Reapplying the layout params makes the view lay out again at each animated height.
            params.height = (Integer)animation.getAnimatedValue();
            view.setLayoutParams(params);
        }
    }

}
