/*
 * Wraps a Kotlin no-argument function as an Animation.AnimationListener that runs it when the
 * animation ends. Start and repeat events do nothing.
 */
package com.solmevia.skydesign.bottompanel;

import android.view.animation.Animation;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AnimationEndListener implements Animation.AnimationListener {

    public final Function0<Unit> onEnd;

    public AnimationEndListener(Function0<Unit> onEnd) {
        this.onEnd = onEnd;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Runs on every end event, so the function fires each time the animation finishes.
        this.onEnd.invoke();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
