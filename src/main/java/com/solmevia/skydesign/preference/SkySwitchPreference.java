/*
 * A SwitchPreference subclass whose constructor just passes the context and XML attributes to
 * SwitchPreference.
 */
package com.solmevia.skydesign.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.SwitchPreference;

public class SkySwitchPreference extends SwitchPreference {

    public SkySwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
