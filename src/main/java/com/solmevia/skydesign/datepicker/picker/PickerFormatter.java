/*
 * Formats a picker value as text by applying the stored pattern to it under the device's default
 * locale.
 */
package com.solmevia.skydesign.datepicker.picker;

import java.util.Locale;

public final class PickerFormatter implements NumberPicker.ValueFormatter {

    public final String format;

    public PickerFormatter(String format) {
        this.format = format;
    }

    @Override
    public final String format(int value) {
        return String.format(Locale.getDefault(), format, value);
    }
}
