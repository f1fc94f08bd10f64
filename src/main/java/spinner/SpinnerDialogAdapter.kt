/*
 * Feeds a dialog-style spinner. getView builds the collapsed field, which shows the first checked
 * item rather than the row at position, and getDropDownView builds one row per item with its icon
 * and check state. Both methods reuse rows through a ViewHolder stored in the view's tag. Row
 * clicks go to a DialogItemClickListener that gets this adapter as host. The adapter holds two
 * listener slots, one set through InternalClickHost and one through setItemViewClickListener.
 */
package spinner

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.solmevia.musicplayer.R
import com.solmevia.skydesign.checkbox.SkyRadioButton
import com.solmevia.skydesign.dialog.DialogItemClickListener
import listener.ItemClickListener
import ui.spinner.InternalClickHost
import ui.spinner.SpinnerItem

class SpinnerDialogAdapter(
    val context: Context,
    items: ArrayList<SpinnerItem>
) : BaseAdapter(), InternalClickHost {
    companion object {
        const val INITIAL_INDEX = 0
    }

    /**
     * This is the same ArrayList instance that was passed in, only typed read-only. Changes made
     * through the caller's reference show up here, and the views need notifyDataSetChanged to
     * reflect them.
     */
    val items: List<SpinnerItem> = items

    var itemClickListener: ItemClickListener? = null

    var internalClickListener: ItemClickListener? = null

    override fun setItemViewInternalClickListener(listener: ItemClickListener?) {
        this.internalClickListener = listener
    }

    override fun getItem(position: Int): SpinnerItem = items[position]

    /**
     * Ids equal positions, so they do not stay stable when items move.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return items.size
    }

    /**
     * position is not used: the text depends only on which item is checked, so
     * notifyDataSetChanged after a check change refreshes it.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        var retView: View
        if (convertView === null) {
            holder = ViewHolder()
            retView = LayoutInflater.from(context).inflate(
                R.layout.sky_preference_spinner_item,
                parent,
                false
            )
            holder.content = retView.findViewById(R.id.sky_menu_list_item_content)
            retView.tag = holder
        } else {
            // This assumes the recycled view was inflated by this method, so its tag holds a
            // ViewHolder.
            holder = convertView.tag as ViewHolder
            retView = convertView
        }
        // The collapsed spinner shows the first checked item
        var targetItem: SpinnerItem? = null
        // The scan stops at the first checked item; if several are checked, the later ones are not
        // shown.
        for (i in 0 until count) {
            val item = getItem(i)
            if (item.menuItem.checked) {
                targetItem = item
                break
            }
        }
        if (null === targetItem) {
            holder.content.text = context.getString(R.string.sky_spinner_choose)
            holder.content.setTextColor(context.getColor(R.color.sky_text_color_dn_secondary))
        } else {
            // A non-null label takes precedence over the menu text.
            holder.content.text = targetItem.label ?: targetItem.menuItem.content
            holder.content.setTextColor(context.getColor(R.color.sky_text_color_dn_secondary))
        }
        return retView
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        var retView: View
        if (convertView === null) {
            holder = ViewHolder()
            retView = LayoutInflater.from(context).inflate(
                R.layout.sky_spinner_dialog_list_item,
                parent,
                false
            )
            holder.content = retView.findViewById(R.id.sky_menu_list_item_content)
            holder.icon = retView.findViewById(R.id.sky_menu_list_item_icon)
            holder.checkView = retView.findViewById(R.id.sky_menu_list_item_check)
            retView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
            retView = convertView
        }
        // Unlike getView, each row is bound to the item at its own position.
        val targetItem= getItem(position)
        val menuItem = targetItem.menuItem
        holder.content.text = menuItem.content
        val drawable = menuItem.icon
        if (drawable == null) {
            // The background is cleared as well because a recycled row may still hold a previous
            // item's icon.
            holder.icon.setBackgroundResource(0)
            holder.icon.visibility = View.GONE
        } else {
            holder.icon.background = drawable
            holder.icon.visibility = View.VISIBLE
        }
        holder.checkView.visibility = if (menuItem.showCheck) View.VISIBLE else View.GONE
        holder.checkView.isChecked = menuItem.checked
        // A new listener is attached on every bind so that a recycled row reports its current item
        // and position.
        retView.setOnClickListener(
            DialogItemClickListener(holder, this, targetItem, position,1)
        )
        return retView
    }
    class ViewHolder {
        lateinit var content: TextView
        lateinit var icon: ImageView
        lateinit var checkView: SkyRadioButton
    }
    fun setItemViewClickListener(listener: ItemClickListener){
        this.itemClickListener = listener
    }
}
