/*
 * Defines the base for press effects on a view. init builds the animators, setPressed runs them as
 * the touch state changes, draw paints from the view's drawing pass and cancelAnimations stops
 * them. Subclasses either fill pressAnimator and releaseAnimator in init or initAnimators, or
 * replace setPressed.
 */
package ui.toucheffect

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import java.lang.ref.WeakReference

abstract class TouchEffect(view: View) {

    var enabled: Boolean = true
    @JvmField
    var drawable: Drawable? = null
    /**
     * The reference is weak, so the effect does not by itself keep the view alive, and every use
     * must handle get() returning null.
     */
    val view = WeakReference<View>(view)

    var pressedScale: Float = 1f
    var pressAnimator: ValueAnimator? = null
    var releaseAnimator: ValueAnimator? = null

    open fun init(context: Context, attrs: AttributeSet?) {
        initAnimators()
    }

    open fun initAnimators() {}

    open fun onAttach(context: Context) {}

    open fun onSizeChanged(width: Int, height: Int) {}

    abstract fun draw(view: View, canvas: Canvas)

    open fun setPressed(pressed: Boolean) {
        // A disabled effect ignores presses, but cancelAnimations still stops it.
        if(!enabled) return
        if (pressed) {
            releaseAnimator?.cancel()
            pressAnimator?.start()
        } else {
            pressAnimator?.cancel()
            releaseAnimator?.start()
        }
    }

    open fun setDrawable(drawable: Drawable?) {
        this.drawable = drawable
    }

    open fun cancelAnimations() {
        pressAnimator?.cancel()
        releaseAnimator?.cancel()
    }

}
