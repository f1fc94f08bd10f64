/*
 * Closes the given popup through dismissWithoutAnimation once an animation ends, so the finished
 * animation is not played again; start and repeat events are ignored.
 */
package com.solmevia.skydesign.menu

import android.view.animation.Animation

class AnimationEndListener(private val popupWindow: AnimatedPopupWindow) :
    Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        popupWindow.dismissWithoutAnimation()
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }

}
