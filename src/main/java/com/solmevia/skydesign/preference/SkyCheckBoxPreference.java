/*
 * A CheckBoxPreference that reads a resource id at index 26 of PREFERENCE_ATTRS when constructed,
 * and gets 0 if the attribute is missing. It then recycles the TypedArray.
 */
package com.solmevia.skydesign.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.CheckBoxPreference;

import app.styleable.SkyStyleables;

public class SkyCheckBoxPreference extends CheckBoxPreference {

    public SkyCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray preferenceTa = context.obtainStyledAttributes(attrs, SkyStyleables.PREFERENCE_ATTRS, 0, 0);
        int tintListId = preferenceTa.getResourceId(26, 0);
        preferenceTa.recycle();
    }

}
