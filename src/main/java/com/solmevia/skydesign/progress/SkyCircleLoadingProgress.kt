/*
 * Shows a looping circular loading animation with an optional caption and a fading dot, configured
 * from XML attributes. The constructor reads the attributes and calls updateViews, which lays out
 * image and text for the chosen orientation and builds the animated vector drawable and a new
 * start runnable. start plays the drawable and builds the dot's alpha animator once; with repeat
 * on, the drawable's end callback posts the runnable again so playback loops. Attaching posts the
 * first start, visibility changes pause or resume both animations, and detaching drops the
 * drawable, callbacks, runnable and animator so the next start rebuilds them.
 */
package com.solmevia.skydesign.progress

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.solmevia.musicplayer.R
import app.styleable.SkyStyleables
import util.Dimens

class SkyCircleLoadingProgress(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0, 0) {

    val imageView: ImageView
    val textView: TextView
    val dotView: View
    private val contentLayout: ConstraintLayout

    var textColor = 0
    /**
     * 0 (DEFAULT_MODE) stacks the text under the image and 1 puts it at the image's end; other
     * values leave both views without these constraints.
     */
    var orientation = DEFAULT_MODE
    var textSize = 0
    var circleSize = 0
    var textMargin = 0
    var autoStart = true
    var alphaAnimator: ObjectAnimator? = null
    var animDrawable: AnimatedVectorDrawableCompat? = null
    /**
     * Explicit drawable resource; 0 lets animDrawableId pick one by circleSize.
     */
    var animResId = 0
    /**
     * Selects the light drawable set; the constructor overwrites this from XML with a default of
     * false.
     */
    var light = true
    var animRunnable: Runnable? = null
    var drawableCallback: Animatable2Compat.AnimationCallback? = null

    /**
     * Reference sizes converted once at construction and compared against circleSize in
     * animDrawableId.
     */
    val size14Px: Int = Dimens.toPx(14F)
    val size16Px: Int = Dimens.toPx(16F)
    val size21Px: Int = Dimens.toPx(21F)
    val size24Px: Int = Dimens.toPx(24F)

    /**
     * Controls whether the end callback is registered, and so whether playback loops.
     */
    private var repeat = true
    private var text: String? = null

    init {
        val views = inflate(context, R.layout.sky_circle_loading_progress, this)
        imageView = views.findViewById(R.id.ivAnim)
        textView = views.findViewById(R.id.tvText)
        dotView = views.findViewById(R.id.view)
        contentLayout = views.findViewById(R.id.content)
        val a = context.obtainStyledAttributes(
            attrs,
            SkyStyleables.SkyCircleLoadingProgress, 0, 0
        )
        autoStart = a.getBoolean(
            R.styleable.SkyCircleLoadingProgress_loadingAutoStart,
            true
        )
        repeat = a.getBoolean(
            R.styleable.SkyCircleLoadingProgress_loadingRepeat,
            true
        )
        text = a.getString(
            R.styleable.SkyCircleLoadingProgress_loadingText
        )

        textColor = a.getColor(
            R.styleable.SkyCircleLoadingProgress_loadingTextColor,
            0
        )
        orientation =
            a.getInt(R.styleable.SkyCircleLoadingProgress_loadingTextOrientation, DEFAULT_MODE)

        textSize = a.getDimension(
            R.styleable.SkyCircleLoadingProgress_loadingTextSize,
            0f
        ).toInt()
        circleSize = a.getDimension(
            R.styleable.SkyCircleLoadingProgress_loadingCircleSize,
            0f
        ).toInt()
        // Without the attribute, the margin falls back to the sky_progress_loading_text_margin
        // dimension.
        textMargin = a.getDimension(
            R.styleable.SkyCircleLoadingProgress_loadingTextMargin,
            context.resources.getDimension(R.dimen.sky_progress_loading_text_margin)
        ).toInt()
        animResId = a.getResourceId(
            R.styleable.SkyCircleLoadingProgress_loadingAnimation,
            animResId
        )
        light = a.getBoolean(R.styleable.SkyCircleLoadingProgress_loadingLight, false)
        // The typed array is released once every attribute is read; updateViews uses only the
        // copied fields.
        a.recycle()
        updateViews()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The start is posted rather than run, so it executes after attaching completes; an
        // existing runnable is reused.
        if (autoStart) {
            if (animRunnable == null) {
                animRunnable = Runnable { start() }
            }
            post(animRunnable)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The callback is unregistered before the drawable reference is dropped. Removing the
        // posted start and nulling animRunnable end the repost loop in onAnimationEnd.
        drawableCallback?.let { animDrawable?.unregisterAnimationCallback(it) }
        drawableCallback = null
        animRunnable?.let { removeCallbacks(it) }
        animRunnable = null
        // Drops any callbacks still registered on the drawable, then the drawable itself, so start
        // rebuilds it through updateViews.
        animDrawable?.clearAnimationCallbacks()
        animDrawable = null
        // Cancelled and nulled so the next start builds and starts a new animator.
        alphaAnimator?.cancel()
        alphaAnimator = null
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // With autoStart off, visibility changes leave the animation state untouched.
        if (!autoStart) return

        if (visibility == VISIBLE) {
            animDrawable?.start()
            // Restarting the alpha animator begins its fade from 0 again.
            alphaAnimator?.start()
        } else {
            animDrawable?.stop()
            alphaAnimator?.cancel()
        }
    }

    /**
     * Rebuilds layout and drawable from the current fields; each call clears the old constraints
     * first and replaces the drawable, callback and runnable with new ones.
     */
    fun updateViews() {
        val image = imageView
        val textView = textView

        image.layoutParams?.apply {
            width = circleSize
            height = circleSize
        }

        text.also {
            if (it == null) {
                // textMargin itself is overwritten, so it stays 0 on later calls even after text
                // is set, unless reassigned.
                textMargin = 0
                textView.visibility = GONE
            } else {
                textView.visibility = VISIBLE
            }
        }
        textView.text = text ?: ""
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        textView.setTextColor(textColor)

        (textView.layoutParams as LayoutParams).apply {
            // Constraints from a previous call are cleared first so that switching orientation
            // does not leave both layouts' constraints applied.
            setMargins(0, 0, 0, 0)
            topToBottom = LayoutParams.UNSET
            startToEnd = LayoutParams.UNSET
            startToStart = LayoutParams.UNSET
            bottomToBottom = LayoutParams.UNSET
            endToEnd = LayoutParams.UNSET
        }
        (image.layoutParams as LayoutParams).apply {
            topToTop = LayoutParams.UNSET
            endToEnd = LayoutParams.UNSET
            bottomToBottom = LayoutParams.UNSET
            startToStart = LayoutParams.UNSET
        }

        when (orientation) {
            DEFAULT_MODE -> {
                (image.layoutParams as LayoutParams).apply {
                    topToTop = contentLayout.id
                    startToStart = contentLayout.id
                    endToEnd = contentLayout.id
                }
                (textView.layoutParams as LayoutParams).apply {
                    setMargins(0, textMargin, 0, 0)
                    topToBottom = image.id
                    startToStart = contentLayout.id
                    endToEnd = contentLayout.id
                }
            }
            1 -> {
                (image.layoutParams as LayoutParams).apply {
                    topToTop = contentLayout.id
                    startToStart = contentLayout.id
                    bottomToBottom = contentLayout.id
                }
                (textView.layoutParams as LayoutParams).apply {
                    // Side-by-side uses half the margin; e.g. textMargin 12 gives a start margin
                    // of 6 px.
                    setMargins(textMargin / 2, 0, 0, 0)
                    startToEnd = image.id
                    topToTop = contentLayout.id
                    bottomToBottom = contentLayout.id
                }
            }
        }
        drawableCallback = object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationStart(drawable: Drawable) {

            }

            override fun onAnimationEnd(drawable: Drawable) {
                // Reposts start after each run while autoStart is true; detaching nulls
                // animRunnable, which ends the loop.
                animRunnable?.run { if (autoStart) post(this) }
            }
        }
        // create returns null if the resource cannot be loaded; then no callback is registered,
        // and start calls updateViews again.
        val loadingDrawable = AnimatedVectorDrawableCompat.create(context, animDrawableId)
        animDrawable = loadingDrawable
        image.setImageDrawable(loadingDrawable)
        animRunnable = Runnable {
            start()
        }
        val drawable = animDrawable
        // The callback is registered only when repeat is on, so with repeat off the drawable plays
        // once per start.
        if (drawable != null && repeat) {
            drawableCallback?.let { drawable.registerAnimationCallback(it) }
        }
    }

