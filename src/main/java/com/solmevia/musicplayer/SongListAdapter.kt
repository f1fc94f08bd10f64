/*
 * Binds one Song into a list row. It writes the title, the subtitle or a default text, and a
 * playing marker that is visible only on the row equal by equals to the play manager's
 * currentSong. Views are looked up by id on each bind.
 */
package com.solmevia.musicplayer

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.solmevia.engine.player.manager.PlayManagerHolder
import com.solmevia.musicplayer.common.BaseSongAdapter
import app.song.Song

class SongListAdapter(
    private val activity: MainActivity
) : BaseSongAdapter<Song>(activity) {
    /**
     * Empty hook; this adapter needs no setup before inflation.
     */
    override fun onBeforeInflate() {
    }

    override fun bindItem(holder: BaseSongAdapter.ItemViewHolder, item: Song) {
        holder.mItemView.findViewById<TextView>(com.solmevia.musicplayer.R.id.tvSongName).text =
            " " + (item.title)

        // TextUtils.isEmpty treats null and "" alike, so both fall back to text_song_info_default.
        if (TextUtils.isEmpty(item.subtitle)) {
            holder.mItemView.findViewById<TextView>(com.solmevia.musicplayer.R.id.tvSongInfo).text =
                activity.getString(com.solmevia.musicplayer.R.string.text_song_info_default)
        } else {
            holder.mItemView.findViewById<TextView>(com.solmevia.musicplayer.R.id.tvSongInfo).text =
                " " + (item.subtitle)
        }

        // Compared with equals against currentSong. Both branches set visibility, so a reused row
        // never keeps a stale playing icon.
        val playing = item == PlayManagerHolder.playManager.currentSong
        // The marker reflects currentSong at bind time, so a row changes only when it is bound
        // again.
        if (playing) {
            holder.mItemView.findViewById<View>(com.solmevia.musicplayer.R.id.ivPlaying).visibility =
                View.VISIBLE
        } else {
            holder.mItemView.findViewById<View>(com.solmevia.musicplayer.R.id.ivPlaying).visibility =
                View.GONE
        }
    }
}
