/*
 * Zero-argument function that builds a fresh AnimationEndListener for the same popup on each call.
 */
package com.solmevia.skydesign.menu

class AnimationListenerFactory(private val animatedPopupWindow: AnimatedPopupWindow) :
    () -> AnimationEndListener {
    public override fun invoke(): AnimationEndListener {
        return AnimationEndListener(animatedPopupWindow)
    }
}
