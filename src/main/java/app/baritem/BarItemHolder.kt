/*
 * Builds one bar item view from a layout, caches it, and keeps references to its label and icon.
 * inflateView inflates only on its first call and returns the cached view after that.
 * setOnClickListener goes through inflateView with a null context, so inflateView must first have
 * been called with a real context.
 */
package app.baritem

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.solmevia.musicplayer.R

class BarItemHolder {
    var view: View? = null
    var nameView: TextView? = null
    var imageView: ImageView? = null

    fun inflateView(context: Context?): View? {
        // Only the first call inflates. Later calls ignore context and return the same cached
        // view.
        if (view == null) {
            val inflater = LayoutInflater.from(context)
            val layout = inflater.inflate(R.layout.sky_bar_item_layout, null)
            val nameView = layout.findViewById<View>(R.id.bar_item_name) as TextView
            nameView.let {
                it.gravity = Gravity.CENTER
                it.isSingleLine = true
                it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                // The label starts empty, centered and on one line at 12sp, and the icon gets the
                // normal tab background.
                it.text = null
            }
            val imageView = layout.findViewById<View>(R.id.bar_item_image) as ImageView
            imageView.background = context?.resources?.getDrawable(R.drawable.sky_tab_icon_normal_bg, null)
            this.nameView = nameView
            this.imageView = imageView
            this.view = layout
        }
        return view
    }

    fun setOnClickListener(clickListener: View.OnClickListener?) {
        inflateView(null)?.setOnClickListener(clickListener)
    }
}
