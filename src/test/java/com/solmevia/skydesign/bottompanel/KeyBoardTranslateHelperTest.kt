/*
 * Checks that KeyBoardTranslateHelper lifts its coordinator target by the keyboard height and
 * lowers it again. It also checks that canShift accepts only heights inside a bounded window, and
 * only while the helper is enabled. A second of main-looper idling lets each translation animation
 * finish before translationY is read.
 */
package com.solmevia.skydesign.bottompanel

import android.content.res.Resources
import android.os.Looper
import androidx.coordinatorlayout.widget.CoordinatorLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class KeyBoardTranslateHelperTest {
    private val helper = KeyBoardTranslateHelper(CoordinatorLayout(RuntimeEnvironment.getApplication()))
    // The tallest keyboard that still moves the panel: 80% of the screen, less one pixel.
    private val tallest = (Resources.getSystem().displayMetrics.heightPixels * 0.8f).toInt() - 1

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun liftsThePanelByTheKeyboardAndLowersItAgain() {
        helper.keyboardHeight = tallest
        // shiftUp is called on the companion with the helper passed in, not on the instance.
        KeyBoardTranslateHelper.shiftUp(helper)
        idle()
        assertEquals(-tallest.toFloat(), helper.target.translationY)
        helper.shiftBack(true)
        idle()
        assertEquals(0f, helper.target.translationY)
    }

    @Test
    fun onlyAnEnabledHelperWithAKeyboardOfAPlausibleHeightMoves() {
        // 300 px is refused, as is any height from 80% of the screen up, so the accepted range is
        // bounded on both sides.
        helper.keyboardHeight = 300
        assertFalse(helper.canShift())
        helper.keyboardHeight = tallest
        assertTrue(helper.canShift())
        helper.keyboardHeight = tallest + 1
        assertFalse(helper.canShift())
        helper.keyboardHeight = tallest
        helper.enabled = false
        assertFalse(helper.canShift())
    }
}
