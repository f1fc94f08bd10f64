package com.solmevia.skydesign.overscroll

import anim.OverScrollAnimationBase

/**
 * Passes every animation value to the layout unchanged. It holds a strong reference to that
 * layout.
 */
class SkyOverScrollLayoutUpdateListener(
    private val layout: SkyOverScrollLayout
) : OverScrollAnimationBase.OnUpdateListener {

    override fun onUpdate(value: Float) {
        layout.onOverScrollAnimationUpdate(value)
    }
}
