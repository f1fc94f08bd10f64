package com.solmevia.skydesign.titlebar

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

/**
 * ImageView that dims to pressedAlpha while pressed and returns to unPressedAlpha on release.
 */
class SkyTouchAlphaImageView(context: Context, attrs: AttributeSet?) :
    ImageView(context, attrs, 0, 0) {
    private var pressedAlpha = 0.4f
    private var unPressedAlpha = 1.0f
    private var pressEffectEnabled = true

    /**
     * Sets whether the press effect is enabled for this ImageView.
     *
     * @param enable `true` to enable the press effect, `false` to disable.
     */
    fun setPressEffectEnable(enable: Boolean) {
        pressEffectEnabled = enable
    }

    /**
     * Overrides the default setPressed method to modify the alpha transparency of the ImageView when pressed or released.
     * If the press effect is disabled, no action is taken.
     *
     * @param pressed `true` if the view is pressed, `false` otherwise.
     */
    override fun setPressed(pressed: Boolean) {
        // The pressed state is always forwarded, even when the press effect is disabled.
        super.setPressed(pressed)
        // When disabled, alpha is left as it is, including pressedAlpha if disabled mid-press.
        if (!pressEffectEnabled) {
            return
        }
        alpha = if (pressed) {
            pressedAlpha
        } else {
            unPressedAlpha
        }
    }

    /**
     * Sets the alpha value used when the ImageView is pressed.
     *
     * @param alpha The alpha value (0.0 to 1.0) to be used when the view is pressed.
     */
    fun setPressedAlpha(alpha: Float) {
        // Takes effect at the next press-state change, not immediately.
        pressedAlpha = alpha
    }

    /**
     * Sets the alpha value used when the ImageView is not pressed.
     *
     * @param alpha The alpha value (0.0 to 1.0) to be used when the view is not pressed.
     */
    fun setUnPressedAlpha(alpha: Float) {
        unPressedAlpha = alpha
    }
}
