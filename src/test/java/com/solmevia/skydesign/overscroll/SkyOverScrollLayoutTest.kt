/*
 * Checks SkyOverScrollLayout pulling a 50-row ListView down past its top. Raw touch events go to
 * the layout, which moves the list by translationY and passes the movement on to its over-scroll
 * listeners, here a title bar. The layout receives its child and then onFinishInflate, as
 * inflation would, and is attached and idled before any test runs. After the finger lifts,
 * runFrames lets the spring-back play out.
 */
package com.solmevia.skydesign.overscroll

import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import com.solmevia.skydesign.runFrames
import com.solmevia.skydesign.titlebar.SkyTitleBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SkyOverScrollLayoutTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val list = ListView(activity).apply {
        adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, List(50) { "Song $it" })
    }
    private val layout = SkyOverScrollLayout(activity, null).apply {
        addView(list, ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        onFinishInflate()
    }

    init {
        activity.setContentView(layout)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Every event shares down time and event time 0 at x 100; only the action and y differ between
     * calls.
     */
    private fun touch(action: Int, y: Float) = layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0))

    @Test
    fun dragPastTheTopOfTheListMovesItAndSpringsBack() {
        // A title bar over the list follows it.
        val titleBar = SkyTitleBar(activity, null)
        layout.addOverScrollListener(titleBar.defaultOverScrollListener)
        // The list starts at its top, so the downward moves of 50 and then 150 px have nothing to
        // scroll and become an over-scroll.
        touch(MotionEvent.ACTION_DOWN, 100f)
        touch(MotionEvent.ACTION_MOVE, 150f)
        touch(MotionEvent.ACTION_MOVE, 300f)
        val pulled = list.translationY
        // Each step moves the list by at most half the finger's travel.
        assertTrue(pulled > 0f && pulled < 100f)
        // The title bar's y follows the list's translation to within 1 px.
        assertEquals(pulled, titleBar.y, 1f)
        touch(MotionEvent.ACTION_UP, 300f)
        // 120 frames give the spring-back time to bring the list and the title bar back to 0.
        runFrames(120)
        assertEquals(0f, list.translationY, 0.5f)
        assertEquals(0f, titleBar.y, 1f)
    }
}
