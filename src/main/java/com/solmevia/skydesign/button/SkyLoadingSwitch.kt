/*
 * A Switch subclass that keeps its own thumb and back drawables, on/off texts, a show-text flag
 * and a progress fraction held in 0..1, and tracks a four-value CheckState next to the checked
 * flag. While checkState is CHECKING or UNCHECKING, setChecked and setCheckedImmediately return
 * without changing anything. When loadingSwitchEnable is false, setChecked moves checkState to
 * CHECKED or UNCHECKED, which stops the animated loading thumb. On/off texts are saved in
 * LoadingSavedState, and during restore the checked flag is applied through the no-event path, so
 * the listener is not called.
 */
package com.solmevia.skydesign.button

import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Parcel
import android.os.Parcelable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.Switch
import androidx.core.content.ContextCompat
import animation.LoadingAnimationCallback

/**
 * The getters below return this class's own fields, not the values Switch keeps internally.
 */
open class SkyLoadingSwitch protected constructor() : Switch(null) {

    /**
     * This thumb is separate from the Switch's own thumb, which is left unchanged. It is read by
     * getThumbDrawable and by onMeasure for its intrinsic size.
     */
    private var thumbDrawable: Drawable? = null

    /**
     * refreshDrawableState leads to drawableStateChanged, which pushes the view's current state
     * into the new drawable. requestLayout and invalidate then pick up its size and redraw it.
     */
    var backDrawable: Drawable? = null
        set(d) {
            field = d
            refreshDrawableState()
            requestLayout()
            invalidate()
        }

    /**
     * Stopped whenever checkState settles to CHECKED or UNCHECKED and when the view is detached.
     * drawableStateChanged registers a LoadingAnimationCallback on it.
     */
    private var loadingThumbDrawable: AnimatedVectorDrawable? = null
    /**
     * Applies the same clamp as setProgress. For example, 1.3 reads as 1.0 and -0.2 reads as 0.0.
     */
    private val clampedProgress: Float
        get() {
            val value = progress
            if (value > 1.0f) {
                return 1.0f
            }
            if (value < 0.0f) {
                return 0.0f
            }
            return value
        }
    /**
     * Zero means unset, and onMeasure replaces it with 2.0.
     */
    private var thumbRangeRatio = 0f
    private var onCheckedChangeListener: CompoundButton.OnCheckedChangeListener? = null
    /**
     * True only past the halfway point, so a progress of exactly 0.5 gives false.
     */
    private val statusBasedOnPos: Boolean
        get() = clampedProgress > 0.5f
    private var textOn: CharSequence? = null
    private var textOff: CharSequence? = null
    var animationDuration: Long = 0
    private var fadeBack = false
    /**
     * Null until the first setState. Because null equals no CheckState value, that first call
     * always assigns.
     */
    var checkState: CheckState? = null
        private set
    private var textOnLayout: StaticLayout? = null
    private var textOffLayout: StaticLayout? = null
    /**
     * Zero means not yet sized. onMeasure fills these from the thumb's intrinsic size or from a 20
     * dp default.
     */
    private var thumbWidth = 0
    private var thumbHeight = 0
    private var showText = false
    /**
     * 0 is the off end and 1 is the on end. setChecked writes only these two values.
     */
    private var progress = 0f
    /**
     * True only while onRestoreInstanceState runs the super restore, so a setChecked made during
     * that call takes the no-event path.
     */
    private var restoringState = false
    /**
     * When false, setChecked settles checkState straight after changing the checked flag.
     */
    private var loadingSwitchEnable = false

    /**
     * Copies the view's drawable state onto the drawable and redraws. A null drawable is ignored.
     */
    private fun setDrawableState(drawable: Drawable?) {
        if (drawable != null) {
            drawable.state = this.drawableState
            invalidate()
        }
    }

    /**
     * While either state returned here holds, setChecked and setCheckedImmediately refuse to act.
     */
    private fun setLoadingState(loading: Boolean) {
        setState(if (loading) CheckState.STATE_CHECKING else CheckState.STATE_UNCHECKING)
    }

    /**
     * Clamps before redrawing, so 1.5 is stored as 1.0.
     */
    private fun setProgress(f: Float) {
        progress = f
        if (f > 1.0f) {
            progress = 1.0f
        } else if (f < 0.0f) {
            progress = 0.0f
        }
        invalidate()
    }

    /**
     * A repeated state is ignored. Transitional states are only recorded, while a settled state
     * stops the loading animation and removes posted callbacks.
     */
    private fun setState(state: CheckState) {
        if (state == checkState) {
            return
        }
        checkState = state
        if (state == CheckState.STATE_CHECKED || state == CheckState.STATE_UNCHECKED) {
            removeCallbacks(null)
            loadingThumbDrawable?.stop()
            removeCallbacks(null)
            invalidate()
        }
    }

