package com.solmevia.musicplayer

import android.content.DialogInterface

/**
 * Dismisses the dialog, then calls MainActivity.exitAll, whichever button was pressed.
 */
class ExitDialogClickListener(private val activity: MainActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        activity.exitAll()
    }
}
