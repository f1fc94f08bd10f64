/*
 * A PreferenceCategory that reads a boolean at index 10 of PREFERENCE_ATTRS, getting false when
 * the attribute is absent, and then recycles the array. setWidgetListener accepts a
 * View.OnClickListener.
 */
package com.solmevia.skydesign.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceCategory;

import app.styleable.SkyStyleables;

public class SkyPreferenceCard extends PreferenceCategory {

    public SkyPreferenceCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray preferenceTa = context.obtainStyledAttributes(attrs, SkyStyleables.PREFERENCE_ATTRS, 0, 0);
        boolean widgetEnabled = preferenceTa.getBoolean(10, false);

        preferenceTa.recycle();
    }

    public void setWidgetListener(View.OnClickListener clickListener) {
    }
}
