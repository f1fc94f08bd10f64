/*
 * Wraps PopupWindow so its content scales up from a corner and fades in when shown, then shrinks
 * and fades out before the window closes. setContentView styles the content with elevation, a
 * themed rounded background and a matching clip outline, and waits for the first global layout to
 * play the show animation. Later show calls play it directly, because isLayoutReady stays true
 * after that first layout. popupId picks the corner used as pivot for both animations. isAnimating
 * decides whether dismiss runs the exit animation or closes at once, and the exit animation's
 * listener does the real close when it ends.
 */
package com.solmevia.skydesign.menu

import android.content.Context
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.ScaleAnimation
import android.widget.PopupWindow
import com.solmevia.musicplayer.R
import drawable.ColorStateDrawable
import theme.ThemeAttrResolver

/**
 * Takes its default style from the theme's popupWindowStyle attribute.
 */
open class AnimatedPopupWindow(context: Context?) :
    PopupWindow(context, null, R.attr.popupWindowStyle, 0) {

    /**
     * Set when a show animation starts. dismiss plays the exit animation only while this is true,
     * and clears it before doing so.
     */
    private var isAnimating = false
    /**
     * Corner code read by getPivotPoint; any value other than 101 to 103 pivots at the top-left.
     */
    var popupId = 0
    /**
     * Stays false until the content's first global layout. Show calls made before then leave the
     * animation to the layout listener, which runs once measured sizes exist for the pivot.
     */
    private var isLayoutReady = false
    /**
     * Fixed at true, so setContentView always arms the layout listener, and the animated branch of
     * dismiss depends only on isAnimating.
     */
    private val animationEnabled = true

    /**
     * Each show overload calls the platform show first, so the content is attached before any
     * animation starts on it.
     */
    final override fun showAsDropDown(anchor: View) {
        super.showAsDropDown(anchor)
        if (isLayoutReady) {
            playShowAnimation()
        }
    }

    final override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
        super.showAsDropDown(anchor, xoff, yoff)
        if (isLayoutReady) {
            playShowAnimation()
        }
    }

    /**
     * Unlike the other overloads this one is not final; MenuPopupWindow's showAnchored shows
     * through it.
     */
    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int, gravity: Int) {
        super.showAsDropDown(anchor, xoff, yoff, gravity)
        if (isLayoutReady) {
            playShowAnimation()
        }
    }

    final override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        if (isLayoutReady) {
            playShowAnimation()
        }
    }

    /**
     * Created on the first animated dismiss and reused for every exit animation. Its end callback
     * calls PopupWindow.dismiss directly, skipping this class's dismiss and any subclass override,
     * so the close does not loop back into another exit animation.
     */
    private val animationListener: Lazy<Animation.AnimationListener> = lazy {
        object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                isAnimating = true
            }

            override fun onAnimationEnd(animation: Animation) {
                super@AnimatedPopupWindow.dismiss()
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        }
    }

    /**
     * Setting isAnimating here lets a later dismiss animate out. AnimationSet(false) lets the
     * scale keep its own bounce interpolator while the shorter alpha fade uses the default one;
     * both start together.
     */
    fun playShowAnimation() {
        isAnimating = true
        val pivotPoint = getPivotPoint()
        contentView.pivotX = pivotPoint[0]
        contentView.pivotY = pivotPoint[1]

        val set = AnimationSet(false)
        // This ScaleAnimation constructor takes pivots as absolute pixels, so the corner
        // coordinates from getPivotPoint are used as they are.
        var scaleAnimation: Animation = ScaleAnimation(
            0.3f, 1.0f,
            0.3f, 1.0f,
            contentView.pivotX,
            contentView.pivotY
        )
        scaleAnimation.duration = contentView.resources.getInteger(R.integer.sky_design_dynamic_duration_medium4).toLong()
        scaleAnimation.interpolator = AnimationUtils.loadInterpolator(contentView.context,
            R.interpolator.sky_bounce_interpolator)
        set.addAnimation(scaleAnimation)
        scaleAnimation = AlphaAnimation(0f, 1f)
        scaleAnimation.duration = contentView.resources.getInteger(R.integer.sky_design_dynamic_duration_short4).toLong()
        set.addAnimation(scaleAnimation)
        contentView.startAnimation(set)
    }

    // Animation origin: 100 top-left, 101 top-right, 102 bottom-left, 103 bottom-right corner
    fun getPivotPoint(): FloatArray {
        // Reads measured sizes, so before the content is measured every corner collapses to (0,
        // 0). E.g. popupId 103 with a 240 by 360 measured content gives (240, 360).
        val floatArray = FloatArray(2)
        when (popupId) {
            100 -> {
                floatArray[0] = 0f
                floatArray[1] = 0f
            }
            101 -> {
                floatArray[0] = contentView.measuredWidth.toFloat()
                floatArray[1] = 0f
            }
            102 -> {
                floatArray[0] = 0f
                floatArray[1] = contentView.measuredHeight.toFloat()
            }
            103 -> {
                floatArray[0] = contentView.measuredWidth.toFloat()
                floatArray[1] = contentView.measuredHeight.toFloat()
            }
            else -> {
                floatArray[0] = 0f
                floatArray[1] = 0f
            }
        }
        return floatArray
    }

    /**
     * Closes at once through PopupWindow.dismiss, bypassing both the exit animation and any
     * subclass dismiss.
     */
    fun dismissWithoutAnimation() {
        super.dismiss()
    }

    /**
     * With isAnimating set, clears it and starts the exit animation; the window stays open until
     * the listener closes it when the animation ends. Otherwise the window closes immediately.
     */
    override fun dismiss() {
        if (animationEnabled && isAnimating) {
            isAnimating = false
            val pivotPoint = getPivotPoint()
            // Scale and fade share one duration, so the content reaches 30% size and full
            // transparency at the same moment.
            val duration = contentView.resources.getInteger(R.integer.sky_design_dynamic_duration_short3).toLong()
            val scaleAnimation = ScaleAnimation(
                1.0f, 0.3f,
                1.0f, 0.3f,
                pivotPoint[0],
                pivotPoint[1]
            )
            scaleAnimation.duration = duration
            val alphaAnimation = AlphaAnimation(1f, 0f)
            alphaAnimation.duration = duration
            val animationSet = AnimationSet(false)
            animationSet.addAnimation(scaleAnimation)
            animationSet.addAnimation(alphaAnimation)
            animationSet.setAnimationListener(animationListener.value)

            contentView.startAnimation(animationSet)
        } else {
            super.dismiss()
        }
    }

    /**
     * Styles every non-null content view. The background drawable and the clip outline use the
     * same resolved large radius, so the shadow and the clipping follow the drawn corners.
     */
    final override fun setContentView(contentView: View?) {
        super.setContentView(contentView)
        contentView?.run {
            // Raises the content so it casts an elevation shadow, tinted by the spot shadow color
            // below.
            translationZ = 31.0f

            outlineSpotShadowColor = context.getColor(R.color.sky_shadow_center_elevation_color)

            val resolvedColor = ThemeAttrResolver.resolveAttr(
                context,
                R.attr.skyColorBgMidStrong,
                R.color.sky_design_dynamic_color_bgMidStrong
            )

            val backgroundColors = context.resources.getColorStateList(resolvedColor, null)
            val colorStateDrawable = ColorStateDrawable(backgroundColors)
            val resolvedRadiusLarge = ThemeAttrResolver.resolveAttr(
                context,
                R.attr.skyRadiusLarge,
                R.dimen.sky_default_radius_large
            )
            val currentRadius = resources.getDimensionPixelSize(resolvedRadiusLarge).toFloat()
            if (currentRadius != colorStateDrawable.cornerRadius) {
                colorStateDrawable.cornerRadius = currentRadius
                colorStateDrawable.updateShape(null)
                colorStateDrawable.invalidateSelf()
            }

            background = colorStateDrawable
            outlineProvider = RoundedOutlineProvider(currentRadius)

            // Clips the content and its children to the rounded outline, so rows cannot draw past
            // the corners.
            clipToOutline = true

            if (animationEnabled) {
                // Play the show animation once the content has been laid out
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Once this is set, later show calls animate by themselves instead of
                        // waiting for a layout.
                        isLayoutReady = true
                        playShowAnimation()
                        // Removing the listener limits this path to the first layout; later
                        // layouts do not replay the animation.
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })
            }
        }
    }

    /**
     * Rebuilds the rect from the view's current size each time the outline is requested, so the
     * outline follows size changes.
     */
    private class RoundedOutlineProvider(private val radius: Float) : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
    }
}
