/*
 * A Runnable that carries two untyped arguments and picks a UI action by taskKey. Key 0 shows a
 * short toast on the activity. Key 1 sets an alert title's gravity. Any other key moves an edit
 * text's cursor to the end, focuses it, asks the input method to show the keyboard and marks the
 * editor as showing one. The arguments are cast per key, so passing the wrong types throws
 * ClassCastException.
 */
package com.solmevia.musicplayer

import android.content.Context
import android.view.Gravity
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.solmevia.skydesign.dialog.SkyAlertDialogBuilder
import com.solmevia.skydesign.text.SkyEditText

class UiTask(
    private val argFirst: Any?,
    private val taskKey: Int,
    private val argSecond: Any?
) : Runnable {

    override fun run() {
        when (taskKey) {
            TASK_MAIN_TOAST -> {
                val activity: MainActivity = argFirst as MainActivity
                val msg: String = argSecond as String
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
            }
            TASK_ALERT_TITLE_GRAVITY -> {
                val builder: SkyAlertDialogBuilder = argFirst as SkyAlertDialogBuilder
                val titleView: TextView = argSecond as TextView
                // When isSuw is false, the title is always centred.
                if (!builder.isSuw) {
                    titleView.gravity = Gravity.CENTER
                } else {
                    // layout is null until the view has been laid out, and then the gravity is
                    // left unchanged. Two or more lines give START; one line gives CENTER.
                    val lineCount: Int? = titleView.layout?.lineCount
                    if (lineCount != null) {
                        titleView.gravity = if (lineCount > 1) Gravity.START else Gravity.CENTER
                    }
                }
            }
            else -> {
                val editText: EditText = argFirst as EditText
                val editor: SkyEditText = argSecond as SkyEditText
                // Text "abc" puts the cursor at 3, after the last character.
                editText.setSelection(editText.text.length)
                editText.requestFocus()
                val imm = editText.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                // Skipped silently if the service lookup returns something other than an
                // InputMethodManager.
                imm?.showSoftInput(editText, 0)
                // Set whether or not the keyboard request was made or honoured.
                editor.isKeyboardShown = true
            }
        }
    }

    private companion object {
        const val TASK_MAIN_TOAST = 0
        const val TASK_ALERT_TITLE_GRAVITY = 1
    }
}
