package com.solmevia.skydesign.spinner

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.solmevia.skydesign.menu.MenuPopupWindow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SkySpinnerTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    // A spinner of the twelve lunar month names, shown in the activity.
    private fun spinner(mode: String): SkySpinner {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.entries, "@array/sky_date_picker_months_array")
            .addAttribute(android.R.attr.spinnerMode, mode)
            .build()
        return SkySpinner(activity, attrs).also {
            activity.setContentView(it)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun shownText(spinner: SkySpinner) = (spinner.adapter.getView(0, null, spinner) as TextView).text.toString()

    @Test
    fun choosingFromThePopupSelectsTheEntryAndClosesThePopup() {
        val spinner = spinner("dropdown")
        spinner.performClick()
        val popup = shadowOf(activity.application).latestPopupWindow as MenuPopupWindow
        assertTrue(popup.isShowing)
        popup.listView.adapter.getView(2, null, popup.listView).performClick()
        assertEquals(2, spinner.selectedItemPosition)
        assertEquals("三月", shownText(spinner))
        assertFalse(popup.isShowing)
    }

    @Test
    fun choosingFromTheDialogSelectsTheEntryAndClosesTheDialog() {
        val spinner = spinner("dialog")
        spinner.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.listView.adapter.getView(1, null, dialog.listView).performClick()
        assertEquals(1, spinner.selectedItemPosition)
        assertEquals("二月", shownText(spinner))
        assertFalse(dialog.isShowing)
    }

    @Test
    fun takesAnItemClickListener() {
        spinner("dropdown").setOnItemClickListener { _, _, _, _ -> }
    }
}
