/*
 * Turns media button broadcasts into calls on the shared play manager. Only key-up events are
 * acted on, so each press triggers a single action rather than one on press and another on
 * release. Play/pause, stop, next and previous map to manager calls, and any other key is ignored.
 */
package com.solmevia.engine.player.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import com.solmevia.engine.player.manager.PlayManagerHolder
import com.solmevia.engine.player.utils.LogUtils.logDebug

/**
 * @Description: 媒体按键广播接收器
 */
class RemoteControlReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "RemoteControlReceiver"
    }

    override fun onReceive(context: Context, intent: Intent) {
        // A missing extras bundle or key event gives null here; the null is still logged, and the
        // check below then skips it.
        val keyEvent = intent.extras?.getParcelable<KeyEvent>(Intent.EXTRA_KEY_EVENT)
        logDebug(TAG, "event.keyCode:${keyEvent?.keyCode}")
        logDebug(TAG, "event.action:${keyEvent?.action}")
        if (keyEvent != null && keyEvent.action == KeyEvent.ACTION_UP) {
            when (keyEvent.keyCode) {
                // The toggle receives the current song together with a fixed reason string.
                KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> PlayManagerHolder.playManager
                    .togglePlay(
                        PlayManagerHolder.playManager.currentSong,
                        "togglePlay ()"
                    )
                KeyEvent.KEYCODE_MEDIA_STOP -> PlayManagerHolder.playManager.stop()
                KeyEvent.KEYCODE_MEDIA_NEXT -> PlayManagerHolder.playManager.playNext(true)
                // Previous goes through navigator.getNext with true as its last argument; the song
                // chosen depends on the play order.
                KeyEvent.KEYCODE_MEDIA_PREVIOUS -> PlayManagerHolder.playManager.playSong(
                    PlayManagerHolder.playManager.navigator.getNext(
                        PlayManagerHolder.playManager.currentSong,
                        PlayManagerHolder.playManager.playList, true
                    )
                )
                else -> {
                }
            }
        }
    }
}
