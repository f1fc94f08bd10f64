/*
 * Follows the soft keyboard's inset animation and decides whether the KeyBoardTranslateHelper's
 * view is shifted up above the keyboard or shifted back. onStart records the keyboard height from
 * the animation's upper bound, and onEnd rechecks the final root insets. Both set the owner's
 * dragging flag, act only while the input method manager reports active, and move the view only
 * when owner.canShift() agrees. onProgress passes the insets through untouched.
 */
package com.solmevia.skydesign.bottompanel

import android.content.res.Resources
import android.view.WindowInsets
import android.view.WindowInsetsAnimation
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import util.AppUtils

class ImeAnimationCallback(
    private val owner: KeyBoardTranslateHelper
) : WindowInsetsAnimation.Callback(DISPATCH_MODE_CONTINUE_ON_SUBTREE) {

    override fun onProgress(
        insets: WindowInsets,
        runningAnimations: MutableList<WindowInsetsAnimation>
    ): WindowInsets {
        return insets
    }

    override fun onEnd(animation: WindowInsetsAnimation) {
        if (owner.inputMethodManager?.isActive == true) {
            val rootWindowInsetsCompat = ViewCompat.getRootWindowInsets(owner.target)
            val bottomInset = rootWindowInsetsCompat?.getInsets(WindowInsetsCompat.Type.ime())?.bottom ?: 0

            // Dragging is true only for a visible keyboard whose inset is under a quarter of the
            // screen height. On a 2000 px screen, an inset of 300 px qualifies and 600 px does
            // not.
            owner.dragging = rootWindowInsetsCompat?.isVisible(
                WindowInsetsCompat.Type.ime()
            ) == true && bottomInset >= 0 && bottomInset < Resources.getSystem().displayMetrics.heightPixels * 0.25f

            if (owner.canShift()) {
                owner.dragging = false
                rootWindowInsetsCompat?.let {
                    if (bottomInset == 0) {
                        owner.shiftBack(true)
                    } else {
                        KeyBoardTranslateHelper.shiftUp(owner)
                    }
                }
            }
        }

        super.onEnd(animation)
    }

    override fun onStart(
        animation: WindowInsetsAnimation,
        bounds: WindowInsetsAnimation.Bounds
    ): WindowInsetsAnimation.Bounds {
        if (owner.inputMethodManager?.isActive == true) {
            val keyboardHeight = bounds.upperBound.bottom - bounds.upperBound.top
            val target = owner.target
            val context = target.context
            // The navigation bar is excluded from the stored height: a 900 px bound with a 120 px
            // bar stores 780.
            val newHeight = keyboardHeight - AppUtils.getNavigationBarHeight(context)
            owner.keyboardHeight = newHeight
            owner.dragging = newHeight > owner.maxKeyBoardHeight.value

            if (owner.canShift()) {
                // A view still at translationY 0 is raised, and one that has already moved is
                // shifted back.
                if (target.translationY == 0f) {
                    KeyBoardTranslateHelper.shiftUp(owner)
                } else {
                    owner.shiftBack(true)
                }
            }
        }
        return super.onStart(animation, bounds)
    }
}
