/*
 * Routes each ValueAnimator frame to one target chosen by an integer kind fixed at construction.
 * Kind 0 moves the keyboard helper's view vertically, kind 1 widens the scrollbar thumb, kinds 2
 * and 3 apply alpha fades, and any other kind scales. The target is cast without a check, so a
 * kind paired with the wrong target throws ClassCastException on the first frame.
 */
package com.solmevia.skydesign.bottompanel

import android.animation.ValueAnimator
import android.graphics.Rect
import com.solmevia.skydesign.scrollbar.SkyVerticalScrollBar
import ui.toucheffect.AlphaFadeEffect
import ui.toucheffect.DrawableFadeEffect
import ui.toucheffect.ScaleEffect

class AnimatorUpdateDispatcher(
    private val kind: Int,
    private val target: Any
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> {
                (target as KeyBoardTranslateHelper).target.translationY =
                    animation.animatedValue as? Float ?: 0f
            }
            1 -> {
                val scrollBar = target as SkyVerticalScrollBar
                val width = animation.animatedValue as Int
                val thumbBoundsRect: Rect = scrollBar.thumbBounds
                // Keeps the thumb's right edge fixed and grows it leftwards: with right 100 and an
                // animated width of 12, left becomes 88.
                thumbBoundsRect.left = thumbBoundsRect.right - width
                scrollBar.thumbDrawable.bounds = thumbBoundsRect
                scrollBar.scrollableView?.invalidateScrollBar()
            }
            2 -> {
                (target as DrawableFadeEffect)
                    .applyAlpha(animation.animatedValue as? Int ?: 0)
            }
            3 -> {
                (target as AlphaFadeEffect)
                    .applyAlpha(animation.animatedValue as? Int ?: 0)
            }
            else -> {
                (target as ScaleEffect)
                    .applyScale(animation.animatedValue as? Float ?: 0f)
            }
        }
    }
}
