/*
 * Connects PlayManager callbacks to the player controls. Progress ticks drive the seek bar and the
 * position and duration labels. Play-state codes reset the bar, report errors and refresh the play
 * button, and mode changes swap the mode icon and persist the mode. Song, playlist, error and
 * start events go to the optional PlaybackListener. isSeeking is shared between the seek bar
 * listener and onProgress, so playback ticks do not overwrite a drag, and each update skips any
 * view field that is still null.
 */
package com.solmevia.engine.player.utils

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.solmevia.engine.player.manager.ContextManager
import com.solmevia.engine.player.manager.PlayManager
import com.solmevia.engine.player.manager.PlayManagerHolder
import app.song.Song
import playmode.PlayMode
import java.util.concurrent.atomic.AtomicReference

class ControllerViewUtils(mActivity: AppCompatActivity) : PlayManager.PlayStateListener,
    PlayManager.ProgressListener {

    companion object {
        private const val TAG = "ControllerViewUtils"
    }

    interface PlaybackListener {
        fun onSongSelected(song: Song, isCompleted: Boolean)
        fun onPlaybackError(error: Int)
        fun onPlayListChanged(list: List<Song>?)
        fun start()
    }

    var playModeIcon: ImageView? = null
    var playButton: ImageView? = null

    var isSeeking = false
    var playbackListener: PlaybackListener? = null
    /**
     * Image resources indexed by play mode value, so changeModeValue needs a value from 0 to 2 or
     * the lookup throws.
     */
    val playModeIcons = IntArray(3)
    var positionView: TextView? = null
    var durationView: TextView? = null
    var seekBar: SeekBar? = null
    var pauseIconRes: Int? = null
    var playIconRes: Int? = null
    /**
     * Last play state passed to onChangePlayIcon, used to skip repeated requests for the same
     * icon.
     */
    var isPlayingIcon = false
    val seekBarListener: SeekBar.OnSeekBarChangeListener =
        object : SeekBar.OnSeekBarChangeListener {
            // Runs for user drags and for programmatic progress sets alike, so the position label
            // follows both.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                LogUtils.logInfo(TAG, "[onProgressChanged] progress = $progress fromUser = $fromUser")
                if (positionView != null) positionView!!.text =
                    MediaUtils.formatTime(progress.toLong())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                isSeeking = true
            }

            // The seek is issued only when the drag ends, using the bar's final progress, and
            // clearing isSeeking lets the next onProgress tick move the bar again.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                isSeeking = false
                val playManager = PlayManagerHolder.playManager
                playManager.seekTo(seekBar.progress)
            }
        }

    /**
     * A one-shot task run on the next progress tick that is not skipped for seeking or completion.
     */
    val pendingAction: AtomicReference<Runnable?> = AtomicReference()

    override fun onPlayListChanged(songs: List<Song>?) {
        if (playbackListener != null) {
            playbackListener!!.onPlayListChanged(songs)
        }
    }

    override fun onShutdown() {
        LogUtils.logDebug(TAG, "onShutdown")
    }

    override fun onPlayStateChanged(playState: Int) {
        LogUtils.logInfo(TAG, "onPlayStateChanged:$playState")
        // One code can hit several branches: -1 rewinds the bar, is reported as an error and
        // refreshes the icon, while 4 calls start and refreshes the icon.
        if (playState == -1 || playState == 8) {
            if (seekBar != null) seekBar!!.progress = 0
        }
        if (playState == -2 || playState == -1) {
            if (playbackListener != null) {
                playbackListener!!.onPlaybackError(playState)
            }
        }
        if (playState == 4) {
            if (playbackListener != null) {
                playbackListener!!.start()
            }
        }
        if (playState == 4 || playState == 5 || playState == 6 || playState == 7 || playState == -1 || playState == -2) {
            LogUtils.logInfo(TAG, "onPlayStateChanged updateIcon:$playState ")
            val playManager = PlayManagerHolder.playManager
            LogUtils.logInfo(TAG, "isPlaying:" + playManager.isPlaying())
            LogUtils.logInfo(TAG, "updateIcon onChangePlayIcon")
            onChangePlayIcon(playManager.isPlaying())
        }
    }

    override fun onAlbumListPrepared() {
        LogUtils.logInfo(TAG, "onAlbumListPrepared")
    }

    override fun onPlayModeChanged(playMode: PlayMode?) {
        if (playMode != null) {
            changeModeValue(playMode.value())
        }
    }

    override fun onCompleted() {
        LogUtils.logDebug(TAG, "onCompleted")
        if (seekBar != null) seekBar!!.progress = seekBar!!.max
    }

    override fun onSongChanged(song: Song, isCompleted: Boolean) {
        if (playbackListener != null) {
            playbackListener!!.onSongSelected(song, isCompleted)
        }
    }

    override fun onProgress(position: Int, duration: Int) {
        if (isSeeking) return
        LogUtils.logInfo(TAG, "onProgress $position - $duration")
        // The max and the duration label are rewritten only when there is no bar or the duration
        // differs from the bar's current max.
        if (!(seekBar != null && seekBar!!.max == duration)) {
            if (seekBar != null) seekBar!!.max = duration
            LogUtils.logInfo(TAG, "duration " + MediaUtils.formatTime(duration.toLong()))
            if (durationView != null) durationView!!.text =
                MediaUtils.formatTime(duration.toLong())
        }
        // Reaching or passing the duration ends the track here: with duration 180000 and position
        // 180000, complete(false) is called and the tick neither moves the bar nor runs
        // pendingAction; a duration of 0 with position 0 also lands here.
        if (position >= duration) {
            LogUtils.logWarn(TAG, "duration < progress need complete")
            val playManager = PlayManagerHolder.playManager
            playManager.complete(false)
            return
        }

        if (seekBar != null) seekBar!!.progress = position
        LogUtils.logInfo(TAG, "position " + MediaUtils.formatTime(position.toLong()))
        if (positionView != null) positionView!!.text =
            MediaUtils.formatTime(position.toLong())
        // The action is run on this tick and then cleared, so the following tick does not run it
        // again.
        if (pendingAction.get() != null) {
            pendingAction.get()?.run()
            pendingAction.set(null)
        }
    }

    fun changeModeValue(value: Int) {
        LogUtils.logDebug(TAG, "playMode changeModeValue $value")
        if (playModeIcon != null) playModeIcon!!.setImageResource(playModeIcons[value])
        // The shared preferences are created lazily on first use, and
        // commit writes synchronously on the calling thread.
        if (PlayInfoStore.prefs == null) {
            PlayInfoStore.prefs =
                ContextManager.InstanceHolder.instance.getContext().getSharedPreferences("nio_music_play_info", Context.MODE_PRIVATE)
        }
        val preferences = PlayInfoStore.prefs
        if (preferences != null) {
            val editor = preferences.edit()
            if (editor != null) {
                LogUtils.logDebug("SharePreferenceUtils", "SharePreference playMode save $value")
                // Stored under the key play_mode in the nio_music_play_info preferences as the raw
                // mode value.
                editor.putInt("play_mode", value)
                editor.commit()
            }
        }
    }

    suspend fun getSong(uri: Uri?): Song? {
        val playManager = PlayManagerHolder.playManager
        val songs = playManager.getSongs(uri)
        return if (songs.isEmpty()) null else songs[0]
    }

    fun onChangePlayIcon(needChange: Boolean) {
        // isPlayingIcon is updated even when playButton is null, so a later call with the same
        // value is skipped.
        if (isPlayingIcon == needChange) return
        LogUtils.logDebug(
            TAG,
            "view onChangePlayIcon isPlayingIcon " + isPlayingIcon + " >  needPause " + needChange + " "
        )
        isPlayingIcon = needChange

        // The image change is posted to the button's message queue; PlayIconRunnable uses
        // pauseIconRes when needChange is true and playIconRes otherwise.
        playButton?.post(PlayIconRunnable(this, needChange))
    }
}
