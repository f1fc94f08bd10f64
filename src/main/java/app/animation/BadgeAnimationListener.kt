package app.animation

import android.animation.ValueAnimator
import com.solmevia.skydesign.badge.BadgeView

/**
 * Frames of BadgeView's show (mode 0: the scale) and width (mode 1: the pill and measured width)
 * animations.
 */
class BadgeAnimationListener(private val badge: BadgeView, private val mode: Int) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        if (mode == 0) {
            val scale = animation.animatedValue as Float
            badge.scaleX = scale
            badge.scaleY = scale
            badge.invalidate()
        } else {
            val width = animation.animatedValue as Int
            badge.drawer.pillWidth = width
            badge.measuredWidth = width
            badge.requestLayout()
        }
    }
}
