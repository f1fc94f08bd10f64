/*
 * Fades a drawable in quickly on press and out slowly on release, painting it over the whole view.
 * TouchEffect.init calls initAnimators, and TouchEffect.setPressed cancels one animator before
 * starting the other. Each animator frame sets the drawable's alpha and invalidates the view.
 */
package ui.toucheffect

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.LinearInterpolator
import interpolator.FadeInterpolator

class DrawableFadeEffect(view: View) : TouchEffect(view) {
    val maxAlpha = 255
    val pressDuration = 50L
    val releaseDuration = 300L
    val pressInterpolator = LinearInterpolator()
    val releaseInterpolator = FadeInterpolator(1)

    override fun initAnimators() {
        drawable?.alpha = 0

        // The fade-in runs linearly over 50 ms. A release always restarts from 255, even if the
        // press stopped early at, say, alpha 100.
        pressAnimator = ValueAnimator.ofInt(0, maxAlpha).apply {
            duration = pressDuration
            interpolator = pressInterpolator
            addUpdateListener { applyAlpha(it.animatedValue as Int) }
        }

        releaseAnimator = ValueAnimator.ofInt(maxAlpha, 0).apply {
            duration = releaseDuration
            interpolator = releaseInterpolator
            addUpdateListener { applyAlpha(it.animatedValue as Int) }
        }
    }

    override fun draw(view: View, canvas: Canvas) {
        // Drawing is skipped while the drawable is fully transparent, which is the state after
        // setDrawable or cancelAnimations.
        if (drawable?.alpha == 0) return
        drawable?.apply {
            setBounds(0, 0, view.width, view.height)
            draw(canvas)
        }
    }

    override fun setDrawable(drawable: Drawable?) {
        drawable?.alpha = 0
        super.setDrawable(drawable)
    }

    override fun cancelAnimations() {
        super.cancelAnimations()
        // Cancels both fades, then hides the drawable so a cut-off fade does not stay visible.
        applyAlpha(0)
    }

    /**
     * If the view has been collected, only the drawable's alpha changes.
     */
    fun applyAlpha(alpha: Int) {
        drawable?.alpha = alpha
        // Ensure the view is redrawn
        this.view.get()?.invalidate()
    }

}
