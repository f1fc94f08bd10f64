/*
 * Extends FrameLayout through a protected constructor, so only subclasses can create it; getRound
 * always returns 0.
 */
package com.solmevia.skydesign.datepicker.dialog

import android.widget.FrameLayout

open class SkyDatePickerDialog protected constructor() : FrameLayout(null) {
    fun getRound(): Float {
        return 0F
    }

    fun setLunarEnable(isLunar: Boolean) {
        throw NullPointerException()
    }

}
