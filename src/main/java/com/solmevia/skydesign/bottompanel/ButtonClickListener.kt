/*
 * Forwards a button click to the holder's dialog listeners. A which of 0 reports BUTTON_POSITIVE
 * through acceptClickListener, and any other value reports BUTTON_NEGATIVE through
 * negativeClickListener. If that listener is unset, the click does nothing.
 */
package com.solmevia.skydesign.bottompanel

import android.content.DialogInterface
import android.view.View

class ButtonClickListener(
    private val holder: PanelViewHolder,
    private val dialog: SkyBottomPanelDialog,
    private val which: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (which) {
            0 -> {
                holder.acceptClickListener?.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
            }
            else -> {
                holder.negativeClickListener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
            }
        }
    }
}