    /**
     * The width is the ceiling of the text's desired width, so text without line breaks fits on
     * one centered line; for example, 41.2 px gives 42. A spacing multiplier of 1.0, added spacing
     * of 0 and no font padding keep the height to the text itself.
     */
    fun createLayout(charSequence: CharSequence): StaticLayout {
        return StaticLayout(
            charSequence, paint,
            Math.ceil(
                Layout.getDesiredWidth(charSequence, paint)
                    .toDouble()
            ).toInt(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false
        )
    }

    /**
     * Pushes the view's current state into the thumb and back drawables. mutate keeps later
     * changes to the back drawable's current child from reaching other users of the same drawable.
     */
    public final override fun drawableStateChanged() {
        super.drawableStateChanged()
        setDrawableState(thumbDrawable)
        val isChecked = this.isChecked
        val stateSet = if (isChecked) UNCHECKED_STATE_SET else CHECKED_STATE_SET
        val textColors = textColors
        if (textColors != null) {
            val defaultColor = textColors.defaultColor
            textColors.getColorForState(CHECKED_STATE_SET, defaultColor)
            textColors.getColorForState(UNCHECKED_STATE_SET, defaultColor)
        }
        // This branch runs only when fadeBack is on and the back drawable is a StateListDrawable.
        if (backDrawable is StateListDrawable && this.fadeBack) {
            backDrawable?.state = stateSet
            backDrawable?.current?.mutate()
        }
        setDrawableState(null)
        loadingThumbDrawable?.registerAnimationCallback(LoadingAnimationCallback(this))
        setDrawableState(backDrawable)
        backDrawable?.current?.mutate()
    }

    /**
     * Creates a new zero point on each read.
     */
    val backSizeF: PointF
        get() = PointF(0.0f, 0.0f)

    override fun getShowText(): Boolean {
        return showText
    }

    override fun getTextOff(): CharSequence? {
        return textOff
    }

    override fun getTextOn(): CharSequence? {
        return textOn
    }

    override fun getThumbDrawable(): Drawable? {
        return thumbDrawable
    }

    fun getThumbHeight(): Float {
        return thumbHeight.toFloat()
    }

    val thumbMargin: RectF?
        get() = null

    fun getThumbRangeRatio(): Float {
        return thumbRangeRatio
    }

    fun getThumbWidth(): Float {
        return thumbWidth.toFloat()
    }

    /**
     * Stops the loading animation and drops posted callbacks so nothing keeps running after the
     * view leaves its window.
     */
    public final override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(null)
        loadingThumbDrawable?.stop()
        removeCallbacks(null)
        invalidate()
    }

    public final override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

