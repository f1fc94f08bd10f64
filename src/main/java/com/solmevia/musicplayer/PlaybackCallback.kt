/*
 * Receives playback events for MainActivity and reflects them in its UI and in shared player
 * state. A play-list change replaces the contents of the activity's song adapter. Start and song
 * selection refresh the song info, and start also sends a success tracking event built from the
 * activity's last intent. An error stops and releases the shared play manager and then shows
 * feedback. The not-found state clears the current song, while any other state uses one shared
 * unsupported-audio toast held by ToastManager. The error is then reported with the last intent's
 * URI and package.
 */
package com.solmevia.musicplayer

import android.annotation.SuppressLint
import android.widget.Toast
import app.logging.Logger
import app.song.Song
import util.AppUtils
import com.solmevia.datatrack.DataTrack
import com.solmevia.engine.player.manager.PlayManagerHolder
import com.solmevia.engine.player.service.PlayService
import com.solmevia.engine.player.utils.ControllerViewUtils
import com.solmevia.engine.player.utils.LogUtils
import com.solmevia.musicplayer.common.ToastStateCallback
import com.solmevia.musicplayer.common.ToastManager
import java.util.HashMap

class PlaybackCallback(private val activity: MainActivity) : ControllerViewUtils.PlaybackListener {
    @SuppressLint("SetTextI18n")
    override fun onPlayListChanged(playList: List<Song>?) {
        // A null list counts as empty, so it takes the not-found branch.
        val playListSize = playList?.size ?: 0
        val adapter = activity.songAdapter
        if (playListSize > 0) {
            if (adapter != null) {
                // Replaces the adapter contents in place and redraws every row; with no adapter
                // yet, the list is left alone.
                adapter.items.clear()
                playList?.let { adapter.items.addAll(it) }
                adapter.notifyDataSetChanged()
            }
        } else {
            if (adapter != null) {
                adapter.items.clear()
                adapter.items.addAll(emptyList())
                adapter.notifyDataSetChanged()
            }
            LogUtils.logDebug(TAG, """
     onPlayListPrepared null
     """.trimIndent())
            val tips = activity.getString(R.string.not_find_song)
            activity.runOnUiThread(UiTask(activity, 0, tips))

            // With the current song cleared, start skips its song-info refresh.
            PlayManagerHolder.playManager.currentSong = null
        }
    }

    override fun start() {
        LogUtils.logVerbose(TAG, """
     success start
     """.trimIndent())
        val song = PlayManagerHolder.playManager.currentSong
        if (song != null) {
            MainActivity.updateSongInfo(activity, song, true)
        }
        // A missing intent or URI gives an empty string and a missing package extra gives
        // "default", so the event map always holds all three keys.
        val playUri = activity.lastIntent?.data?.toString() ?: ""
        val pkgName = activity.lastIntent?.getStringExtra("packageName") ?: "default"
        try {
            val data = HashMap<String, String>()
            data["playUri"] = playUri
            data["playResult"] = true.toString()
            data["pkgName"] = pkgName
            LogUtils.logInfo("DataTrackUtils", "eventPlaySuccess: $data")
            DataTrack.get().trackEvent(115028, "0x25010001", data)
        } catch (e: Throwable) {
            LogUtils.logWarn("DataTrackUtils", "eventPlaySuccess: $e")
        }
    }

    override fun onSongSelected(song: Song, isCompleted: Boolean) {
        val message = "updateSong ${song.title}"
        LogUtils.logInfo("SOLMEVIA-PLAYER-MUSIC", message)
        MainActivity.updateSongInfo(activity, song, isCompleted)
    }

    override fun onPlaybackError(errorState: Int) {
        PlayManagerHolder.playManager.let { playManager ->
            playManager.stop()
            playManager.release()
        }
        LogUtils.logWarn(TAG, "[MultipleClicksUtils] errorState $errorState")

        val currentSourceUri = activity.lastIntent?.data?.toString() ?: ""

        PlayManagerHolder.playManager.let {
            // -2: the requested song could not be found
            if (-2 == errorState) {
                val tips = activity.getString(R.string.not_find_song)
                activity.runOnUiThread(UiTask(activity, 0, tips))
                activity.resetMainUI()
                it.currentSong = null
                it.pendingSource = null
            } else {
                // Only one toast instance is kept. The first error creates it, marks it shown and
                // shows it. A later error while it is still marked shown is only logged, and once
                // the flag is cleared the same toast is shown again.
                if (ToastManager.toast != null && ToastManager.shown) {
                    Logger.logWarn("ToastNotSupUtils", "toastNotSupUtils is showing ignore another request")
                } else {
                    if (ToastManager.toast == null) {
                        ToastManager.shown = true
                        ToastManager.toast = Toast.makeText(
                            activity,
                            R.string.audio_not_support,
                            Toast.LENGTH_SHORT
                        ).apply {
                            addCallback(ToastStateCallback(ToastManager.INSTANCE))
                        }
                    }
                    ToastManager.toast?.show()
                }
            }

            // When the source URI text is exactly "null", the method returns without reporting. An
            // absent URI gives an empty string and still reaches the report.
            if (currentSourceUri == "null") {
                LogUtils.logWarn(TAG, "[MultipleClicksUtils] errorState has event")
                return
            }
            val playUri = activity.lastIntent?.data?.toString() ?: ""
            val pkgName = activity.lastIntent?.getStringExtra("packageName")
                ?: "default"
            // State -2 reports the not-found text, and any other state reports the service's last
            // error message.
            if (-2 == errorState) {
                val notFindSong = activity.getString(R.string.not_find_song)
                AppUtils.reportError(playUri, notFindSong, pkgName)
            } else {
                AppUtils.reportError(playUri, PlayService.lastErrorMessage, pkgName)
            }
        }
    }

    private companion object {
        const val TAG = "SOLMEVIA-PLAYER-MUSIC"
    }
}
