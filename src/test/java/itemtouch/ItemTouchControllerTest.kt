/*
 * Drives the ItemTouchController of a SkySwipeRecyclerView with synthetic touches to test three
 * things: drag-select checking, auto-scroll near an edge, and the movement flags ItemTouchCallback
 * picks for each layout manager. The list is 300 px high and holds 30 rows of 40 px, so row n
 * spans y 40n to 40n + 40, and the swipe context holds one check state per row. Each drag-select
 * test anchors the scroller at a row with startDrag, then sends down, move and up events at x 100.
 * The choreographer is paused with a 16 ms frame delay, so runFrames advances the auto-scroll one
 * frame at a time.
 */
package itemtouch

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper.Callback.makeMovementFlags
import androidx.recyclerview.widget.ItemTouchHelper.DOWN
import androidx.recyclerview.widget.ItemTouchHelper.LEFT
import androidx.recyclerview.widget.ItemTouchHelper.RIGHT
import androidx.recyclerview.widget.ItemTouchHelper.UP
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.solmevia.skydesign.runFrames
import com.solmevia.skydesign.swiperecyclerview.SkySwipeRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w400dp-h800dp-mdpi")
class ItemTouchControllerTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val recycler = SkySwipeRecyclerView(activity, null).apply {
        layoutManager = LinearLayoutManager(activity)
        // 30 rows of 40 px in a list 300 px high.
        adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 30
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(activity).apply { layoutParams = RecyclerView.LayoutParams(-1, 40) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }
        // One false per adapter position, matching the 30 items; drag-select writes into this list
        // by index.
        swipeContext.checkedStates.addAll(List(30) { false })
        // The wrapper FrameLayout sets the list's 300 px height and, in one test, a negative top
        // margin.
        activity.setContentView(FrameLayout(activity).also { it.addView(this, FrameLayout.LayoutParams(-1, 300)) })
        shadowOf(Looper.getMainLooper()).idle()
        setLongPressDragEnabled(true)
        // The edge scroll steps once a frame.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
    }
    /**
     * Field initialisers run in order, so the recycler is fully set up before its controller is
     * read.
     */
    private val controller = recycler.itemTouchController

    private fun touch(action: Int, y: Float) {
        val now = SystemClock.uptimeMillis()
        recycler.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100f, y, 0))
    }

    /**
     * Reads back the indices whose check state is true, in ascending order.
     */
    private fun checked() = recycler.swipeContext.checkedStates.indices.filter { recycler.swipeContext.checkedStates[it] }

    @Test
    fun dragSelectChecksTheRowsItCrossesAndTellsWhenItEnds() {
        var stateChanges = 0
        controller.addOnItemStateChangedListener { stateChanges++ }
        // Row 1 is the anchor; y 60 falls inside it (40 to 80).
        controller.scroller.startDrag(1)
        touch(MotionEvent.ACTION_DOWN, 60f)
        // y 140 lies in row 3 and y 180 in row 4, so rows 1 to 4 end up checked.
        touch(MotionEvent.ACTION_MOVE, 140f)
        touch(MotionEvent.ACTION_MOVE, 180f)
        assertEquals(listOf(1, 2, 3, 4), checked())
        // Back over row 3: row 4 is cleared again.
        touch(MotionEvent.ACTION_MOVE, 140f)
        touch(MotionEvent.ACTION_UP, 140f)
        assertEquals(listOf(1, 2, 3), checked())
        // Exactly one item-state change is reported for the whole drag.
        assertEquals(1, stateChanges)
        // After the up event the scroller's action state is back to 0.
        assertEquals(0, controller.scroller.actionState)
    }

    @Test
    fun dragSelectNearTheBottomEdgeScrollsTheList() {
        controller.scroller.startDrag(0)
        touch(MotionEvent.ACTION_DOWN, 20f)
        // y 295 is 5 px above the list's 300 px bottom edge.
        touch(MotionEvent.ACTION_MOVE, 295f)
        // Thirty 16 ms frames let the per-frame scroll steps add up.
        runFrames(30)
        assertTrue(recycler.computeVerticalScrollOffset() > 0)
        touch(MotionEvent.ACTION_UP, 295f)
    }

    @Test
    fun dragSelectNearTheTopOfAListClippedAtItsTopScrollsTheListUp() {
        // The list's top 100 px lie above its parent, so its visible part starts at y 100.
        (recycler.layoutParams as FrameLayout.LayoutParams).topMargin = -100
        recycler.requestLayout()
        runFrames(2)
        // A 400 px offset puts row 10 at list y 0, hidden above the parent, and row 12 at y 80 to
        // 120.
        recycler.scrollBy(0, 400)
        runFrames(1)
        controller.scroller.startDrag(12)
        // y 110 falls in row 12; the move to 105 then lands 5 px below the visible top at 100.
        touch(MotionEvent.ACTION_DOWN, 110f)
        touch(MotionEvent.ACTION_MOVE, 105f)
        runFrames(30)
        // The offset dropping below 400 shows the list scrolled back up.
        assertTrue(recycler.computeVerticalScrollOffset() < 400)
        touch(MotionEvent.ACTION_UP, 105f)
    }

    @Test
    fun movementFlagsFollowTheLayoutManager() {
        val callback = ItemTouchCallback(activity)
        val holder = object : RecyclerView.ViewHolder(View(activity)) {}
        fun flags(manager: RecyclerView.LayoutManager) =
            callback.getMovementFlags(RecyclerView(activity).apply { layoutManager = manager }, holder)
        // A vertical linear list drags up and down and swipes left and right; a horizontal one
        // swaps the two.
        assertEquals(makeMovementFlags(UP or DOWN, LEFT or RIGHT), flags(LinearLayoutManager(activity)))
        assertEquals(makeMovementFlags(LEFT or RIGHT, UP or DOWN), flags(LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)))
        // Grids allow dragging in all four directions, and the swipe axis is the cross axis.
        assertEquals(makeMovementFlags(UP or DOWN or LEFT or RIGHT, LEFT or RIGHT), flags(GridLayoutManager(activity, 2)))
        assertEquals(makeMovementFlags(UP or DOWN or LEFT or RIGHT, UP or DOWN), flags(GridLayoutManager(activity, 2, RecyclerView.HORIZONTAL, false)))
        // A staggered grid gets no flags at all.
        assertEquals(0, flags(StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)))
    }
}
