/*
 * Carries spinner state across cycles of the repeating animator. On each repeat it writes the
 * cycle's final frame, makes those values the next cycle's start, and advances the colour. If the
 * collapse pass was running, it ends that pass by restarting with 1332 ms cycles. Otherwise it
 * counts the cycle for the group rotation.
 */
package app.ui.textbutton;

import android.animation.Animator;

import app.ui.textbutton.CircularProgressDrawable.RingState;

public final class SpinnerAnimatorListener implements Animator.AnimatorListener {

    public final CircularProgressDrawable drawable;
    public final RingState state;

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationRepeat(Animator animation) {
        CircularProgressDrawable drawable = this.drawable;
        RingState ringState = state;
        // The update listener skips time 1.0, so the end values are applied here with lastFrame
        // true before they are copied.
        drawable.applyTransformation(1.0f, ringState, true);
        ringState.startTrim = ringState.trimStart;
        ringState.endTrim = ringState.trimEnd;
        ringState.startAngle = ringState.startRotation;
        int nextColorIndex = ringState.colorIndex + 1;
        int[] colors = ringState.colors;
        int index = nextColorIndex % colors.length;
        ringState.colorIndex = index;
        ringState.currentColor = colors[index];
        if (drawable.finishing) {
            drawable.finishing = false;
            // Cancel then start relaunches at the normal cycle length. onAnimationStart then
            // resets rotationCount to 0.
            animation.cancel();
            animation.setDuration(1332L);
            animation.start();
            if (ringState.showArrow) {
                ringState.showArrow = false;
                return;
            }
            return;
        }
        // Only full-length cycles are counted, so the 216-degree group step continues from here.
        drawable.rotationCount += 1.0f;
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animation) {

        drawable.rotationCount = 0.0f;
    }

    public SpinnerAnimatorListener(CircularProgressDrawable drawable, RingState ringState) {
        this.drawable = drawable;
        this.state = ringState;
    }
}
