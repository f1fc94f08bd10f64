/*
 * Asks its SkyEditText to re-check clear-button visibility each time focus is gained or lost.
 */
package com.solmevia.skydesign.text

import android.view.View

class SkyEditTextFocusListener(private val editText: SkyEditText) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        editText.updateClearButtonVisibility()
    }
}
