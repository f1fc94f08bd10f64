/*
 * List adapter for popup menu rows. getView inflates or recycles a row, binds one MenuItem's text,
 * color, icon, check state and enabled flag, and attaches an ItemClickListener carrying the
 * position. hasHeader changes both the edge padding and the position reported to
 * itemViewClickListener. Padding and width limits come from dimension resources read once when the
 * adapter is built.
 */
package com.solmevia.skydesign.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.solmevia.musicplayer.R
import com.solmevia.skydesign.checkbox.SkyRadioButton
import listener.ItemClickListener as OnMenuItemClickListener

/** The name MainActivity builds the speed menu's adapter under. */
typealias PopupListAdapter = SkyDefaultAdapter

class SkyDefaultAdapter(
    private val mContext: Context,
    private val items: ArrayList<MenuItem>,
    val hasHeader: Boolean
) : BaseAdapter() {
    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Gets the click position shifted up by one when hasHeader is true.
     */
    var itemViewClickListener: OnMenuItemClickListener? = null
    /**
     * Always gets the raw row position.
     */
    var functionItemClickListener: OnMenuItemClickListener? = null
    /**
     * Fixed at false, so each row's showCheck alone decides whether its check view shows.
     */
    val hideCheck = false

    private val listPaddingDistance =
        mContext.resources.getDimensionPixelOffset(R.dimen.solmevia_popup_listview_padding_distance)
    private val windowPadding =
        mContext.resources.getDimensionPixelOffset(R.dimen.solmevia_popup_list_window_padding)
    private val maxWidthWithIcon = mContext.resources.getDimensionPixelOffset(R.dimen.solmevia_popup_list_item_width_max_with_icon_check)
    private val maxItemWidth = mContext.resources.getDimensionPixelOffset(R.dimen.solmevia_popup_list_item_width_max)
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        var holder: ViewHolder
        val view : View
        // A recycled row reuses the holder stored in its tag instead of finding its views again.
        if (convertView == null) {
            holder = ViewHolder()
            view = LayoutInflater.from(mContext).inflate(R.layout.sky_popup_list_window_item, parent, false)
            holder.mContent = view.findViewById(R.id.sky_menu_list_item_content)
            holder.mIcon = view.findViewById(R.id.sky_menu_list_item_icon)
            holder.mCheckView = view.findViewById(R.id.sky_menu_list_item_check)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ViewHolder
        }
        // Without a header the first row gets top padding and the last row gets bottom padding; a
        // single row matches both cases, so it gets both.
        if (!hasHeader) {
            if (position == 0) {
                view.setPadding(
                    view.paddingStart,
                    if (hideCheck) {
                        windowPadding
                    } else {
                        listPaddingDistance
                    },
                    view.paddingEnd,
                    0
                )
            }
            if (position == count - 1) {
                view.setPadding(
                    view.paddingStart,
                    view.paddingTop,
                    view.paddingEnd,
                    listPaddingDistance
                )
            }
        }
        holder.mContent.text = items[position].content
        val textColorRes = items[position].textColorRes
        if (textColorRes != null) {
            holder.mContent.setTextColor(mContext.getColor(textColorRes))
        }
        // Background resource 0 clears any icon left on a recycled row.
        if (items[position].icon == null) {
            holder.mIcon.setBackgroundResource(0)
            holder.mIcon.visibility = View.GONE
        } else {
            holder.mIcon.background = items[position].icon
            holder.mIcon.visibility = View.VISIBLE
        }

        holder.mCheckView.visibility = if (items[position].showCheck) {
            View.VISIBLE
        } else {
            View.GONE
        }
        holder.mCheckView.isChecked = items[position].checked
        // A new listener is set on every bind so the click reports the row's current position.
        view.setOnClickListener(ItemClickListener(this, position, holder))
        if (this.hideCheck) {
            holder.mCheckView.visibility = View.GONE
        }
        view.isEnabled = items[position].enabled
        // The text width limit depends on what shares the row: both icon and check, exactly one of
        // them, or neither.
        if (holder.mIcon.visibility == View.VISIBLE && holder.mCheckView.visibility == View.VISIBLE) {
            holder.mContent.setMaxWidth(maxWidthWithIcon)
        } else if (holder.mIcon.visibility == View.VISIBLE || holder.mCheckView.visibility == View.VISIBLE) {
            holder.mContent.setMaxWidth(maxItemWidth)
        } else {
            holder.mContent.setMaxWidth(
                mContext.resources.getDimensionPixelOffset(R.dimen.solmevia_popup_list_item_content_max_width)
            )
        }

        return view
    }

    /**
     * These fields are assigned only in the inflate branch of getView.
     */
    class ViewHolder {
        internal lateinit var mContent: TextView
        internal lateinit var mIcon: ImageView
        internal lateinit var mCheckView: SkyRadioButton
    }
}
