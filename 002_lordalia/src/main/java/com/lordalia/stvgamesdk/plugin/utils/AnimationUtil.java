/*
 * Slides views horizontally, off and on to the left, by their own width over 300 ms by animating
 * translationX with ObjectAnimator. The in animation and the plain out animation also switch
 * visibility. The overload that takes a listener leaves the end handling to an
 * AnimationEndListener subclass.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class AnimationUtil {
    /**
     * 左进入动画
     */
    public static void inAnimation(final View view) {
        ObjectAnimator enterAnimator ;
        // Moves from one view width to the left back to the layout position: a 200 px wide view
        // goes from -200 to 0. An unmeasured view has width 0, so nothing moves.
        enterAnimator= ObjectAnimator.ofFloat(view,"translationX",-view.getWidth(),0);
        enterAnimator.setDuration(300);
        enterAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Made visible at the start, so a view hidden by outAnimation reappears as it
                // slides in.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        enterAnimator.start();
    }

    /**
     * 左出退动画
     */
    public static void outAnimation(final View view) {
        ObjectAnimator enterAnimator ;
        enterAnimator= ObjectAnimator.ofFloat(view,"translationX",0,-view.getWidth());
        enterAnimator.setDuration(300);
        enterAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // INVISIBLE rather than GONE, so the view keeps its layout space and width for a
                // later inAnimation.
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        enterAnimator.start();
    }

    /**
     * 左出退动画
     */
    public static void outAnimation(final View view, AnimationEndListener animatorListener) {
        ObjectAnimator enterAnimator ;
        enterAnimator= ObjectAnimator.ofFloat(view,"translationX",0,-view.getWidth());
        enterAnimator.setDuration(300);
        // Visibility is not changed here; the listener decides what happens at the end.
        enterAnimator.addListener(animatorListener);
        enterAnimator.start();
    }

    /**
     * Adapter with empty callbacks; override onAnimationAfter to run code when the animation ends,
     * which also follows a cancel.
     */
    public static class AnimationEndListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            onAnimationAfter();
        }

        public void onAnimationAfter() {

        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }
}
