package com.solmevia.skydesign.scrollbar

import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import com.solmevia.skydesign.overscroll.SkyOverScrollLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SkyVerticalScrollBarTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val scrollView = ScrollView(activity).apply { addView(View(activity).apply { minimumHeight = 1600 }) }
    private val layout = SkyOverScrollLayout(activity, null).apply {
        addView(scrollView, ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        onFinishInflate()
    }
    private val bar = layout.scrollBar

    init {
        activity.setContentView(layout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun thumbTracksTheScrolledView() {
        scrollView.scrollTo(0, 600)
        // Shown 400 of 1600: the thumb is a quarter of the track, and halfway down its free 300 px.
        assertEquals(100, bar.thumbBounds.height())
        assertEquals(150, bar.thumbBounds.top)
        scrollView.scrollTo(0, 1200)
        assertEquals(400, bar.thumbBounds.bottom)
    }

    @Test
    fun draggingTheThumbScrollsTheView() {
        scrollView.scrollTo(0, 600)
        val x = bar.thumbBounds.exactCenterX()
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 200f, 0))
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 260f, 0))
        // The thumb top moves from 150 to 210 of its 300 px of travel: 1200 * 210 / 300.
        assertEquals(840, scrollView.scrollY)
    }
}
