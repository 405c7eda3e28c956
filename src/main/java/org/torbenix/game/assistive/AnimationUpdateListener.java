/*
 * Receives each frame of the snap ValueAnimator and, only while the owning floating window is
 * still attached, posts an AnimationUpdateRunnable to MainActivity's UI thread to move the window.
 */
package org.torbenix.game.assistive;

import android.animation.ValueAnimator;

import org.torbenix.game.MainActivity;

public class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final DraggableFloatingWindow owner;
    /**
     * True means frames set layoutParams.x; false means they set layoutParams.y.
     */
    public final boolean horizontal;
    public AnimationUpdateListener(DraggableFloatingWindow owner, boolean horizontal){
        this.owner = owner;
        this.horizontal = horizontal;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if(!owner.isAttached()) return;
        MainActivity.mainActivity.runOnUiThread(new AnimationUpdateRunnable(this, animation));
    }
}
