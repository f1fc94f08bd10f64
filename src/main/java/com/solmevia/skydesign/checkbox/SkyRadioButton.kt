/*
 * A radio button that hides the standard button drawable and shows its icon as a compound drawable
 * on one side. The icon and side come from SkyRadioButton attributes, defaulting to the bundled
 * drawable and the right side. setIcon rebuilds all four compound slots, and the two public
 * setters store their value and then call it again.
 */
package com.solmevia.skydesign.checkbox

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import com.solmevia.musicplayer.R

open class SkyRadioButton : AppCompatRadioButton {
    private val defaultIcon by lazy {
        ContextCompat.getDrawable(context, R.drawable.sky_selector_radio_button)
    }
    private var radioIcon: Drawable? = null
    private var radioIconLocation = RADIO_ICON_RIGHT

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Clearing the button drawable removes the built-in radio mark, so only the compound icon
        // is drawn.
        buttonDrawable = null
        setBackgroundColor(Color.TRANSPARENT)
        val skyTa = context.obtainStyledAttributes(attrs, R.styleable.SkyRadioButton)
        radioIcon = skyTa.getDrawable(1)
        radioIconLocation = skyTa.getInt(0, RADIO_ICON_RIGHT)
        skyTa.recycle()
        setIcon(radioIcon ?: defaultIcon)
    }

    private fun setIcon(drawable: Drawable?) {
        var left: Drawable? = null
        var top: Drawable? = null
        var right: Drawable? = null
        var bottom: Drawable? = null
        // Values match the private constants, so callers pass raw ints; any unknown value, such as
        // 5, falls to the right.
        when (radioIconLocation) {
            RADIO_ICON_LEFT -> left = drawable
            RADIO_ICON_TOP -> top = drawable
            RADIO_ICON_BOTTOM -> bottom = drawable
            else -> right = drawable
        }

        // Sizes the icon to its intrinsic bounds and clears the other three sides.
        setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        alpha = if (enabled) 1.0f else 0.3f
    }

    fun setRadioIcon(iconRes: Int) {
        radioIcon = resources.getDrawable(iconRes, null)
        setIcon(radioIcon)
    }

    fun setRadioIconLocation(iconLocation: Int) {
        radioIconLocation = iconLocation
        setIcon(radioIcon ?: defaultIcon)
    }

    companion object {
        private const val RADIO_ICON_LEFT = 0
        private const val RADIO_ICON_TOP = 1
        private const val RADIO_ICON_RIGHT = 2
        private const val RADIO_ICON_BOTTOM = 3
    }
}
