/*
 * A check box whose button drawable is resized to the width and height given in its SkyCheckBox
 * attributes. The constructor stores those sizes before assigning the drawable, so the overridden
 * setButtonDrawable sees them and wraps its input in a ScaledLayerDrawable scaled by target size
 * over intrinsic size. Disabling the box fades the whole view.
 */
package com.solmevia.skydesign.checkbox

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import com.solmevia.musicplayer.R

open class SkyCheckBox : AppCompatCheckBox {
    /**
     * Loaded only when the layout sets no android:button, because the elvis operator evaluates it
     * only then.
     */
    private val checkButton: Drawable? by lazy {
        ContextCompat.getDrawable(context, R.drawable.sky_check_box_check_selector)
    }
    private var buttonHeight = 0
    private var buttonWidth = 0

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val compatTa = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.button))
        val skyTa = context.obtainStyledAttributes(attrs, R.styleable.SkyCheckBox)
        buttonWidth = skyTa.getDimensionPixelOffset(1, -1)
        buttonHeight = skyTa.getDimensionPixelOffset(0, -1)
        val drawable = compatTa.getDrawable(0) ?: checkButton
        buttonDrawable = if (drawable != null) ScaledLayerDrawable(drawable, 1.0f, 1.0f) else null
        skyTa.recycle()
        compatTa.recycle()
    }

    override fun setButtonDrawable(drawable: Drawable?) {
        var scaledDrawable: Drawable? = null
        val drawableWidth: Int = drawable?.intrinsicWidth ?: -1
        val drawableHeight: Int = drawable?.intrinsicHeight ?: -1
        if (drawable != null) {
            // A size of zero or below, including the -1 default for an absent attribute, leaves
            // that axis unscaled; e.g. 48 over a 24px drawable gives 2.
            val scaleX = if (buttonWidth > 0) buttonWidth.toFloat() / drawableWidth else 1f
            val scaleY = if (buttonHeight > 0) buttonHeight.toFloat() / drawableHeight else 1f
            scaledDrawable = ScaledLayerDrawable(drawable, scaleX, scaleY)
        }
        super.setButtonDrawable(scaledDrawable)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        alpha = if (enabled) 1.0f else 0.3f
    }
}
