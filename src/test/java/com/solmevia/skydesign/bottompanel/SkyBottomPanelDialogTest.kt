/*
 * Shows a SkyBottomPanelDialog whose content is a PanelViewHolder's root view. It checks the back
 * press, taps outside, the button listeners and dismissing before showing. After each show or
 * dismiss, the main looper idles for a second so pending work completes before isShowing is read.
 */
package com.solmevia.skydesign.bottompanel

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.solmevia.musicplayer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SkyBottomPanelDialogTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val holder = PanelViewHolder(activity)
    private val dialog = SkyBottomPanelDialog(activity).apply { setContentView(holder.rootView) }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun showsItsContentAndLeavesOnBack() {
        holder.titleView.text = "Statement"
        dialog.show()
        idle()
        assertTrue(holder.titleView.isShown)
        dialog.onBackPressed()
        idle()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun aTapOutsideCancelsUnlessDisallowed() {
        // The panel theme's windowCloseOnTouchOutside lets it close.
        dialog.show()
        idle()
        val outside = dialog.findViewById<View>(R.id.skyBottomPanelTouchOutside)!!
        outside.performClick()
        idle()
        assertFalse(dialog.isShowing)
        // With cancel-on-touch-outside turned off, the same tap must leave the reopened dialog
        // showing.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        idle()
        outside.performClick()
        idle()
        assertTrue(dialog.isShowing)
    }

    @Test
    fun panelButtonsReachTheirListeners() {
        val heard = mutableListOf<Int>()
        holder.acceptClickListener = DialogInterface.OnClickListener { _, which -> heard += which }
        holder.negativeClickListener = DialogInterface.OnClickListener { _, which -> heard += which }
        // Positive and negative buttons use ButtonClickListener with indexes 0 and 1. Neutral gets
        // DismissClickListener, which adds nothing to the recorded list.
        holder.positiveButton.setOnClickListener(ButtonClickListener(holder, dialog, 0))
        holder.neutralButton.setOnClickListener(DismissClickListener(holder, dialog))
        holder.negativeButton.setOnClickListener(ButtonClickListener(holder, dialog, 1))
        dialog.show()
        idle()
        holder.positiveButton.performClick()
        holder.neutralButton.performClick()
        holder.negativeButton.performClick()
        // Only the two button constants are heard, in click order, and none of the three clicks
        // closed the dialog.
        assertEquals(listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE), heard)
        assertTrue(dialog.isShowing)
    }

    @Test
    fun aDismissBeforeShowingLeavesTheNextShowClosable() {
        // This dismiss runs while nothing is shown. The dismiss after show must still close the
        // window.
        dialog.dismiss()
        dialog.show()
        idle()
        dialog.dismiss()
        idle()
        assertFalse(dialog.isShowing)
    }
}
