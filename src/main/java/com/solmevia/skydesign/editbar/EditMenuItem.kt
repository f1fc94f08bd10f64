/*
 * Holds a Context and builds an icon for an edit bar menu item, where pressed and disabled states
 * show the icon at lower alpha. The title methods return the item itself so calls can be chained.
 */
package com.solmevia.skydesign.editbar

import android.content.Context
import android.graphics.drawable.StateListDrawable
import com.solmevia.musicplayer.R
import editmenu.MenuItem
import style.StyleHelper

/**
 *  MenuItem data for EditBar
 */
class EditMenuItem(context: Context) : MenuItem {
    
    private val context : Context
    private val styleHelper: StyleHelper
    
    init {
        this.context = context
        this.styleHelper = StyleHelper
    }
    
    /**
     * Create icon drawable with state
     */
    fun createStateIcon(iconId: Int): EditMenuItem {
        // A null drawable, or one that is already a StateListDrawable, skips the build entirely.
        val drawable = this.context.getDrawable(iconId)
        if (drawable != null && drawable !is StateListDrawable) {
            val newDrawable = StateListDrawable()
            val originAlpha = drawable.alpha
            // The icon is loaded separately for each state, so each state gets its own drawable to
            // set alpha on.
            val pressedDrawable =
                this.context.getDrawable(iconId)
            if (pressedDrawable != null) {
                // With an alpha of 255, the pressed state gets 127 and the disabled state gets 76.
                pressedDrawable.setAlpha(originAlpha / 2)
                val disabledDrawable =
                    this.context.getDrawable(iconId)
                if (disabledDrawable != null) {
                    disabledDrawable.setAlpha((originAlpha * 0.3f).toInt())
                    newDrawable.addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)
                    newDrawable.addState(intArrayOf(-android.R.attr.state_enabled), disabledDrawable)
                    // The empty state set matches anything, so it is added last. A
                    // StateListDrawable uses the first state that matches.
                    newDrawable.addState(intArrayOf(), drawable)
                }
            }
        }
        return this
    }
    
    fun setDefaultTitle(): EditMenuItem {
        // Looks up the sky_menu_more string and returns this.
        context.getString(R.string.sky_menu_more)
        return this
    }
    
    fun setTitle(text: String): EditMenuItem {
        return this
    }

}
