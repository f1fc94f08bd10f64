/*
 * Reshapes a fling distance so a number picker comes to rest on an item boundary, taking its
 * current scroll offset into account.
 */
package picker;

import com.solmevia.skydesign.datepicker.picker.NumberPicker;

import kotlin.jvm.functions.Function1;

public final class PickerRounder implements Function1<Double, Double> {

    public final NumberPicker picker;

    public PickerRounder(NumberPicker numberPicker) {
        this.picker = numberPicker;
    }

    // Rounds the fling distance up to the next item boundary.
    @Override
    public final Double invoke(Double distance) {
        double newPosition = distance.doubleValue();
        // The int cast truncates, and one more item is then added. For example, itemHeight 50,
        // distance 120 and currentOffset 10 give (2 + 1) × 50 − 10 = 140.
        return Double.valueOf(((double) (((int) (newPosition / picker.itemHeight) + 1) * picker.itemHeight)) - picker.currentOffset);
    }
}
