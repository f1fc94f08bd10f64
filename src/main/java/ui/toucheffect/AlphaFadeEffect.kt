/*
 * Adds a fading drawable on top of the spring press response from RippleEffect. When the spring
 * starts, its callback calls setPressed(true). setPressed cancels the last fade, runs the 0→255 or
 * 255→0 animator and then passes the press to RippleEffect. Each animator frame writes the
 * drawable's alpha and invalidates the view, and draw paints the drawable only while its alpha is
 * above zero.
 */
package ui.toucheffect

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import interpolator.FadeInterpolator

class AlphaFadeEffect(view: View) : RippleEffect(view) {

    val pressInterpolator = FadeInterpolator(2)
    val releaseInterpolator = FadeInterpolator(2)

    /**
     * The fade that setPressed started last; it is cancelled before the next one starts, so two
     * fades never write alpha at the same time.
     */
    var currentAnimator: ValueAnimator? = null

    override fun init(context: Context, attrs: AttributeSet?) {
        super.init(context, attrs)
        spring?.onStart = Runnable {
            setPressed(true)
        }
        drawable?.alpha = 0

        // No duration is set, so ValueAnimator's default applies. Each fade starts from its own
        // start value, so a release at alpha 120 jumps to 255 before fading out.
        pressAnimator = ValueAnimator.ofInt(0, 255).apply {
            interpolator = pressInterpolator
            addUpdateListener { applyAlpha(it.animatedValue as Int) }
        }

        releaseAnimator = ValueAnimator.ofInt(255, 0).apply {
            interpolator = releaseInterpolator
            addUpdateListener { applyAlpha(it.animatedValue as Int) }
        }
    }


    /**
     * Hides each new drawable until the next press fades it in.
     */
    override fun setDrawable(drawable: Drawable?) {
        drawable?.alpha = 0
        super.setDrawable(drawable)
    }

    override fun setPressed(pressed: Boolean) {
        currentAnimator?.cancel()
        currentAnimator = if (pressed) pressAnimator else releaseAnimator
        currentAnimator?.start()
        super.setPressed(pressed)
    }

    override fun draw(view: View, canvas: Canvas) {
        super.draw(view, canvas)
        if (drawable?.alpha == 0) return
        drawable?.apply {
            setBounds(0, 0, view.width, view.height)
            draw(canvas)
        }
    }

    override fun cancelAnimations() {
        super.cancelAnimations()
        // Forces alpha to 0 after RippleEffect releases the spring system, so nothing is drawn
        // until the next press.
        applyAlpha(0)
    }

    fun applyAlpha(alpha: Int) {
        drawable?.alpha = alpha
        // Ensure the view is redrawn
        this.view.get()?.invalidate()
    }
}
