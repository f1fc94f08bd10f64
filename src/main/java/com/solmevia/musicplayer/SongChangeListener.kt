/*
 * Handles a tap in the song list. It switches the play manager to the tapped song only when it
 * differs by equals from currentSong. It refreshes the song info either way, then dismisses the
 * song list dialog if it is showing.
 */
package com.solmevia.musicplayer

import com.solmevia.engine.player.manager.PlayManagerHolder
import com.solmevia.musicplayer.common.BaseSongAdapter
import app.song.Song

class SongChangeListener(private val activity: MainActivity) :
    BaseSongAdapter.OnItemClickListener<Song> {
    override fun onItemClick(item: Song) {
        val playManager = PlayManagerHolder.playManager
        val isSelected = (item == playManager.currentSong)
        if (!isSelected) {
            // 改变播放音频对象
            playManager.changeSong(item)
        }
        MainActivity.updateSongInfo(activity, item, false)
        activity.songListDialog?.let {
            it.dialog?.let { dialog ->
                if (dialog.isShowing) {
                    it.dialog?.dismiss()
                }
            }
        }
    }
}