    // Every measuring path ends in a NullPointerException.
    public final override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Text layouts are built only when showText is on, and only once; they stay cached until a
        // restore clears them.
        if (this.showText) {
            if (textOnLayout == null && !TextUtils.isEmpty(textOn)) {
                textOnLayout = createLayout(textOn!!)
            }
            if (textOffLayout == null && !TextUtils.isEmpty(textOff)) {
                textOffLayout = createLayout(textOff!!)
            }
        }
        // A missing layout counts as zero width and zero height.
        val textOnWidth = (if (textOnLayout == null) 0 else textOnLayout!!.width).toFloat()
        val textOffWidth = (if (textOffLayout == null) 0 else textOffLayout!!.width).toFloat()
        val textOnHeight = (if (textOnLayout == null) 0 else textOnLayout!!.height).toFloat()
        val textOffHeight = (if (textOffLayout == null) 0 else textOffLayout!!.height).toFloat()
        val size = MeasureSpec.getSize(widthMeasureSpec)
        val mode = MeasureSpec.getMode(widthMeasureSpec)
        // The thumb width comes from the drawable's intrinsic width, or 0 when there is no
        // drawable.
        if (thumbWidth == 0) {
            thumbWidth = if (thumbDrawable == null) 0 else thumbDrawable!!.intrinsicWidth
        }
        if (thumbRangeRatio == 0f) {
            thumbRangeRatio = 2.0f
        }
        if (mode == MeasureSpec.EXACTLY) {
            paddingLeft
            paddingRight
            if (thumbWidth != 0) {
                throw NullPointerException()
            } else if (thumbWidth == 0) {
                paddingLeft
                paddingRight
                throw NullPointerException()
            } else {
                val heightSize = MeasureSpec.getSize(heightMeasureSpec)
                val heightMode = MeasureSpec.getMode(heightMeasureSpec)
                if (thumbHeight == 0) {
                    thumbHeight = if (thumbDrawable == null) 0 else thumbDrawable!!.intrinsicHeight
                }
                if (heightMode == MeasureSpec.EXACTLY) {
                    if (thumbHeight != 0) {
                        throw NullPointerException()
                    } else if (thumbHeight == 0) {
                        paddingTop
                        paddingBottom
                        throw NullPointerException()
                    } else {
                        if (thumbHeight < 0) {
                            thumbHeight = 0
                        }
                        setMeasuredDimension(size, heightSize)
                        return
                    }
                } else if (this.thumbHeight == 0) {
                    // A 20 dp default converted to pixels; at density 2.0 this is 40 px.
                    thumbHeight = (resources.displayMetrics.density * 20.0f).toInt()
                }
                throw NullPointerException()
            }
        } else if (thumbWidth == 0) {
            // For a width that is not EXACTLY, the same 20 dp default applies; at density 1.5 this
            // gives 30 px.
            thumbWidth = (resources.displayMetrics.density * 20.0f).toInt()
        }
        if (thumbRangeRatio == 0f) {
            thumbRangeRatio = 2.0f
        }
        throw NullPointerException()
    }

    /**
     * The texts are restored and the layouts cleared, so the next onMeasure rebuilds them.
     * restoringState is raised around the super call because CompoundButton restores the checked
     * flag by calling setChecked.
     */
    public final override fun onRestoreInstanceState(parcelable: Parcelable) {
        val loadingSavedState = parcelable as? LoadingSavedState
        if (loadingSavedState != null) {
            val savedTextOn = loadingSavedState.textOn
            val savedTextOff = loadingSavedState.textOff
            textOn = savedTextOn
            textOff = savedTextOff
            textOnLayout = null
            textOffLayout = null
            requestLayout()
            invalidate()
            restoringState = true
            super.onRestoreInstanceState(loadingSavedState.superState)
        }
        // Reset even when the Parcelable was not a LoadingSavedState.
        restoringState = false
    }

    /**
     * Wraps the super state and adds both texts, which onRestoreInstanceState reads back.
     */
    public final override fun onSaveInstanceState(): Parcelable {
        val loadingSavedState =
            LoadingSavedState(super.onSaveInstanceState())
        loadingSavedState.textOn = textOn
        loadingSavedState.textOff = textOff
        return loadingSavedState
    }

    public final override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }

    final override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        if (isEnabled && isClickable) {
            isFocusable()
        }
        return false
    }

    final override fun performClick(): Boolean {
        return super.performClick()
    }

    /**
     * Goes through the backDrawable setter, so the state refresh, layout and redraw follow.
     */
    fun setBackDrawableRes(resId: Int) {
        backDrawable = ContextCompat.getDrawable(context, resId)
    }

    /**
     * Example: with loadingSwitchEnable false and no transition in progress, setChecked(true)
     * checks the Switch, then setState(CHECKED) stops the loading thumb.
     */
    override fun setChecked(checked: Boolean) {
        if (checkState == CheckState.STATE_UNCHECKING || checkState == CheckState.STATE_CHECKING) {
            return
        }
        if (isChecked != checked) {
            val restoring = restoringState
            if (!isAttachedToWindow || !isLaidOut || restoring) {
                progress = if (checked) 1.0f else 0.0f
            } else {
                progress = if (checked) 1.0f else 0.0f
            }
        }
        // During a restore, the change goes through setCheckedImmediatelyNoEvent, so the listener
        // is not called and progress jumps straight to the end.
        if (restoringState) {
            setCheckedImmediatelyNoEvent(checked)
        } else {
            super.setChecked(checked)
        }
        if (!loadingSwitchEnable) {
            if (isChecked) {
                setState(CheckState.STATE_CHECKED)
            } else {
                setState(CheckState.STATE_UNCHECKED)
            }
            isChecked
            if (isAttachedToWindow) {
                isLaidOut
            }
        }
    }

    /**
     * Calls the Switch's own setChecked, bypassing this class's checkState handling, and moves
     * progress straight to 0 or 1. Any listener still fires.
     */
    fun setCheckedImmediately(checked: Boolean) {
        if (this.checkState == CheckState.STATE_UNCHECKING || this.checkState == CheckState.STATE_CHECKING) {
            return
        }
        super.setChecked(checked)
        setProgress(if (checked) 1.0f else 0.0f)
        invalidate()
    }

    /**
     * Detaches the stored listener from the Switch, applies the change, then reattaches it. This
     * works only for a listener set through this class's setOnCheckedChangeListener.
     */
    fun setCheckedImmediatelyNoEvent(checked: Boolean) {
        if (onCheckedChangeListener == null) {
            setCheckedImmediately(checked)
            return
        }
        super.setOnCheckedChangeListener(null)
        setCheckedImmediately(checked)
        super.setOnCheckedChangeListener(onCheckedChangeListener)
    }

    /**
     * Same detach-and-reattach as above, but it goes through setChecked, so the checkState rules
     * apply.
     */
    fun setCheckedNoEvent(checked: Boolean) {
        if (onCheckedChangeListener == null) {
            setChecked(checked)
            return
        }
        super.setOnCheckedChangeListener(null)
        setChecked(checked)
        super.setOnCheckedChangeListener(onCheckedChangeListener)
    }

    /**
     * No refresh is requested, so the change takes effect at the next drawable state change.
     */
    fun setFadeBack(fadeBack: Boolean) {
        this.fadeBack = fadeBack
    }

    fun setLoadingSwitchEnable(loadingSwitchEnable: Boolean) {
        this.loadingSwitchEnable = loadingSwitchEnable
    }

    /**
     * The animation callback is attached at the next drawableStateChanged, not here.
     */
    fun setLoadingThumbDrawable(animatedVectorDrawable: AnimatedVectorDrawable) {
        loadingThumbDrawable = animatedVectorDrawable
    }

    fun setLoadingTimeOut(timeout: Long) {}

    fun setOnCheckStateChangeListener(checkStateChangeListener: CheckStateChangeListener?) {}

    /**
     * The listener is kept here so the no-event methods can reattach it.
     */
    override fun setOnCheckedChangeListener(onCheckedChangeListener: CompoundButton.OnCheckedChangeListener?) {
        super.setOnCheckedChangeListener(onCheckedChangeListener)
        this.onCheckedChangeListener = onCheckedChangeListener
    }

    /**
     * Triggers a layout only when the value actually changes. The text layouts themselves are
     * built in onMeasure.
     */
    override fun setShowText(showText: Boolean) {
        if (this.showText != showText) {
            this.showText = showText
            requestLayout()
        }
    }

    fun setTextAdjust(adjust: Int) {
        requestLayout()
        invalidate()
    }

    fun setTextExtra(extra: Int) {
        requestLayout()
        invalidate()
    }

    fun setTextThumbInset(inset: Int) {
        requestLayout()
        invalidate()
    }

    /**
     * Follows the same refresh, layout and redraw order as the backDrawable setter.
     */
    override fun setThumbDrawable(drawable: Drawable?) {
        thumbDrawable = drawable
        refreshDrawableState()
        requestLayout()
        invalidate()
    }

    fun setThumbDrawableRes(resId: Int) {
        setThumbDrawable(ContextCompat.getDrawable(context, resId))
    }

    // Always fails, whether or not a margin is given.
    fun setThumbMargin(margin: RectF?) {
        if (margin == null) {
            throw NullPointerException()
        }
        throw NullPointerException()
    }

    /**
     * Setting 0 here means onMeasure will later use 2.0 instead.
     */
    fun setThumbRangeRatio(ratio: Float) {
        thumbRangeRatio = ratio
        requestLayout()
    }

    final override fun toggle() {
        super.toggle()
    }

    /**
     * Two settled states and two transitional ones. The transitional states block setChecked.
     */
    enum class CheckState {
        STATE_UNCHECKED, STATE_CHECKED, STATE_UNCHECKING, STATE_CHECKING
    }

    interface CheckStateChangeListener

    /**
     * Writes the super state first, then textOn, then textOff, each through
     * TextUtils.writeToParcel. Any reader must follow the same order.
     */
    class LoadingSavedState : View.BaseSavedState {
        var textOn: CharSequence? = null
        var textOff: CharSequence? = null

        protected constructor() : super(null as Parcel?)

        constructor(parcelable: Parcelable?) : super(parcelable)

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            super.writeToParcel(parcel, flags)
            TextUtils.writeToParcel(textOn, parcel, flags)
            TextUtils.writeToParcel(textOff, parcel, flags)
        }
    }

    /**
     * In StateListDrawable matching, a negated attribute means that state must be absent.
     */
    companion object {
        // state_checked, state_enabled, state_pressed
        @JvmField
        val CHECKED_STATE_SET = intArrayOf(
            android.R.attr.state_checked,
            android.R.attr.state_enabled,
            android.R.attr.state_pressed
        )

        // not state_checked, state_enabled, state_pressed
        @JvmField
        val UNCHECKED_STATE_SET = intArrayOf(
            -android.R.attr.state_checked,
            android.R.attr.state_enabled,
            android.R.attr.state_pressed
        )
    }
}
