/*
 * A Preference that, when inflated from XML, reads a badge string at index 2 of PREFERENCE_ATTRS
 * into the public badgeText field. It then reads three resource ids and a boolean from the same
 * array before recycling it.
 */
package com.solmevia.skydesign.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;

import util.AppUtils;
import app.styleable.SkyStyleables;

public class SkyBadgePreference extends Preference {

    public CharSequence badgeText;

    static {
        // Runs once, when the class is first loaded and before any instance is built.
        AppUtils.dpToPx(4f);
    }

    public SkyBadgePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray preferenceTa = context.obtainStyledAttributes(attrs, SkyStyleables.PREFERENCE_ATTRS, 0, 0);

        String badgeText = preferenceTa.getString(2);
        // TextUtils.equals treats two nulls as equal, so a missing attribute leaves badgeText
        // null; any other string replaces it.
        if (!TextUtils.equals(this.badgeText, badgeText)) {
            this.badgeText = badgeText;
        }

        int textAppearanceBadgeNormal = preferenceTa.getResourceId(5, 0);

        int imageMaxHeight = preferenceTa.getResourceId(26, 0);

        boolean showDeleteDivider = preferenceTa.getBoolean(19, false);

        int badgeImage = preferenceTa.getResourceId(0, 0);

        preferenceTa.recycle();
    }

    public void setRightIconClickListener(View.OnClickListener clickListener) {

    }
    public void setArrowIconClickListener(View.OnClickListener clickListener) {

    }
    public void setDeleteClickListener(View.OnClickListener clickListener) {

    }
}
