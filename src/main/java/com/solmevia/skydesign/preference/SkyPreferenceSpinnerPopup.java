/*
 * A Preference for popup-style spinner rows. It reads a value text from TEXT_ATTRS, preferring
 * index 34 over index 4, and then recycles the array.
 */
package com.solmevia.skydesign.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.Preference;

import listener.ItemClickListener;
import app.styleable.SkyStyleables;

/**
 * Spinner item which supports popup.
 *
 */
public class SkyPreferenceSpinnerPopup extends Preference {

    public SkyPreferenceSpinnerPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray preferenceTa = context.obtainStyledAttributes(attrs, SkyStyleables.TEXT_ATTRS, 0, 0);

        CharSequence valueTextSrc = preferenceTa.getText(34);
        // Only a null result from index 34 triggers the fallback. If index 4 is also unset, the
        // value stays null.
        if (valueTextSrc == null) {
            valueTextSrc = preferenceTa.getText(4);
        }

        preferenceTa.recycle();
    }

    public void setItemViewClickListener(ItemClickListener itemClickListener) {

    }
}
