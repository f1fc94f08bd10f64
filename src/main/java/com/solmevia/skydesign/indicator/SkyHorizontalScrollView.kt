/*
 * Horizontal scroll view whose right fading edge is either drawn at full strength or switched off,
 * as chosen by rightFadingFlag.
 */
package com.solmevia.skydesign.indicator

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

class SkyHorizontalScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    HorizontalScrollView(context, attrs) {
    var rightFadingFlag = true

    fun setSkyRightFadingFlag(rightFadingFlag: Boolean) {
        this.rightFadingFlag = rightFadingFlag
    }

    /**
     * Returning 0 draws no right fade; returning 1 draws it at full length.
     */
    public override fun getRightFadingEdgeStrength(): Float {
        return if (rightFadingFlag) {
            1.0f
        } else {
            0.0f
        }
    }
}
