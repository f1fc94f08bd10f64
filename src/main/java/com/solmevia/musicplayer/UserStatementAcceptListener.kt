/*
 * Accept button handler. It dismisses the dialog and stores key_user_statement as true with a
 * synchronous commit, then moves on to the permission check.
 */
package com.solmevia.musicplayer

import android.content.DialogInterface
import com.solmevia.engine.player.utils.PlayInfoStore

class UserStatementAcceptListener(private val activity: MainActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        PlayInfoStore.getPrefs()?.edit()?.putBoolean("key_user_statement", true)?.commit()
        activity.checkPermissions()
    }
}
