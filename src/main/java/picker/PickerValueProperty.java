package picker;

import androidx.activity.result.c_2;

import com.solmevia.skydesign.datepicker.picker.FloatPropertyContainer;

/**
 * Float property for FloatPropertyContainer. A null target reads as 0, and writes to it are
 * ignored.
 */
public final class PickerValueProperty extends c_2 {

    @Override // androidx.activity.result.c_2
    public final float h(Object target) {
        FloatPropertyContainer container = (FloatPropertyContainer) target;
        return container != null ? container.getValue() : 0.0f;
    }

    @Override // androidx.activity.result.c_2
    public final void n(Object target, float value) {
        FloatPropertyContainer container = (FloatPropertyContainer) target;
        if (container != null) {
            container.setValue(value);
        }
    }
}
