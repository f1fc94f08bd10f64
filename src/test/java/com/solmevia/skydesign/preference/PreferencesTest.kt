/*
 * Checks three preference widgets built from code. PreferenceImageView's measuring is checked
 * against its max width and height attributes, and SkyPreferenceSpace is checked to be
 * unselectable. The vibration that a click on SkySwitchPreferenceLinearLayout triggers is read
 * back through Robolectric's vibrator shadow.
 */
package com.solmevia.skydesign.preference

import android.graphics.drawable.ShapeDrawable
import android.os.VibrationEffect
import android.os.VibratorManager
import android.view.View.MeasureSpec
import com.solmevia.musicplayer.R
import com.solmevia.skydesign.preference.internal.PreferenceImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PreferencesTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun theImageIsMeasuredWithinItsMaxWidthAndHeight() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.imageMaxWidth, "40px")
            .addAttribute(R.attr.imageMaxHeight, "30px")
            .build()
        val view = PreferenceImageView(context, attrs)
        // A 100 by 100 drawable under an AT_MOST 200 spec would measure 100 by 100, so the 40 by
        // 30 result comes from the max attributes.
        view.setImageDrawable(ShapeDrawable().apply { intrinsicWidth = 100; intrinsicHeight = 100 })
        val spec = MeasureSpec.makeMeasureSpec(200, MeasureSpec.AT_MOST)
        view.measure(spec, spec)
        assertEquals(40, view.measuredWidth)
        assertEquals(30, view.measuredHeight)
    }

    @Test
    fun aSpaceRowCannotBeSelected() {
        assertFalse(SkyPreferenceSpace(context, null).isSelectable)
    }

    @Test
    fun aClickOnTheSwitchRowGivesAClickVibration() {
        val row = SkySwitchPreferenceLinearLayout(context, null)
        row.performClick()
        // The shadow of the default vibrator records the id of the last predefined effect played,
        // which the click should have set to EFFECT_CLICK.
        val vibrator = context.getSystemService(VibratorManager::class.java).defaultVibrator
        assertEquals(VibrationEffect.EFFECT_CLICK, shadowOf(vibrator).effectId)
    }
}
