/*
 * Plays a fixed group of animators together and listens to its own AnimatorSet, starting a new set
 * each time one ends until cancel sets the flag.
 */
package app.ui.spinner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

public class LoopingAnimatorListener extends AnimatorListenerAdapter{

    public Animator[] animators;
    public boolean cancelled = false;

    public LoopingAnimatorListener(Animator[] animators) {
        this.animators = animators;
    }

    public final void playAnimators(){
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.addListener(this);
        set.start();
    }

    public void startAnimators(){
        playAnimators();
    }

    public void cancel(){
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The flag is checked only when a set ends, so a set that is already running still
        // finishes before the looping stops.
        if(!cancelled){
            playAnimators();
        }
    }
}
