/*
 * A plain Preference subclass whose constructor only forwards the context and XML attributes to
 * Preference.
 */
package com.solmevia.skydesign.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

/**
 * for button preference
 *
 */
public class SkyPreferenceButton extends Preference {

    public SkyPreferenceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
