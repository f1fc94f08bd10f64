/*
 * Forwards each spring animation frame's value to the owning SkyOverScrollLayout, ignoring the
 * animation and velocity arguments.
 */
package com.solmevia.skydesign.overscroll

import androidx.dynamicanimation.animation.DynamicAnimation

class SkyOverScrollLayoutUpdateListener(
    private val layout: SkyOverScrollLayout
) : DynamicAnimation.OnAnimationUpdateListener {

    override fun onAnimationUpdate(animation: DynamicAnimation<*>?, value: Float, velocity: Float) {
        layout.onOverScrollAnimationUpdate(value)
    }
}
