/*
 * Drives BadgeView the way a caller does: hide it, set the count, then show it. It then measures,
 * lays out and draws the badge into a bitmap to check its size, colour and overflow dots. Time
 * passes by idling the main looper, either in 400 ms steps or frame by frame through runFrames.
 * This lets scale animations finish before the asserts read scaleX.
 */
package com.solmevia.skydesign.badge

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import com.solmevia.skydesign.runFrames
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BadgeViewTest {
    private val badge = BadgeView(RuntimeEnvironment.getApplication(), null)
    private val badgeColour = 0xFFE84026.toInt()

    private fun pass(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Shows [count] as a caller does: the badge hidden, the count set, the badge shown. */
    private fun show(count: Int) {
        badge.visibility = View.GONE
        // The 400 ms pause gives the scale-out time to end before the count changes.
        pass(400)
        badge.count = count
        badge.visibility = View.VISIBLE
        pass(400)
        // Unspecified specs let the badge choose its own size, here 48 px square, twice the 24 px
        // default radius.
        badge.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
        badge.layout(0, 0, badge.measuredWidth, badge.measuredHeight)
    }

    private fun render() = Bitmap.createBitmap(badge.width, badge.height, Bitmap.Config.ARGB_8888).also { badge.draw(Canvas(it)) }

    @Test
    fun showsACountInACircleAndHidesWithTheScaleOut() {
        show(5)
        // The default radius is 8dp, 24px at xxhdpi.
        assertEquals(1f, badge.scaleX)
        assertEquals(48, badge.width)
        assertEquals(48, badge.height)
        // Pixel (4, 24) lies on the middle row just inside the left edge of the 48 px circle, so
        // it must be the badge colour.
        assertEquals(badgeColour, render().getPixel(4, 24))

        badge.visibility = View.GONE
        pass(400)
        assertEquals(0f, badge.scaleX)
        assertEquals(View.GONE, badge.visibility)
    }

    @Test
    fun showingAgainDuringTheScaleOutKeepsTheBadge() {
        show(5)
        badge.visibility = View.GONE
        // Two 16 ms frames hide the badge only partway, so showing it again must stop the
        // scale-out before it ends at GONE.
        runFrames(2)
        badge.visibility = View.VISIBLE
        runFrames(25)
        assertEquals(View.VISIBLE, badge.visibility)
        assertEquals(1f, badge.scaleX)
    }

    @Test
    fun countPastTheMaximumShowsThreeDots() {
        fun assertDots() {
            val bitmap = render()
            val centre = badge.width / 2
            // Dots of 4.8px at the centre and 12px either side, badge colour between them.
            for (x in listOf(centre - 12, centre, centre + 12)) assertEquals(Color.WHITE, bitmap.getPixel(x, 24))
            assertEquals(badgeColour, bitmap.getPixel(centre - 6, 24))
        }
        // Past the default maximum, 99.
        show(150)
        assertEquals(1f, badge.scaleX)
        assertDots()
        // Going back to 5 and then lowering the maximum to 3 checks that the dots follow a changed
        // maximum, not only a large count.
        show(5)
        badge.setMaxBadgeValue(3)
        assertDots()
    }
}
