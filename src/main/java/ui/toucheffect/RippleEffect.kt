/*
 * Drives the press response with a ScaleFlingAnimation registered on an AnimationHandler instead
 * of with ValueAnimators. init builds both, sets the global AppUtils.motionEnabled flag and aims
 * the spring at the view. cancelAnimations releases the handler and sets pendingResume, and the
 * next onAttach rebuilds everything through init with null attributes.
 */
package ui.toucheffect

import util.AppUtils
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import app.motion.AnimationHandler
import app.motion.ScaleFlingAnimation

open class RippleEffect(view: View) : TouchEffect(view) {

    var springSystem: AnimationHandler? = null
    var spring: ScaleFlingAnimation? = null
    var pendingResume: Boolean = false

    /**
     * Does not call super.init, so initAnimators is never run for this class or its subclasses.
     */
    override fun init(context: Context, attrs: AttributeSet?) {
        springSystem = AnimationHandler(context)
        AppUtils.motionEnabled = true;
        spring = ScaleFlingAnimation().apply {
            setTarget(view.get())
            setFrequencyAndDamping(800f, 51f)
            springSystem?.addAction(this)
        }
    }

    final override fun onAttach(context: Context) {
        if (pendingResume) {
            init(context, null)
            pendingResume = false;
        }
    }

    override fun draw(view: View, canvas: Canvas) {}

    /**
     * Passes the new view size to the spring as its position.
     */
    final override fun onSizeChanged(width: Int, height: Int) {
        spring?.setPosition(width.toFloat(), height.toFloat())
    }

    // Releases the spring system; it is rebuilt on the next attach
    override fun cancelAnimations() {
        pendingResume = true
        springSystem?.release()
    }

    override fun setPressed(pressed: Boolean) {
        if(!enabled) return
        if (pressed) {
            spring?.useOffset = true
            spring?.start()
        } else {
            // A release only clears the offset and does not stop the spring.
            spring?.useOffset = false
        }
    }

}
