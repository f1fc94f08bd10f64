/*
 * One click listener class serves three kinds of owner, chosen by kind. Song rows forward their
 * item to the adapter's listener. Menu options pass view and position to the popup's listener and
 * then toggle their radio button. Tabs switch the pager to their position.
 */
package com.solmevia.musicplayer.common

import android.view.View
import com.solmevia.skydesign.checkbox.SkyRadioButton
import com.solmevia.skydesign.menu.MenuPopupWindow
import com.solmevia.skydesign.tabbars.bottom.SlidingTabStrip

class ClickAction(val owner: Any, val position: Int, val payload: Any?, val kind: Int) :
    View.OnClickListener {
    /**
     * Shorthand for tab strips that fixes the kind to TAB_SWITCH.
     */
    constructor(
        owner: SlidingTabStrip,
        payload: View,
        position: Int
    ) : this(owner, position, payload, TAB_SWITCH)

    override fun onClick(view: View) {
        when (kind) {
            Kinds.SONG_ITEM -> {
                @Suppress("UNCHECKED_CAST")
                val adapter = owner as BaseSongAdapter<Any?>
                val song = payload
                adapter.listener?.onItemClick(song)
            }

            Kinds.MENU_ITEM -> {
                val menu = owner as MenuPopupWindow

                val option = payload as SkyRadioButton
                val listener = menu.onPopupItemClickListener
                listener?.onItemClick(view, position)

                option.toggle()
            }

            else -> {
                // Any kind other than 0 or 2 lands here and casts owner to SlidingTabStrip.
                val strip = owner as SlidingTabStrip
                val tabView = payload as View
                // A click during a switch, or on a tab that is not visible, leaves the current
                // page unchanged.
                if (!strip.inSwitchState && tabView.visibility == View.VISIBLE) {
                    strip.viewPager?.currentItem = position
                }
            }
        }
    }

    private companion object Kinds {
        const val SONG_ITEM = 0
        const val MENU_ITEM = 2
        const val TAB_SWITCH = 3
    }
}
