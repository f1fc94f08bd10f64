/*
 * Checks that a SkySnackBarView built from code nests its message and action text views inside its
 * content view, that the content view is a direct child of the bar, and that the custom panel
 * starts gone.
 */
package com.solmevia.skydesign.snackbar

import android.view.View
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SkySnackBarViewTest {
    @Test
    fun showsItsMessageAndActionInsideItself() {
        val bar = SkySnackBarView(RuntimeEnvironment.getApplication())
        bar.tvMessage.text = "Saved"
        bar.tvClick.text = "Undo"
        assertSame(bar, bar.content.parent)
        assertSame(bar.content, bar.tvMessage.parent)
        assertSame(bar.content, bar.tvClick.parent)
        assertEquals(View.GONE, bar.customPanel.visibility)
    }
}
