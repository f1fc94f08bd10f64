/*
 * Lets the user drag a panel (mParentView) between three rest tops: expanded, half-expanded and
 * collapsed. onLayout derives these tops from the configured heights. onInterceptTouchEvent
 * records the down point and stops running animations, and onTouchEvent feeds the drag action. On
 * up or cancel, dispatchTouchEvent releases the drag and gives the spring the top chosen by
 * snapToNearestState. The animator reports frames to visit and spring stops to onActionStop, which
 * manage mIsScrolling and can trigger the exit animation. The lateinit views and actions must be
 * set before the first layout or touch, and a detach followed by a reattach rebuilds the actions.
 */
package com.solmevia.skydesign.bottompanel

import android.annotation.SuppressLint
import android.graphics.RectF
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.ScrollView
import androidx.annotation.ColorRes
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
import util.AppUtils
import drawable.ColorStateDrawable
import theme.ThemeAttrResolver
import com.solmevia.musicplayer.R

open class SkyBottomPanel protected constructor() : FrameLayout(null), ActionVisitor, ActionListener {
    /**
     * Registered in onAttachedToWindow as the spring's end listener; clearing mIsScrolling here
     * lets the next up or cancel in dispatchTouchEvent snap again.
     */
    override fun onActionStop(action: Action<*>?) {
        if (mIsScrolling && action is SpringAnimation) {
            // 停止位置与各停靠位置的距离是否在2像素以内，结果未被使用
            val expandCompare = Math.abs(action.propertyValue - mExpandTop).compareTo(2f)
            val halfExpandCompare = Math.abs(action.propertyValue - mHalfExpandTop).compareTo(2f)
            val collapsedCompare = Math.abs(action.propertyValue - mCollapsedTop).compareTo(2f)
        }
        mIsScrolling = false
    }

    /**
     * Called for frames of the fling, spring and drag actions, but only the fling is checked. A
     * fling frame at y >= mExpandTop stops both animations and starts the exit; the mIsExiting
     * guard keeps later frames from restarting it.
     */
    override fun visit(action: Action<*>?) {
        if (action is FlingAnimation) {
            if (action.propertyValue >= mExpandTop) {
                mIsScrolling = false
                mFlingAction.stop()
                mSpringAction.stop()
                startExitAnimation()
            }
        }
    }

    var mStateListener: StateListener?
        get() = null
        set(value) {}

    fun setOnStateListener(listener: StateListener?) {}

    interface StateListener

    /**
     * Calls super first, so onInterceptTouchEvent and onTouchEvent have already updated the drag
     * flags. onDragRelease clears mIsDragging after an active drag, so a released drag also falls
     * through to the snap below.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val result = super.dispatchTouchEvent(ev)
        val action = ev.action
        // Masking removes the pointer-index bits, so a second finger's ACTION_POINTER_UP does not
        // match ACTION_UP and is ignored here.
        val actionMasked = action and MotionEvent.ACTION_MASK
        if ((actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) && !mIsScrolling) {
            onDragRelease()
            if (!mIsDragging) {
                val result = snapToNearestState(mParentView.y)
                mSpringAction.setTargetPosition(result)
            }
        }
        return result
    }


    /**
     * 总共可能存在三种状态
     * - 完全展开
     * - half展开
     * - 折叠
     *     如何进行切换？
     *     首先按下弹回的位置是根据接下来滑动的距离来确定的，而不受初速度的影响
     */
    lateinit var mParentView: CoordinatorLayout
    /**
     * Sizes of the collapsed, half-expanded and expanded states; a value of -1 is replaced by
     * mChildView's height at the next layout.
     */
    internal lateinit var mChildView: SkyBottomPanelTemplateLayout
    internal var mMinHeight = 0
    internal var mMiddleHeight = 0
    internal var mMaxHeight = 0
    /**
     * When true, onLayout raises all three rest tops by the navigation bar height.
     */
    var needCheckNavigationHeight = false
    /**
     * While true, both touch handlers return false, and startExitAnimation hides the keyboard and
     * picks the keyboard variant of the exit animation.
     */
    private var mKeyboardShowing = false
    var keyBoardExtraOffset = 0

    fun setKeyboardShowing(showing: Boolean) {
        mKeyboardShowing = showing
    }

    /**
     * if this can not drag
     */
    var noDrag = false
    /**
     * If either flag is set, onLayout lets the drag bounds reach much further down; see
     * collapsedAction there.
     */
    internal var mCanCancelByDis = false
    internal var mCanCancelByVel = false

    fun setListenKeyboard(listen: Boolean) {}

    val middleHeightAuto: Int
        get() = 0

    val expandHeightAuto: Int
        get() = 0

    val peekHeightAuto: Int
        get() = 0

