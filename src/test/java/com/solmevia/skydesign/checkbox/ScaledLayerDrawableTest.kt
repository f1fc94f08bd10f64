/*
 * Checks that ScaledLayerDrawable reports its layer's intrinsic size times each scale, truncated
 * to an int. So 25 × 1.5 = 37.5 gives 37, and 40 × 0.5 gives 20.
 */
package com.solmevia.skydesign.checkbox

import android.graphics.drawable.ShapeDrawable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScaledLayerDrawableTest {
    @Test
    fun reportsTheScaledSizeTruncated() {
        val layer = ShapeDrawable().apply { intrinsicWidth = 25; intrinsicHeight = 40 }
        val scaled = ScaledLayerDrawable(layer, 1.5f, 0.5f)
        assertEquals(37, scaled.intrinsicWidth)
        assertEquals(20, scaled.intrinsicHeight)
    }
}
