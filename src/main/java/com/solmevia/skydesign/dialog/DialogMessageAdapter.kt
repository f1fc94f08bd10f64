/*
 * Shows a single TextView, passed in by the caller, as the only row of a RecyclerView. Creating
 * the holder gives that view full-width, wrap-content layout params with margins taken from
 * dimension resources. Binding does nothing, so the row shows whatever the view already holds.
 */
package com.solmevia.skydesign.dialog

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solmevia.musicplayer.R

/*
 * 适配器：显示对话框的消息文本
 */
internal class DialogMessageAdapter(private val messageView: TextView) :
    RecyclerView.Adapter<DialogMessageAdapter.MessageViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val lp: ViewGroup.MarginLayoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The vertical margins reuse the button-panel dimensions, and the start and end margins
        // use the content horizontal margin.
        lp.topMargin = parent.getResources()
            .getDimension(R.dimen.sky_alert_dialog_button_panel_button_Top_margin).toInt()
        lp.bottomMargin = parent.getResources()
            .getDimension(R.dimen.sky_alert_dialog_button_panel_button_padding_bottom).toInt()
        lp.setMarginStart(
            parent.getResources().getDimension(R.dimen.sky_dialog_content_horizontal_margin)
                .toInt()
        )
        lp.setMarginEnd(
            parent.getResources().getDimension(R.dimen.sky_dialog_content_horizontal_margin)
                .toInt()
        )
        messageView.setLayoutParams(lp)
        // Every call wraps the same TextView instance, so only one holder can use it. A view
        // cannot have two parents.
        return MessageViewHolder(messageView)
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {}
    override fun getItemCount(): Int {
        // A count of 1 keeps the adapter to the single message row.
        return 1
    }

    class MessageViewHolder(textView: TextView) : RecyclerView.ViewHolder(
        textView
    )
}
