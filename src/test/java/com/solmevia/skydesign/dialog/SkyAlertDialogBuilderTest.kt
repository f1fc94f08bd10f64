/*
 * Checks the dialogs that SkyAlertDialogBuilder creates in a Robolectric AppCompat activity. It
 * covers where the window sits and animates, which panel class holds the content, how a
 * single-choice list reports a tap, and when SkyButtonBarLayout stacks or reorders its buttons.
 * Each dialog is shown and the main looper idled before its views are read, so work posted during
 * show has run.
 */
package com.solmevia.skydesign.dialog

import android.os.Looper
import android.view.Gravity
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.solmevia.musicplayer.R
import com.solmevia.skydesign.spinner.SkySpinner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SkyAlertDialogBuilderTest {
    /**
     * setup() takes the activity through create, start and resume, so it has a window that dialogs
     * can attach to.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun opensAtTheBottomWithItsAnimationAndReportsTheChosenItem() {
        val builder = SkyAlertDialogBuilder(activity)
        var chosen = -1
        val speeds = ArrayAdapter(activity, android.R.layout.simple_list_item_single_choice, listOf("2.0X", "1.0X"))
        builder.setTitle("Speed")
        // The spinner's adapter wrapper supplies the rows, and 1 preselects the second row, 1.0X,
        // which the list's checked position later confirms.
        builder.setChoiceItems(SkySpinner.SpinnerAdapterWrapper(speeds), 1) { _, which -> chosen = which }
        val dialog = builder.create()
        dialog.show()
        shadowOf(Looper.getMainLooper()).idle()
        val window = dialog.window!!
        // Only the vertical gravity bits are compared, so any horizontal gravity combined with
        // BOTTOM does not affect the check.
        assertEquals(Gravity.BOTTOM, window.attributes.gravity and Gravity.VERTICAL_GRAVITY_MASK)
        assertEquals(R.style.SkyAlertDialog_BottomDialog, window.attributes.windowAnimations)
        assertTrue(window.findViewById<android.view.View>(R.id.parentPanel) is SkyAlertDialogMaxLinearLayout)
        assertFalse(builder.isSuw)
        val list = dialog.listView
        assertEquals(1, list.checkedItemPosition)
        // The row view from the adapter is clicked through the list's item click path, which
        // reaches the builder's listener with which = 0.
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        assertEquals(0, chosen)
    }

    @Test
    fun twoButtonsStackOnlyWhenOneIsWiderThanTheBar() {
        fun bar(positive: String): SkyButtonBarLayout {
            val dialog = SkyAlertDialogBuilder(activity).setMessage("Delete?")
                .setPositiveButton(positive, null).setNegativeButton("No", null).create()
            dialog.show()
            shadowOf(Looper.getMainLooper()).idle()
            // button1 is the positive button, so its parent is the bar whose orientation shows
            // whether the buttons stacked.
            return dialog.findViewById<Button>(android.R.id.button1)!!.parent as SkyButtonBarLayout
        }
        assertEquals(LinearLayout.HORIZONTAL, bar("Yes").orientation)
        // "Yes " repeated 200 times is 800 characters, far wider than any bar, so the bar switches
        // to vertical.
        assertEquals(LinearLayout.VERTICAL, bar("Yes ".repeat(200)).orientation)
    }

    @Test
    fun aBarWithoutANeutralButtonKeepsTheOtherTwoInOrder() {
        // Inflated as a layout holding only button1 and button2 would be: children first, then
        // onFinishInflate.
        val bar = object : SkyButtonBarLayout(activity, null) {
            init {
                addView(Button(activity).apply { id = android.R.id.button1 })
                addView(Button(activity).apply { id = android.R.id.button2 })
                onFinishInflate()
            }
        }
        // With no neutral button present, the bar ends up with button2 first and button1 second.
        assertEquals(listOf(android.R.id.button2, android.R.id.button1), (0 until bar.childCount).map { bar.getChildAt(it).id })
    }
}
