/*
 * Tests Dimens.hitTest on a parent scrolled 50 pixels down: the touch point is shifted by that
 * scroll before it is checked against the child's bounds, and the offset is filled with the
 * parent's scroll minus the child's left and top.
 */
package util

import android.graphics.PointF
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DimensTest {
    @Test
    fun hitTestCountsTheParentScrollAndGivesTheChildOffset() {
        val context = RuntimeEnvironment.getApplication()
        // The scroll moves the touch point (20, 60) to (20, 110), which is inside the child's
        // 10..60 by 100..200 box.
        val parent = FrameLayout(context).apply { scrollTo(0, 50) }
        val child = View(context).apply { layout(10, 100, 60, 200) }
        val offset = PointF()
        assertTrue(Dimens.hitTest(parent, child, 20f, 60f, offset))
        // The offset is 0 − 10 = −10 across and 50 − 100 = −50 down.
        assertEquals(PointF(-10f, -50f), offset)
        // The point 150 becomes 200, the child's bottom edge, and the test expects that edge to
        // miss.
        assertFalse(Dimens.hitTest(parent, child, 20f, 150f, offset))
    }
}
