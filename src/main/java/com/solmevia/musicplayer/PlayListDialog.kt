/*
 * Shows the play list as a vertically scrolling list inside a bottom-panel dialog that has a title
 * and a visible back icon. The constructor inflates the content and sets up the RecyclerView
 * first. It then builds the dialog and sizes it from a dimension chosen by multi-window mode.
 */
package com.solmevia.musicplayer

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solmevia.engine.player.utils.ControlClickListener
import com.solmevia.skydesign.bottompanel.SkyBottomPanelDialog

class PlayListDialog(private val activity: Activity) {
    val recyclerView: RecyclerView
    val navigationSpace: View
    lateinit var dialog: SkyBottomPanelDialog
    val context: Context get() = activity

    init {
        val view = LayoutInflater.from(activity).inflate(
            R.layout.dialog_play_list,
            null,
            false
        )
        recyclerView = view.findViewById(R.id.rv_music)
        navigationSpace = view.findViewById(R.id.navigationSpace)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        val dialog = SkyBottomPanelDialog(activity).apply {
            // Assigned before the listener below receives this instance, so the lateinit property
            // is already set at that point.
            this@PlayListDialog.dialog = this
            templateLayout?.setTitleName(R.string.play_list)
            val backListener = ControlClickListener(2, this@PlayListDialog)
            templateLayout?.titleBar?.let { titleBar ->
                titleBar.visibility = View.VISIBLE
                titleBar.navigationIcon?.setImageResource(R.drawable.sky_base_icon_back)
                titleBar.navigationLayout?.setOnClickListener(backListener)
                titleBar.mNavigationActionButton?.visibility = View.VISIBLE
            }
            setContentView(view)
            templateLayout?.setDragVisibility(
                false
            )
        }
        // toInt truncates the resolved dimension, e.g. 480.7 px becomes 480.
        val maxHeight = if (activity.isInMultiWindowMode) {
            activity.resources.getDimension(R.dimen.play_list_default_height_multi_window)
        } else {
            activity.resources.getDimension(R.dimen.play_list_default_height_normal)
        }.toInt()
        // A positive height sets max height, peek height and expanded offset to that same value
        // and resizes the template layout. Zero or a negative height sets all three to -1 and
        // leaves the layout as it is.
        dialog.behavior.apply {
            if (maxHeight > 0) {
                this.maxHeight = maxHeight
            } else {
                this.maxHeight = -1
            }
        }.apply {
            if (maxHeight > 0) {
                this.peekHeight = maxHeight
            } else {
                this.peekHeight = -1
            }
        }.apply {
            if (maxHeight > 0) {
                this.expandedOffset = maxHeight
                // Reassigning layoutParams, rather than only changing height, makes the view pick
                // up the new height.
                dialog.templateLayout?.layoutParams = dialog.templateLayout?.layoutParams?.apply {
                    this.height = maxHeight
                }
            } else {
                this.expandedOffset = -1
            }
        }
    }
}
