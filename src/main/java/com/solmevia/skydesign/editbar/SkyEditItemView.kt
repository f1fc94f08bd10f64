/*
 * Inflates one child view for an edit bar item and adds it to this FrameLayout. The layout can be
 * overridden by a styled attribute, and menuItem is always null.
 */
package com.solmevia.skydesign.editbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.solmevia.musicplayer.R
import editmenu.MenuItem

/**编辑模式子项
 *
 */
class SkyEditItemView(context: Context, attr: AttributeSet?) : FrameLayout(context, attr) {
    private var layoutRes = 0

    init {
        val itemSize = resources.getDimension(R.dimen.sky_eidt_bar_more_item_size).toInt()
        layoutRes = R.layout.sky_edit_bar_text
        // Attributes are read by index: 0 is a dimension that defaults to the item size, and 1 is
        // the layout, which defaults to sky_edit_bar_text. The typed array is recycled afterwards.
        val a = context.obtainStyledAttributes(attr, R.styleable.SkyEditBarItem)
        a.getDimensionPixelSize(0, itemSize)
        layoutRes = a.getResourceId(1, R.layout.sky_edit_bar_text)
        a.recycle()

        val view: View =
            LayoutInflater.from(context).inflate(layoutRes, this, false)
        // The inflated layout must contain a TextView with id textview, or this cast throws.
        val textView = view.findViewById<View>(R.id.textview) as TextView
        val colorStateList = textView.textColors
        addView(view)
    }

    val menuItem: MenuItem?
        get() = null
}
