package util

import android.content.res.Resources
import android.graphics.PointF
import android.view.View
import android.view.ViewGroup

class Dimens {
    companion object {
        /** Display-independent pixels to pixels at the system density. */
        @JvmStatic
        fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

        @JvmStatic
        fun toPx(dp: Float): Int = (dpToPx(dp) + 0.5f).toInt()

        /**
         * Tells whether the point (x, y) in [parent]'s coordinates falls on [child], and stores in
         * [outOffset] the shift that takes parent coordinates into the child's.
         */
        @JvmStatic
        fun hitTest(parent: ViewGroup, child: View, x: Float, y: Float, outOffset: PointF): Boolean {
            outOffset.set((parent.scrollX - child.left).toFloat(), (parent.scrollY - child.top).toFloat())
            val childX = x + outOffset.x
            val childY = y + outOffset.y
            return childX >= 0 && childY >= 0 && childX < child.width && childY < child.height
        }
    }
}
