/*
 * Shrinks the view while it is pressed and scales it back on release, by writing scaleX and scaleY
 * from two ValueAnimators. Nothing is drawn on the canvas.
 */
package ui.toucheffect

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import interpolator.ScrollerConfig
import app.styleable.SkyStyleables

class ScaleEffect(view: View) : TouchEffect(view) {

    override fun init(context: Context, attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(
            attrs,
            SkyStyleables.SkyTouchEffect
        )
        // Reads index 0 of the styleable, with a default of 0.9 that also applies when attrs is
        // null. With 0.9, the view shrinks to 90% over 150 ms and returns to full size over 200
        // ms.
        pressedScale = ta.getFloat(0, 0.9f)
        ta.recycle()

        pressAnimator = ValueAnimator.ofFloat(1f, pressedScale).apply {
            duration = 150L
            interpolator = ScrollerConfig(1)
            addUpdateListener {
                applyScale(it.animatedValue as Float)
            }
        }

        releaseAnimator = ValueAnimator.ofFloat(pressedScale, 1f).apply {
            duration = 200L
            interpolator = ScrollerConfig(2)
            addUpdateListener {
                applyScale(it.animatedValue as Float)
            }
        }
    }

    override fun draw(view: View, canvas: Canvas) {}

    /**
     * Restores full size after cancelling, so an interrupted press does not leave the view shrunk.
     */
    override fun cancelAnimations() {
        super.cancelAnimations()
        applyScale(1f)
    }

    fun applyScale(scale: Float) {
        view.get()?.apply {
            scaleX = scale
            scaleY = scale
        }
    }

}
