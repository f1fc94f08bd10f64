/*
 * A Preference that reads a value text from TEXT_ATTRS, using index 34 when it is present and
 * otherwise index 4, then recycles the array.
 */
package com.solmevia.skydesign.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.Preference;

import listener.ItemClickListener;
import app.styleable.SkyStyleables;

public class SkyPreferenceSpinnerDialog extends Preference {

    public SkyPreferenceSpinnerDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray preferenceTa = context.obtainStyledAttributes(attrs, SkyStyleables.TEXT_ATTRS, 0, 0);

        CharSequence valueTextSrc = preferenceTa.getText(34);
        // When neither index holds text, valueTextSrc stays null, because no default string is
        // supplied.
        if (valueTextSrc == null) {
            valueTextSrc = preferenceTa.getText(4);
        }

        preferenceTa.recycle();
    }

    public void setItemViewClickListener(ItemClickListener itemClickListener) {

    }
}
