/*
 * Handles a tap on a row in one of three list adapters and moves the checked state to match. Each
 * branch casts the stored holder, owner and item to the types its clickType expects, changes the
 * check state, and has the adapter redraw. In multi-choice mode the clicked position is added to
 * or removed from the adapter's checked set. In single-choice mode the old row is redrawn and the
 * new position is stored. Both spinner branches clear every item's flag, set the clicked one,
 * redraw all rows, and then call the adapter's two optional listeners.
 */
package com.solmevia.skydesign.dialog

import android.view.View
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.solmevia.musicplayer.R
import com.solmevia.skydesign.checkbox.SkyCheckBox
import com.solmevia.skydesign.menu.MenuItem
import spinner.SpinnerDialogAdapter
import ui.spinner.SpinnerArrayAdapter
import ui.spinner.SpinnerItem

/**
 * One listener serves three adapters, and clickType decides how holder, owner and item are cast. 0
 * means SkyDialogChoiceAdapter, 1 means SpinnerDialogAdapter, and any other value means
 * SpinnerArrayAdapter. A mismatched pair throws ClassCastException on click.
 */
class DialogItemClickListener(
    private val holder: Any,
    private val owner: Any,
    private val item: Any,
    private val position: Int,
    private val clickType: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (clickType) {
            0 -> {
                val choiceHolder = holder as SkyDialogChoiceAdapter.ChoiceViewHolder
                val choiceAdapter = owner as SkyDialogChoiceAdapter<*>
                val clickPosition = position
                val changeView = choiceHolder.itemView
                // A row that no longer has an adapter position ignores the click. When a position
                // exists, the position passed to the constructor is what gets recorded.
                if (choiceHolder.adapterPosition != RecyclerView.NO_POSITION) {
                    when (choiceAdapter.getItemMode()) {
                        SkyDialogChoiceAdapter.ItemMode.MULTI_CHOICE -> {
                            // The checkbox is toggled first and then read back, so its new state
                            // decides the update. If the view is missing, isChecked is null and
                            // the position is removed.
                            changeView.findViewById<SkyCheckBox>(R.id.btnMulti)?.toggle()
                            val isChecked = changeView.findViewById<SkyCheckBox>(R.id.btnMulti)?.isChecked
                            if (isChecked == true) {
                                choiceAdapter.mCheckedPositionSet.add(clickPosition)
                            } else {
                                choiceAdapter.removeCheckedPosition(clickPosition)
                            }
                        }
                        SkyDialogChoiceAdapter.ItemMode.SINGLE_CHOICE -> {
                            // Rebinds the row currently stored in checkedPosition before that value
                            // is overwritten with the clicked position.
                            choiceAdapter.notifyItemChanged(choiceAdapter.checkedPosition)
                            choiceAdapter.checkedPosition = clickPosition
                            changeView.findViewById<RadioButton>(R.id.btnSingle)?.toggle()
                            changeView.findViewById<RadioButton>(R.id.btnSingle)?.isChecked
                        }
                        else -> {}
                    }
                }
            }
            1 -> {
                val spinHolder = holder as SpinnerDialogAdapter.ViewHolder
                val spinAdapter = owner as SpinnerDialogAdapter
                val spinItem = item as SpinnerItem
                val clickPosition = position
                val changeView = v
                spinHolder.checkView.toggle()
                val size = spinAdapter.count
                // Clearing every flag before setting one keeps exactly one item checked. For
                // example, with a count of 3 and a click on 1, the flags become false, true,
                // false.
                for (i in 0 until size) {
                    spinAdapter.getItem(i).menuItem.checked = false
                }
                spinItem.menuItem.checked = true
                // Rebinds all rows so the previously checked row drops its mark.
                spinAdapter.notifyDataSetChanged()
                // The internal listener runs before the public one, and either may be null.
                spinAdapter.internalClickListener?.onItemClick(changeView, clickPosition)
                spinAdapter.itemClickListener?.onItemClick(changeView, clickPosition)
            }
            else -> {
                val spinHolder = holder as SpinnerArrayAdapter.ViewHolder
                val spinAdapter = owner as SpinnerArrayAdapter
                val spinItem = item as MenuItem
                val clickPosition = position
                val changeView = v
                spinHolder.checkView.toggle()
                val size = spinAdapter.count
                for (i in 0 until size) {
                    spinAdapter.getItem(i).menuItem.checked = false
                }
                // Here the clicked MenuItem itself is flagged, not a wrapper's menuItem.
                spinItem.checked = true
                spinAdapter.notifyDataSetChanged()
                spinAdapter.internalClickListener?.onItemClick(changeView, clickPosition)
                spinAdapter.itemClickListener?.onItemClick(changeView, clickPosition)
            }
        }
    }
}
