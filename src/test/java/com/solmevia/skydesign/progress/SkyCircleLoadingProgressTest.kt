/*
 * Checks how SkyCircleLoadingProgress picks, starts and restarts its animated ring and where it
 * places its label, using native graphics so pixels can be read. The show helper builds the view
 * from attributes, attaches it, idles the looper so the posted start runs, then draws the drawable
 * once so its animation begins. The ring is read back from the image view as an
 * AnimatedVectorDrawableCompat. One test follows the repeat flag through a stop; another detaches
 * the view before its posted start can run.
 */
package com.solmevia.skydesign.progress

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Looper
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.solmevia.musicplayer.R
import com.solmevia.skydesign.attrs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SkyCircleLoadingProgressTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Builds the progress from the given attrs, shows it, lets its posted start run and draws it
     * (without a hardware canvas the ring's animation starts on its first draw).
     */
    private fun show(vararg pairs: Pair<Int, String>): SkyCircleLoadingProgress {
        val progress = SkyCircleLoadingProgress(activity, attrs(*pairs))
        activity.setContentView(progress)
        shadowOf(Looper.getMainLooper()).idle()
        draw(progress.imageView.drawable, 16)
        return progress
    }

    /**
     * Draws the drawable into a new size-by-size ARGB bitmap and returns the bitmap so its pixels
     * can be inspected.
     */
    private fun draw(drawable: Drawable, size: Int) = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).also {
        drawable.setBounds(0, 0, size, size)
        drawable.draw(Canvas(it))
    }

    private fun ring(progress: SkyCircleLoadingProgress) = progress.imageView.drawable as AnimatedVectorDrawableCompat

    @Test
    fun startsTheRingPickedBySizeAndLightWithTheLabelToTheRight() {
        val progress = show(R.attr.loadingCircleSize to "16dp", R.attr.loadingLight to "true",
            R.attr.loadingText to "Loading", R.attr.loadingTextOrientation to "right")
        val ring = ring(progress)
        assertTrue(ring.isRunning)
        // loadingCircleSize 16dp yields a ring 16 px wide; under Robolectric's default density one
        // dp is one pixel.
        assertEquals(16, ring.intrinsicWidth)
        val pixels = draw(ring, 16)
        // With loadingLight on, at least one of the 256 pixels of the drawn ring is pure white.
        assertTrue((0 until 16).any { x -> (0 until 16).any { y -> pixels.getPixel(x, y) == Color.WHITE } })
        assertEquals(View.VISIBLE, progress.textView.visibility)
        // The label's start is constrained to the image view's end, which is what places it to the
        // right.
        assertEquals(progress.imageView.id, (progress.textView.layoutParams as ConstraintLayout.LayoutParams).startToEnd)
    }

    @Test
    fun startsTheRingAgainAfterEachTurnOnlyWhileRepeatIsOn() {
        for (repeat in listOf(false, true)) {
            val progress = show(R.attr.loadingRepeat to repeat.toString())
            // Without loadingCircleSize, the ring defaults to 24 px wide.
            assertEquals(24, ring(progress).intrinsicWidth)
            // Stopping ends the turn at once, as its last frame would; the start it posts then is
            // not run, since the looper would keep turning the ring.
            ring(progress).stop()
            // hasCallbacks reports whether the restart runnable is queued on the view's handler;
            // it is queued only when repeat is true.
            assertEquals(repeat, progress.handler.hasCallbacks(progress.animRunnable!!))
        }
    }

    @Test
    fun aStartPendingWhenTheViewLeavesTheWindowDoesNotRun() {
        val progress = SkyCircleLoadingProgress(activity, attrs())
        activity.setContentView(progress)
        // Replacing the content detaches the progress before the looper gets to run its posted
        // start.
        activity.setContentView(View(activity))
        shadowOf(Looper.getMainLooper()).idle()
        // Neither the drawable nor the alpha animator exists afterwards, so the posted start did
        // not run.
        assertNull(progress.animDrawable)
        assertNull(progress.alphaAnimator)
    }
}