    // 1：半展开，2：完全展开，其它：折叠
    var mCurrentState = STATE_DEFAULT

    /**
     * Y positions of mParentView in this view's coordinates, so a smaller value is higher on
     * screen; mHideTop equals the full height, just below the bottom edge.
     */
    var mExpandTop = 0f
    var mHalfExpandTop = 0f
    var mCollapsedTop = 0f
    var mHideTop = 0f

    /**
     * snapToNearestState sets state 3 for collapsed, and like STATE_DEFAULT (0) it falls into the
     * else branch and maps to mCollapsedTop.
     */
    private val curTop: Float
        /**
         * 获得对应状态下弹窗ParentView的顶部位置位置
         */
        private get() = when (mCurrentState) {
            1 -> mHalfExpandTop
            2 -> mExpandTop
            else -> mCollapsedTop
        }

    /**
     * Compares screen coordinates, so callers pass raw event coordinates. Both edges are inclusive
     * and the measured size is used: a 100×50 view at (10,20) accepts x in 10..110 and y in
     * 20..70.
     */
    fun isTouchInsideView(view: View?, x: Int, y: Int): Boolean {
        if (view != null && view.isShown) {
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            val left = location[0]
            val top = location[1]
            val right = left + view.measuredWidth
            val bottom = top + view.measuredHeight
            //view存在并且可见并且点击位置处于view的范围内
            if (y in top..bottom && x in left..right) {
                return true
            }
        }
        return false
    }

    var mVelocityTracker: VelocityTracker? = null
    lateinit var mDragAction: DragCollision
    /**
     * 最大飞行速度
     */
    var mMaximumVelocity = 0f
    lateinit var mDynamicAnimator: AnimationHandler
    lateinit var mFlingAction: FlingAnimation
    lateinit var mSpringAction: SpringAnimation

    /**
     * Picks the rest top for a release position and records the state. With tops 200/600/1000,
     * finalY 850 lies past the half/collapsed midpoint 800 and goes to collapsed (3), while 390 is
     * not past midpoint 400 and goes to expanded (2). A value exactly on a midpoint snaps to the
     * higher state.
     */
    internal fun snapToNearestState(finalY: Float): Float {
        val result: Float
        if (finalY >= mCollapsedTop) {
            result = mCollapsedTop
            mCurrentState = 3
        } else if (finalY <= mExpandTop) {
            result = mExpandTop
            mCurrentState = 2
        } else if (finalY >= mHalfExpandTop) {
            // 半展开位置到折叠位置之间，只会回弹到折叠位置或者半展开位置
            if (finalY > (mCollapsedTop - mHalfExpandTop) / 2 + mHalfExpandTop) {
                result = mCollapsedTop
                mCurrentState = 3
            } else {
                result = mHalfExpandTop
                mCurrentState = 1
            }
        } else {
            // 半展开位置到完全展开位置之间，只会回弹到半展开位置或者展开位置
            if (finalY > (mHalfExpandTop - mExpandTop) / 2 + mExpandTop) {
                result = mHalfExpandTop
                mCurrentState = 1
            } else {
                result = mExpandTop
                mCurrentState = 2
            }
        }
        return result
    }

    /**
     * Panel y captured at ACTION_DOWN in onInterceptTouchEvent; onTouchEvent starts the drag from
     * it.
     */
    var mRootViewYWhenDown = 0f
    var mDownY = 0f
    internal var mIsExiting = false
    /**
     * Does nothing once an exit has started. With the keyboard up, it hides the keyboard first and
     * switches to the keyboard exit animation. The animation runs on mParentView, and its listener
     * is attached after it starts.
     */
    internal fun startExitAnimation() {
        if (mIsExiting) {
            return
        }
        var animation = AnimationUtils.loadAnimation(context, R.anim.solmevia_anim_exit_bottom_panel)
        if (mKeyboardShowing) {
            AppUtils.hideKeyboard(this)
            animation = AnimationUtils.loadAnimation(context, R.anim.solmevia_anim_exit_bottom_dialog_with_keyboard)
        }
        mParentView.startAnimation(animation)
        mIsExiting = true
        animation.setAnimationListener(PanelAnimationListener(this))
    }

    /**
     * Acts only while the drag action reports dragging. It ends the drag with the Y velocity (0 if
     * no tracker), then recycles the tracker so the next gesture obtains a fresh one.
     */
    private fun onDragRelease() {
        if (mDragAction.dragging) {
            mVelocityTracker?.computeCurrentVelocity(1000, mMaximumVelocity)
            mCurrentYVel = mVelocityTracker?.yVelocity ?: 0f
            mDragAction.endDrag(mCurrentYVel)
            mIsDragging = false
            val tracker = mVelocityTracker
            if (tracker != null) {
                tracker.recycle()
                mVelocityTracker = null
            }
        }
    }

