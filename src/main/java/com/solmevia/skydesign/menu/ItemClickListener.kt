/*
 * Notifies both adapter listeners for one menu row, then toggles that row's check view.
 */
package com.solmevia.skydesign.menu

import android.view.View

class ItemClickListener(
    val adapter: SkyDefaultAdapter,
    val position: Int,
    val viewHolder: SkyDefaultAdapter.ViewHolder
) : View.OnClickListener {
    override fun onClick(view: View) {
        // With a header the row is reported one higher, e.g. position 2 as 3; the function
        // listener always gets the raw position.
        adapter.itemViewClickListener?.onItemClick(view, if (adapter.hasHeader) (position + 1) else position)
        adapter.functionItemClickListener?.onItemClick(view, position)
        viewHolder.mCheckView.toggle()
    }
}
