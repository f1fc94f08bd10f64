/*
 * Eases animation out as (t−1)^5 + 1: 0.5 maps to 0.96875, and 1 maps to 1.
 */
package itemtouch;

import android.view.animation.Interpolator;

public final class EaseOutQuintInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return (input -= 1) * input * input * input * input + 1;
    }
}
