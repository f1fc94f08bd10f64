/*
 * Inflates a snackbar layout into this LinearLayout and holds four of its child views in public
 * fields.
 */
package com.solmevia.skydesign.snackbar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.solmevia.musicplayer.R

class SkySnackBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * With this view as root, the inflated views are attached here and inflate returns this view,
     * so the lookups below search its new children; they must stay after this line.
     */
    var layout: View = inflate(context, R.layout.layout_item_sky_snackbar, this)

    var tvMessage: TextView = layout.findViewById(R.id.tvMessage)

    var tvClick: TextView = layout.findViewById(R.id.tvClick)

    var content: ConstraintLayout = layout.findViewById(R.id.content)

    var customPanel: FrameLayout = layout.findViewById(R.id.customPanel)
}
