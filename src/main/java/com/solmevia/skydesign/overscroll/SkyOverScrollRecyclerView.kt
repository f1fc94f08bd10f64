/*
 * Extends RecyclerView with spring-based overscroll state along a single orientation, plus hooks
 * for an external touch listener and a scroll bar drawer. Touches pass through onTouch, which
 * cancels both springs and clears the stored fling velocity while RecyclerView keeps scrolling.
 * fling keeps the velocity along the current orientation in flingVelocity. The orientation comes
 * from a LinearLayoutManager when one is set. resetOverScroll snaps the translation back to zero
 * and reports it to each overscroll listener, and dispatchDraw paints the scroll bar over the
 * children.
 */
package com.solmevia.skydesign.overscroll

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.OverScroller
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import app.overscroll.NestedScrollController
import app.overscroll.OverScrollListener
import app.scrollable.ScrollBarDrawListener
import app.scrollable.ScrollBarListener
import com.solmevia.skydesign.scrollbar.SkyVerticalScrollBar

open class SkyOverScrollRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs), View.OnTouchListener, NestedScrollController,
    ScrollBarListener {

    open var forwardRatio = 0f // 拖拽比

    open var maxOffset = 0f // 拖拽偏移的最大值

    /**
     * Always 0 here; open so a subclass can supply its own value.
     */
    open val touchDragRatioBack: Float
        get() = 0f

    override var velocityRatio = 0f

    override var dragOverScrollAnim: SpringAnimation? = null

    override var flingOverScrollAnim: SpringAnimation? = null

    private var animListenerAttached = false // 标记overscroll变化的监听器是否已经绑定

    /**
     * Last fling speed along the scroll orientation as passed to fling; set to 0 by onTouch and by
     * fling when the fling is rejected.
     */
    private var flingVelocity = 0

    /**
     * Id of the pointer tracked for drags; set on down events and switched in onTouch when that
     * pointer lifts.
     */
    private var activePointerId: Int = 0

    override var enableScrollBar = false

    override var enableOverScroll = false

    override var enableFlingOverScroll = false

    override var dragStiffness = 0f

    override var dragDampingRatio = 0f

    override var flingStiffness = 0f

    override var flingDampingRatio = 0f

    /**
     * Raw orientation value; transition and resetOverScroll treat 0 as horizontal and any other
     * value as vertical.
     */
    private var scrollOrientation = 0

    private var skyTouchListener: View.OnTouchListener? = null

    private var scrollableDrawListener: ScrollBarDrawListener? = null

    // These accessors always fail with a NullPointerException.
    private val animationUpdateListener: DynamicAnimation.OnAnimationUpdateListener
        get() = throw NullPointerException()

    private val mScrollBar: SkyVerticalScrollBar
        get() = throw NullPointerException()

    private val overScrollListener: List<OverScrollListener>
        get() = throw NullPointerException()

    private val overScroller: OverScroller
        get() = throw NullPointerException()

    /**
     * Current overscroll offset: translationX when horizontal (0), translationY otherwise.
     */
    private val transition: Float
        get() = if (orientation == 0) translationX else translationY

    /**
     * Current OverScroller velocity, truncated toward zero to an Int.
     */
    private val velocity: Int
        get() = overScroller.currVelocity.toInt()

    /**
     * Cancels both springs first so neither can move the view again after the translation is
     * zeroed, then reports an offset of 0 to every listener.
     */
    fun resetOverScroll() {
        dragOverScrollAnim?.cancel()
        flingOverScrollAnim?.cancel()
        if (orientation == 0) {
            translationX = 0f
        } else {
            translationY = 0f
        }
        for (listener in overScrollListener) {
            listener.onOverScroll(0)
        }
    }

    /**
     * Draws the scroll bar over the children; the draw listener must be a SkyVerticalScrollBar or
     * the cast throws ClassCastException, and a disabled bar draws nothing.
     */
    final override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (this.scrollableDrawListener != null) {
            val scrollBar = this.scrollableDrawListener as SkyVerticalScrollBar
            if (scrollBar.enabled) {
                scrollBar.onDraw(canvas)
            }
        }
    }

    /**
     * Keeps RecyclerView's fling result and stores the velocity component along the scroll
     * orientation. It is zeroed if the fling did not start, or if the view is already offset and
     * the speed is under 8000; e.g. translationY 12 with velocityY -5000 stores 0, while -9000 is
     * kept.
     */
    final override fun fling(velocityX: Int, velocityY: Int): Boolean {
        val fling = super.fling(velocityX, velocityY)
        flingVelocity = if (orientation != 0) velocityY else velocityX
        if (!fling || transition != 0f && Math.abs(flingVelocity) < 8000) {
            flingVelocity = 0
        }
        return fling
    }

    /**
     * Returns false unless the external listener consumed the event, so RecyclerView still scrolls
     * from the same touch stream.
     */
    final override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (!enableOverScroll)
            return false

        // The external listener sees the event before any spring is cancelled; if it consumes the
        // event, the state here is left as is.
        if (skyTouchListener != null && skyTouchListener!!.onTouch(v, event)) {
            return true
        }
        // Any touch reaching here stops both springs and drops the pending fling velocity, so a
        // finger can catch the list mid-bounce.
        flingVelocity = 0
        dragOverScrollAnim?.cancel()
        flingOverScrollAnim?.cancel()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> { // 按下的事件，我需要当前事件阶段不是由我来处理，所以一直返回false
                activePointerId = event.getPointerId(event.actionIndex)
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                activePointerId = event.getPointerId(event.actionIndex)
                val offset: Float = transition
                throw NullPointerException()
            }

            // When the tracked pointer lifts, tracking moves to id 1 if it was at index 0, else to
            // id 0; e.g. lifting the first of two fingers makes 1 active.
            MotionEvent.ACTION_POINTER_UP -> {
                //判断传入的id和当前的id是否一致
                if (activePointerId == event.getPointerId(event.actionIndex)) {
                    activePointerId = if (event.actionIndex != 0) {
                        0
                    } else {
                        1
                    }
                }
            }
        }
        return false
    }

    override fun getRealScrollableView(): View {
        return this
    }

    override val orientation: Int
        get() = this.scrollOrientation

    /**
     * A LinearLayoutManager's orientation wins over the argument; the argument is used only when
     * no such manager is set.
     */
    open fun setOrientation(orientation: Int) {
        val layoutManager = layoutManager
        val linearLayoutManager = if (layoutManager is LinearLayoutManager) {
            layoutManager
        } else {
            null
        }
        scrollOrientation = linearLayoutManager?.orientation ?: orientation
    }

    /**
     * Only for a LinearLayoutManager: syncs the orientation, and if the update listener is marked
     * attached, detaches it from both springs, reruns setUpOverScroll(this) and attaches it to the
     * resulting springs.
     */
    override fun setLayoutManager(layout: LayoutManager?) {
        super.setLayoutManager(layout)
        if (layout is LinearLayoutManager) {
            setOrientation(layout.orientation)
            if (animListenerAttached) {
                animListenerAttached = true
                dragOverScrollAnim?.removeUpdateListener(animationUpdateListener)
                flingOverScrollAnim?.removeUpdateListener(animationUpdateListener)
                setUpOverScroll(this)
                dragOverScrollAnim?.addUpdateListener(animationUpdateListener)
                flingOverScrollAnim?.addUpdateListener(animationUpdateListener)
            }
        }
    }

    /**
     * Resets any overscroll, then stores the ratio, replacing zero, negative or NaN values with 1;
     * e.g. -0.5 becomes 1 and 1.5 stays 1.5.
     */
    open fun setFlingVelocityRatio(velocityRatio: Float) {
        resetOverScroll()
        var velocityRatio = velocityRatio
        if (!(velocityRatio > 0f)) {
            velocityRatio = 1f
        }
        this.velocityRatio = velocityRatio
    }

    override fun setSkyScrollableViewTouchListener(l: View.OnTouchListener?) {
        this.skyTouchListener = l
    }

    override fun setSkyScrollableOnDrawListener(l: ScrollBarDrawListener?) {
        this.scrollableDrawListener = l
    }

    /**
     * Final and only delegates to RecyclerView, so subclasses cannot hook size changes here.
     */
    final override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }

    open fun setRealScrollViewForScrollBar(view: View?) {
    }

    open fun getScrollBar(): SkyVerticalScrollBar = mScrollBar

    /**
     * Sets the bar's own flag, which dispatchDraw checks, and passes it on to the bar's delegate
     * when one exists.
     */
    open fun setScrollBarEnable(enabled: Boolean) {
        val scrollBar = mScrollBar
        scrollBar.enabled = enabled
        scrollBar.scrollableDelegate?.setEnabled(enabled)
    }
}
