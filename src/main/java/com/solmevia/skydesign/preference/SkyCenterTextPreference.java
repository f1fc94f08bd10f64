/*
 * A Preference that reads strings at indices 34 and 4 of TEXT_ATTRS when constructed, then
 * recycles the array.
 */
package com.solmevia.skydesign.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.preference.Preference;

import app.styleable.SkyStyleables;

public class SkyCenterTextPreference extends Preference {

    public SkyCenterTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray textTa = context.obtainStyledAttributes(attrs, SkyStyleables.TEXT_ATTRS, 0, 0);

        String highlightString = textTa.getString(34);
        // isEmpty covers both a missing attribute (null) and an empty string, and either one leads
        // to the read at index 4.
        if (TextUtils.isEmpty(highlightString)) {
            CharSequence rootDesc = textTa.getString(4);
        }

        textTa.recycle();
    }

}
