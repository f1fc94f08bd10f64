/*
 * Runs once per animation frame. It reads the animator's 0–1 value, updates the ring's colour and
 * then its geometry, and invalidates so draw sees both.
 */
package app.ui.textbutton;

import android.animation.ValueAnimator;

import app.ui.textbutton.CircularProgressDrawable.RingState;

public final class SpinnerUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final CircularProgressDrawable drawable;
    public final RingState state;

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator animation) {

        // The animator was built with ofFloat, so the animated value is always a Float.
        float interpolatedTime = ((Float) animation.getAnimatedValue()).floatValue();
        CircularProgressDrawable drawable = this.drawable;
        RingState ringState = state;
        CircularProgressDrawable.interpolateColor(interpolatedTime, ringState);
        drawable.applyTransformation(interpolatedTime, ringState, false);
        drawable.invalidateSelf();
    }

    public SpinnerUpdateListener(CircularProgressDrawable drawable, RingState ringState) {
        this.drawable = drawable;
        this.state = ringState;
    }
}
