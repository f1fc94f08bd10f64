/*
 * A NestedScrollView whose height is capped by maxHeight, which is read from XML or set through
 * setMaxHeight. onMeasure hands the parent an AT_MOST spec of the smaller of the cap and the
 * offered size. A cap of 0 or less passes the parent's spec through unchanged.
 */
package com.solmevia.skydesign.dialog

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView
import app.styleable.SkyStyleables

open class SkyMaxHeightNestedScrollView(
    context: Context,
    attrs: AttributeSet?
) : NestedScrollView(
    context, attrs, 0
) {
    private var maxHeight = 0

    init {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            SkyStyleables.SkyMaxHeightScrollView
        )
        maxHeight = typedArray.getDimensionPixelOffset(
            0, 0
        )
        typedArray.recycle()
    }

    final override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val availableHeight = MeasureSpec.getSize(heightMeasureSpec)
        super.onMeasure(
            widthMeasureSpec, if (maxHeight > 0) {
                MeasureSpec.makeMeasureSpec(
                    if (maxHeight <= availableHeight) maxHeight else availableHeight,
                    MeasureSpec.AT_MOST
                )
            } else {
                heightMeasureSpec
            }
        )
    }

    fun setMaxHeight(height: Int) {
        maxHeight = height
        // Requests a new layout so the changed cap applies on the next measure.
        requestLayout()
    }
}
