/*
 * Checks that a SkyEditItemView built from code, with no attributes, holds exactly one child, and
 * that this child contains a TextView with the id textview.
 */
package com.solmevia.skydesign.editbar

import android.widget.TextView
import com.solmevia.musicplayer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SkyEditItemViewTest {
    @Test
    fun anItemHoldsItsTextLayout() {
        val item = SkyEditItemView(RuntimeEnvironment.getApplication(), null)
        assertEquals(1, item.childCount)
        assertNotNull(item.getChildAt(0).findViewById<TextView>(R.id.textview))
    }
}
