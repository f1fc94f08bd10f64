/*
 * A Preference that keeps an optional value string from PREFERENCE_ATTRS in the public valueText
 * field. It also reads colors at indices 3 and 21, and each has a default taken from the current
 * theme.
 */
package com.solmevia.skydesign.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.preference.Preference;

import androidx.core.content.ContextCompat;
import com.solmevia.musicplayer.R;
import app.styleable.SkyStyleables;
import theme.ThemeAttrResolver;

public class SkyMultiPreference extends Preference {

    public CharSequence valueText;

    public SkyMultiPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray preferenceTa = context.obtainStyledAttributes(attrs, SkyStyleables.PREFERENCE_ATTRS, 0, 0);

        String valueTextSrc = preferenceTa.getString(2);
        // The comparison is null-safe: two nulls count as equal, so a missing attribute leaves
        // valueText null.
        if (!TextUtils.equals(valueText, valueTextSrc)) {
            this.valueText = valueTextSrc;
        }

        // The id returned here is passed to ContextCompat.getColor, and the resulting color
        // becomes the default for index 3 whenever that attribute is unset.
        int rightTextColorId = ThemeAttrResolver.resolveAttr(
                context,
                R.attr.skyColorTextTertiary,
                R.color.sky_text_color_dn_secondary
        );
        preferenceTa.getColor(
                3,
                ContextCompat.getColor(
                        context,
                        rightTextColorId
                )
        );
        // Index 21 follows the same pattern but resolves skyColorTextPrimary. Both lookups share
        // the same fallback color resource.
        preferenceTa.getColor(
                21,
                ContextCompat.getColor(
                        context,
                        ThemeAttrResolver.resolveAttr(
                                context,
                                R.attr.skyColorTextPrimary,
                                R.color.sky_text_color_dn_secondary
                        )
                )
        );
        preferenceTa.recycle();
    }
}
