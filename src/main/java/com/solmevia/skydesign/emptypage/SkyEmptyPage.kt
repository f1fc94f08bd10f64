/*
 * Declares an empty-state view built on LinearLayout, with setters for its image, hint text,
 * button text and button click listener.
 */
package com.solmevia.skydesign.emptypage

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout

class SkyEmptyPage protected constructor() : LinearLayout(null) {


    fun setImageDrawable(drawable: Drawable) {
    }

    fun setHintText(hintText: String) {

    }

    fun setButtonText(buttonText: String) {

    }

    fun setButtonClickListener(listener: View.OnClickListener?) {

    }
}
