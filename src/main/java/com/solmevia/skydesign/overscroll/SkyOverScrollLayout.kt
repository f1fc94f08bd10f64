/*
 * Wraps the first child in a vertical over-scroll container: when a drag or fling reaches the
 * point the child's helper reports, the child is translated along Y instead of scrolling, and a
 * spring animation later moves it again. Touches enter through dispatchTouchEvent, which claims a
 * vertical gesture and feeds per-event deltas into applyOverScrollDelta. Nested scrolls from a
 * descendant arrive through the NestedScrollingParent callbacks, which use the same method. Both
 * paths read the child's translationY through transition. The helper is created by attachToChild
 * from onFinishInflate or onAttachedToWindow. It must exist before any translation can happen.
 */
package com.solmevia.skydesign.overscroll

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.Scroller
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.NestedScrollingParent
import androidx.core.view.NestedScrollingParentHelper
import androidx.core.view.ViewCompat
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import app.overscroll.NestedScrollController
import app.overscroll.OverScrollListener
import app.overscroll.OverScrollHelper
import app.scrollable.ScrollBarDrawListener
import app.scrollable.ScrollBarListener
import com.solmevia.musicplayer.R
import com.solmevia.skydesign.round.layout.SkyRoundCircleViewGroup
import com.solmevia.skydesign.scrollbar.SkyVerticalScrollBar
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs

@SuppressLint("RestrictedApi")
open class SkyOverScrollLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : SkyRoundCircleViewGroup(context, attrs), NestedScrollingParent, ScrollBarListener, NestedScrollController {

    /**
     * A copy-on-write list lets a listener be added while notifyOverScrollListeners is iterating,
     * without a ConcurrentModificationException.
     */
    private val overScrollListeners : MutableList<OverScrollListener> by lazy {
        CopyOnWriteArrayList()
    }

    /**
     * One shared instance, so the removeUpdateListener calls in attachToChild and
     * onDetachedFromWindow match the earlier addUpdateListener calls.
     */
    private val animationUpdateListener : DynamicAnimation.OnAnimationUpdateListener by lazy {
        SkyOverScrollLayoutUpdateListener(this)
    }

    /**
     * Both springs stay null until something assigns them, and onDetachedFromWindow resets them to
     * null. Every use in this class goes through a null check.
     */
    override var dragOverScrollAnim: SpringAnimation? = null
    override var flingOverScrollAnim: SpringAnimation? = null

    private var overScrollHelper: OverScrollHelper? = null
    /**
     * Resistance when dragging away from rest. With limit 400, current translation 100 and ratio
     * 0.5, each pixel of drag moves the child (400-100)*0.5/400 = 0.375 px.
     */
    open var forwardRatio =
        0.5f
    /**
     * Used when the drag heads back toward zero translation, so the child follows the finger one
     * to one.
     */
    private val fullForwardRatio =
        1.0f
    open val touchDragRatioBack =
        1.0f
    /**
     * Multiplies the Scroller's current velocity when the fling spring starts.
     * setFlingVelocityRatio replaces non-positive values with 1.
     */
    override var velocityRatio =
        1.0f

    // 'n': direction not decided yet, 'h': horizontal drag, 'v': vertical drag
    private var scrollDirection =
        'n'
    /**
     * Pointer centroid Y from the previous event, kept so a finger going down or up mid-gesture
     * can be compensated in lastPointerY.
     */
    private var previousAvgY = 0f
    /**
     * Raw X at ACTION_DOWN, reset to 0 on ACTION_UP. When orientation is not 1, it gates whether a
     * vertical drag may over-scroll.
     */
    private var lastRawX = 0f
    /**
     * True once the current gesture has been claimed for translating the child. While it is set,
     * moves are consumed here and never reach children.
     */
    private var overScrolling = false
    /**
     * Whether a child accepted ACTION_DOWN. If so, it is sent a CANCEL when over-scroll takes over
     * the gesture.
     */
    private var childConsumedDown = false
    /**
     * Last value accepted by requestDisallowInterceptTouchEvent, reset on ACTION_DOWN. While true,
     * a move cannot start over-scroll.
     */
    private var disallowIntercept = false
    /**
     * Y velocity in px/s computed on ACTION_UP. startFling(0f) falls back to it.
     */
    private var yVelocity = 0
    private var nestedScrollingEnabled = true
    /**
     * Cleared when a fling starts and set by computeScroll on any frame where the edge condition
     * is false. The fling spring fires only if the child reached the edge after at least one such
     * frame.
     */
    private var flingOverScrollPending = false

