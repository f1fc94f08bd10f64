/*
 * Eases animation in by raising progress to the fifth power: 0.5 maps to 0.03125.
 */
package itemtouch;

import android.view.animation.Interpolator;

public final class EaseInQuintInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return input * input * input * input * input;
    }
}
