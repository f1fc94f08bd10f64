/*
 * Builds a SkyCheckBox under the app theme with only buttonWidth set. It checks that the button
 * drawable takes that width but keeps its own 24 px height, and that disabling the box sets alpha
 * to 0.3.
 */
package com.solmevia.skydesign.checkbox

import com.solmevia.musicplayer.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SkyCheckBoxTest {
    private val context = RuntimeEnvironment.getApplication().apply {
        setTheme(R.style.AppTheme)
    }

    @Test
    fun scalesTheButtonToTheGivenWidthAndDimsWhenDisabled() {
        // Only the width is given, so the 24px check drawable keeps its height.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.buttonWidth, "48px").build()
        val box = SkyCheckBox(context, attrs)
        assertEquals(48, box.buttonDrawable!!.intrinsicWidth)
        assertEquals(24, box.buttonDrawable!!.intrinsicHeight)
        // The dimming is read from the view's alpha, not from its drawable.
        box.isEnabled = false
        assertEquals(0.3f, box.alpha)
    }
}
