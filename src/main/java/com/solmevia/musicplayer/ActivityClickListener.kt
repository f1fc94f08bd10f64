/*
 * One click listener serving two kinds of click, chosen by clickActionType. ACTION_BACK treats
 * target as MainActivity, cancels the current toast, clears MultipleClicksUtils.clickListener, and
 * then goes back. Any other type treats target as a SkyPinView and forwards the clicked view to
 * onPinEntryClick. A target of the wrong type for its action makes the cast throw
 * ClassCastException.
 */
package com.solmevia.musicplayer

import android.view.KeyEvent
import android.view.View
import com.solmevia.engine.player.utils.LogUtils
import com.solmevia.engine.player.utils.MultipleClicksUtils
import com.solmevia.musicplayer.common.ToastManager
import com.solmevia.skydesign.secure.SkyPinView
import app.logging.Logger

class ActivityClickListener(
    private val target: KeyEvent.Callback,
    private val clickActionType: Int
) : View.OnClickListener {

    private companion object {
        const val ACTION_BACK = 0
    }

    override fun onClick(v: View) {
        when (clickActionType) {
            ACTION_BACK -> {
                val activity = target as MainActivity
                LogUtils.logDebug("SOLMEVIA-PLAYER-MUSIC", "[MultipleClicksUtils] back")
                Logger.logWarn("ToastNotSupUtils", "toastSilent cancel")
                // Cancels whichever toast ToastManager last stored, if any, before navigating
                // away.
                ToastManager.toast?.cancel()
                MultipleClicksUtils.clickListener = null
                LogUtils.logDebug("MultipleClicksUtils", "cancelAll")
                activity.onBackPressed()
            }
            else -> {
                // Reached for every nonzero type, for example 1.
                val pinView = target as SkyPinView
                SkyPinView.onPinEntryClick(pinView, v)
            }
        }
    }
}