    /**
     * Creating the bar registers its controller as an over-scroll listener and installs the bar as
     * touchListener. It is forced in onFinishInflate.
     */
    private val verticalScrollBar: SkyVerticalScrollBar by lazy {
        val bar = SkyVerticalScrollBar(this, context)
        addOverScrollListener(bar.scrollBarController)
        setSkyScrollableViewTouchListener(bar)
        bar
    }

    open val scrollBar: SkyVerticalScrollBar
        get() = verticalScrollBar

    /**
     * Sees every event first in dispatchTouchEvent. Returning true swallows the event entirely,
     * including the centroid bookkeeping.
     */
    private var touchListener: View.OnTouchListener? = null

    private var onDrawListener: ScrollBarDrawListener? = null

    /**
     * dy in the move branch is measured from a fixed lastPointerY, so it is cumulative. This holds
     * the previous cumulative value so the difference gives the per-event step: dy 30 then 45
     * yields a step of 15.
     */
    private var lastScrollDelta = 0f
    /**
     * Used as the translation limit when positive. Otherwise defaultMaxOffset, half the child's
     * height from onLayout, applies.
     */
    open var maxOffset: Float = 0F
    var defaultMaxOffset : Float = 0F

    private var realScrollView: View? = null

    /**
     * Prefers the view set through setRealScrollViewForScrollBar, else the wrapped child.
     */
    override fun getRealScrollableView(): View? =
        realScrollView ?: overScrollHelper?.view

    private val minFlingVelocity: Int
    private val maxFlingVelocity: Int
    private val scroller: Scroller
    private val velocityTracker: VelocityTracker

    /**
     * 1 is vertical and 0 is horizontal, matching the axis flags 2 and 1 checked in
     * onStartNestedScroll. init forces it back to 1 after reading attributes.
     */
    override var orientation = 1
    private val touchSlop: Int
    private var lastPointerX = 0f
    private var lastPointerY = 0f
    /**
     * True while an accepted nested scroll runs along this layout's axis. dispatchTouchEvent then
     * passes events straight through, leaving translation to the nested callbacks.
     */
    private var nestedScrollActive = false
    /**
     * Filled by dispatchNestedScroll in onNestedScroll with how far ancestors moved this view. The
     * relevant axis is added to the unconsumed delta.
     */
    var mParentOffsetInWindow = IntArray(2)
    private val nestedScrollingChildHelper = NestedScrollingChildHelper(this)

    override fun getNestedScrollAxes(): Int {
        return nestedScrollingParentHelper.nestedScrollAxes
    }

    private val nestedScrollingParentHelper: NestedScrollingParentHelper = NestedScrollingParentHelper(this)
    override var enableOverScroll: Boolean = true
    override var dragStiffness = 200f
    override var dragDampingRatio = 0.9f
    override var flingStiffness = 200f
    override var flingDampingRatio = 0.9f
    override var enableFlingOverScroll: Boolean = true
    override var enableScrollBar: Boolean = false

    /**
     * Fallback with zero margins when the child's params are not MarginLayoutParams, used in both
     * measure and layout.
     */
    private val defaultLayoutParams = MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    private val settleHelper: SettleHelper = SettleHelper()
    /**
     * Makes attachToChild run from onAttachedToWindow only on a first attach, or after
     * onDetachedFromWindow has nulled the drag spring.
     */
    private var attached = false

    fun addOverScrollListener(listener: OverScrollListener) {
        overScrollListeners.add(listener)
    }

    fun cancelAnimations() {
        dragOverScrollAnim?.cancel()
        flingOverScrollAnim?.cancel()
    }

