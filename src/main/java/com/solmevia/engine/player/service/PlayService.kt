/*
 * Hosts a MediaPlayer inside a bound, sticky service and reports the player's life cycle as an
 * integer state pushed to a single PlaybackListener. A client binds, gets the service through
 * LocalBinder, and calls play, which creates the player if needed, sets the data source and starts
 * asynchronous preparation. When start was requested, onPrepared then begins playback through
 * doStartPlayer, which runs only once audio focus is granted. On an error the player is released
 * and the failing URI is saved to shared preferences, so play refuses that URI next time. Playback
 * speed is staged in pendingSpeed and remembered in lastSpeed so that it carries over to later
 * starts.
 */
package com.solmevia.engine.player.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Binder
import android.os.IBinder
import android.text.TextUtils
import androidx.core.app.NotificationManagerCompat
import app.song.Song
import com.solmevia.engine.player.manager.ContextManager
import com.solmevia.engine.player.manager.PlayManagerHolder
import com.solmevia.engine.player.utils.LogUtils.logDebug
import com.solmevia.engine.player.utils.LogUtils.logInfo
import com.solmevia.engine.player.utils.LogUtils.logVerbose
import com.solmevia.engine.player.utils.LogUtils.logWarn
import com.solmevia.engine.player.utils.MediaUtils
import com.solmevia.engine.player.utils.PlayInfoStore
import java.io.FileNotFoundException
import java.io.IOException

/**
 * @Description: 真正实现音乐播放的功能
 */
