/*
 * A Spinner subclass that shows its choices in its own MenuPopupWindow anchored to the view, or in
 * an AlertDialog, instead of the platform drop-down. The mode is read once in init, which also
 * turns the entries attribute into a SpinnerArrayAdapter or SpinnerDialogAdapter. setAdapter wraps
 * every adapter in SpinnerAdapterWrapper, and the popup list or the dialog's choice list reads
 * rows through that wrapper. performClick opens the popup or dialog and does nothing while one is
 * already showing. onDetachedFromWindow dismisses whatever the current mode can open, and
 * setSelection keeps the items' checked flags in step with the selected position.
 */
package com.solmevia.skydesign.spinner

import android.annotation.SuppressLint
import android.content.Context
import android.database.DataSetObserver
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListAdapter
import android.widget.Spinner
import android.widget.SpinnerAdapter
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.solmevia.musicplayer.R
import com.solmevia.musicplayer.UiTask
import com.solmevia.skydesign.dialog.SkyAlertDialogBuilder
import com.solmevia.skydesign.dialog.SkyAlertDialogMaxLinearLayout
import com.solmevia.skydesign.menu.MenuItem
import com.solmevia.skydesign.menu.MenuPopupWindow

import listener.ItemClickListener
import app.styleable.SkyStyleables
import ui.spinner.InternalClickHost
import spinnerui.PopupItemClickListener
import ui.spinner.SpinnerArrayAdapter
import ui.spinner.SpinnerItem
import spinnerui.SpinnerItemClickListener
import spinner.SpinnerDialogAdapter

