/*
 * Forwards each frame of a DynamicAnimation to a number picker. It stores the animated value as
 * the picker's offset and schedules a redraw on the next animation frame.
 */
package picker;

import com.solmevia.skydesign.datepicker.picker.NumberPicker;

import androidx.core.view.ViewCompat;
import androidx.dynamicanimation.animation.DynamicAnimation;

public final class PickerScrollListener implements DynamicAnimation.OnAnimationUpdateListener {

    public final int index;
    public final NumberPicker picker;

    public PickerScrollListener(int index, NumberPicker picker) {
        this.index = index;
        this.picker = picker;
    }

    @Override
    public final void onAnimationUpdate(DynamicAnimation animation, float newValue, float velocity) {
        // Both branches perform the same update, so index does not change the outcome.
        switch (index) {
            case 0:
                // The float value is truncated to whole pixels.
                picker.animatedOffset = (int) newValue;
                ViewCompat.postInvalidateOnAnimation(picker);
                return;
            default:
                picker.animatedOffset = (int) newValue;
                ViewCompat.postInvalidateOnAnimation(picker);
                return;
        }
    }
}
