// The library's controls example (README): the few lines a caller writes to put some of the
// com.solmevia.skydesign controls on a screen (layout example_controls) and to open a bottom panel,
// a popup menu and a date picker from it. The launcher starts it with -Dplay.example=true.
package com.solmevia.example

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.datepicker.DatePickerPanel
import com.solmevia.musicplayer.R
import com.solmevia.skydesign.badge.BadgeView
import com.solmevia.skydesign.bottompanel.ButtonClickListener
import com.solmevia.skydesign.bottompanel.PanelViewHolder
import com.solmevia.skydesign.bottompanel.SkyBottomPanelDialog
import com.solmevia.skydesign.datepicker.picker.NumberPicker
import com.solmevia.skydesign.menu.MenuItem
import com.solmevia.skydesign.menu.MenuPopupWindow
import com.solmevia.skydesign.menu.PopupListAdapter
import java.text.DateFormat
import listener.ItemClickListener

class ControlsExampleActivity : AppCompatActivity() {
    /**
     * The line that each control's action writes into: the panel's OK, the chosen size, or the
     * picked date.
     */
    private lateinit var result: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.example_controls)
        // Must be assigned before any click listener below can fire, since they all write through
        // it.
        result = findViewById(R.id.example_result)
        // A badge takes its count when it becomes visible.
        val badge = findViewById<BadgeView>(R.id.example_badge)
        badge.count = 3
        badge.visibility = View.VISIBLE
        findViewById<View>(R.id.example_panel).setOnClickListener { showPanel() }
        // Built once here and reused on every click, so the checked item set by one choice is
        // still marked the next time the menu opens.
        val menu = menu()
        // The popup is anchored to the tapped view, which the listener receives as it.
        findViewById<View>(R.id.example_menu).setOnClickListener { menu.showAnchored(it) }
        findViewById<View>(R.id.example_date).setOnClickListener { showDatePicker() }
    }

    private fun showPanel() {
        // The holder's views are filled in and the positive button made visible before the
        // holder's root becomes the dialog's content.
        val holder = PanelViewHolder(this)
        holder.titleView.text = getString(R.string.example_panel_title)
        holder.contentView.text = getString(R.string.example_panel_text)
        holder.positiveButton.visibility = View.VISIBLE
        holder.positiveButton.text = getString(R.string.example_ok)
        val dialog = SkyBottomPanelDialog(this)
        dialog.setContentView(holder.rootView)
        // The panel argument is the dialog the button was wired to, so OK writes the result and
        // then closes that same panel.
        holder.acceptClickListener = DialogInterface.OnClickListener { panel, _ ->
            result.text = getString(R.string.example_ok)
            panel.dismiss()
        }
        // The button's clicks go through a ButtonClickListener built from this holder, this dialog
        // and 0, after acceptClickListener has been set.
        holder.positiveButton.setOnClickListener(ButtonClickListener(holder, dialog, 0))
        dialog.show()
    }

    private fun menu(): MenuPopupWindow {
        // Each size string becomes an unchecked MenuItem. The same list object goes to popup.items
        // and to the adapter, so the checked flags set on a click are in the list that both of
        // them read.
        val items = ArrayList(resources.getStringArray(R.array.example_sizes).map { MenuItem(it, false) })
        val popup = MenuPopupWindow(this)
        popup.items = items
        popup.mDefaultAdapter = PopupListAdapter(popup.mContext, items, false)
        popup.setOnPopupItemClickListener(object : ItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Exactly one item ends up checked: with three sizes, tapping position 1 leaves
                // only items[1] checked.
                items.forEachIndexed { i, item -> item.checked = i == position }
                result.text = items[position].content
                popup.dismiss()
            }
        })
        return popup
    }

    private fun showDatePicker() {
        val row = LinearLayout(this)
        val date = DatePickerPanel()
        // Pickers 0, 1 and 2 are the year, the month and the day.
        for (type in 0..2) date.setPicker(type, NumberPicker(this, null).also { row.addView(it, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)) })
        // Called only after all three pickers are set.
        date.bindPickers()
        // The changed value is printed in the default locale's date format.
        date.onTimeChanged = { result.text = DateFormat.getDateInstance().format(it) }
        // A new bottom panel is made on each tap, with the three-picker row as its content.
        SkyBottomPanelDialog(this).apply { setContentView(row) }.show()
    }
}
