package com.solmevia.skydesign.swiperecyclerview

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.motion.runFrames
import app.swipemenu.SwipeMenuCreator
import com.solmevia.musicplayer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w400dp-h800dp-mdpi")
class SkySwipeRecyclerViewTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        .apply { setTheme(R.style.AppTheme) }
    private val recycler = SkySwipeRecyclerView(activity, null)
    private val events = mutableListOf<String>()
    private val twoWidth = activity.resources.getDimensionPixelSize(R.dimen.solmevia_swipe_recyclerview_menu_two_width)

    init {
        recycler.swipeContext.config = SwipeMenuCreator { it.menuMode = SwipeMenuBuilder.MenuMode.TWO }
        recycler.swipeContext.onItemClickListener = SkySwipeRecyclerView.OnItemClickListener { _, position -> events += "click $position" }
        recycler.swipeContext.onItemLongClickListener = SkySwipeRecyclerView.OnItemLongClickListener { _, itemView, position ->
            events += "long press ${itemView is SwipeMenuLayout} $position"
            true
        }
        recycler.menuItemClickListener = SkySwipeRecyclerView.MenuItemClickListener { menu, position, _ -> events += "menu $menu $position" }
        recycler.itemDeleteCallback = SkySwipeRecyclerView.ItemDeleteCallback { _, position -> events += "delete $position" }
        recycler.layoutManager = LinearLayoutManager(activity)
        recycler.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 3
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(row()) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }
        activity.setContentView(recycler)
        runFrames(1)
    }

    // A row as a layout would give it: content and menus, looked up after inflation.
    private fun row() = SwipeMenuLayout(activity, null).apply {
        contentView = FrameLayout(activity)
        menuView = SwipeMenuView(activity, Robolectric.buildAttributeSet().build())
        addView(contentView, FrameLayout.LayoutParams(MATCH_PARENT, 100))
        addView(menuView, FrameLayout.LayoutParams(0, MATCH_PARENT))
        onFinishInflate()
        layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, 100)
    }

    private fun touch(action: Int, x: Float, y: Float = 150f) {
        val now = SystemClock.uptimeMillis()
        recycler.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    // Drags the second row left by the distance, releases it and lets the springs settle.
    private fun swipe(distance: Int): SwipeMenuLayout {
        touch(MotionEvent.ACTION_DOWN, 390f)
        for (step in 1..10) touch(MotionEvent.ACTION_MOVE, 390f - distance * step / 10f)
        touch(MotionEvent.ACTION_UP, 390f - distance)
        runFrames(60)
        return recycler.getChildAt(1) as SwipeMenuLayout
    }

    private fun tap(x: Float) {
        touch(MotionEvent.ACTION_DOWN, x)
        touch(MotionEvent.ACTION_UP, x)
        runFrames(60)
    }

    @Test
    fun swipeOpensTheRowToItsMenusAndATapShutsIt() {
        val row = swipe(100)
        assertEquals(twoWidth, row.contentView.scrollX)
        tap(100f)
        assertTrue(row.contentView.scrollX <= 5)
        // The tap that shut it was no click; one on the shut row is.
        assertEquals(listOf<String>(), events)
        tap(100f)
        assertEquals(listOf("click 1"), events)
    }

    @Test
    fun longPressOnARowReportsItWithItsItemView() {
        touch(MotionEvent.ACTION_DOWN, 100f)
        runFrames(40)
        touch(MotionEvent.ACTION_UP, 100f)
        assertEquals(listOf("long press true 1"), events)
    }

    @Test
    fun tappingAMenuReportsItsIndexAndRow() {
        swipe(100)
        tap(400f - 40)
        // Menu1 first opens the row all the way, then reports.
        tap(400f - twoWidth + 28)
        assertEquals(listOf("menu 1 1", "menu 0 1"), events)
    }

    @Test
    fun fullSwipeDeletesTheRowAndVibratesAtHalfWay() {
        swipe(250)
        assertEquals(listOf("delete 1"), events)
        assertNotNull(shadowOf(recycler.swipeContext.vibrator).pattern)
    }

    @Test
    fun releaseClosesBelowTheSmallThresholdAndReturnsToTheMenusUpToHalfWay() {
        // At width 400: closed below 48 px, the menus' 132 px up to 200 px, deleted from there.
        val row = swipe(40)
        assertTrue(row.contentView.scrollX <= 5)
        swipe(170)
        assertEquals(twoWidth, row.contentView.scrollX)
        assertEquals(listOf<String>(), events)
    }
}
