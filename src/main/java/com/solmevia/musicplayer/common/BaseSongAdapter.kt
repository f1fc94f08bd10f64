/*
 * Abstract song-list adapter that keeps its rows in a public mutable list and inflates one row
 * layout for every view type. Subclasses fill each row through bindItem. Every bound row gets a
 * click listener that forwards its item to the registered OnItemClickListener.
 */
package com.solmevia.musicplayer.common

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solmevia.musicplayer.R

@SuppressLint("NotifyDataSetChanged")
abstract class BaseSongAdapter<T>(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val attachToRoot = false

    /**
     * Other code mutates this list directly and must call notifyDataSetChanged afterwards, because
     * the list raises no change events.
     */
    val items = mutableListOf<T>()

    var listener: OnItemClickListener<T>? = null

    override fun getItemCount(): Int = items.size

    protected abstract fun bindItem(holder: ItemViewHolder, item: T)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only returns ItemViewHolder.
        val itemViewHolder = holder as ItemViewHolder
        val item = items[position]

        bindItem(itemViewHolder, item)

        // Kind 0 selects the song branch of ClickAction. That branch reads listener at click time,
        // so while it is null the click does nothing.
        val listener = ClickAction(this, position, item, 0)
        itemViewHolder.mItemView.setOnClickListener(listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(context)

        // Runs on every view-holder creation, before the row is inflated.
        onBeforeInflate()

        val itemView = layoutInflater.inflate(R.layout.item_rv_song_list, parent, attachToRoot)
        return ItemViewHolder(itemView)
    }

    protected abstract fun onBeforeInflate()

    fun setOnItemClickListener(listener: OnItemClickListener<T>) {
        this.listener = listener
    }

    class ItemViewHolder(val mItemView: View) : RecyclerView.ViewHolder(mItemView) {
    }

    interface OnItemClickListener<T> {
        fun onItemClick(item: T)
    }
}