class SkySpinner constructor(context: Context, attrs: AttributeSet?) :
    Spinner(context, attrs, android.R.attr.spinnerStyle, 0) {
    /**
     * Set once in init and never changed, so every method branches the same way for the life of
     * the view.
     */
    private val mode: Int
    private var itemClickListener: OnItemClickListener? = null
    /**
     * Rebuilt on every setAdapter call and null until the first one, so a choice-list dialog
     * opened before that gets a null adapter.
     */
    private var wrapperAdapter: SpinnerAdapterWrapper? = null
    /**
     * Created only when the mode is not dialog, so it stays null in dialog mode.
     */
    private var popupWindow: SpinnerPopupWindow? = null
    /**
     * When this is non-null, performClick builds its dialog from this builder instead of the
     * built-in choice list.
     */
    private var dialogBuilder: SkyAlertDialogBuilder? = null
    /**
     * The choice-list dialog used when no builder is set; it is public and settable.
     */
    var dropDownDialog: AlertDialog? = null
    private var alertDialog: AlertDialog? = null

    interface ItemSelectionCallback

    public override fun setAdapter(adapter: SpinnerAdapter?) {
        super.setAdapter(adapter)
        wrapperAdapter = SpinnerAdapterWrapper(adapter)
        // Keeps the popup's adapter in step when the adapter is replaced after init.
        if (null != popupWindow && mode != MODE_DIALOG) popupWindow?.mCustomAdapter =
            wrapperAdapter
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the windows this mode can open are checked, so none stays on screen after its
        // anchor view is detached.
        if (mode != MODE_DIALOG) {
            if (popupWindow != null && popupWindow!!.isShowing) {
                popupWindow!!.dismiss()
            }
        } else {
            if (alertDialog != null && alertDialog!!.isShowing) {
                alertDialog!!.dismiss()
            }
            if (dropDownDialog != null && dropDownDialog!!.isShowing) {
                dropDownDialog!!.dismiss()
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean {
        // This guard stops a second tap from stacking another popup or dialog over one that is
        // already open.
        val showing: Boolean = popupWindow != null && popupWindow!!.isShowing ||
                dropDownDialog != null && dropDownDialog!!.isShowing ||
                alertDialog != null && alertDialog!!.isShowing
        if (showing) return true
        if (mode == MODE_DIALOG) {
            if (dialogBuilder != null) {
                // AlertDialog installs its layout when it is first shown, so the view lookups
                // below come after show. The window is read through the builder's dialog property,
                // not through dlg.
                val dlg = dialogBuilder!!.create()
                dlg.show()
                // Move dialog panel
                val window = dialogBuilder!!.dialog!!.window
                // The custom panel is made visible and stored as the builder's customView, which
                // gets padded further down.
                if (dialogBuilder!!.hasCustomPanel) {
                    val panel = window!!.findViewById<View>(R.id.customPanel)
                    val customPanel: ViewGroup? = panel as? ViewGroup
                    dialogBuilder!!.customView = customPanel
                    customPanel?.visibility = View.VISIBLE
                    val cCustom = window.findViewById<View>(R.id.custom) as? ViewGroup
                    cCustom?.visibility = View.VISIBLE
                }
                // The list view is taken from its parent and re-added to listPanel to fill it.
                // listPanel's top margin is then set to the content panel's vertical padding.
                val dListPanel = dialogBuilder!!.dialog?.findViewById<View>(R.id.listPanel)
                val vListPanel: ViewGroup? = dListPanel as? ViewGroup
                val dLv = dialogBuilder!!.dialog
                val vListView = dLv?.listView
                // Zero clears every scroll indicator flag on the list.
                vListView?.scrollIndicators = 0
                vListView?.let { listview ->
                    if (vListPanel != null && dLv != null) {
                        (listview.parent as? ViewGroup)?.removeView(listview)
                        vListPanel.addView(listview, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                        (vListPanel.layoutParams as? MarginLayoutParams)?.topMargin =
                            listview.resources.getDimensionPixelOffset(R.dimen.sky_alert_dialog_content_panel_vertical_padding)
                    }
                }
                // Set up the message view
                val message = dlg.findViewById<View>(android.R.id.message)
                val tvMessage = message as? TextView
                // The task is queued on the message view's message queue rather than run now.
                tvMessage?.post(UiTask(dialogBuilder!!, 1, tvMessage))
                tvMessage?.let {
                    // LinkMovementMethod makes link spans in the message clickable.
                    it.movementMethod = LinkMovementMethod.getInstance()
                    // Transparent highlight for clicked links
                    it.highlightColor = it.context.getColor(R.color.color_transparent)
                }
                // Change customView padding
                val customView = dialogBuilder?.customView
                customView?.let {
                    // getDimension returns a float that toInt truncates, so a 12.7px dimension
                    // gives 12px of padding.
                    val padV = it.resources.getDimension(R.dimen.sky_alert_dialog_content_panel_vertical_padding)
                        .toInt()
                    val padH =
                        it.resources.getDimension(R.dimen.sky_alert_dialog_content_panel_horizontal_padding)
                            .toInt()
                    it.setPadding(padH, padV, padH, padV)
                }
                // Change MaxLinearLayout max-width
                val dialogWindow = dialogBuilder!!.dialog!!.window
                // A positive themeStyle is used as the panel's maximum width. Zero or a negative
                // value leaves the layout's own maximum in place.
                if (dialogBuilder!!.themeStyle > 0) {
                    val parentPanel = dialogWindow?.findViewById<View>(R.id.parentPanel)
                    val maxLinearLayout = parentPanel as? SkyAlertDialogMaxLinearLayout
                    maxLinearLayout?.maxWidth = dialogBuilder!!.themeStyle
                }
                // Storing the dialog lets the showing check in performClick and the dismissal in
                // onDetachedFromWindow see it.
                alertDialog = dlg
            } else {
                val builder = SkyAlertDialogBuilder(context)
                val prompt = prompt
                // TextUtils.isEmpty treats both null and "" as empty, so a missing prompt turns
                // off the height limit.
                builder.hasMaxHeight = !TextUtils.isEmpty(prompt)
                builder.setTitle(prompt)
                // The dialog opens with the current selectedItemPosition checked.
                builder.setChoiceItems(wrapperAdapter, selectedItemPosition, this)
                builder.setNegativeButton(resources.getString(R.string.sky_search_cancel), null)
                dropDownDialog = builder.create()
                dropDownDialog!!.show()
                // The listener is installed after show, and the wrapper passes it on only if the
                // wrapped adapter is an InternalClickHost.
                wrapperAdapter?.setItemViewClickListener(SpinnerItemClickListener(this))
            }
        } else {
            if (null != popupWindow && !popupWindow!!.isShowing) {
                popupWindow?.mAnchorView = this
                // The anchor is set first, then the popup is shown through
                // MenuPopupWindow.showAnchored.
                MenuPopupWindow.showAnchored(popupWindow!!, this)
            }
        }
        // Returns true without calling super.performClick, so the platform's own popup or dialog
        // is never opened.
        return true
    }

    /**
     * The builder takes effect on the next performClick. Passing null returns to the built-in
     * choice-list dialog.
     */
    fun setDialogBuilder(dialogBuilder: SkyAlertDialogBuilder?) {
        this.dialogBuilder = dialogBuilder
    }

    fun setItemSelectionCallback(callback: ItemSelectionCallback?) {
    }

    /**
     * Spinner's own version of this method throws, so overriding it lets callers set a listener;
     * the listener is only stored.
     */
    override fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.itemClickListener = listener
    }

    /**
     * Keeps exactly one spinnerMenu marked selected and copies its title onto the item. For
     * example, with count 3 and position 1, items 0 and 2 are cleared and item 1 is set. Popup
     * mode checks for SpinnerArrayAdapter and dialog mode for SpinnerDialogAdapter, matching the
     * adapter type that init builds for each mode.
     */
    override fun setSelection(position: Int) {
        // super runs first so the base selection state is updated before the checked flags are
        // rewritten.
        super.setSelection(position)
        if (mode != MODE_DIALOG) {
            if (adapter is SpinnerArrayAdapter) {
                val count = (adapter as SpinnerArrayAdapter).count
                for (i in 0 until count) {
                    if (i != position) {
                        (adapter as SpinnerArrayAdapter).getItem(i).menuItem.checked = false
                    }
                }
                val title = (adapter as SpinnerArrayAdapter).getItem(position).menuItem.content
                (adapter as SpinnerArrayAdapter).getItem(position).label = title
                (adapter as SpinnerArrayAdapter).getItem(position).menuItem.checked = true
                (adapter as SpinnerArrayAdapter).notifyDataSetChanged()
            }
        } else {
            if (adapter is SpinnerDialogAdapter) {
                val count = (adapter as SpinnerDialogAdapter).count
                for (i in 0 until count) {
                    if (i != position) {
                        (adapter as SpinnerDialogAdapter).getItem(i).menuItem.checked = false
                    }
                }
                val title = (adapter as SpinnerDialogAdapter).getItem(position).menuItem.content
                (adapter as SpinnerDialogAdapter).getItem(position).label = title
                (adapter as SpinnerDialogAdapter).getItem(position).menuItem.checked = true
                (adapter as SpinnerDialogAdapter).notifyDataSetChanged()
            }
        }
    }

    /**
     * An inner class, so each instance belongs to one spinner.
     */
    inner class SpinnerPopupWindow(context: Context) : MenuPopupWindow(context) {
        override fun showAsDropDown(anchor: View, xOff: Int, yOff: Int, gravity: Int) {
            // The caller's vertical offset is dropped and 0 is always used. After each show, item
            // clicks from the current wrapper are routed to a PopupItemClickListener for this
            // popup.
            super.showAsDropDown(anchor, xOff, 0, gravity)
            val alt = listView.adapter
            if (alt is SpinnerAdapterWrapper) {
                alt.setItemViewClickListener(PopupItemClickListener(this))
            }
        }

        init {
            setOutsideTouchable(true)
            alignRight = true
            dropDownHorizontalOffset = 101
        }
    }

    /**
     * Forwards to spinnerAdapter with null-safe defaults: a count of 0, an id of -1 and null
     * views. Items count as enabled unless a SpinnerArrayAdapter says otherwise.
     */
    class SpinnerAdapterWrapper(private val spinnerAdapter: SpinnerAdapter?) : BaseAdapter(),
        ListAdapter {
        private var baseListAdapter: SpinnerArrayAdapter? = null
        private var internalClickAdapter: InternalClickHost? = null
        override fun areAllItemsEnabled(): Boolean {
            return baseListAdapter == null || baseListAdapter!!.areAllItemsEnabled()
        }

        override fun getCount(): Int {
            return spinnerAdapter?.count ?: 0
        }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View? {
            return spinnerAdapter?.getDropDownView(position, convertView, parent)
        }

        override fun getItem(position: Int): Any? {
            return spinnerAdapter?.getItem(position)
        }

        override fun getItemId(position: Int): Long {
            return spinnerAdapter?.getItemId(position) ?: -1L
        }

        override fun isEnabled(position: Int): Boolean {
            return baseListAdapter == null || baseListAdapter!!.isEnabled(position)
        }

        /**
         * There is one view type, which holds because getView always returns the drop-down row.
         */
        override fun getViewTypeCount(): Int {
            return 1
        }

        override fun getItemViewType(position: Int): Int {
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
            return getDropDownView(position, convertView, parent)
        }

        override fun hasStableIds(): Boolean {
            return spinnerAdapter?.hasStableIds() == true
        }

        /**
         * Observers are registered on the wrapped adapter, so its notifyDataSetChanged in
         * setSelection refreshes any list bound to the wrapper.
         */
        override fun registerDataSetObserver(observer: DataSetObserver) {
            spinnerAdapter?.registerDataSetObserver(observer)
        }

        override fun unregisterDataSetObserver(observer: DataSetObserver) {
            spinnerAdapter?.unregisterDataSetObserver(observer)
        }

        override fun isEmpty(): Boolean {
            return count == 0
        }

        fun setItemViewClickListener(ev: ItemClickListener?) {
            // This does nothing when the wrapped adapter is not an InternalClickHost.
            internalClickAdapter?.setItemViewInternalClickListener(ev)
        }

        init {
            // The same adapter can fill both fields if it is of both types.
            if (spinnerAdapter is SpinnerArrayAdapter) {
                baseListAdapter = spinnerAdapter
            }
            if (spinnerAdapter is InternalClickHost) {
                internalClickAdapter = spinnerAdapter
            }
        }
    }

    init {
        // Read the display mode and the entries
        val a = context.obtainStyledAttributes(attrs, SkyStyleables.skySpinnerAttrs, android.R.attr.spinnerStyle, 0)
        // Any value other than MODE_DIALOG selects popup mode. The default of 1 means popup mode
        // (MODE_DROPDOWN) when the attribute is unset.
        mode = a.getInt(R.styleable.skySpinnerAttrs_android_spinnerMode, MODE_DROPDOWN)
        if (mode != MODE_DIALOG) {
            // The popup has to exist before setAdapter is called below, so that setAdapter passes
            // it the new wrapper.
            popupWindow = SpinnerPopupWindow(context)
        }
        // If the first attribute set has no entries, they are read from the plain spinner
        // attribute set.
        var entries = a.getTextArray(R.styleable.skySpinnerAttrs_android_entries)
        if (entries == null) {
            val fallback =
                context.obtainStyledAttributes(attrs, SkyStyleables.spinnerAttrs, android.R.attr.spinnerStyle, 0)
            entries = fallback.getTextArray(R.styleable.spinnerAttrs_android_entries)
            fallback.recycle()
        }
        if (entries != null) {
            val list = ArrayList<SpinnerItem>()
            for (i in entries.indices) {
                // The first entry starts checked, which matches the spinner's default selection of
                // 0.
                list.add(SpinnerItem(MenuItem(entries[i].toString(), i == 0)))
            }
            if (mode != MODE_DIALOG) {
                // The adapter type chosen for each mode is the one setSelection checks for in that
                // mode.
                setAdapter(SpinnerArrayAdapter(context, list))
            } else {
                setAdapter(SpinnerDialogAdapter(context, list))
            }
        }
        a.recycle()
        // bypass forwarding listener.
        try {
            // Setting Spinner's private mForwardingListener to null stops its onTouchEvent from
            // forwarding drag gestures to the platform popup. If reflection throws, the exception
            // is swallowed and the field stays as it was.
            val f = Spinner::class.java.getDeclaredField("mForwardingListener")
            f.isAccessible = true
            f[this] = null
        } catch (ex: Exception) {
        }
        // The selected item's content is aligned to the right.
        setGravity(Gravity.RIGHT)
    }
}
