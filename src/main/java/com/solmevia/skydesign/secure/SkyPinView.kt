package com.solmevia.skydesign.secure

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText

/**
 * A PIN entry field. A tap on one of its entries (ActivityClickListener) puts the caret after the
 * PIN typed so far and opens the keyboard on the field.
 */
class SkyPinView(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    companion object {
        @JvmStatic
        fun onPinEntryClick(pinView: SkyPinView, entry: View) {
            pinView.setSelection(pinView.length())
            pinView.requestFocus()
            pinView.context.getSystemService(InputMethodManager::class.java)?.showSoftInput(pinView, 0)
        }
    }
}
