/*
 * A Preference that, when constructed, reads three resource ids, one string and two booleans from
 * PREFERENCE_ATTRS and then recycles the array. Four setters accept click listeners.
 */
package com.solmevia.skydesign.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;

import app.styleable.SkyStyleables;

/**
 * EditText for preference.
 */
public class SkyPreferenceEditText extends Preference {

    public SkyPreferenceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray preferenceTa = context.obtainStyledAttributes(attrs, SkyStyleables.PREFERENCE_ATTRS, 0, 0);

        // getResourceId gives back the 0 default when the attribute is missing.
        int rightLayout = preferenceTa.getResourceId(26, 0);

        int textAppearance = preferenceTa.getResourceId(4, 0);

        int textAppearanceHint = preferenceTa.getResourceId(18, 0);

        int style = preferenceTa.getResourceId(0, 0);

        String leftText = preferenceTa.getString(7);

        boolean enableStroke = preferenceTa.getBoolean(28, false);

        // Index 28 defaults to false, but index 11 defaults to true when the attribute is absent,
        // so omitting it in XML yields true.
        boolean clearEnabled = preferenceTa.getBoolean(11, true);

        // Recycling must follow the last read, because calls on a recycled TypedArray throw.
        preferenceTa.recycle();
    }

    public void setArrowListener(View.OnClickListener clickListener) {
    }

    public void setClearListener(View.OnClickListener clickListener) {
    }

    public void setRightIconListener(View.OnClickListener clickListener) {
    }

    public void setShieldListener(View.OnClickListener clickListener) {
    }
}
