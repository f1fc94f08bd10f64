/*
 * Whenever the dialog closes and key_user_statement is not stored as true, including when no
 * preferences are available, the app exits through exitAll.
 */
package com.solmevia.musicplayer

import android.content.DialogInterface
import com.solmevia.engine.player.utils.PlayInfoStore

class UserStatementDismissListener(private val activity: MainActivity) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        if (PlayInfoStore.getPrefs()?.getBoolean("key_user_statement", false) != true) {
            activity.exitAll()
        }
    }
}