    fun start() {
        // Turns autoStart on so that the end callback and visibility handling resume the animation
        // after a manual start.
        if (!autoStart) autoStart = true
        // A drawable dropped by detaching is rebuilt here.
        animDrawable ?: updateViews()
        animDrawable?.start()
        // The dot animator is built once. It fades from 0 to 1 over 800 ms and repeats without
        // end.
        if (alphaAnimator == null) {
            alphaAnimator = ObjectAnimator.ofFloat(dotView, "alpha", 0f, 1f)
            alphaAnimator?.duration = 800
            alphaAnimator?.repeatCount = ValueAnimator.INFINITE
            alphaAnimator?.interpolator = LinearInterpolator()
            alphaAnimator?.start()
        }
    }

    /**
     * Rebuilds the views so the end callback is registered or left off to match the new flag.
     */
    fun setRepeat(repeat: Boolean) {
        this.repeat = repeat
        updateViews()
    }

    // Picks the drawable whose size is within one pixel of circleSize.
    private val animDrawableId: Int
        get() {
            // Ranges are checked for 14, 16, 21 and 24 in order, and the first match wins; with no
            // match the 24 drawable is used. E.g. if size16Px is 32, a circleSize from 31 to 33
            // picks the 16 drawable, and light selects the light variant of each size.
            if (animResId != 0) {
                return animResId
            }

            return when {
                circleSize <= size14Px + 1 && size14Px - 1 <= circleSize ->
                    if (!light) R.drawable.sky_circle_progress14 else R.drawable.sky_light_circle_progress14
                circleSize <= size16Px + 1 && size16Px - 1 <= circleSize ->
                    if (!light) R.drawable.sky_circle_progress16 else R.drawable.sky_light_circle_progress16
                circleSize <= size21Px + 1 && size21Px - 1 <= circleSize ->
                    if (!light) R.drawable.sky_circle_progress21 else R.drawable.sky_light_circle_progress21
                circleSize <= size24Px + 1 && size24Px - 1 <= circleSize ->
                    if (!light) R.drawable.sky_circle_progress24 else R.drawable.sky_light_circle_progress24
                else ->
                    if (!light) R.drawable.sky_circle_progress24 else R.drawable.sky_light_circle_progress24
            }
        }

    companion object {
        /**
         * Value for the stacked layout, with the text below the image.
         */
        const val DEFAULT_MODE = 0
    }
}
