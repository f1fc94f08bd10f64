/*
 * Process-wide startup. onCreate first publishes the application context to ContextManager, which
 * later steps and singletons such as PlayInfoStore read. It then enables logging once, initialises
 * DataTrack, and registers a media-button receiver. Last, it creates a MediaSessionCompat that it
 * hands to the shared play manager and activates. onTerminate unregisters that receiver and
 * releases the session.
 */
package com.solmevia.musicplayer

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.media.session.MediaSessionCompat
import app.logging.Logger
import com.solmevia.datatrack.DataTrack
import com.solmevia.engine.player.manager.ContextManager
import com.solmevia.engine.player.manager.PlayManagerHolder
import com.solmevia.engine.player.receiver.RemoteControlReceiver
import com.solmevia.engine.player.utils.LogUtils

class SkyApplication : Application() {
    /**
     * Kept so that onTerminate unregisters the same instance that onCreate registered.
     */
    var remoteReceiver: RemoteControlReceiver? = null

    /**
     * Adds nothing beyond the superclass call.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
    }

    override fun onCreate() {
        super.onCreate()

        // 初始化全局 context
        ContextManager.InstanceHolder.instance.context = applicationContext

        LogUtils.verbose = true

        // One-time logger setup, double-checked under the class lock
        if (!Logger.enabled) {
            synchronized(Logger::class.java) {
                if (!Logger.enabled) {
                    Logger.minLevel = 60023
                    Logger.enabled = true
                }
            }
        }
        Logger.logInfo("SOLMEVIA-PLAYER-MUSIC", "LIMIT_VERSION:23-0825-1600 DEBUG:false")

        val packName = packageName
        // Catching Throwable also covers Errors, so a failing analytics init is only logged and
        // startup continues.
        try {
            LogUtils.logInfo("DataTrackUtils", "init: $packName 2000011")
            DataTrack.get().init(packName, "2000011")
        } catch (t: Throwable) {
            LogUtils.logWarn("DataTrackUtils", "init: $t")
        }

        remoteReceiver = RemoteControlReceiver()
        val intentFilter = IntentFilter().apply {
            addAction(Intent.ACTION_MEDIA_BUTTON)
        }

        // flags 2 = Context.RECEIVER_EXPORTED
        registerReceiver(remoteReceiver, intentFilter, null, null, Context.RECEIVER_EXPORTED)

        // 远程控制监听初始化
        val playManager = PlayManagerHolder.playManager
        LogUtils.logInfo("MUSIC-PlayManager", "startRemoteControl")
        val contextManager = ContextManager.InstanceHolder.instance
        // Names RemoteControlReceiver as the session's media-button receiver component.
        val componentName = ComponentName(contextManager.context, RemoteControlReceiver::class.java)
        // The last argument is the media-button PendingIntent. It is null here, so only the
        // component above is given.
        val session = MediaSessionCompat(contextManager.context, "MUSIC-PlayManager", componentName, null)
        playManager.mediaSession = session
        // The session is stored on the play manager before its callback, activation and first
        // playback state are set.
        session.setCallback(playManager.sessionCallback)
        playManager.setSessionActive(true)
        playManager.updatePlaybackState(0)
    }

    override fun onTerminate() {
        super.onTerminate()
        Logger.logInfo("SOLMEVIA-PLAYER-MUSIC", "LIMIT_VERSION:23-0825-1600 onTerminate")
        // 取消注册远程控制接收器
        remoteReceiver?.let { unregisterReceiver(it) }

        // 远程控制监听停止
        val playManager = PlayManagerHolder.playManager
        LogUtils.logWarn("MUSIC-PlayManager", "stopRemoteControl")
        // Nothing is released if no session was ever stored.
        playManager.mediaSession?.release()
    }

}
