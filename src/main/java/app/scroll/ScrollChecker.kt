package app.scroll

import android.graphics.PointF
import android.view.View

/**
 * Tells whether a scrollable view has reached an end, so that a drag past it may over-scroll.
 * [target] and [offset] (the touch point in the wrapped child's coordinates, or null when the
 * child itself is the target) are kept for the current gesture.
 */
class ScrollChecker {
    var target: View? = null
    var offset: PointF? = null

    /** True when [view] cannot scroll further toward its top. */
    fun canScrollUp(view: View): Boolean = !view.canScrollVertically(-1)

    /** True when [view] cannot scroll further toward its bottom. */
    fun canScrollDown(view: View): Boolean = !view.canScrollVertically(1)
}