    var mCurrentYVel = 0f
    var mMinTouchSlop = 0f

    private var mTouchDownX = 0f
    private var mTouchDownY = 0f
    /**
     * Set from the previous move event, not from the down point, because onTouchEvent overwrites
     * mTouchDownX/Y on every move.
     */
    internal var mDeltaX = 0f
    internal var mDeltaY = 0f
    /**
     * Set when onTouchEvent starts a drag and returned by onInterceptTouchEvent, so children stop
     * getting the gesture once dragging begins. Cleared by onActionStop, by a down inside
     * mChildView, and by visit.
     */
    var mIsScrolling = false
    var mIsDragging = false

    /**
     * 下次attach时是否需要重新创建动画
     */
    private var mNeedReattach = false

    /**
     * Only rebuilds after onDetachedFromWindow set mNeedReattach; the first attach relies on the
     * lateinit actions being assigned beforehand. Fling and drag stops run SpringSettleRunnable,
     * and every action reports frames to visit.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (mNeedReattach) {
            mDynamicAnimator = AnimationHandler(context)
            val flingAction = FlingAnimation()
            flingAction.setProperties(AnimationHandler.yProperty)
            flingAction.setTarget(mParentView)
            flingAction.onStop = SpringSettleRunnable(this, 0)
            mFlingAction = flingAction
            val springAction = SpringAnimation()
            springAction.setProperties(AnimationHandler.yProperty)
            springAction.setTarget(mParentView)
            mSpringAction = springAction
            val dragAction = DragCollision()
            dragAction.setTarget(mParentView)
            dragAction.setFrequencyAndDamping(10f, 0.5f)
            dragAction.onStop = SpringSettleRunnable(this, 1)
            mDragAction = dragAction
            mDynamicAnimator.addAction(mSpringAction)
            mDynamicAnimator.addAction(mFlingAction)
            mDynamicAnimator.addAction(mDragAction)
            mDynamicAnimator.addUpdateListener(this, mFlingAction)
            mDynamicAnimator.addUpdateListener(this, mSpringAction)
            mDynamicAnimator.addUpdateListener(this, mDragAction)
            mDynamicAnimator.setEndListener(mSpringAction, this)
            mNeedReattach = false
        }
    }

    /**
     * Releases the animator; the action fields keep the old objects until the next attach rebuilds
     * them.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mNeedReattach = true
        mDynamicAnimator.release()
    }

    var initialX = 0
    var initialY = 0
    /**
     * Yields all touches to children while the keyboard is showing or noDrag is set. Every other
     * event goes into the velocity tracker, intercepted or not.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (mKeyboardShowing || noDrag) {
            return false
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain()
        }
        mVelocityTracker?.addMovement(ev)
        val action = ev.actionMasked
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                mTouchDownX = ev.x
                mTouchDownY = ev.y
                mDownY = ev.y
                mRootViewYWhenDown = mParentView.y
                // Raw coordinates are kept because isTouchInsideView works in screen coordinates.
                initialX = ev.rawX.toInt()
                initialY = ev.rawY.toInt()

                // 当手指按下的时候，假如当前skybottompanel正在播放动画，那么这个时候就取消动画，
                // 让skybottompanel跟随手指滑动，给人一种跟手的感觉
                if (isTouchInsideView(mChildView, initialX, initialY)) {
                    mIsScrolling = false
                    mFlingAction.stop()
                    mSpringAction.stop()
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Tests the down point, not the current one, so a gesture that began outside
                // mChildView is never intercepted on move.
                if (!isTouchInsideView(mChildView, initialX, initialY)) {
                    return false
                }
                if (Math.abs(ev.y - mDownY) > mMinTouchSlop) {
                    mVelocityTracker?.computeCurrentVelocity(1000, mMaximumVelocity)
                    throw NullPointerException()
                }
            }
            // A tap or short gesture that never started a drag still snaps the panel to its
            // nearest rest top.
            MotionEvent.ACTION_UP -> {
                if (!mIsDragging) {
                    val result = snapToNearestState(mParentView.y)
                    mSpringAction.setTargetPosition(result)
                }
            }
        }
        return mIsScrolling
    }

    var mTwoStateChangeMinVel = 0f
    var mOneStateChangeMinVel = 0f

    /**
     * Derives the rest tops from the layout height. With height 2000, heights 1500/900/300 and no
     * navigation bar, the tops are 500/1100/1700, and mHideTop is 2000. Each layout pass also
     * moves the panel back to the top of mCurrentState.
     */
    @SuppressLint("DrawAllocation")
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val height = bottom - top
        // The bottom padding equals the space mParentView has beyond mChildView.
        val paddingBottom = mParentView.height - mChildView.height
        mParentView.setPadding(0, 0, 0, paddingBottom)
        if (mMaxHeight == -1) {
            mMaxHeight = mChildView.height
        }
        if (mMiddleHeight == -1) {
            mMiddleHeight = mChildView.height
        }
        if (mMinHeight == -1) {
            mMinHeight = mChildView.height
        }
        val navigationHeight = if (needCheckNavigationHeight)
            AppUtils.getNavigationBarHeight(context)
        else
            0
        mExpandTop = height - mMaxHeight - navigationHeight.toFloat()
        mHalfExpandTop = height - mMiddleHeight - navigationHeight.toFloat()
        mCollapsedTop = height - mMinHeight - navigationHeight.toFloat()
        mHideTop = height.toFloat()
        mParentView.y = curTop