class PlayService : Service(), MediaPlayer.OnInfoListener,
    MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener,
    MediaPlayer.OnSeekCompleteListener {

    companion object {
        private const val TAG = "SkyPlayService"
        /**
         * Shared by all instances and writable only inside this class, from play and onError.
         */
        var lastErrorMessage = "audio not support"
            private set
    }

    /**
     * 播放器
     */
    var mediaPlayer: MediaPlayer? = null

    /**
     * 音乐实体
     */
    var mediaItem: Song? = null
    private var mBinder: LocalBinder? = null

    /**
     * 播放状态，变化时通知监听器
     */
    var state = 0
        set(value) {
            // Assigning the current value again does nothing, so the listener hears only real
            // changes. For example, play moves the state through 0, 1 and 2, onPrepared sets 3 and
            // doStartPlayer sets 4.
            if (field == value) {
                return
            }
            field = value
            listener?.onStateChanged(value)
        }

    /**
     * 播放监听器
     */
    var listener: PlaybackListener? = null

    /**
     * 播放启动标志
     */
    @Volatile
    private var shouldStartWhenPrepared = false

    /**
     * 准备要用的倍速
     */
    var pendingSpeed = -1.0f

    /**
     * 上次调整的倍速
     */
    var lastSpeed = -1.0f

    /**
     * 调用播放器对象的setDataSource 传入的最后一个uri
     */
    var lastDataSourceUri: String = ""

    /**
     * onStateChanged receives each new state value; onServiceDestroyed is called first in
     * onDestroy.
     */
    interface PlaybackListener {
        fun onStateChanged(state: Int)
        fun onServiceDestroyed()
    }

    inner class LocalBinder : Binder() {
        /**
         * Returns the enclosing service, so clients in the same process can call it directly.
         */
        val service: PlayService get() = this@PlayService
    }

    /**
     * 第一次创建的时候，系统会调用onCreate方法，如果服务已经处于运行状态，
     * 再次调用startService是不会重新创建服务的
     *
     * @param intent  Intent
     * @param flags   int
     * @param startId int
     * @return int
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Asks the system to recreate the service after it is killed; the intent is not read.
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        // The binder is created once and reused, so every bind gets the same object.
        if (mBinder == null) {
            mBinder = LocalBinder()
        }
        return mBinder
    }

    override fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        logInfo(TAG, "onInfo: $what $extra")
        // Returning true marks the info event as handled.
        return true
    }

    override fun onPrepared(mp: MediaPlayer) {
        logInfo(TAG, "onPrepared")
        state = 3
        // The flag set by play decides whether preparation ends in playback; it is cleared only
        // after doStartPlayer has run.
        if (shouldStartWhenPrepared) {
            doStartPlayer()
            shouldStartWhenPrepared = false
        }
    }

    override fun onCompletion(mp: MediaPlayer) {
        logInfo(TAG, "onCompletion")
        state = 7
    }

    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        // Codes not listed map to null, which the template below prints as "null".
        val whatDesc = when (what) {
            MediaPlayer.MEDIA_ERROR_TIMED_OUT -> "MEDIA_ERROR_TIMED_OUT"
            MediaPlayer.MEDIA_ERROR_UNSUPPORTED -> "MEDIA_ERROR_UNSUPPORTED"
            MediaPlayer.MEDIA_ERROR_MALFORMED -> "MEDIA_ERROR_MALFORMED"
            MediaPlayer.MEDIA_ERROR_IO -> "MEDIA_ERROR_IO"
            MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK -> "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK"
            MediaPlayer.MEDIA_ERROR_SERVER_DIED -> "MEDIA_ERROR_SERVER_DIED"
            MediaPlayer.MEDIA_ERROR_UNKNOWN -> "MEDIA_ERROR_UNKNOWN"
            else -> null
        }
        lastErrorMessage = "onError $whatDesc $extra"
        logInfo(TAG, "$lastErrorMessage mDataSourceLastUri:$lastDataSourceUri")

        if (!TextUtils.isEmpty(lastDataSourceUri)) {
            // This key uses the same context-plus-URI form that play checks with
            // PlayInfoStore.isLastErrorUri, so this URI is refused on its next play.
            val errorKey = "${ContextManager.InstanceHolder.instance.context}$lastDataSourceUri"
            logInfo(TAG, "saveLastError key:$errorKey")
            // Preferences are opened on the first error and kept in PlayInfoStore.prefs for later
            // calls.
            if (PlayInfoStore.prefs == null) {
                PlayInfoStore.prefs = ContextManager.InstanceHolder.instance.context
                    .getSharedPreferences("nio_music_play_info", Context.MODE_PRIVATE)
            }
            PlayInfoStore.prefs?.edit()?.apply {
                putString("key_last_error_uri", errorKey)
                // Only one key is stored; a new error overwrites the previous URI, and commit
                // writes it synchronously.
                commit()
            }
        }

        state = -1
        // State -1 is set first, then releasePlayer sets 8 when a player is held, so the listener
        // sees -1 and then 8.
        releasePlayer()
        return false
    }

    override fun onSeekComplete(mp: MediaPlayer) {
        logVerbose(TAG, "onSeekComplete ${mp.currentPosition}")
    }

    override fun onDestroy() {
        listener?.onServiceDestroyed()
        super.onDestroy()
        stopForeground(STOP_FOREGROUND_REMOVE)
        val manager = NotificationManagerCompat.from(this)
        // Removes the foreground notification and cancels every notification this app has posted.
        manager.cancelAll()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        logWarn(TAG, "onTrimMemory $level")
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        logWarn(TAG, "onTaskRemoved")
        // Removing the task stops playback through the shared manager.
        PlayManagerHolder.playManager.stop()
    }

    fun play(song: Song?, startWhenPrepared: Boolean) {
        logDebug(TAG, "startPlayer $state  ${mediaPlayer != null}")
        // Stored first; onPrepared reads it when asynchronous preparation finishes.
        this.shouldStartWhenPrepared = startWhenPrepared
        
        val mediaUri = song?.uri
        // A null song or URI returns without changing mediaItem or state.
        if (mediaUri == null) {
            logWarn(TAG, "startPlayer path uri is null")
            return
        }
        
        mediaItem = song
        val contextKey = "${ContextManager.InstanceHolder.instance.context}$mediaUri"
        logInfo(TAG, "key:$contextKey")
        
        // A URI recorded by onError is refused with state -1 before any player work.
        if (PlayInfoStore.isLastErrorUri(contextKey)) {
            lastErrorMessage = "uri $mediaUri is error play return"
            logWarn(TAG, lastErrorMessage)
            state = -1
            return
        }
        
        // 检查文件是否存在
        if (!MediaUtils.fileExists(this, mediaUri)) {
            // A missing file gives state -2 and leaves the player untouched.
            state = -2
            return
        }
        
        logDebug(TAG, "ensurePlayer $state")
        
        // The player is created once and reused, with every callback routed to this service. Reuse
        // needs the player to be idle, as after resetPlayer; otherwise setDataSource throws
        // IllegalStateException, and the catch below releases the player.
        if (mediaPlayer == null) {
            logDebug(TAG, "new MediaPlayer")
            mediaPlayer = MediaPlayer().also {
                logDebug(TAG, "bind Listener")
                it.setOnInfoListener(this)
                it.setOnPreparedListener(this)
                it.setOnCompletionListener(this)
                it.setOnErrorListener(this)
                it.setOnSeekCompleteListener(this)
            }
        }
        
        state = 0
        
        try {
            mediaPlayer?.run {
                logInfo(TAG, "startPlayer: $mediaUri")
                // Recorded before setDataSource so that onError can tie a failure to this URI.
                lastDataSourceUri = mediaUri.toString()
                
                // 设置数据源
                setDataSource(ContextManager.InstanceHolder.instance.context, mediaUri)
                state = 1
                
                // 准备播放
                prepareAsync()
                // prepareAsync returns at once; onPrepared or onError follows later.
                state = 2
            } ?: logWarn(TAG, "startPlayer is null")
        } catch (e: FileNotFoundException) {
            // Each catch releases the player, which sets state 8, and then reports -2 or -1
            // straight to the listener without assigning state.
            logWarn(TAG, "startPlayer FileNotFoundException")
            releasePlayer()
            listener?.onStateChanged(-2)
        } catch (e: IOException) {
            logWarn(TAG, "startPlayer Exception: $e")
            releasePlayer()
            listener?.onStateChanged(-1)
        } catch (e: IllegalArgumentException) {
            logWarn(TAG, "startPlayer Exception: $e")
            releasePlayer()
            listener?.onStateChanged(-1)
        } catch (e: IllegalStateException) {
            logWarn(TAG, "startPlayer Exception: $e")
            releasePlayer()
            listener?.onStateChanged(-1)
        } 
    }

    /**
     * 真正开始播放
     */
    fun doStartPlayer() {
        logVerbose(TAG, "doStartPlayer lastSpeed $lastSpeed")
        logVerbose(TAG, "doStartPlayer pendingSpeed $pendingSpeed")
        
        // 请求音频焦点
        val focusRequest = PlayManagerHolder.playManager.requestAudioFocus()
        
        // If focus is refused, nothing plays and state stays where it was.
        if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == focusRequest) {
            // A staged speed takes priority over the remembered one. Example: with pendingSpeed -1
            // and lastSpeed 1.5, the value 1.5 is copied into pendingSpeed and applied again.
            if (pendingSpeed > 0) {
                // 应用新设置的播放速度
                changeTrueSpeed()
            } else if (lastSpeed > 0) {
                // 恢复上一次的播放速度
                pendingSpeed = lastSpeed
                changeTrueSpeed()
            } else {
                // 正常播放
                mediaPlayer?.start()
            }
            state = 4
        } else {
            logVerbose(TAG, "doStartPlayer focus error $focusRequest")
        }
    }

    /**
     * 实际修改播放器mediaPlayer播放速度
     */
    fun changeTrueSpeed() {
        try {
            logVerbose(TAG, "changeTrueSpeed $pendingSpeed")
            mediaPlayer?.let { mediaPlayer ->
                mediaPlayer.playbackParams?.run {
                    // A negative pendingSpeed means no speed is staged, so the params are not
                    // written back.
                    if (pendingSpeed >= 0) {
                        setSpeed(pendingSpeed)
                        // The params are assigned back because changing the fetched copy alone
                        // does not reach the player.
                        this@PlayService.mediaPlayer?.playbackParams = this
                        lastSpeed = pendingSpeed
                    }
                }
            }
            // Cleared unless an exception interrupts the apply. Example: 1.5 is applied,
            // lastSpeed becomes 1.5, and the next start reuses it.
            pendingSpeed = -1.0f
        } catch (e: IllegalStateException) {
            // On failure pendingSpeed keeps its value, so the next doStartPlayer tries it again.
            logWarn(TAG, "changeTrueSpeed:$pendingSpeed $e")
        } catch (e: IllegalArgumentException) {
            logWarn(TAG, "changeTrueSpeed:$pendingSpeed $e")
        } 
    }

    /**
     * 获取当前播放进度
     */
    fun getCurrentPosition(): Int {
        // Returns 0 when no player exists.
        return mediaPlayer?.currentPosition ?: 0
    }

    /**
     * 获取真实播放速度
     */
    val playbackSpeed: Float get() {
        val mediaPlayer = mediaPlayer ?: return -1.0f
        // Returns -1 when there is no player or when reading the params throws.
        return runCatching {
            with(mediaPlayer) {
                playbackParams.speed
            }
        }.getOrDefault(-1.0f)
    }
    
    /**
     * 释放播放器
     */
    fun releasePlayer() {
        logVerbose(TAG, "releasePlayer $mediaPlayer")
        mediaPlayer?.let {
            // The player is released once and its reference dropped; state 8 is set only when a
            // player existed, so repeated calls do nothing.
            it.release()
            mediaPlayer = null
            state = 8
        }
    }

    /**
     * 重置播放器
     */
    fun resetPlayer() {
        logVerbose(TAG, "resetPlayer ${mediaPlayer != null}")
        if (mediaPlayer != null) {
            // reset returns the player to idle so that play can set a new data source; without a
            // player, nothing changes.
            mediaPlayer!!.reset()
            state = 0
        }
    }
}
