package picker;

import com.solmevia.skydesign.datepicker.picker.NumberPicker;

import androidx.core.view.ViewCompat;
import androidx.dynamicanimation.animation.DynamicAnimation;

/**
 * Applies each animated value to the picker as its pixel offset. Both index cases do the same
 * thing.
 */
public final class PickerScrollListener implements DynamicAnimation.OnAnimationUpdateListener {

    public final int index;
    public final NumberPicker picker;

    public PickerScrollListener(int index, NumberPicker picker) {
        this.index = index;
        this.picker = picker;
    }

    @Override
    public final void onAnimationUpdate(DynamicAnimation animation, float newValue, float velocity) {
        int i = this.index;
        NumberPicker numberPicker = this.picker;
        switch (i) {
            case 0:
                // The fraction is dropped, truncating toward zero.
                numberPicker.animatedOffset = (int) newValue;
                ViewCompat.postInvalidateOnAnimation(numberPicker);
                return;
            default:
                numberPicker.animatedOffset = (int) newValue;
                ViewCompat.postInvalidateOnAnimation(numberPicker);
                return;
        }
    }
}
