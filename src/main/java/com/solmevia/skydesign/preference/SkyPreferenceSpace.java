/*
 * A spacer Preference that cannot be selected. It reads a dimension at index 20 of
 * PREFERENCE_ATTRS and falls back to the sky_preferredItemSpace dimension resource.
 */
package com.solmevia.skydesign.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.solmevia.musicplayer.R;
import app.styleable.SkyStyleables;

/**
 * like new line for preference
 */
public class SkyPreferenceSpace extends Preference {

    public SkyPreferenceSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A spacer row cannot be selected.
        setSelectable(false);

        TypedArray preferenceTa = context.obtainStyledAttributes(attrs, SkyStyleables.PREFERENCE_ATTRS, 0, 0);

        // Java evaluates arguments first, so the fallback resource is looked up even when the
        // attribute is set.
        preferenceTa.getDimension(20,
                context.getResources().getDimension(R.dimen.sky_preferredItemSpace));

        preferenceTa.recycle();
    }
}
