/*
 * Drives a panel inside a CoordinatorLayout that the user drags up and down between anchor offsets
 * worked out from the peek, half-expanded and maximum heights. onLayoutChild computes those
 * offsets, places the child for the current state, registers scrolling descendants and builds a
 * drag, a spring and a fling action on one AnimationHandler. onInterceptTouchEvent decides whether
 * a gesture belongs to the panel, leaving it to a touched scroll child while that child can still
 * scroll. onTouchEvent then feeds the drag action, and releaseDrag hands it the release velocity.
 * When the drag stops, computeStateOffset snaps y to an anchor, updates state and sends the spring
 * there.
 */
package com.solmevia.skydesign.bottompanel

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ListView
import android.widget.ScrollView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import app.motion.Action
import app.motion.ActionListener
import app.motion.ActionVisitor
import app.motion.AnimationHandler
import app.motion.DragCollision
import app.motion.FlingAnimation
import app.motion.SpringAnimation
import app.styleable.SkyStyleables
import java.lang.ref.WeakReference
import kotlin.math.abs

/**
 * Layout must run before touches matter: the anchor offsets and all three animators exist only
 * after onLayoutChild, and every call on the animators goes through ?. so earlier events leave
 * them untouched.
 */
class SkyBottomPanelBehavior<V : View>(
    context: Context,
    attr: AttributeSet?
) : CoordinatorLayout.Behavior<V>(ContextThemeWrapper(context, 0), attr), ActionVisitor,
    ActionListener {

    @JvmField
    var callback: PanelCallback? = null
    /**
     * Weak reference to the last laid-out child, replaced on every layout; callbacks are skipped
     * once it has been cleared.
     */
    internal var viewRef: WeakReference<V>? = null
    /**
     * Obtained lazily on the first handled event; recycled and nulled after an intercepted move
     * passes slop and after a released drag.
     */
    private var velocityTracker: VelocityTracker? = null
    internal var animationHandler: AnimationHandler? = null
    internal var initialized = false
    internal var settleAnimator: SpringAnimation? = null
    internal var flingAnimator: FlingAnimation? = null
    /**
     * Fling start checks the absolute release velocity, in pixels per second, against these two
     * bounds and stops the fling if it falls outside them.
     */
    internal val upperVelocityLimit = 15000f
    internal val lowerVelocityLimit = 1200f
    private var panelHeight = 0f
    /**
     * Panel y captured on the intercepted down and passed to startDrag as the drag origin.
     */
    private var startY = 0f
    internal var releaseVelocity = 0f
    private var parentHeight = 0
    private var dragAnimator: DragCollision? = null
    private var downRawX = 0
    private var downRawY = 0
    /**
     * Set when an intercepted down lands inside the panel; the next onTouchEvent call clears it.
     */
    private var touchActive = false
    /**
     * isDragging is what onInterceptTouchEvent returns; isTracking is true between startDrag and
     * endDrag on dragAnimator, so a drag starts at most once per gesture.
     */
    private var isDragging = false
    private var isTracking = false

    interface PanelStateListener
    abstract class PanelCallback {
        abstract fun onSlide(panel: View)

        abstract fun onStateChanged(panel: View, state: Int)
    }

    /**
     * When true, both touch methods return false and the panel ignores gestures.
     */
    @JvmField
    var locked: Boolean = false
    private var downX: Float = 0.0f
    private var downY: Float = 0.0f
    /**
     * Movement between two consecutive moves handled in onTouchEvent, not since the down.
     */
    internal var deltaX: Float = 0.0f
    internal var deltaY: Float = 0.0f
    private var maxFlingVelocity: Float = 0.0f
    /**
     * Panel-top y values, each parentHeight minus the matching height and clamped at 0, recomputed
     * on every layout.
     */
    internal var collapsedOffset: Int = 0
    internal var halfExpandedOffset: Int = 0
    var expandedOffset: Int = 0
    private var touchSlop: Float = 0.0f
    private var touchStartY: Float = 0.0f
    private val scrollChangeListener = ScrollChangeListener(this)
    /**
     * Keys are weak references to registered scroll views; onInterceptTouchEvent compares the
     * values with 1 and 3.
     */
    internal val scrollChildRefMap = HashMap<WeakReference<View>, Int>()

    /**
     * Starts at 3, the state computeStateOffset pairs with expandedOffset.
     */
    var state = 3
        private set
    /**
     * -1 means unset; the first layout fills it from the first child's height (or the panel's),
     * and halfExpandedHeight and maxHeight fall back to peekHeight.
     */
    var peekHeight = -1
    private var halfExpandedHeight = -1
    var maxHeight = -1
    internal var hideable: Boolean = false
    internal var skipCollapsed: Boolean = false

    init {
        // Attributes are read by position within SkyStyleables.SkyBottomPanel; position 2 is not
        // read.
        context.obtainStyledAttributes(attr, SkyStyleables.SkyBottomPanel)
            .let {
                hideable = it.getBoolean(0, false)
                skipCollapsed = it.getBoolean(1, false)
                maxHeight = it.getDimensionPixelSize(5, -1)
                halfExpandedHeight = it.getDimensionPixelSize(4, -1)
                peekHeight = it.getDimensionPixelSize(3, -1)
                it.recycle()
            }

        // touchSlop sets how far an intercepted move may travel vertically before drag checks
        // start; maxFlingVelocity caps every velocity computation.
        ViewConfiguration.get(context)
            .let {
                maxFlingVelocity = it.scaledMaximumFlingVelocity.toFloat()
                touchSlop = it.scaledTouchSlop.toFloat()
            }
    }

    /**
     * Compares raw screen coordinates with the view's on-screen rectangle sized by its measured
     * width and height, edges inclusive. Example: a view at screen y 600 with measured height 400
     * contains rawY 1000 but not 1001; a null or hidden view contains nothing.
     */
    fun isTouchInside(
        view: View?,
        rawX: Int,
        rawY: Int
    ): Boolean {
        if (view == null) {
            return false
        } else if (!view.isShown) {
            return false
        } else {
            return IntArray(2)
                .let {
                    view.getLocationOnScreen(it)
                    val x = it[0]
                    val y = it[1]
                    (y <= rawY && rawY <= y + view.measuredHeight &&
                        (x <= rawX && rawX <= x + view.measuredWidth))
                }
        }
    }

    /**
     * Marks the gesture as the panel's; dragAnimator gets startDrag only on the first call until
     * releaseDrag clears isTracking.
     */
    fun startDragging(event: MotionEvent) {
        isDragging = true
        if (!isTracking) {
            dragAnimator?.startDrag(event.y, startY)
            isTracking = true
        }
    }

    /**
     * Setting the current state again does nothing and fires no callback.
     */
    fun setState(targetState: Int) {
        if (state != targetState) {
            var newState = targetState
            // Out-of-range states fall back to the expanded state
            if (newState < 1 || newState >= 6) {
                newState = 3
            }

            state = newState
            viewRef?.get()?.let {
                // The hidden state is not reported here; visit reports it when a fling reaches
                // collapsedOffset.
                if (callback != null && state != STATE_HIDDEN)
                    callback!!.onStateChanged(it, targetState)
            }
        }
    }

    /**
     * Registered as the spring's end listener in initAnimators.
     */
    override fun onActionStop(action: Action<*>) {
        if (isDragging && action is SpringAnimation) {
            var parentAnchorOffset = collapsedOffset
            var flag = 0
            var diff = abs(action.propertyValue - parentAnchorOffset.toFloat())
            if (diff < 2.0f) {
                flag = -1
            } else if (diff.compareTo(2.0f) == 0) {
                flag = 0
            } else if (diff.compareTo(2.0f) > 0) {
                flag = 1
            }

            parentAnchorOffset = halfExpandedOffset
            flag = 0
            diff = abs(action.propertyValue - parentAnchorOffset.toFloat())
            if (diff < 2.0f) {
                flag = -1
            } else if (diff.compareTo(2.0f) == 0) {
                flag = 0
            } else if (diff.compareTo(2.0f) > 0) {
                flag = 1
            }

            parentAnchorOffset = expandedOffset
            flag = 0
            diff = abs(action.propertyValue - parentAnchorOffset.toFloat())
            if (diff < 2.0f) {
                flag = -1
            } else if (diff.compareTo(2.0f) == 0) {
                flag = 0
            } else if (diff.compareTo(2.0f) > 0) {
                flag = 1
            }
        }
        // Clearing isDragging lets the next intercepted move decide afresh whether the panel takes
        // the gesture.
        isDragging = false
    }

    /**
     * This behavior listens for updates from all three actions, but only the fling is handled
     * here.
     */
    override fun visit(action: Action<*>?) {
        if (action is FlingAnimation) {
            // Once the flung y reaches collapsedOffset both fling and spring stop. Example:
            // collapsedOffset 800 and a fling frame at 805 stop both.
            if (action.propertyValue >= collapsedOffset) {
                isDragging = false
                flingAnimator?.stop()
                settleAnimator?.stop()
                if (state == STATE_HIDDEN) {
                    viewRef?.get()?.let {
                        callback?.onStateChanged(it, state)
                    }
                }
            }
        }
    }

    /**
     * Returning true routes the rest of the gesture to onTouchEvent.
     */
    override fun onInterceptTouchEvent(
        parent: CoordinatorLayout,
        child: V,
        event: MotionEvent
    ): Boolean {
        if (!child.isShown || locked) {
            return false
        } else {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain()
            }
            velocityTracker?.addMovement(event)
            // ACTION_MASK drops the pointer-index bits, so multi-touch downs and ups are not
            // matched here.
            when (event.action and MotionEvent.ACTION_MASK) {
                // Only a down inside the panel stops running animations and arms touchActive; a
                // down elsewhere leaves them running.
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    downY = event.y
                    touchStartY = event.y
                    startY = child.y
                    downRawX = event.rawX.toInt()
                    downRawY = event.rawY.toInt()
                    if (isTouchInside(child, downRawX, downRawY)) {
                        isDragging = false
                        flingAnimator?.stop()
                        settleAnimator?.stop()
                        touchActive = true
                    }
                }

                // An up with no drag started sends the spring to the anchor nearest the current y.
                MotionEvent.ACTION_UP -> {
                    if (!isTracking) {
                        val targetOffset = computeStateOffset(child.y)
                        settleAnimator?.setTargetPosition(targetOffset)
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    // Moves belonging to a down outside the panel are never intercepted.
                    if (!isTouchInside(
                            child,
                            downRawX,
                            downRawY
                        )
                    ) {
                        return false
                    }

                    // Within slop the current isDragging is returned unchanged, false for a fresh
                    // gesture. Example: with touchSlop 8, a 8 px move returns early and a 9 px
                    // move goes on.
                    if (abs(event.y - touchStartY) <= touchSlop) {
                        return isDragging
                    }

                    velocityTracker?.computeCurrentVelocity(1000, maxFlingVelocity)
                    // Let a touched scroll child keep the gesture while it can still scroll that way
                    scrollChildRefMap.keys
                        .firstOrNull {
                            isTouchInside(
                                it.get(),
                                downRawX,
                                downRawY
                            )
                        }
                        ?.let {
                            val scrollChild = it.get()
                            // Drag starts when the child's reference was cleared, it has no stored
                            // value, or it cannot scroll either way. With value 3 only an upward
                            // move drags, and with value 1 only a downward move once the child
                            // cannot scroll back toward its start (1 is stored at registration,
                            // whatever the child's position).
                            val currentState = scrollChildRefMap[it]
                            if (scrollChild == null) {
                                startDragging(event)
                            } else if (currentState == null) {
                                startDragging(event)
                            } else if (!scrollChild.canScrollVertically(1) &&
                                !scrollChild.canScrollVertically(-1)
                            ) {
                                startDragging(event)
                            } else if (currentState != 1) {
                                if (currentState == 3 &&
                                    event.y - touchStartY < 0f
                                ) {
                                    startDragging(event)
                                }

                            } else {
                                if (event.y - touchStartY > 0f && !scrollChild.canScrollVertically(-1)) {
                                    startDragging(event)
                                }
                            }
                        } ?: run {
                        // No registered scroll child under the down point, so the panel takes the
                        // gesture.
                        startDragging(event)
                    }
                    // The tracker is dropped after each move past slop, so the velocity
                    // releaseDrag reads comes from events added afterwards in onTouchEvent.
                    velocityTracker?.recycle()
                    velocityTracker = null
                }

                else -> {}
            }
            return isDragging
        }
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        if (child.isShown && !locked) {
            // First event after an intercepted down: a release without a drag settles the panel,
            // and any event ends this first-event handling.
            if (touchActive) {
                val action = event.action and MotionEvent.ACTION_MASK
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    if (!isDragging) {
                        releaseDrag()
                        if (!isTracking) {
                            val targetOffset = computeStateOffset(child.y)
                            settleAnimator?.setTargetPosition(targetOffset)
                        }
                    }
                }
                touchActive = false
            } else if (child.y < event.y || isTracking) {
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain()
                }
                velocityTracker?.addMovement(event)
                when (event.action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = event.x
                        downY = event.y
                        if (!isTracking) {
                            dragAnimator?.startDrag(event.y, startY)
                            isTracking = true
                            isDragging = true
                        }
                    }

                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        releaseDrag()
                    }

                    MotionEvent.ACTION_MOVE -> {
                        // downX and downY are moved on every move, so deltas measure only the last
                        // step.
                        deltaX = event.x - downX
                        deltaY = event.y - downY
                        downX = event.x
                        downY = event.y
                        // dragAnimator moves the child itself; the behavior only reports the
                        // slide.
                        dragAnimator?.moveDrag(event.y)
                        val panelTop = child.y.toInt()

                        viewRef?.get()?.let {
                            if (callback != null) {
                                if (panelTop > expandedOffset) {
                                    callback!!.onSlide(it)
                                } else {
                                    callback!!.onSlide(it)
                                }
                            }
                        }
                    }
                }
                // Every event handled in this branch is consumed, including ones that do nothing.
                return true
            }
            return false
        }
        return false
    }

    /**
     * Does nothing unless dragAnimator is mid-drag. Velocity uses units of 1000 ms, so it is
     * pixels per second: 600 px down over 0.2 s gives 3000, positive meaning downward, capped at
     * maxFlingVelocity.
     */
    fun releaseDrag() {
        dragAnimator?.let {
            if (it.dragging) {
                velocityTracker?.computeCurrentVelocity(1000, maxFlingVelocity)
                releaseVelocity = velocityTracker?.yVelocity ?: 0f
                it.endDrag(releaseVelocity)
                isTracking = false
                velocityTracker?.recycle()
                velocityTracker = null
            }
        }
    }

    /**
     * Depth-first search for scrolling descendants: the first such view on each branch is
     * registered and its own children are not searched.
     */
    fun registerScrollChildren(child: View?) {
        if (child != null) {
            if (child is NestedScrollView || child is RecyclerView || child is ScrollView || child is ListView) {
                // Duplicates are detected by referent, so layout passes repeated on the same views
                // add nothing.
                if (!scrollChildRefMap.entries.any { it.key.get() == child }) {
                    // Every registration stores 1, and the view's scroll-change listener is
                    // replaced by the shared one.
                    scrollChildRefMap.put(WeakReference(child), 1)
                    child.setOnScrollChangeListener(scrollChangeListener)
                }
            } else if (child is ViewGroup) {
                repeat(child.childCount) { i ->
                    registerScrollChildren(child.getChildAt(i))
                }
            }
        }
    }

    // Snaps the given offset to the nearest anchor and updates the state accordingly
    fun computeStateOffset(offset: Float): Float {
        if (offset >= expandedOffset) {
            setState(3)
            return expandedOffset.toFloat()
        } else if (offset <= collapsedOffset) {
            setState(2)
            return collapsedOffset.toFloat()
        } else if (offset < expandedOffset && offset >= halfExpandedOffset) {
            // Midpoint uses integer division. Example: halfExpandedOffset 400 and expandedOffset
            // 800 give 600; offset 650 snaps to 800 with state 3, offset 600 to 400 with state 5.
            if (offset > halfExpandedOffset + (expandedOffset - halfExpandedOffset) / 2) {
                setState(3)
                return expandedOffset.toFloat()
            } else {
                setState(5)
                return halfExpandedOffset.toFloat()
            }
        } else if (offset < halfExpandedOffset && offset >= collapsedOffset) {
            if (offset > collapsedOffset + (halfExpandedOffset - collapsedOffset) / 2) {
                setState(5)
                return halfExpandedOffset.toFloat()
            } else {
                setState(2)
                return collapsedOffset.toFloat()
            }
        } else {
            // Every finite offset matches one of the branches above, so only NaN reaches here; it
            // returns the current state's anchor without changing state.
            when (state) {
                2 -> return collapsedOffset.toFloat()
                STATE_HIDDEN -> return panelHeight
                5 -> return halfExpandedOffset.toFloat()
                3 -> return expandedOffset.toFloat()
                else -> return collapsedOffset.toFloat()
            }
        }
    }

    override fun onLayoutChild(
        parent: CoordinatorLayout,
        child: V,
        layoutDirection: Int
    ): Boolean {
        // Top before the parent lays the child out; the state 1 branch uses the difference.
        val top = child.top
        parent.onLayoutChild(child, layoutDirection)
        parentHeight = parent.height

        if (child is ViewGroup) {
            child.getChildAt(0)
                .let {
                    // Bottom padding becomes the panel's height minus its first child's height.
                    child.setPadding(0, 0, 0, child.height - it.height)
                    if (peekHeight == -1) {
                        peekHeight = it.height
                    }
                }
        } else if (peekHeight == -1) {
            peekHeight = child.height
        }

        if (halfExpandedHeight == -1) {
            halfExpandedHeight = peekHeight
        }
        if (maxHeight == -1) {
            maxHeight = peekHeight
        }

        // Example: parentHeight 1000 and peekHeight 200 give 800; a maxHeight of 1200 gives -200,
        // clamped to 0.
        collapsedOffset = (parentHeight - peekHeight).coerceAtLeast(0)
        halfExpandedOffset = (parentHeight - halfExpandedHeight).coerceAtLeast(0)
        expandedOffset = (parentHeight - maxHeight).coerceAtLeast(0)

        panelHeight = child.height.toFloat()

        when (state) {
            2 -> child.y = collapsedOffset.toFloat()
            5 -> child.y = halfExpandedOffset.toFloat()
            // A hidden panel is moved to the parent's bottom edge only when hideable; otherwise y
            // is left as laid out.
            STATE_HIDDEN -> if (hideable) child.y = parentHeight.toFloat()
            3 -> child.y = expandedOffset.toFloat()
            1 -> child.y = (top - child.top).toFloat()
        }

        // Scroll children are registered on every layout; the animators are created only on the
        // first.
        viewRef = WeakReference(child)
        registerScrollChildren(child)
        initAnimators(child)

        // Vertical drag range starts at collapsedOffset; its end reaches twice the panel height
        // past collapsedOffset when hideable or skipCollapsed, else one panel height past
        // expandedOffset.
        dragAnimator?.setDragBounds(
            1,
            RectF(
                0f, collapsedOffset.toFloat(), child.width.toFloat(), if (hideable || skipCollapsed) {
                    child.height * 2f + collapsedOffset
                } else {
                    child.height + expandedOffset.toFloat()
                }
            )
        )
        dragAnimator?.setPosition(child.width.toFloat(), child.height.toFloat())
        settleAnimator?.setPosition(child.width.toFloat(), child.height.toFloat())
        flingAnimator?.setPosition(child.width.toFloat(), child.height.toFloat())

        return true
    }

    /**
     * Runs once per behavior; later layouts keep the animators bound to the first child.
     */
    fun initAnimators(child: V) {
        if (!initialized) {
            initialized = true
            animationHandler = AnimationHandler(child.context)
                .apply {
                    flingAnimator = FlingAnimation().apply {
                        setProperties(AnimationHandler.yProperty)
                        setTarget(child)
                        onStart = Runnable {
                            // Example: a release at 800 px/s or 20000 px/s stops the fling at
                            // once, 5000 px/s lets it run.
                            if (abs(releaseVelocity) !in lowerVelocityLimit..upperVelocityLimit) {
                                flingAnimator?.stop()
                            }
                        }
                    }

                    settleAnimator = SpringAnimation().apply {
                        setProperties(AnimationHandler.yProperty)
                        setTarget(child)
                        onStart = Runnable {
                            viewRef?.get()?.let {
                                callback?.onSlide(it)
                            }
                        }
                    }

                    dragAnimator = DragCollision().apply {
                        setFrequencyAndDamping(10f, 0.5f)
                        setTarget(child)
                        onStop = Runnable {
                            // When the drag action stops, the spring heads to the anchor picked
                            // from the child's y, which also updates state.
                            settleAnimator?.setTargetPosition(computeStateOffset(child.y))
                        }
                    }

                    // All three actions share this handler; this behavior receives their updates
                    // and the spring's end.
                    addAction(settleAnimator!!)
                    addAction(flingAnimator!!)
                    addAction(dragAnimator!!)
                    addUpdateListener(this@SkyBottomPanelBehavior, settleAnimator!!)
                    addUpdateListener(this@SkyBottomPanelBehavior, flingAnimator!!)
                    addUpdateListener(this@SkyBottomPanelBehavior, dragAnimator!!)
                    setEndListener(
                        settleAnimator!!,
                        this@SkyBottomPanelBehavior
                    )
                }
        }
    }

    fun setStateListener(listener: PanelStateListener?) {
    }

    companion object {
        const val STATE_HIDDEN = 4
    }
}
