/*
 * Checks under Robolectric where SkyRadioButton places its radio icon, by reading which of its
 * four compound drawables are set. The default and the XML attribute are checked on freshly built
 * buttons, and the setter on a button that already exists.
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
class SkyRadioButtonTest {
    /**
     * AppTheme is set on the shared application context before any button is built from it, so the
     * buttons resolve their attributes against that theme.
     */
    private val context = RuntimeEnvironment.getApplication().apply {
        setTheme(R.style.AppTheme)
    }

    /**
     * compoundDrawables come in the order left, top, right, bottom, so [false, false, true, false]
     * means only the right icon is set.
     */
    private fun sides(radio: SkyRadioButton) = radio.compoundDrawables.map { it != null }

    @Test
    fun showsTheIconOnTheRightUnlessAnotherSideIsChosen() {
        val radio = SkyRadioButton(context, null)
        assertEquals(listOf(false, false, true, false), sides(radio))
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.radioIconLocation, "top").build()
        assertEquals(listOf(false, true, false, false), sides(SkyRadioButton(context, attrs)))
        // The assertion that follows shows that 3 selects the bottom side, the fourth slot of the
        // drawable list.
        radio.setRadioIconLocation(3)
        assertEquals(listOf(false, false, false, true), sides(radio))
    }
}
