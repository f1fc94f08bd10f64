package picker;

import android.view.View;

import com.solmevia.skydesign.datepicker.picker.NumberPicker;

import physics.PhysicsAnimation;
import view.ViewCompat;
import view.ViewPropertyState;

import java.util.WeakHashMap;

/**
 * Applies each animated value to the picker as its pixel offset. Both index cases do the same
 * thing.
 */
public final class PickerScrollListener implements PhysicsAnimation.OnValueChangedListener {

    public final int index;
    public final NumberPicker picker;

    public PickerScrollListener(int index, NumberPicker picker) {
        this.index = index;
        this.picker = picker;
    }

    @Override
    public final void onValueChanged(float newValue) {
        int i = this.index;
        NumberPicker numberPicker = this.picker;
        switch (i) {
            case 0:
                // The fraction is dropped, truncating toward zero.
                numberPicker.animatedOffset = (int) newValue;
                WeakHashMap<View, ViewPropertyState> weakHashMap = ViewCompat.a;
                ViewCompat.d_2.k(numberPicker);
                return;
            default:
                numberPicker.animatedOffset = (int) newValue;
                WeakHashMap<View, ViewPropertyState> defaultWeakHashMap = ViewCompat.a;
                ViewCompat.d_2.k(numberPicker);
                return;
        }
    }
}
