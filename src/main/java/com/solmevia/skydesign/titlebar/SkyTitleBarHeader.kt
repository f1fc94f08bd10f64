package com.solmevia.skydesign.titlebar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.solmevia.musicplayer.R

/**
 * A custom header for the title bar in SolmeVia, extending the functionality of Android's AppBarLayout.
 * This header can switch between different modes (common and edit) and adjust the appearance of the title bar accordingly.
 *
 * @param context The Context the header is running in, through which it can access the current theme, resources, etc.
 * @param attrs The attributes of the XML tag that is inflating the view.
 */
class SkyTitleBarHeader(context: Context?, attrs: AttributeSet?) : AppBarLayout(context!!, attrs) {

    // Reference to the SkyTitleBar that this header is attached to.
    private var titleBar: SkyTitleBar? = null

    // Titles for common and edit modes.
    private var commonTitle: String? = null
    /**
     * Holds the title shown while the mode is not 0; setMode applies it on any non-zero mode.
     */
    private var editTitle: String? = null

    // The current mode of the header.
    private var mode = 0

    /**
     * Sets the common title from a resource ID.
     */
    fun setCommonTitle(resId: Int) {
        commonTitle = context.resources.getString(resId)
    }

    /**
     * Sets the common title from a string.
     */
    fun setCommonTitle(text: String) {
        commonTitle = text
    }

    /**
     * Sets the edit title from a resource ID.
     */
    fun setEditTitle(resId: Int) {
        editTitle = context.resources.getString(resId)
        // Only edit mode (1) pushes the new title at once; otherwise it is stored until setMode
        // switches to edit mode.
        if (mode == 1) {
            titleBar?.setTitleText(editTitle)
        }
    }

    /**
     * A method intended to set a header title from a resource ID. Currently, it does nothing.
     */
    fun setHeaderTitle(resId: Int) {}

    /**
     * A method intended to set a header title from a string. Currently, it does nothing.
     */
    fun setHeaderTitle(headerTitle: CharSequence) {}

    /**
     * A method intended to set the text color of an edit-related element. Currently, it does nothing.
     */
    fun setEditTextViewColor(colorResId: Int) {}

    /**
     * A method intended to set the background resource of the title bar. Currently, it does nothing.
     */
    fun setTitleBarBackgroundResource(resId: Int) {}

    /**
     * A method intended to set the background color of the title bar. Currently, it does nothing.
     */
    fun setTitleBarBackgroundColor(color: Int) {}

    /**
     * Sets the edit title from a string.
     */
    fun setEditTitle(title: String) {
        editTitle = title
        if (mode == 1) {
            titleBar?.setTitleText(editTitle)
        }
    }

    /**
     * A method intended to control whether the positive action button in the header is clickable.
     * Currently, it does nothing.
     */
    fun setPositiveActionButtonClickable(clickable: Boolean) {}

    /**
     * Retrieves the current mode of the header.
     */
    fun getMode(): Int = mode

    /**
     * Sets the floating title bar for this header.
     */
    fun setFloatTitleBar(titleBar: SkyTitleBar) {
        this.titleBar = titleBar
    }

    /**
     * Sets the mode of the header.
     */
    fun setMode(mode: Int) {
        // Repeating the current mode returns early, so the title and transform are not reapplied.
        if (this.mode == mode) {
            return
        }
        this.mode = mode
        if (mode == 0) {
            setTitleBarBackgroundResource(R.color.color_transparent)
            titleBar?.setTitleText(commonTitle)
            if (isLifted) {
                titleBar?.scaleX = 0.5625f
                titleBar?.scaleY = 0.5625f
                // The inverse scale, about 1.78, keeps the image at its on-screen size while the
                // bar shrinks to 0.5625.
                titleBar?.mTitleImageView?.scaleX = 1 / 0.5625f
                titleBar?.mTitleImageView?.scaleY = 1 / 0.5625f
                val defaultHeight =
                    context.resources.getDimensionPixelOffset(R.dimen.title_bar_default_height)
                // Centres the scaled bar within the default height, e.g. default 100 and bar 64:
                // 64 * 0.5625 = 36, y = (100 - 36) / 2 = 32.
                val y = (defaultHeight - (titleBar?.height ?: 0) * 0.5625f) / 2
                titleBar?.y = y
                val params = titleBar?.layoutParams as? CoordinatorLayout.LayoutParams
                // The start margin shrinks with the bar, e.g. a 48 px margin becomes 0.4375 * 48 =
                // 21 px.
                params?.leftMargin = ((1 - 0.5625f) * context.resources.getDimensionPixelOffset(
                    R.dimen.header_view_start_margin_left
                )).toInt()
                // Reassigning the params lets the margin change take effect.
                titleBar?.layoutParams = params
            }
        } else {
            setTitleBarBackgroundColor(Color.TRANSPARENT)
            titleBar?.setTitleText(editTitle)
            if (isLifted) {
                titleBar?.alpha = 1f
                titleBar?.scaleX = 1f
                titleBar?.scaleY = 1f
                titleBar?.mTitleImageView?.scaleX = 1f
                titleBar?.mTitleImageView?.scaleY = 1f
                titleBar?.y = y
            }
        }
    }
}
