package com.solmevia.skydesign.scrollbar

import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solmevia.skydesign.overscroll.SkyOverScrollLayout
import com.solmevia.skydesign.runFrames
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
    private val layout = show(scrollView)
    private val bar = layout.scrollBar

    /** The view in an over-scroll layout, with its scroll bar, 400 px high on the screen. */
    private fun show(view: View) = SkyOverScrollLayout(activity, null).apply {
        addView(view, ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        onFinishInflate()
        activity.setContentView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400))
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
    fun scrollingAgainBeforeTheHideKeepsTheThumbShown() {
        // Scrolling stops (the thumb would hide 2 s later) and starts again 1 s later.
        bar.scrollListener.onFlingStateChanged(0)
        runFrames(60)
        bar.scrollListener.onFlingStateChanged(1)
        runFrames(90)
        assertEquals(View.VISIBLE, bar.visibility)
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

    @Test
    fun draggingTheThumbOfAListScrolledByAFingerMovesItFromWhereItStands() {
        // 40 rows of 100 px: 4000 px, 400 shown.
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = 40
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(View(activity).apply { minimumHeight = 100 }) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            }
        }
        val listLayout = show(list)
        list.scrollBy(0, 1500)
        val thumb = listLayout.scrollBar.thumbBounds
        listLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, thumb.exactCenterX(), thumb.exactCenterY(), 0))
        listLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, thumb.exactCenterX(), thumb.exactCenterY() + 10, 0))
        // Each px of the thumb's free track stands for 3600 / track px of the list.
        val perPixel = 3600f / (400 - thumb.height())
        assertEquals(1500 + 10 * perPixel, list.computeVerticalScrollOffset().toFloat(), perPixel)
    }
}
