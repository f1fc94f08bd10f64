/*
 * A Preference subclass that only has a constructor passing the context and XML attributes to
 * Preference.
 */
package com.solmevia.skydesign.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

/**
 * for normal item preference.
 *
 */
public class SkyPreferenceCommon extends Preference {
    public SkyPreferenceCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
