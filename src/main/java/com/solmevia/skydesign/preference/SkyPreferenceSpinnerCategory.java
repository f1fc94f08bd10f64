/*
 * A PreferenceCategory subclass that forwards its constructor arguments to PreferenceCategory and
 * exposes a setter taking an ItemClickListener.
 */
package com.solmevia.skydesign.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.PreferenceCategory;

import listener.ItemClickListener;

public class SkyPreferenceSpinnerCategory extends PreferenceCategory {
    public SkyPreferenceSpinnerCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemViewClickListener(ItemClickListener itemClickListener) {

    }
}
