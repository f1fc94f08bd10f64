/*
 * Completes a panel's exit animation: when it ends, the panel becomes GONE and its mIsExiting flag
 * is cleared. Start and repeat events are ignored.
 */
package com.solmevia.skydesign.bottompanel

import android.view.View
import android.view.animation.Animation

class PanelAnimationListener(private val panel: SkyBottomPanel) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        panel.visibility = View.GONE
        panel.mIsExiting = false
    }

    override fun onAnimationRepeat(animation: Animation) {}
}
