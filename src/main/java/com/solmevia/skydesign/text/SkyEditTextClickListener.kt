/*
 * Click handler for a SkyEditText. In eye mode, on a cipher-style field, it flips password
 * visibility, refreshes the eye icon and moves the caret to the end.
 */
package com.solmevia.skydesign.text

import android.view.View

class SkyEditTextClickListener(private val editText: SkyEditText, private val mode: Int) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            MODE_EYE -> {
                // The `!!` throws when the field's config is null, so config must be set before
                // the first click.
                if (editText.config!!.isCipherStyle == true) {
                    editText.passwordVisible = !editText.passwordVisible
                    editText.updateEyeIcon()

                    val innerEditText = editText.getEditText() ?: return
                    innerEditText.setSelection(innerEditText.text.length)
                }
            }

            MODE_CLEAR -> {

            }
        }
    }

    companion object {
        const val MODE_EYE = 0
        const val MODE_CLEAR = 1
    }

}