    /**
     * Uses the Scroller only as a clock and velocity source; it moves nothing. While the fling
     * runs, each frame checks whether the fling direction has reached the point where the helper
     * allows over-scroll. On the first frame where it has, the fling spring starts with the
     * current velocity, but only if an earlier frame set flingOverScrollPending. The Scroller is
     * then stopped.
     */
    final override fun computeScroll() {
        if (!scroller.computeScrollOffset()) {
            return
        }
        val finalY = scroller.finalY
        val overScrollAtTop = finalY < 0 && this.enableOverScroll && overScrollHelper?.canScrollUp() == true
        val overScrollAtBottom = finalY > 0 && this.enableOverScroll && overScrollHelper?.canScrollDown() == true
        if (overScrollAtTop || overScrollAtBottom) {
            if (flingOverScrollPending) {
                var currentVelocity = scroller.currVelocity
                // currVelocity is a non-negative magnitude, so a downward fling (positive finalY)
                // gets a negative start velocity.
                if (finalY > 0) {
                    currentVelocity = -currentVelocity
                }
                val animation = flingOverScrollAnim
                if (animation != null && enableFlingOverScroll) {
                    animation.setStartVelocity(currentVelocity * velocityRatio)
                    animation.start()
                }
            }
            scroller.forceFinished(true)
        } else {
            flingOverScrollPending = true
            invalidate()
        }
    }

