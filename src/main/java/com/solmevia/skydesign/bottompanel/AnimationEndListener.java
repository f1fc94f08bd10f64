package com.solmevia.skydesign.bottompanel;

import android.view.animation.Animation;

/**
 * Calls onEnd each time an animation ends. Start and repeat events are ignored.
 */
public final class AnimationEndListener implements Animation.AnimationListener {

    public final i4.a_2<c4.c_2> onEnd;

    public AnimationEndListener(i4.a_2<c4.c_2> onEnd) {
        this.onEnd = onEnd;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.onEnd.invoke();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