        // 可以被取消时，允许向下拖动更远的距离
        val collapsedAction = if (!mCanCancelByDis && !mCanCancelByVel)
            mCollapsedTop + mParentView.height
        else
            mExpandTop + 2 * mParentView.height
        mDragAction.setDragBounds(
            1, RectF(
                0f,
                mExpandTop, mParentView.width.toFloat(),
                collapsedAction
            )
        )
        // Walks mParentView's view tree after every layout.
        prepareChildScroll(mParentView)
        // Each action gets the panel's current width and height after every layout.
        mDragAction.setPosition(mParentView.width.toFloat(), mParentView.height.toFloat())
        mSpringAction.setPosition(mParentView.width.toFloat(), mParentView.height.toFloat())
        mFlingAction.setPosition(mParentView.width.toFloat(), mParentView.height.toFloat())
    }

    /**
     * Handles touches below the panel's top edge, or any touch once a drag is running, and
     * consumes the whole gesture. Touches above the panel return false.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (mKeyboardShowing || noDrag) {
            return false
        }
        if (mParentView.y < event.y || mIsDragging) {
            if (mVelocityTracker == null) {
                mVelocityTracker = VelocityTracker.obtain()
            }
            mVelocityTracker?.addMovement(event)
            when (event.actionMasked) {
                MotionEvent.ACTION_MOVE -> {
                    mDeltaX = event.x - mTouchDownX
                    mDeltaY = event.y - mTouchDownY
                    mTouchDownX = event.x
                    mTouchDownY = event.y
                    // Gets the local y; the drag action was anchored in startDrag to this y and
                    // the panel position at down.
                    mDragAction.moveDrag(event.y)
                }
                MotionEvent.ACTION_DOWN -> {
                    mTouchDownX = event.x
                    mTouchDownY = event.y
                    if (!mIsDragging) {
                        // Starts from mRootViewYWhenDown, the value recorded by the last
                        // intercepted down.
                        mDragAction.startDrag(event.y, mRootViewYWhenDown)
                        mIsDragging = true
                        mIsScrolling = true
                    }
                }
                MotionEvent.ACTION_UP -> onDragRelease()
                MotionEvent.ACTION_CANCEL -> onDragRelease()
            }
            return true
        }
        return false
    }

    /**
     * The resolved colour list becomes a drawable on mParentView. The corner radius comes from the
     * theme attribute, with sky_default_radius_huge as fallback, and the shape is rebuilt only
     * when the radius differs from the drawable's.
     */
    fun setChildBackgroundColor(@ColorRes backgroundColor: Int) {
        val colorStateList = context.resources.getColorStateList(backgroundColor, null)
        val colorStateDrawable = ColorStateDrawable(colorStateList)
        val radius = context.resources.getDimensionPixelOffset(
            ThemeAttrResolver.resolveAttr(context, R.attr.skyRadiusHuge, R.dimen.sky_default_radius_huge)
        ).toFloat()
        if (radius != colorStateDrawable.cornerRadius) {
            colorStateDrawable.cornerRadius = radius
            colorStateDrawable.updateShape(null)
            colorStateDrawable.invalidateSelf()
        }
        mParentView.background = colorStateDrawable
    }

    /**
     * Walks the tree depth-first from root. A null root returns at once, and a ViewGroup's
     * children are visited in index order.
     */
    fun prepareChildScroll(root: View?) {
        if (root == null) {
            return
        }
        if (root is NestedScrollView) {
            throw NullPointerException()
        } else if (root is RecyclerView) {
            throw NullPointerException()
        } else if (root is ScrollView) {
            throw NullPointerException()
        } else if (root is ListView) {
            throw NullPointerException()
        }
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) {
                val child = root.getChildAt(i)
                prepareChildScroll(child)
            }
        }
    }

    interface PanelCoordinateListener

    var panelCoordinateListener: PanelCoordinateListener?
        get() = null
        set(value) {}

    companion object {
        /**
         * Initial value of mCurrentState, which curTop places at the collapsed top.
         */
        const val STATE_DEFAULT = 0
    }
}
