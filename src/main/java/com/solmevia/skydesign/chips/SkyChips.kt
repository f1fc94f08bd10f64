/*
 * A text chip that can send taps on its right compound drawable to a separate close listener
 * instead of the normal touch handling.
 */
package com.solmevia.skydesign.chips

import android.content.Context
import android.view.MotionEvent
import android.view.View
import com.solmevia.skydesign.toucheffect.effectview.SkyTouchEffectTextView

class SkyChips protected constructor() : SkyTouchEffectTextView(null as Context, null) {
    private var closeIconEnabled = false
    private var closeClickListener: View.OnClickListener? = null

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (closeIconEnabled && closeClickListener != null && compoundDrawables[2] != null) {
            // The hit zone is the rightmost strip as wide as the icon, e.g. a width of 200 and a
            // 24px icon give x strictly between 176 and 200.
            val closeIconLeft = (width - (compoundDrawables[2]?.intrinsicWidth ?: 0) - 0)
            val closeIconRight = width
            return if (event.x > closeIconLeft && event.x < closeIconRight) {
                // Down and up are consumed here, and up also fires the close listener; other
                // actions go to the superclass.
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> isPressed = true
                    MotionEvent.ACTION_UP -> {
                        isPressed = false
                        closeClickListener?.onClick(this)
                    }
                    else -> return super.onTouchEvent(event)
                }
                true
            } else super.onTouchEvent(event)
        }
        return super.onTouchEvent(event)
    }

    fun setCloseClickListener(onClickListener: View.OnClickListener?) {
        closeClickListener = onClickListener
    }

    fun setCloseIconEnable(enable: Boolean) {
        this.closeIconEnabled = enable
        // Disabling drops the right drawable; enabling keeps whatever right drawable is current,
        // and setCompoundDrawables reuses the existing bounds.
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], if (enable) compoundDrawables[2] else null, compoundDrawables[3])
    }
}
