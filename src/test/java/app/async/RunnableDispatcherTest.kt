/*
 * Runs two scheduling tests under Robolectric. The first replaces the executor of TaskQueue with a
 * list, so the test runs each handed-over Runnable by hand. The second lays out a real
 * CoordinatorLayout with a 600 px panel and runs RunnableDispatcher directly, checking the state
 * the behavior settles in.
 */
package app.async

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.solmevia.musicplayer.R
import com.solmevia.skydesign.bottompanel.SkyBottomPanelBehavior
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RunnableDispatcherTest {

    @Test
    fun theQueueRunsTasksOneAtATimeInOrderEvenPastOneThatThrows() {
        val pending = ArrayList<Runnable>()
        // The executor only records runnables, so nothing runs until the test takes one from
        // pending.
        val queue = TaskQueue { pending.add(it) }
        val ran = ArrayList<String>()
        queue.execute { ran.add("a"); throw IllegalStateException() }
        queue.execute { ran.add("b") }
        // Two tasks are queued but only one runnable is handed over, so the queue passes on one at
        // a time.
        assertEquals(1, pending.size)
        // Task a throws into the test, yet the queue must already have handed over task b.
        try { pending.removeAt(0).run() } catch (_: IllegalStateException) {}
        pending.removeAt(0).run()
        assertEquals(listOf("a", "b"), ran)
        // Nothing is left pending once both tasks have run.
        assertEquals(0, pending.size)
    }

    @Test
    fun theSettleCollapsesOnAFastUpwardFlingAndHidesAHideablePanelPastItsMiddle() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.panelHideable, "true").build()
        val behavior = SkyBottomPanelBehavior<FrameLayout>(activity, attrs)
        val panel = FrameLayout(activity).apply { addView(View(activity), ViewGroup.LayoutParams(-1, 600)) }
        val coordinator = CoordinatorLayout(activity)
        coordinator.addView(panel, CoordinatorLayout.LayoutParams(-1, -2).apply { this.behavior = behavior })
        activity.setContentView(coordinator, ViewGroup.LayoutParams(400, 1000))
        coordinator.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        coordinator.layout(0, 0, 400, 1000)
        val states = ArrayList<Int>()
        behavior.callback = object : SkyBottomPanelBehavior.PanelCallback() {
            override fun onSlide(panel: View) {}
            override fun onStateChanged(panel: View, state: Int) { states.add(state) }
        }

        // A fast upward release with an upward drag should settle the panel in state 2.
        behavior.releaseVelocity = -20000f
        behavior.deltaY = -100f
        RunnableDispatcher(behavior, 2, panel).run()
        assertEquals(2, behavior.state)

        // 600 px high from 400: the middle is at 700, and a slow release below it hides the panel.
        behavior.releaseVelocity = 0f
        panel.y = 800f
        RunnableDispatcher(behavior, 2, panel).run()
        assertEquals(4, behavior.state)
        // The callback saw each settled state once, in order.
        assertEquals(listOf(2, 4), states)
    }
}
