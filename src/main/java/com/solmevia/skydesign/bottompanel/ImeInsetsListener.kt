/*
 * Reacts to insets that carry a keyboard bottom inset by storing the keyboard height, minus the
 * navigation bar, on the owning helper. It then either shifts an already translated view back when
 * the visible keyboard is small, or shifts the view up. The insets are returned unchanged in every
 * case.
 */
package com.solmevia.skydesign.bottompanel

import android.content.res.Resources
import android.view.View
import android.view.WindowInsets
import util.AppUtils
import kotlin.math.abs

class ImeInsetsListener(private val owner: KeyBoardTranslateHelper) : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        if (owner.inputMethodManager?.isActive == true) {
            val bottomInset = insets.getInsets(WindowInsets.Type.ime()).bottom
            if (bottomInset > 0) {
                val target = owner.target
                val context = target.context
                val keyboardHeight = bottomInset - AppUtils.getNavigationBarHeight(context)
                owner.keyboardHeight = keyboardHeight

                val isShowingKeyboard = insets.isVisible(WindowInsets.Type.ime())
                // The same quarter-of-screen test as ImeAnimationCallback. Setting translatedUp
                // after shiftBack(false) lets a later inset change satisfy the shift-up branch
                // below.
                if (isShowingKeyboard && bottomInset >= 0 && bottomInset < Resources.getSystem().displayMetrics.heightPixels * 0.25f && abs(target.translationY) > 0) {
                    owner.shiftBack(false)
                    owner.translatedUp = true
                } else if ((owner.dragging || owner.translatedUp || target.translationY == 0f) && owner.canShift()) {
                    owner.dragging = false
                    KeyBoardTranslateHelper.shiftUp(owner)
                }
            }
        }
        return insets
    }
}