    /**
     * Children are drawn first, so the scroll-bar draw listener paints on top of them.
     */
    public final override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        onDrawListener?.takeIf { it.enable }?.onDraw(canvas)
    }

    /**
     * Tracks the centroid of all pointers for every event, then, unless a nested scroll is active,
     * decides on the first moves past touch slop whether the gesture is vertical. If the helper
     * allows it, the gesture is claimed for over-scroll, children get a CANCEL, and later moves
     * translate the child. UP and CANCEL start the settle spring, and UP may also start a fling.
     */
    final override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (touchListener?.onTouch(overScrollHelper?.view, event) == true) return true

        val actionMasked = event.actionMasked
        val isPointerUp = actionMasked == MotionEvent.ACTION_POINTER_UP
        // The pointer being lifted is left out of the centroid. Pointers at y=100 and y=300
        // average 200; on POINTER_UP of the second, the average is 100 over a count of 1.
        val excludeIndex = if (isPointerUp) event.actionIndex else -1
        val pointerCount = event.pointerCount

        var sumX = 0f
        var sumY = 0f
        for (i in 0 until pointerCount) {
            if (excludeIndex != i) {
                sumX += event.getX(i)
                sumY += event.getY(i)
            }
        }
        val count = if (isPointerUp) pointerCount - 1 else pointerCount
        val avgX = sumX / count
        val avgY = sumY / count

        // Shifting lastPointerY by the centroid jump keeps dy = avgY - lastPointerY unchanged when
        // fingers are added or removed. A jump from 200 to 100 moves lastPointerY down by 100 too.
        if ((actionMasked == MotionEvent.ACTION_POINTER_UP || actionMasked == MotionEvent.ACTION_POINTER_DOWN) && overScrolling) {
            lastPointerY += avgY - previousAvgY
        }
        previousAvgY = avgY

        // The centroid is updated above even on this early return, so it stays current if
        // over-scroll handling resumes.
        if (nestedScrollActive || !enableOverScroll) {
            return super.dispatchTouchEvent(event)
        }

        cancelOnActionDown(actionMasked)
        val tracker = velocityTracker
        when (actionMasked) {
            // Resets all per-gesture state, stops any fling, and records the child's answer to
            // DOWN. The DOWN is always consumed so the rest of the gesture arrives here.
            MotionEvent.ACTION_DOWN -> {
                lastScrollDelta = 0f
                yVelocity = 0
                tracker.addMovement(event)
                scroller.forceFinished(true)
                lastPointerX = avgX
                lastPointerY = avgY
                overScrolling = false
                disallowIntercept = false
                childConsumedDown = super.dispatchTouchEvent(event)
                val helper = overScrollHelper
                if (helper != null) {
                    val pointF = PointF(event.x, event.y)
                    val view = helper.view
                    // Converts the touch point into the wrapped child's coordinate space by
                    // subtracting its left and top, before searching for the scrollable child
                    // under it.
                    pointF.offset(-(view?.left?.toFloat() ?: 0f), -(view?.top?.toFloat() ?: 0f))
                    if (helper.targetView != view) {
                        val target = helper.targetView
                        helper.targetView = if (target != null) OverScrollHelper.findScrollableChild(view, pointF, target) else null
                    }
                    helper.scrollChecker.offset = if (helper.targetView == view) null else pointF
                }
                // Starts a vertical, touch-type nested scroll with ancestors, so the move branch
                // can dispatch pre-scroll and scroll to them.
                nestedScrollingChildHelper.startNestedScroll(2, 0)
                lastRawX = event.rawX
                return true
            }
            MotionEvent.ACTION_UP -> {
                tracker.addMovement(event)
                // Velocity in px/s, capped at the platform maximum.
                tracker.computeCurrentVelocity(1000, maxFlingVelocity.toFloat())
                yVelocity = tracker.yVelocity.toInt()
                startFling(0f)
                tracker.clear()
                scrollDirection = 'n'
                lastRawX = 0f
                settleHelper.settleOverScroll()
                if (overScrolling) {
                    overScrolling = false
                    return true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = avgX - lastPointerX
                var dy = avgY - lastPointerY
                val rawXDelta = event.rawX - lastRawX
                tracker.addMovement(event)
                if (!overScrolling && !disallowIntercept) {
                    if (scrollDirection != 'h') {
                        val helper = overScrollHelper
                        if (helper != null) {
                            // Vertical if already decided, or if |dy| reaches slop and exceeds
                            // |dx|. With slop 8, dx=3 and dy=12 count as vertical.
                            val isVerticalDrag = scrollDirection == 'v' || (abs(dy) >= touchSlop && abs(dx) < abs(dy))
                            if (!isVerticalDrag) {
                                if (abs(dx) >= touchSlop && abs(dx) > abs(dy) && scrollDirection != 'v') {
                                    scrollDirection = 'h'
                                }
                            } else {
                                scrollDirection = 'v'

                                // In vertical orientation any vertical drag qualifies. Otherwise
                                // the raw X movement must have the same sign as dy.
                                val shouldOverScroll = orientation == 1 || (dy > 0 && rawXDelta > 0) || (dy < 0 && rawXDelta < 0)
                                if (shouldOverScroll) {
                                    if (dy > 0) {
                                        // A downward drag is claimed when the child is already
                                        // shifted up or canScrollUp returns true. lastPointerY is
                                        // set so dy starts at exactly touchSlop.
                                        if (this.transition < 0 || helper.canScrollUp()) {
                                            overScrolling = true
                                            lastPointerY = avgY - touchSlop
                                        }
                                    } else if (dy < 0) {
                                        if (this.transition > 0 || helper.canScrollDown()) {
                                            overScrolling = true
                                            lastPointerY = avgY + touchSlop
                                        }
                                    }
                                }

                                if (overScrolling) {
                                    dy = avgY - lastPointerY
                                    if (childConsumedDown) {
                                        event.action = MotionEvent.ACTION_CANCEL
                                        super.dispatchTouchEvent(event)
                                    }
                                    (parent as? ViewGroup)?.requestDisallowInterceptTouchEvent(true)
                                }
                            }
                        }
                    }
                }

                // Ancestors get the cumulative, sign-flipped dy first. Their consumption and
                // window offset are removed from the step. The step counts as returning when it
                // points against the current translation, e.g. translation 50 with negative dy.
                if (enableOverScroll && overScrolling) {
                    val parentOffset = intArrayOf(0, 0)
                    val consumed = intArrayOf(0, 0)
                    val dxInt = dx.toInt()
                    val dyInt = -(dy.toInt())
                    nestedScrollingChildHelper.dispatchNestedPreScroll(dxInt, dyInt, consumed, intArrayOf(0, 0), 0)
                    nestedScrollingChildHelper.dispatchNestedScroll(0, 0, dxInt, dyInt, parentOffset, 0, intArrayOf(0, 0))
                    val delta = -(dy - parentOffset[1] - consumed[1] - lastScrollDelta)
                    lastScrollDelta = dy
                    applyOverScrollDelta(delta, transition * dy < 0)
                    return true
                }
            }
            // Same cleanup as UP, without starting a fling.
            MotionEvent.ACTION_CANCEL -> {
                tracker.clear()
                scrollDirection = 'n'
                settleHelper.settleOverScroll()
                if (overScrolling) {
                    overScrolling = false
                    return true
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * The wrapped child's translationY truncated to an int; 0 when there is no helper or view.
     */
    private val transition: Int
        get() {
            val helper = overScrollHelper
            return helper?.view?.translationY?.toInt() ?: 0
        }

    /**
     * Wraps child 0. The update listener is taken off the springs before setUpOverScroll and put
     * back after it, so the spring objects present afterwards each carry one registration.
     */
    fun attachToChild() {
        val childAt = super.getChildAt(0)
        if (childAt != null) {
            this.overScrollHelper = OverScrollHelper(childAt)
            dragOverScrollAnim?.removeUpdateListener(animationUpdateListener)
            flingOverScrollAnim?.removeUpdateListener(animationUpdateListener)
            setUpOverScroll(childAt)
            dragOverScrollAnim?.addUpdateListener(animationUpdateListener)
            flingOverScrollAnim?.addUpdateListener(animationUpdateListener)
        }
    }


    /**
     * Acts only for ACTION_DOWN. onNestedScrollAccepted passes DOWN so springs stop when a nested
     * scroll begins.
     */
    fun cancelOnActionDown(action: Int) {
        if (action == MotionEvent.ACTION_DOWN) {
            var animation = this.dragOverScrollAnim
            if (animation != null) {
                animation.cancel()
            }

            animation = this.flingOverScrollAnim
            if (animation != null) {
                animation.cancel()
            }
        }
    }

    /**
     * Turns a scroll-convention delta into a new translation. It scales for horizontal
     * orientation, negates the delta, and damps it unless returning. Listeners get the predicted
     * float value, and the child is moved only when the truncated position changes. A delta of -20
     * at translation 100, limit 400, ratio 0.5 gives 20*0.375 = 7.5, so the new position is 107.
     */
    fun applyOverScrollDelta(delta: Float, isReturning: Boolean) {
        var actualDelta = delta

        if (this.orientation != 1) {
            // For horizontal use, the step is rescaled by height/width before the same Y
            // translation is applied.
            actualDelta = (actualDelta * this.height / this.width)
        }
        actualDelta = -actualDelta

        val limit = if (maxOffset > 0F) {
            maxOffset
        } else {
            defaultMaxOffset
        }

        val ratio = if (isReturning) {
            fullForwardRatio
        } else {
            val currentTrans = abs(transition.toFloat())
            (limit - currentTrans) * forwardRatio / limit
        }

        actualDelta *= ratio

        notifyOverScrollListeners(transition + actualDelta)
        val newTransition = (actualDelta + transition).toInt()
        val layout = settleHelper.layout
        if (layout.transition != newTransition) {
            layout.overScrollHelper?.translateTarget(newTransition)
        }
    }

    /**
     * Values are truncated toward zero before delivery, so 7.9 arrives as 7.
     */
    fun notifyOverScrollListeners(distance : Float) {
        for (listener in this.overScrollListeners) {
            listener.onOverScroll(distance.toInt())
        }
    }

    fun onOverScrollAnimationUpdate(value: Float) = notifyOverScrollListeners(value)

    /**
     * A zero argument means use the velocity tracked on ACTION_UP. Speeds at or below the platform
     * minimum start nothing. The fling runs from 0 with an unbounded range, so it ends only by
     * decay or by computeScroll forcing it finished.
     */
    fun startFling(velocity : Float) {
        var mVelocity = velocity
        if (velocity == 0f) {
            mVelocity = yVelocity.toFloat()
        }

        if (Math.abs(mVelocity) > minFlingVelocity) {
            flingOverScrollPending = false
            scroller.fling(0, 0, 0, mVelocity.toInt(), 0, 0, -Int.MAX_VALUE, Int.MAX_VALUE)
            // Primes the first frame before invalidate schedules computeScroll.
            scroller.computeScrollOffset()
            invalidate()
        }
    }

    /**
     * Outside edit mode, each attach clears the helper's target, hands it the settle helper for
     * offset callbacks, and snaps back any translation left from before.
     */
    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!this.attached && this.dragOverScrollAnim == null) {
            this.attachToChild()
        }

        this.attached = true
        if (!this.isInEditMode) {
            if (overScrollHelper == null) {
                val child: View? = getChildAt(0)

                if (child != null) {
                    this.overScrollHelper = OverScrollHelper(child)
                }
            }

            overScrollHelper?.clearTarget()
            overScrollHelper?.setupOffsetListeners(this.settleHelper)
            if (this.transition != 0) {
                overScrollHelper?.translateTarget(0)
            }
        }
        // Draw the scrollable child above the other children
        overScrollHelper?.view?.let { super.bringChildToFront(it) }
    }

    /**
     * Dropping both springs makes the next onAttachedToWindow call attachToChild again. Any
     * leftover translation is reset to 0.
     */
    public final override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        this.attached = false
        if (this.dragOverScrollAnim != null) {
            this.dragOverScrollAnim?.cancel()
            this.flingOverScrollAnim?.cancel()
            this.flingOverScrollAnim?.removeUpdateListener(this.animationUpdateListener)
            this.dragOverScrollAnim?.removeUpdateListener(this.animationUpdateListener)
            this.flingOverScrollAnim = null
            this.dragOverScrollAnim = null
        }
        if (this.transition != 0) {
            if (this.settleHelper.layout.transition != 0) {
                settleHelper.layout.overScrollHelper?.translateTarget(0)
            }
        }
    }

    /**
     * Throws only when there are more than two children. Only child 0 is wrapped. Touching
     * verticalScrollBar creates it, which also installs it as the touch listener.
     */
    public final override fun onFinishInflate() {
        super.onFinishInflate()
        if (super.getChildCount() > 2) {
            throw IllegalArgumentException("最多只支持1个子View，Most only support one sub view")
        } else {
            this.attachToChild()
            verticalScrollBar.setupScrollableView(this)
        }
    }

    /**
     * Only the wrapped child is positioned, at padding plus margins. Children tagged "GONE" under
     * srl_tag are skipped. An 800 px child gives defaultMaxOffset 400.
     */
    public override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val pleft = this.paddingLeft
        val ptop = this.paddingTop
        val cCount = super.getChildCount()

        for (i in 0 until cCount) {
            val baseChild = super.getChildAt(i)
            if (baseChild.visibility != View.GONE && "GONE" != baseChild.getTag(R.id.srl_tag)) {
                val helper = this.overScrollHelper
                val child = helper?.view

                if (child != null && child == baseChild) {
                    val params = child.layoutParams as? MarginLayoutParams ?: defaultLayoutParams

                    val childLeft = pleft + params.leftMargin
                    val childTop = ptop + params.topMargin
                    child.layout(childLeft, childTop, childLeft + child.measuredWidth, childTop + child.measuredHeight)
                }
            }
        }

        val layoutHeight = this.overScrollHelper?.view?.height ?: 0
        defaultMaxOffset = layoutHeight / 2.0f
    }

    /**
     * Measures only child 0, and only when it is the wrapped view. The result is resolved against
     * the parent specs, never smaller than the suggested minimum.
     */
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var foundWidth = 0
        var foundHeight = 0

        val baseChild = super.getChildAt(0)
        if (baseChild.visibility != View.GONE && "GONE" != baseChild.getTag(R.id.srl_tag)) {
            val child = overScrollHelper?.view
            if (overScrollHelper?.view == baseChild && child != null) {
                val lp = child.layoutParams
                val params = lp as? MarginLayoutParams ?: defaultLayoutParams

                val hPadding = this.paddingRight + this.paddingLeft
                val wMeasureSpec = ViewGroup.getChildMeasureSpec(widthMeasureSpec, hPadding + params.leftMargin + params.rightMargin, lp.width)
                val vPadding = this.paddingBottom + this.paddingTop
                val hMeasureSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec, vPadding + params.topMargin + params.bottomMargin, lp.height)
                child.measure(wMeasureSpec, hMeasureSpec)
                foundWidth += child.measuredWidth + params.leftMargin + params.rightMargin
                foundHeight += child.measuredHeight + params.topMargin + params.bottomMargin
            }
        }

        val needMinWidth = foundWidth + (paddingRight + paddingLeft)
        val needMinHeight = foundHeight + (paddingBottom + paddingTop)
        val foundWidthResize = View.resolveSize(
            maxOf(needMinWidth, super.getSuggestedMinimumWidth()),
            widthMeasureSpec
        )
        val foundHeightResize = View.resolveSize(
            maxOf(needMinHeight, super.getSuggestedMinimumHeight()),
            heightMeasureSpec
        )

        super.setMeasuredDimension(foundWidthResize, foundHeightResize)
    }

    final override fun onNestedFling(target: View, velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        return nestedScrollingChildHelper.dispatchNestedFling(velocityX, velocityY, consumed)
    }

    /**
     * Starts this layout's own fling on the layout axis and forwards the pre-fling. It returns
     * true, stopping the child's fling, while the child is translated and the speed is below 8000
     * px/s.
     */
    final override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean {
        val v = if (this.orientation == 0) velocityX else velocityY
        this.startFling(v)
        nestedScrollingChildHelper.dispatchNestedPreFling(velocityX, velocityY)
        return transition != 0 && abs(v) < 8000.0f
    }

    /**
     * When the scroll moves the same way as the translation, it pulls the child back toward rest
     * before the child scrolls, clamped so it stops at zero. At translation 30 with dy 50, it
     * consumes 30 and leaves the translation at 0. What ancestors consume is added to this amount.
     */
    final override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {
        val delta = if (this.orientation == 1) dy else dx
        var consumeX = 0
        var consumeY = 0

        if (this.enableOverScroll && transition * delta > 0) {
            val deltaLimited = if (abs(delta) > abs(transition)) transition else delta
            applyOverScrollDelta(deltaLimited.toFloat(), true)

            if (this.orientation == 1) {
                consumeX = 0
                consumeY = deltaLimited
            } else {
                consumeY = 0
                consumeX = deltaLimited
            }
        }
        nestedScrollingChildHelper.dispatchNestedPreScroll(dx - consumeX, dy - consumeY, consumed, null, 0)
        consumed[1] += consumeY
        consumed[0] += consumeX
    }

    /**
     * Ancestors get the scroll first. What remains, plus their window offset, becomes translation.
     * If no ancestor consumed anything, the parent is asked not to intercept.
     */
    final override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int) {
        val parentConsumed = nestedScrollingChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, mParentOffsetInWindow)
        val delta = if (this.orientation == 0)
            dxUnconsumed + mParentOffsetInWindow[0]
        else
            dyUnconsumed + mParentOffsetInWindow[1]

        if (!parentConsumed) {
            parent?.requestDisallowInterceptTouchEvent(true)
        }
        if (this.enableOverScroll) {
            applyOverScrollDelta(delta.toFloat(), transition * delta > 0)
        }
    }

    /**
     * Only the vertical bit is forwarded to ancestors. Running springs stop so the nested scroll
     * controls the translation.
     */
    final override fun onNestedScrollAccepted(child: View, target: View, nestedScrollAxes: Int) {
        nestedScrollingParentHelper.onNestedScrollAccepted(child, target, nestedScrollAxes)
        nestedScrollingChildHelper.startNestedScroll(nestedScrollAxes and 2, 0)
        nestedScrollActive = ((nestedScrollAxes and 2) == 2 && orientation == 1) ||
                ((nestedScrollAxes and 1) == 1 && orientation == 0)
        cancelOnActionDown(MotionEvent.ACTION_DOWN)
    }

    /**
     * Accepts only when enabled and the offered axis (2 vertical, 1 horizontal) matches
     * orientation.
     */
    final override fun onStartNestedScroll(child: View, target: View, nestedScrollAxes: Int): Boolean {
        return this.isEnabled && isNestedScrollingEnabled &&
                (((nestedScrollAxes and 2) == 2 && orientation == 1) ||
                        ((nestedScrollAxes and 1) == 1 && orientation == 0))
    }

    /**
     * Ending a nested scroll gives touch handling back to dispatchTouchEvent and starts the settle
     * spring.
     */
    final override fun onStopNestedScroll(target: View) {
        nestedScrollingParentHelper.onStopNestedScroll(target)
        nestedScrollActive = false
        settleHelper.settleOverScroll()
        nestedScrollingChildHelper.stopNestedScroll(0)
    }

    final override fun isNestedScrollingEnabled(): Boolean = nestedScrollingEnabled

    /**
     * Also enables or disables forwarding to ancestors, so accepting and dispatching stay in step.
     */
    override fun setNestedScrollingEnabled(enabled: Boolean) {
        nestedScrollingEnabled = enabled
        nestedScrollingChildHelper.isNestedScrollingEnabled = enabled
    }

    /**
     * Ignored unless a target view exists and has been laid out. In that case neither the local
     * flag nor ancestors are updated.
     */
    final override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        val helper = overScrollHelper
        if (helper != null) {
            val view = helper.targetView
            if (view != null && ViewCompat.isLaidOut(view)) {
                this.disallowIntercept = disallowIntercept
                super.requestDisallowInterceptTouchEvent(disallowIntercept)
            }
        }
    }

    /**
     * Running springs are cancelled before the ratio changes, so a fling spring already moving is
     * not left on the old velocity.
     */
    open fun setFlingVelocityRatio(velocityRatio: Float) {
        this.cancelAnimations()
        this.velocityRatio = if (velocityRatio > 0.0F) velocityRatio else 1.0F
    }

    open fun setRealScrollViewForScrollBar(view: View) {
        realScrollView = view
    }

    open fun setScrollBarEnable(enable : Boolean) {
        this.verticalScrollBar.enabled = enable
        verticalScrollBar.scrollableDelegate?.setEnabled(enable)
    }

    override fun setSkyScrollableOnDrawListener(listener: ScrollBarDrawListener?) {
        this.onDrawListener = listener
    }

    override fun setSkyScrollableViewTouchListener(listener: View.OnTouchListener?) {
        this.touchListener = listener
    }

    /**
     * Spring and enable flags come from SkySpringScrollView attributes, with the field defaults as
     * fallbacks.
     */
    init {
        val configuration = ViewConfiguration.get(context)
        this.scroller = Scroller(context)
        this.velocityTracker = VelocityTracker.obtain()
        this.touchSlop = configuration.scaledTouchSlop
        this.minFlingVelocity = configuration.scaledMinimumFlingVelocity
        this.maxFlingVelocity = configuration.scaledMaximumFlingVelocity
        this.nestedScrollingChildHelper.isNestedScrollingEnabled = this.nestedScrollingEnabled

        val t = context.obtainStyledAttributes(attrs, R.styleable.SkySpringScrollView)
        this.dragStiffness = t.getFloat(R.styleable.SkySpringScrollView_dragStiffness, this.dragStiffness)
        this.dragDampingRatio = t.getFloat(R.styleable.SkySpringScrollView_dragDampingRatio, this.dragDampingRatio)
        this.flingStiffness = t.getFloat(R.styleable.SkySpringScrollView_flingStiffness, this.flingStiffness)
        this.flingDampingRatio = t.getFloat(R.styleable.SkySpringScrollView_flingDampingRatio, this.flingDampingRatio)
        this.enableOverScroll = t.getBoolean(R.styleable.SkySpringScrollView_enableOverScroll, true)
        this.enableFlingOverScroll = t.getBoolean(R.styleable.SkySpringScrollView_enableFlingOverScroll, true)
        this.enableScrollBar = t.getBoolean(R.styleable.SkySpringScrollView_enableScrollBar, false)
        t.recycle()

        this.orientation = 1
    }

    companion object {
        const val DEFAULT_STATE = 0
    }


    /**
     * Given to the helper through setupOffsetListeners and called on UP, CANCEL and nested stop.
     * It starts the drag spring only when the child is translated and both the helper and the
     * spring exist.
     */
    inner class SettleHelper {
        val layout: SkyOverScrollLayout = this@SkyOverScrollLayout

        fun settleOverScroll() {
            if (layout.transition != 0 && layout.overScrollHelper != null && layout.dragOverScrollAnim != null) {
                layout.dragOverScrollAnim?.start()
            }
        }
    }
}
