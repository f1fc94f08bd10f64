/*
 * Dispatches a click by kind: 0 and 1 send next and previous handlers through the multi-click
 * counter, and any other kind opens the activity's popup menu anchored to the more panel view.
 * target and payload must be the types that each kind casts to.
 */
package com.solmevia.engine.player.utils

import android.view.KeyEvent
import android.view.View
import databinding.ControllerViews
import com.solmevia.musicplayer.MainActivity

class ViewClickHandler(
    val target: KeyEvent.Callback,
    val payload: Any,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {

        when (kind) {
            0 -> {
                val vClick = target as View
                val utils = payload as ControllerViewUtils
                // The counter is keyed on the id of target, not on the clicked view passed to
                // onClick.
                MultipleClicksUtils.handleClick(vClick, NextClickHandler(utils))
            }

            1 -> {
                val vClick = target as View
                val utils = payload as ControllerViewUtils
                MultipleClicksUtils.handleClick(vClick, PreviousClickHandler(utils))
            }

            else -> {
                val activity = target as MainActivity
                val views = payload as ControllerViews
                // Nothing opens when popupMenu is null.
                activity.popupMenu?.showAnchored(views.morePanelView)
            }
        }


    }
}
