/*
 * Wraps one drawable as the only layer of a LayerDrawable and reports its intrinsic size
 * multiplied by fixed factors.
 */
package com.solmevia.skydesign.checkbox

import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable

/**
 * To make the drawable match the userdefined size
 */
internal class ScaledLayerDrawable(
    drawable: Drawable,
    private var scaleX: Float,
    private var scaleY: Float
) : LayerDrawable(arrayOf(drawable)) {
    /**
     * The result is truncated, e.g. 25 * 0.5 gives 12.
     */
    override fun getIntrinsicHeight(): Int =
        (super.getIntrinsicHeight() * scaleY).toInt()
    override fun getIntrinsicWidth(): Int =
        (super.getIntrinsicWidth() * scaleX).toInt()
}
