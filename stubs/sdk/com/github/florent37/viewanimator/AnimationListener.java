// Stands in for ViewAnimator (com.github.florent37.viewanimator.AnimationListener): start and stop callbacks.
package com.github.florent37.viewanimator;

public class AnimationListener {
    public interface Start {
        void onStart();
    }

    public interface Stop {
        void onStop();
    }
}
