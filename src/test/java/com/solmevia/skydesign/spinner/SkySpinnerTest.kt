/*
 * Checks SkySpinner in its dropdown and dialog modes, using the months string array as entries and
 * reading back the text the collapsed spinner shows. In dropdown mode a click opens a
 * MenuPopupWindow, found as Robolectric's latest popup; in dialog mode it opens an AlertDialog.
 * Tapping a row in either selects that entry and closes what was opened. Further tests cover the
 * padding of recycled popup rows, setting an item click listener, and a selection report that must
 * be dropped when the spinner leaves the screen first.
 */
package com.solmevia.skydesign.spinner

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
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
        // Attributes given as an XML layout would give them: the entries array, and a mode of
        // either dropdown or dialog.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.entries, "@array/sky_date_picker_months_array")
            .addAttribute(android.R.attr.spinnerMode, mode)
            .build()
        return SkySpinner(activity, attrs).also {
            activity.setContentView(it)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Asks the adapter for position 0; the assertions expect this view to show the selected entry
     * rather than the first one.
     */
    private fun shownText(spinner: SkySpinner) = (spinner.adapter.getView(0, null, spinner) as TextView).text.toString()

    @Test
    fun choosingFromThePopupSelectsTheEntryAndClosesThePopup() {
        val spinner = spinner("dropdown")
        spinner.performClick()
        val popup = shadowOf(activity.application).latestPopupWindow as MenuPopupWindow
        assertTrue(popup.isShowing)
        // Tapping popup row 2 picks the third entry of the array, and the spinner's selection and
        // text follow it.
        popup.listView.adapter.getView(2, null, popup.listView).performClick()
        assertEquals(2, spinner.selectedItemPosition)
        assertEquals("三月", shownText(spinner))
        assertFalse(popup.isShowing)
    }

    @Test
    fun recycledPopupRowsGetTheListPaddingOnlyAtItsEnds() {
        val spinner = spinner("dropdown")
        spinner.performClick()
        val list = (shadowOf(activity.application).latestPopupWindow as MenuPopupWindow).listView
        fun row(position: Int, recycled: View?) = list.adapter.getView(position, recycled, list)
        val first = row(0, null)
        val top = first.paddingTop
        assertTrue(top > 0)
        // Reusing the first row at position 0 keeps its top padding, while reusing it at middle
        // row 5 resets the top padding to 0; the last row's bottom padding behaves the same way
        // below.
        assertEquals(top, row(0, first).paddingTop)
        assertEquals(0, row(5, first).paddingTop)
        val last = row(11, null)
        val bottom = last.paddingBottom
        assertEquals(bottom, row(11, last).paddingBottom)
        assertEquals(0, row(5, last).paddingBottom)
    }

    @Test
    fun choosingFromTheDialogSelectsTheEntryAndClosesTheDialog() {
        val spinner = spinner("dialog")
        spinner.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // Dialog row 1 is the second entry, which becomes both the selection and the shown text.
        dialog.listView.adapter.getView(1, null, dialog.listView).performClick()
        assertEquals(1, spinner.selectedItemPosition)
        assertEquals("二月", shownText(spinner))
        assertFalse(dialog.isShowing)
    }

    @Test
    fun takesAnItemClickListener() {
        // Passes as long as setting an item click listener on the spinner does not throw.
        spinner("dropdown").setOnItemClickListener { _, _, _, _ -> }
    }

    @Test
    fun aChoiceLaidOutAsTheScreenClosesIsNotReported() {
        val spinner = spinner("dropdown")
        // The selection is set before the listener exists, so only a report posted later could
        // reach the listener.
        spinner.setSelection(3)
        var reported = -1
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) { reported = position }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // The layout pass posts the report; the screen closes before it runs.
        spinner.measure(View.MeasureSpec.makeMeasureSpec(spinner.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(spinner.height, View.MeasureSpec.EXACTLY))
        // Measuring and laying out again at the current size runs the layout pass that posts the
        // selection report.
        spinner.layout(spinner.left, spinner.top, spinner.right, spinner.bottom)
        (spinner.parent as ViewGroup).removeView(spinner)
        // Idling runs whatever is still posted; the spinner is already detached, so reported stays
        // -1.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(-1, reported)
    }
}
