/*
 * A ConstraintLayout whose measured height is capped by skyMaxHeight. A positive value clamps the
 * size of the incoming height spec while keeping its mode; the default of -1, or any other
 * non-positive value, leaves measuring unchanged.
 */
package com.solmevia.skydesign.bottompanel

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

class SkyMaxHeightConstraintLayout(context: Context, attrs: AttributeSet?)
    : ConstraintLayout(context, attrs) {

    var skyMaxHeight: Int = -1
        set(value) {
            field = value
            requestLayout()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightSpec = heightMeasureSpec
        if (skyMaxHeight > 0) {
            val size = MeasureSpec.getSize(heightSpec)
            // With a cap of 1600, a spec of 2000 becomes 1600, while 1200 passes through.
            val newSize = if (size > skyMaxHeight) skyMaxHeight else size
            heightSpec = MeasureSpec.makeMeasureSpec(newSize, MeasureSpec.getMode(heightSpec))
        }
        super.onMeasure(widthMeasureSpec, heightSpec)
    }
}
