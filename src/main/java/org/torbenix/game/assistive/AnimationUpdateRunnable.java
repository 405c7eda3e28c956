/*
 * Applies one snap-animation frame: it copies the animator's current int value into the owner's x
 * or y coordinate, chosen by the listener's horizontal flag, then pushes the new position to the
 * WindowManager.
 */
package org.torbenix.game.assistive;

import android.animation.ValueAnimator;

public class AnimationUpdateRunnable implements Runnable {
    public final AnimationUpdateListener listener;
    public final ValueAnimator animator;
    public AnimationUpdateRunnable(AnimationUpdateListener listener, ValueAnimator animator){
        this.listener = listener;
        this.animator = animator;
    }
    @Override
    public void run() {
        if(listener.horizontal){
            // The Integer cast holds because animateToNearestEdge builds the animator with
            // ValueAnimator.ofInt.
            listener.owner.layoutParams.x = (Integer) animator.getAnimatedValue();
        } else {
            listener.owner.layoutParams.y = (Integer) animator.getAnimatedValue();
        }
        listener.owner.windowManager.updateViewLayout(listener.owner.floatingView, listener.owner.layoutParams);
    }
}
