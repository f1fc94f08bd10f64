/*
 * Exercises SkyBottomPanelBehavior on a FrameLayout panel inside a 400 by 1000 px
 * CoordinatorLayout. It covers where a released panel settles, how a drag past its bounds springs
 * back, and how a nested list takes a downward drag first. layOut must run after the behavior is
 * built and before any touch. It attaches the behavior through the layout params and forces
 * measure and layout so the panel has its resting y. Each touch is followed by one 16 ms looper
 * step, which advances one frame when the Choreographer is paused.
 */
package com.solmevia.skydesign.bottompanel

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.solmevia.skydesign.runFrames
import com.solmevia.musicplayer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SkyBottomPanelBehaviorTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val coordinator = CoordinatorLayout(activity)
    // Clickable like the dialog's panel, so the panel takes the down and the behavior can steal the moves.
    private val panel = FrameLayout(activity).apply {
        isClickable = true
        // The 600 px child gives the wrap-content panel its height, so it rests at y 400 in the
        // 1000 px parent.
        addView(View(activity), ViewGroup.LayoutParams(-1, 600))
    }

    private fun layOut(behavior: SkyBottomPanelBehavior<FrameLayout>) {
        coordinator.addView(panel, CoordinatorLayout.LayoutParams(-1, -2).apply { this.behavior = behavior })
        activity.setContentView(coordinator, ViewGroup.LayoutParams(400, 1000))
        coordinator.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        coordinator.layout(0, 0, 400, 1000)
    }

    private fun touch(action: Int, y: Float) {
        val time = SystemClock.uptimeMillis()
        // Each event carries x 200, the horizontal middle of the 400 px parent.
        coordinator.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 200f, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
    }

    @Test
    fun releasesSettleToTheNearerAnchorOfTheirBand() {
        // Heights 600 (peek), 400 (half) and 200 (expanded) in a 1000 px parent give y anchors 400,
        // 600 and 800; each band splits at its middle.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.panelPeekHeight, "600px")
            .addAttribute(R.attr.panelHalfExpandedHeight, "400px")
            .addAttribute(R.attr.panelExpandedHeight, "200px")
            .build()
        val behavior = SkyBottomPanelBehavior<FrameLayout>(activity, attrs)
        layOut(behavior)
        // 450 falls below 500, the middle of the 400 to 600 band, so it returns 400 with state 2.
        // 550 passes that middle and gets 600 with state 5. 750 passes 700, the middle of the next
        // band, and reaches 800 with state 3.
        assertEquals(400f, behavior.computeStateOffset(450f))
        assertEquals(2, behavior.state)
        assertEquals(600f, behavior.computeStateOffset(550f))
        assertEquals(5, behavior.state)
        assertEquals(800f, behavior.computeStateOffset(750f))
        assertEquals(3, behavior.state)
    }

    @Test
    fun aDraggedPanelSpringsBackToItsHeight() {
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val behavior = SkyBottomPanelBehavior<FrameLayout>(activity, null)
        layOut(behavior)
        assertEquals(400f, panel.y)
        touch(MotionEvent.ACTION_DOWN, 500f)
        // Ten moves of 20 px carry the finger from 520 to 700, 200 px below the down.
        for (y in 520..700 step 20) touch(MotionEvent.ACTION_MOVE, y.toFloat())
        // The panel cannot leave its bounds downward, so it follows the finger with resistance.
        assertTrue(panel.y > 420f)
        touch(MotionEvent.ACTION_UP, 700f)
        // 120 frames of 16 ms, nearly two seconds, give the spring time to bring the panel back
        // within 1 px of 400.
        runFrames(120)
        assertEquals(400f, panel.y, 1f)
    }

    @Test
    fun aDownwardMoveScrollsAListBackBeforeItDragsThePanel() {
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        // The list opens at its 30th row, so it can still scroll toward its start.
        val list = ListView(activity).apply {
            adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, (0 until 60).map { "Song $it" })
            setSelection(30)
        }
        panel.addView(list, ViewGroup.LayoutParams(-1, 600))
        layOut(SkyBottomPanelBehavior(activity, null))
        touch(MotionEvent.ACTION_DOWN, 500f)
        for (y in 520..700 step 20) touch(MotionEvent.ACTION_MOVE, y.toFloat())
        // The panel stays at 400 because the list takes the moves, scrolling its first visible row
        // below 30.
        assertEquals(400f, panel.y)
        assertTrue(list.firstVisiblePosition < 30)
    }
}
