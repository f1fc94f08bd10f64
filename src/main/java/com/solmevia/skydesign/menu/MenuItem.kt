/*
 * Holds one menu row's text and mutable checked state; enabled, icon, check visibility and text
 * color are fixed.
 */
package com.solmevia.skydesign.menu

import android.graphics.drawable.Drawable
import com.solmevia.musicplayer.R

class MenuItem(
        val content: String,
        var checked: Boolean) {
    val enabled: Boolean = true
    val icon: Drawable? = null
    val showCheck: Boolean = true
    val textColorRes: Int? = R.color.sky_text_color_dn_primary
}
