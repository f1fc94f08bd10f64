/*
 * A RecyclerView for dialog lists whose height is capped. onMeasure replaces the parent's height
 * spec with an AT_MOST spec of maxHeight. setMaxHeight takes a dimension resource id and stores
 * the resolved pixel value. setDialogMessage puts a message row ahead of the list items by
 * chaining adapters with ConcatAdapter.
 */
package com.solmevia.skydesign.dialog

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import callback.MultiChoiceCallback
import com.solmevia.musicplayer.R

open class SkyDialogRecyclerView<T> protected constructor() : RecyclerView(null as Context) {
    /**
     * The pixel cap used by onMeasure; it stays 0 until setMaxHeight is called.
     */
    private var maxHeight: Float = 0F
    var customAdapter: Adapter<*>? = null
        set(adapter) {
            // Assigning the field also installs the adapter, so the two cannot disagree until
            // setDialogMessage wraps it.
            field = adapter
            this.setAdapter(adapter)
        }

    private val choiceAdapter: SkyDialogChoiceAdapter<T>
        get() {
            throw NullPointerException()
        }

    private val horizontalMargin: Int
        get() {
            throw NullPointerException()
        }

    final override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // Whatever height the parent offers, the list measures no taller than maxHeight.
        super.onMeasure(
            widthSpec, MeasureSpec.makeMeasureSpec(
                maxHeight.toInt(),
                MeasureSpec.AT_MOST
            )
        )
    }

    fun setChoiceLimit(limit: Int) {
        val choiceAdapter: SkyDialogChoiceAdapter<T> = this.choiceAdapter
        // A null checkedPositions counts as 0. For example, 3 preselected rows with a limit of 2
        // throws, while a limit of 3 is accepted.
        if ((choiceAdapter.checkedPositions?.size ?: 0) > limit) {
            throw java.lang.IllegalArgumentException("default checked size:" + choiceAdapter.checkedPositions?.size + " must less than limit:" + limit)
        } else {
            choiceAdapter.maxChoiceCount = limit
        }
    }

    fun setDialogMessage(tvMessage: TextView) {
        // The message row is its own adapter, so it scrolls together with the items.
        val messageAdapter: DialogMessageAdapter = DialogMessageAdapter(tvMessage)
        val custom = this.customAdapter
        if (custom != null) {
            // The custom adapter wins over the choice adapter, and the message always comes first.
            val concatAdapter = ConcatAdapter(messageAdapter, custom)
            this.setAdapter(concatAdapter)
        } else {
            val concatAdapter = ConcatAdapter(messageAdapter, this.choiceAdapter)
            this.setAdapter(concatAdapter)
        }
    }

    fun setMultiChoiceCallback(callback: MultiChoiceCallback?) {
        // Only resolves the choice adapter; the callback is not stored.
        choiceAdapter
    }

    fun setMaxHeight(maxHeight: Int?) {
        // The argument is a resource id, not pixels. Null or 0 selects the default list max-height
        // dimension.
        val availableHeight: Float = if (maxHeight != null && maxHeight != 0) {
            resources.getDimension(maxHeight)
        } else {
            resources.getDimension(R.dimen.sky_alert_dialog_list_view_max_height)
        }

        // Stored as a float and truncated at measure time, so 320.6 px caps at 320.
        this.maxHeight = availableHeight
        this.onMeasure(
            LayoutParams.MATCH_PARENT,
            MeasureSpec.makeMeasureSpec(
                availableHeight.toInt(), MeasureSpec.AT_MOST
            )
        )
    }
}
