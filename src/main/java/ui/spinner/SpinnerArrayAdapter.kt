/*
 * Adapts a list of SpinnerItem for a spinner. The closed view shows the label of the first checked
 * item, or a prompt when none is checked. Each drop-down row shows its menu item's text, optional
 * icon and check state. Rows reuse inflated views through a ViewHolder stored in the view tag.
 * Each drop-down row gets a DialogItemClickListener built from the holder, this adapter, the menu
 * item and the position. The adapter keeps the two listener fields that its setters fill.
 */
package ui.spinner

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import listener.ItemClickListener
import com.solmevia.musicplayer.R
import com.solmevia.skydesign.checkbox.SkyRadioButton
import com.solmevia.skydesign.dialog.DialogItemClickListener

class SpinnerArrayAdapter(
    val context: Context,
    val items: ArrayList<SpinnerItem>
) : BaseAdapter(), InternalClickHost {

    companion object {
        const val defaultIndex = 0
    }

    /**
     * Closed-view rows fill only content, while drop-down rows also fill icon and checkView.
     */
    class ViewHolder {
        lateinit var content: TextView
        lateinit var icon: ImageView
        // 实现复选框
        lateinit var checkView: SkyRadioButton
    }

    var itemClickListener: ItemClickListener? = null
    var internalClickListener: ItemClickListener? = null
    /**
     * This pixel offset is read once at construction. It becomes the top padding of the first
     * drop-down row and the bottom padding of the last.
     */
    val popupPadding: Int

    init {
        popupPadding = context.resources.getDimensionPixelOffset(R.dimen.solmevia_popup_list_window_padding)
    }

    override fun getItem(position: Int): SpinnerItem {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return items.size
    }

    /**
     * Position is not used here, so every closed view shows the same text, chosen by scanning the
     * whole list.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        val holder: ViewHolder
        if (null == convertView) {
            holder = ViewHolder()
            convertView = LayoutInflater.from(context)
                .inflate(R.layout.sky_spinner_item, parent, false)
            holder.content = convertView.findViewById(R.id.sky_menu_list_item_content)
            convertView.setTag(holder)
        } else {
            holder = convertView.getTag() as ViewHolder
        }
        // The scan stops at the first checked item, so with several checked the lowest index wins.
        // For example, with flags false, true, true, the item at index 1 is shown. An empty list
        // or no checked item leaves this null and shows the prompt.
        var checkedItem: SpinnerItem? = null
        if (this.getCount() > 0) {
            for (i in 0 until this.getCount()) {
                val spinnerItem = this.getItem(i)
                if (spinnerItem.menuItem.checked) {
                    checkedItem = spinnerItem
                    break
                }
            }
        }
        if (null == checkedItem) {
            holder.content.setText(context.getString(R.string.sky_spinner_choose))
            holder.content.setTextColor(context.getColor(R.color.sky_text_color_dn_secondary))
        } else {
            // A non-null label takes precedence, and a null label falls back to the menu item's
            // content.
            holder.content.setText(if (checkedItem.label == null) checkedItem.menuItem.content else checkedItem.label)
            holder.content.setTextColor(context.getColor(R.color.sky_text_color_dn_secondary))
        }
        // Both branches assign convertView, so it is non-null here.
        return convertView!!
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        val holder: ViewHolder
        if (null == convertView) {
            holder = ViewHolder()
            val tempConvertView = LayoutInflater.from(context)
                .inflate(R.layout.sky_spinner_dialog_list_item, parent, false)
            holder.content = tempConvertView.findViewById(R.id.sky_menu_list_item_content)
            holder.icon = tempConvertView.findViewById(R.id.sky_menu_list_item_icon)
            // 实现复选框
            holder.checkView = tempConvertView.findViewById(R.id.sky_menu_list_item_check)
            tempConvertView.tag = holder
            convertView = tempConvertView
        } else {
            holder = convertView.tag as ViewHolder
        }
        val padding = popupPadding
        // The first row gets extra top padding and the last row extra bottom padding; a
        // single-item list gets both. Both are set on every bind, so a recycled row keeps none
        // from an earlier position.
        convertView.setPadding(
            convertView.paddingStart,
            if (position == 0) padding else 0,
            convertView.paddingEnd,
            0
        )
        val count = getCount()
        // This call reads paddingTop back from the first call, so a single-item list keeps its top
        // padding while gaining the bottom one.
        if (position == count - 1)
        {
            convertView.setPadding(
                convertView.paddingStart,
                convertView.paddingTop,
                convertView.paddingEnd,
                padding
            )
        }

        val menuItem = this.getItem(position).menuItem
        holder.content.text = menuItem.content
        // Without an icon the background is cleared and the image hidden; with one it is shown
        // again, as a recycled row may have hidden it.
        if (null == menuItem.icon) {
            holder.icon.setBackgroundResource(0)
            holder.icon.visibility = View.GONE
        } else {
            holder.icon.setBackground(menuItem.icon)
            holder.icon.visibility = View.VISIBLE
        }
        // 实现复选框
        holder.checkView.visibility = if (menuItem.showCheck) View.VISIBLE else View.GONE
        // The check state is copied on every bind, even when the check view is hidden, so recycled
        // rows never show a stale state.
        holder.checkView.isChecked = menuItem.checked
        // A fresh listener is set on each bind, replacing any listener left by a recycled row's
        // earlier position.
        convertView.setOnClickListener(
            DialogItemClickListener(
                holder,
                this,
                menuItem,
                position,
                2
            )
        )
        return convertView
    }

    /**
     * This does the same as assigning the itemClickListener property directly.
     */
    fun setItemViewClickListener(itemClickListener: ItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    /**
     * This fills internalClickListener for the InternalClickHost interface, separately from the
     * plain item click listener.
     */
    override fun setItemViewInternalClickListener(itemClickListener: ItemClickListener?) {
        this.internalClickListener = itemClickListener
    }
}
