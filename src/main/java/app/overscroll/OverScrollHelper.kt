/*
 * Tracks the scrollable view inside a given view so over-scroll can ask whether that target can
 * still scroll. setupOffsetListeners searches breadth-first for the nearest scrollable view and
 * records it in targetView. When outside edit mode, it also turns off nested scrolling on the
 * helper's layout and registers AppBarOffsetListener on the AppBarLayout children of any
 * CoordinatorLayout it passes. canScrollUp and canScrollDown combine the per-direction flags with
 * ScrollChecker results on that target. findScrollableChild separately finds the scrollable view
 * under a touch point.
 */
package app.overscroll

import android.graphics.PointF
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.AbsListView
import android.widget.ScrollView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.solmevia.skydesign.overscroll.SkyOverScrollLayout
import app.appbar.AppBarOffsetListener
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingParent
import androidx.core.view.ScrollingView
import util.Dimens
import app.scroll.ScrollChecker
import java.util.LinkedList
import java.util.concurrent.ExecutionException

class OverScrollHelper(@JvmField val view: View?) {

    @JvmField
    var targetView: View? = null

    @JvmField
    var scrollUpEnabled = true
    @JvmField
    var scrollDownEnabled = true

    @JvmField
    var scrollChecker = ScrollChecker()

    fun setScrollEnabled(up: Boolean, down: Boolean) {
        scrollUpEnabled = up
        scrollDownEnabled = down
    }

    fun canScrollUp(): Boolean {
        // This is false when scrolling up is disabled or no target has been found yet;
        // canScrollDown below follows the same rule.
        return scrollUpEnabled && targetView?.let { scrollChecker.canScrollUp(it) } == true
    }

    fun canScrollDown(): Boolean {
        return scrollDownEnabled && targetView?.let { scrollChecker.canScrollDown(it) } == true
    }

    fun translateTarget(offset: Int) {
        // Moves the outer view, not targetView.
        view?.translationY = offset.toFloat()
    }

    fun clearTarget() {
        // Clears only the checker's target; targetView keeps its value.
        scrollChecker.target = null
    }

    fun setupOffsetListeners(helper: SkyOverScrollLayout.SettleHelper?) {
        var root: View = view ?: return
        // In edit mode, the search still runs but the CoordinatorLayout and AppBarLayout setup
        // below is skipped.
        val deepScan = root.isInEditMode
        var fallback: View? = null
        // Repeats while the last match is a NestedScrollingParent that is not a NestedScrollingChild,
        // searching inside it for a deeper scrollable.
        while (fallback == null || (fallback is NestedScrollingParent && fallback !is NestedScrollingChild)) {
            // The first pass may match the root itself; later passes only its descendants.
            val includeRoot = fallback == null
            val queue = LinkedList<View>()
            queue.add(root)
            var found: View? = null
            // Breadth-first search for the nearest scrollable view.
            while (queue.size > 0 && found == null) {
                val current = queue.poll()
                if (current != null) {
                    // On later passes, root is the previous match, so skipping it lets the search
                    // look past it into its children.
                    if (includeRoot || current !== root) {
                        if (current is AbsListView || current is ScrollView || current is ScrollingView
                            || current is WebView || current is NestedScrollingChild
                            || current is ViewPager || current is NestedScrollingParent
                        ) {
                            found = current
                            // Leaving found set ends the search, so the matched view's children
                            // are never queued.
                            continue
                        }
                    }
                    if (current is ViewGroup) {
                        for (j in 0 until current.childCount) {
                            queue.add(current.getChildAt(j))
                        }
                    }
                }
            }
            if (found != null) {
                root = found
            }
            // If a pass finds nothing new, root is still the previous match and the loop stops,
            // for example on a NestedScrollingParent with no scrollable descendant.
            if (root === fallback) {
                break
            }
            if (!deepScan) {
                // Outside edit mode, a helper is required; a null one throws here.
                val settleHelper = helper!!
                try {
                    if (root is CoordinatorLayout) {
                        settleHelper.layout?.isNestedScrollingEnabled = false
                        // The children are walked from the last to the first.
                        var i = root.childCount - 1
                        while (i >= 0) {
                            val child = root.getChildAt(i)
                            if (child is AppBarLayout) {
                                child.addOnOffsetChangedListener(AppBarOffsetListener(this))
                            }
                            i--
                        }
                    }
                } catch (e: ExecutionException) {
                    e.printStackTrace()
                }
            }
            // The latest match becomes the next pass's root and the final targetView.
            fallback = root
        }
        if (fallback != null) {
            targetView = fallback
        }
    }

    companion object {

        @JvmStatic
        fun findScrollableChild(root: View?, offset: PointF, fallback: View?): View? {
            if (root is ViewGroup) {
                var i = root.childCount
                val tempOffset = PointF()
                // Children are tested from the last index down, so the child drawn on top is tried
                // first.
                while (i > 0) {
                    val child = root.getChildAt(--i)
                    // On a hit, tempOffset holds the shift that is added to offset before
                    // recursing and removed after, which leaves the caller's point unchanged.
                    if (Dimens.hitTest(root, child, offset.x, offset.y, tempOffset)) {
                        val scrollable = child is AbsListView || child is ScrollView || child is ScrollingView
                            || child is WebView || child is NestedScrollingChild
                        // ViewPagers and non-scrolling views are searched inside. The first hit
                        // child decides the result, even when that search only returns fallback.
                        if (child is ViewPager || !(scrollable || child is NestedScrollingParent)) {
                            offset.offset(tempOffset.x, tempOffset.y)
                            val result = findScrollableChild(child, offset, fallback)
                            offset.offset(-tempOffset.x, -tempOffset.y)
                            return result
                        }
                        return child
                    }
                }
            }
            // This is reached when root is not a ViewGroup or no child contains the point.
            return fallback
        }
    }
}
