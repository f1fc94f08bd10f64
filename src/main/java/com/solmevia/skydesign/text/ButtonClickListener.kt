package com.solmevia.skydesign.text

import android.view.View

/**
 * Click handler for the edit text's controls; only type 0 (clear button) acts.
 */
class ButtonClickListener(private val view: SkyEditText, private val type: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // Only type 0 clears the text; types 1 and 2 do nothing.
        when (type) {
            0 -> view.run {
                getEditText()?.run {
                    setText("")
                }
            }

            1 -> view.run {

            }

            2 -> view.run {

            }
        }
    }
}
