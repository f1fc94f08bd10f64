package com.solmevia.skydesign.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.solmevia.musicplayer.R;
import styleable.SkyStyleables;

/**
 * like new line for preference
 */
public class SkyPreferenceSpace extends Preference {

    public SkyPreferenceSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clears an inherited Preference flag when it is set
        if (h) {
            h = false;
            // Runs only when the flag was set, right after it is cleared.
            e();
        }

        TypedArray preferenceTa = context.obtainStyledAttributes(attrs, SkyStyleables.PREFERENCE_ATTRS, 0, 0);

        // Falls back to sky_preferredItemSpace, in pixels, when index 20 is absent.
        preferenceTa.getDimension(20,
                context.getResources().getDimension(R.dimen.sky_preferredItemSpace));

        preferenceTa.recycle();
    }
}
