/*
 * Makes a FloatPropertyContainer's value animatable by DynamicAnimation under the name "value". A
 * null target reads as 0 and ignores writes.
 */
package picker;

import androidx.dynamicanimation.animation.FloatPropertyCompat;

import com.solmevia.skydesign.datepicker.picker.FloatPropertyContainer;

public final class PickerValueProperty extends FloatPropertyCompat<FloatPropertyContainer> {

    public PickerValueProperty() {
        super("value");
    }

    @Override
    public final float getValue(FloatPropertyContainer target) {
        return target != null ? target.getValue() : 0.0f;
    }

    @Override
    public final void setValue(FloatPropertyContainer target, float value) {
        if (target != null) {
            target.setValue(value);
        }
    }
}
