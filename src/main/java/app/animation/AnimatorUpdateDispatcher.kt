/*
 * Routes one animator's frame updates to a single UI target, choosing the cast and the update step
 * by the integer kind fixed at construction. On each frame it reads the animator's current value.
 * Kinds 0 and 4 pass the whole animator to a static helper on the target's class. The other kinds
 * write the value into the target's translation, progress, alpha or scale.
 */
package app.animation

import android.animation.ValueAnimator
import com.solmevia.skydesign.badge.BadgeView
import com.solmevia.skydesign.bottompanel.KeyBoardTranslateHelper
import com.solmevia.skydesign.button.SkySwitch
import com.solmevia.skydesign.seekbar.SkyRangeSeekBar
import com.solmevia.skydesign.swiperecyclerview.SwipeMenuLayout
import ui.toucheffect.AlphaFadeEffect
import ui.toucheffect.DrawableFadeEffect
import ui.toucheffect.ScaleEffect

/**
 * kind picks the branch in onAnimationUpdate, and target must have that branch's type or the cast
 * throws ClassCastException. Any kind outside 0 to 6 is handled as a ScaleEffect.
 */
class AnimatorUpdateDispatcher(
    val kind: Int,
    val target: Any,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> BadgeView.applyScaleFrame(target as BadgeView, animation)
            1 -> {
                val helper = target as KeyBoardTranslateHelper
                // A value that is not a Float, including null, becomes 0f, so the view moves back
                // to no offset.
                val animatedValue = animation.animatedValue as? Float ?: 0f
                helper.target.translationY = animatedValue
            }

            2 -> {
                val skySwitch = target as SkySwitch
                // The nullable cast lets a null progress through but throws on a value of another
                // type. invalidate then redraws the switch with the new progress.
                skySwitch.animatedProgress = animation.animatedValue as Float?
                skySwitch.invalidate()
            }

            3 -> {
                val seekBar = target as SkyRangeSeekBar
                // Reads the seek bar's animated value, then always fails with a NullPointerException.
                seekBar.progressAnimator.animatedValue as Float
                throw NullPointerException()
            }

            4 -> SwipeMenuLayout.updateScroll(target as SwipeMenuLayout, animation)
            5 -> {
                val effect = target as DrawableFadeEffect
                // The fade effects take Int alpha frames. A value of any other type becomes 0.
                effect.applyAlpha(animation.animatedValue as? Int ?: 0)
            }

            6 -> {
                val effect = target as AlphaFadeEffect
                effect.applyAlpha(animation.animatedValue as? Int ?: 0)
            }

            else -> {
                val effect = target as ScaleEffect
                effect.applyScale(animation.animatedValue as? Float ?: 0f)
            }
        }
    }
}
