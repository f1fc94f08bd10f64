package com.solmevia.skydesign.text

import android.text.Editable
import android.text.TextWatcher

/** Shows or hides the clear button as the text becomes empty or not. */
class ContentTextWatcher(private val editText: SkyEditText) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        editText.updateClearButtonVisibility()
    }
}
