package com.solmevia.skydesign.titlebar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.solmevia.musicplayer.R
import kotlin.math.abs

/**
 * A scrolling behavior for the SkyTitleBar that works in conjunction with a CoordinatorLayout and an AppBarLayout.
 * This behavior handles the nested scrolling interaction between the title bar and the attached AppBarLayout to provide
 * dynamic scroll-based transitions, such as scaling effects or vertical positioning based on the scroll offset.
 *
 * @param context The Context the behavior is running in, through which it can access the current theme, resources, etc.
 * @param attrs The attributes of the XML tag that is inflating the behavior.
 */
class SkyTitleBarScrollBehavior(private val context: Context, attrs: AttributeSet?) :
    CoordinatorLayout.Behavior<View>() {

    // Reference to the SkyTitleBarHeader that this behavior interacts with.
    private var header: SkyTitleBarHeader? = null

    // Reference to the SkyTitleBar that this behavior is attached to.
    private var titleBar: SkyTitleBar? = null
    /**
     * Computed on the first applyScaleTransform call; 0 means "not computed yet", so a computed 0
     * is recomputed on every call.
     */
    private var paddingRate = 0f

    // Mode of the header, defaults to common mode.
    private var headerMode = 0
    /**
     * Fixed y that onNestedPreScroll moves the bar back up to once the header is fully collapsed.
     */
    private val baseY = 39.84375f
    /**
     * Lets setInitY be called once, with the first y the layout pass computes.
     */
    private var viewYInited = false
    /**
     * Starts a nested scroll operation, typically initiated by the user dragging the scrollable content.
     * The title bar will respond to the axis specified by the nestedScrollAxes parameter.
     *
     * @param coordinatorLayout The parent CoordinatorLayout.
     * @param child The child view representing the title bar.
     * @param directTargetChild The direct child of the CoordinatorLayout that initiates the nested scroll.
     * @param target The target view of the nested scroll, usually a scrollable child view.
     * @param nestedScrollAxes The axes for which this behavior wants to receive nested scroll callbacks.
     * @param type The type of the nested scroll.
     * @return `true` to accept the nested scroll request, `false` otherwise.
     */
    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        directTargetChild: View,
        target: View,
        nestedScrollAxes: Int,
        type: Int
    ): Boolean {
        // Accepts every axis and scroll type, so onNestedPreScroll sees all nested scrolls.
        return true
    }

    // Set while the header is fully collapsed and the title bar still sits below its initial position.
    private var collapsing = false

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        // Throws ClassCastException if this behavior is attached to any view other than
        // SkyTitleBar.
        child as SkyTitleBar
        // Acts only on upward content scroll (dy > 0) while the header is collapsed and the bar is
        // still below baseY.
        if (collapsing && child.y > baseY && dy > 0) {
            var dyBar = dy.toFloat()
            // Limits the consumed distance to the gap above baseY, e.g. y = 60 and dy = 30 give 60
            // - 39.84375 = 20.16, so 20 is consumed.
            if (child.y - dyBar < baseY) {
                dyBar = child.y - baseY
            }
            child.y -= dyBar
            // toInt truncates, so the fractional part goes on to the scrolling child.
            consumed[1] = dyBar.toInt()
            if (child.y == baseY) {
                // Once the bar sits at baseY, the full-collapse transform (progress 1) is
                // reapplied for the current mode.
                collapsing = false
                if (headerMode == 0) {
                    if (titleBar != null && header != null) {
                        applyScaleTransform(1f, titleBar!!, header!!)
                    }
                } else {
                    if (titleBar != null && header != null) {
                        alignBarToHeader(1f, titleBar!!, header!!)
                    }
                }
            }
        }
    }


    /**
     * Callback method invoked during a nested scroll operation.
     *
     * This implementation is currently empty and does not contain logic during scroll, but this method
     * can be implemented to adjust the title bar's layout or behavior based on scroll events.
     *
     * @param coordinatorLayout The parent CoordinatorLayout.
     * @param child The child view representing the title bar.
     * @param target The target view of the nested scroll, usually a scrollable content area.
     * @param dxConsumed Horizontal scroll distance consumed by the target view.
     * @param dyConsumed Vertical scroll distance consumed by the target view.
     * @param dxUnconsumed Horizontal scroll distance not consumed by the target view.
     * @param dyUnconsumed Vertical scroll distance not consumed by the target view.
     * @param type The type of the nested scroll.
     * @param consumed Output parameter to indicate the amount of scroll distance consumed by this behavior.
     */
    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int,
        consumed: IntArray
    ) {
        child as SkyTitleBar
    }

    /**
     * Determines whether the child view (the SkyTitleBar) depends on the specified dependency view (the header).
     * This function is called during the layout pass to determine whether the child should be repositioned
     * or resized in response to changes in the dependency.
     *
     * @param parent The parent ViewGroup (CoordinatorLayout) that this behavior is associated with.
     * @param child The child view that this behavior is attached to (the SkyTitleBar).
     * @param dependency The potential dependency view (the header) that needs to be checked.
     * @return `true` if the child view should be repositioned or resized when the dependency view changes; `false` otherwise.
     */
    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        child as SkyTitleBar
        // Any AppBarLayout triggers onDependentViewChanged, but only a SkyTitleBarHeader is
        // handled there.
        return dependency is AppBarLayout
    }


    /**
     * Updates the position and size of the SkyTitleBar in response to changes in its dependency (the header).
     * This method dynamically adjusts the title bar's layout and scaling based on the scroll position of the header.
     *
     * @param parent The parent ViewGroup (CoordinatorLayout) that this behavior is associated with.
     * @param child The child view representing the title bar.
     * @param dependency The dependency view (the header) that has changed.
     * @return `true` if the layout position or size of the child view (the SkyTitleBar) was changed; `false` otherwise.
     */
    override fun onDependentViewChanged(
        parent: CoordinatorLayout,
        child: View,
        dependency: View
    ): Boolean {
        child as SkyTitleBar
        if (dependency is SkyTitleBarHeader) {
            // Only the first header and bar seen are kept for onNestedPreScroll.
            if (header == null) {
                header = dependency
            }
            if (titleBar == null) {
                titleBar = child
            }
            val scrollRange = dependency.totalScrollRange
            // The AppBarLayout's y goes negative as it collapses; abs gives the distance scrolled.
            val absOffset: Float = abs(dependency.y)
            if (child.y > child.mInitY) {
                // Below its initial y, the bar is only marked as collapsing, and only when the
                // header is fully collapsed; no transform runs and false is returned.
                collapsing = scrollRange.toFloat() == absOffset
            } else {
                collapsing = false
                // Collapse progress from 0 to 1, e.g. range 200 and y -50 give 0.25; a header that
                // cannot collapse (range 0) stays at 0.
                val progress: Float = if (scrollRange == 0) 0f else absOffset / scrollRange
                if (dependency.getMode() != headerMode) {
                    headerMode = dependency.getMode()
                }
                val layoutParams = child.layoutParams
                layoutParams?.height =
                    context.resources.getDimensionPixelSize(R.dimen.fixed_title_bar_height)
                child.layoutParams = layoutParams
                val containerParams = child.mTitleContainer?.layoutParams as? RelativeLayout.LayoutParams
                // Without CENTER_VERTICAL the container stays top-aligned while padding and scale
                // move the title.
                containerParams?.removeRule(RelativeLayout.CENTER_VERTICAL)
                child.mTitleContainer?.layoutParams = containerParams
                val animY = if (headerMode == 0) {
                    applyScaleTransform(progress, child, dependency)
                } else {
                    alignBarToHeader(progress, child, dependency)
                }
                // The first computed y becomes the bar's initial y, which the check on child.y
                // compares against.
                if (!viewYInited) {
                    child.setInitY(animY)
                    viewYInited = true
                }
                return true
            }
        }
        return false
    }

    /**
     * Aligns the title bar with the header based on the current scroll position.
     * @param progress The scroll progress, from 0 (expanded) to 1 (collapsed).
     * @param titleBar The title bar to be aligned.
     * @param header The header to which the title bar is aligned.
     * @return The new Y-coordinate of the title bar after alignment.
     */
    private fun alignBarToHeader(
        progress: Float,
        titleBar: SkyTitleBar,
        header: SkyTitleBarHeader
    ): Float {
        // Places the bar on the header's bottom edge, lifted by half the unused default height
        // times progress, e.g. header 300 at y -200, bar 80, default 120, progress 1: 300 - 200 -
        // 80 - 20 = 0.
        val currentTitleY: Float =
            header.height + header.y - titleBar.layoutParams.height - (context.resources.getDimensionPixelOffset(
                R.dimen.title_bar_default_height
            ) - titleBar.layoutParams.height) * progress / 2
        titleBar.y = currentTitleY
        return currentTitleY
    }

    /**
     * Applies scaling and y translation transformations to the title bar based on the current scroll offset.
     * This method adjusts the scale of the title bar and its children to create a visual effect of shrinking and moving up during scrolling.
     * It also adjusts the padding of the title text to maintain visual balance.
     *
     * @param progress The scroll progress, where 0 is fully expanded and 1 is fully collapsed.
     * @param titleBar The SkyTitleBar instance to be transformed.
     * @param header The SkyTitleBarHeader instance that describes the layout and base positions.
     */
    private fun applyScaleTransform(
        progress: Float,
        titleBar: SkyTitleBar,
        header: SkyTitleBarHeader
    ): Float {
        // The padding is computed once from the text view's first measured height; with no text
        // view it is 0.
        if (paddingRate == 0f) {
            paddingRate =
                (if (titleBar.mTitleTextView == null) {
                    0
                } else {
                    (context.resources.getDimensionPixelOffset(R.dimen.title_bar_default_height) - titleBar.mTitleTextView!!.height) / 2
                } * 0.5625).toFloat()
        }
        // The top padding grows with progress, from 0 to the full paddingRate.
        titleBar.mTitleTextView?.setPadding(
            0,
            (paddingRate * progress).toInt(), 0, 0
        )
        // Scale runs from 1 at progress 0 to 0.5625 at progress 1, e.g. 0.5 gives 0.78125.
        val scaleX: Float = 1f - (1f - 0.5625f) * progress
        // Keeps 1 / scaleX below from dividing by zero.
        if (scaleX == 0f) {
            return 0f
        }
        val headerHeight = header.height
        val currentTitleY: Float =
            headerHeight + header.y - titleBar.layoutParams.height * scaleX - (context.resources.getDimensionPixelOffset(
                R.dimen.title_bar_default_height
            ) - titleBar.layoutParams.height * scaleX) * progress / 2
        titleBar.y = currentTitleY
        // Scaling from the top-left corner lets y and leftMargin alone position the scaled bar.
        titleBar.pivotX = 0f
        titleBar.pivotY = 0f
        titleBar.scaleX = scaleX
        titleBar.scaleY = scaleX
        // The inverse scale keeps the image at its on-screen size at every scale.
        titleBar.mTitleImageView?.scaleX = 1f / scaleX
        titleBar.mTitleImageView?.scaleY = 1f / scaleX
        // Hard cast: the bar must be a direct child of a CoordinatorLayout.
        val childParams = titleBar.layoutParams as CoordinatorLayout.LayoutParams
        childParams.leftMargin =
            (context.resources.getDimensionPixelOffset(R.dimen.header_view_start_margin_left) * (1f - scaleX)).toInt()
        titleBar.layoutParams = childParams
        val imageContainerParams = titleBar.mTitleImageContainer?.layoutParams as? RelativeLayout.LayoutParams
        imageContainerParams?.leftMargin =
            (context.resources.getDimensionPixelOffset(R.dimen.title_right_margin) * (1f - scaleX)).toInt()
        titleBar.mTitleImageContainer?.layoutParams = imageContainerParams
        return currentTitleY
    }
}
