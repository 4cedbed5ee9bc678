// Stands in for ViewAnimator (com.github.florent37.viewanimator.ViewAnimator): chains of view property animations,
// each with its own duration, delay and interpolator, run together with Android's animators.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimator {
    private final List<AnimationBuilder> builders = new ArrayList<>();
    private AnimationListener.Start startListener;
    private AnimationListener.Stop stopListener;

    public static AnimationBuilder animate(View view) {
        return new ViewAnimator().addAnimationBuilder(view);
    }

    private AnimationBuilder addAnimationBuilder(View view) {
        AnimationBuilder builder = new AnimationBuilder(this, view);
        builders.add(builder);
        return builder;
    }

    public void start() {
        List<Animator> animators = new ArrayList<>();
        for (AnimationBuilder builder : builders) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(builder.animators);
            set.setDuration(builder.duration);
            set.setStartDelay(builder.startDelay);
            if (builder.interpolator != null) set.setInterpolator(builder.interpolator);
            animators.add(set);
        }
        AnimatorSet all = new AnimatorSet();
        all.playTogether(animators);
        all.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (startListener != null) startListener.onStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopListener != null) stopListener.onStop();
            }
        });
        all.start();
    }

    public static class AnimationBuilder {
        private final ViewAnimator viewAnimator;
        private final View view;
        private final List<Animator> animators = new ArrayList<>();
        private long duration = 3000;
        private long startDelay;
        private Interpolator interpolator;

        AnimationBuilder(ViewAnimator viewAnimator, View view) {
            this.viewAnimator = viewAnimator;
            this.view = view;
        }

        private AnimationBuilder property(String name, float... values) {
            animators.add(ObjectAnimator.ofFloat(view, name, values));
            return this;
        }

        public AnimationBuilder scaleX(float... values) {
            return property("scaleX", values);
        }

        public AnimationBuilder scaleY(float... values) {
            return property("scaleY", values);
        }

        public AnimationBuilder rotation(float... values) {
            return property("rotation", values);
        }

        public AnimationBuilder alpha(float... values) {
            return property("alpha", values);
        }

        public AnimationBuilder translationY(float... values) {
            return property("translationY", values);
        }

        /**
         * Sets the duration for this builder's views only. In ViewAnimator, duration, startDelay
         * and interpolator are passed on to the whole ViewAnimator, so the last value set there
         * applies to every view in the chain.
         */
        public AnimationBuilder duration(long duration) {
            this.duration = duration;
            return this;
        }

        public AnimationBuilder startDelay(long startDelay) {
            this.startDelay = startDelay;
            return this;
        }

        public AnimationBuilder interpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public AnimationBuilder andAnimate(View view) {
            return viewAnimator.addAnimationBuilder(view);
        }

        public AnimationBuilder onStart(AnimationListener.Start listener) {
            viewAnimator.startListener = listener;
            return this;
        }

        public AnimationBuilder onStop(AnimationListener.Stop listener) {
            viewAnimator.stopListener = listener;
            return this;
        }

        /**
         * Returns nothing here. ViewAnimator's start returns the ViewAnimator it ran.
         */
        public void start() {
            viewAnimator.start();
        }
    }
}
