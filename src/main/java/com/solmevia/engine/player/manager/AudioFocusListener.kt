/*
 * Reacts to audio focus changes for the player. A transient or permanent loss pauses playback, but
 * only while something is playing. Regained focus resumes playback only when the service is in
 * state 5 and the pause was not made by the user.
 */
package com.solmevia.engine.player.manager

import android.media.AudioManager
import com.solmevia.engine.player.utils.LogUtils.logDebug
import com.solmevia.engine.player.utils.LogUtils.logWarn

/**
 * <pre>
 *     desc   : 音频焦点改变监听接口
 * </pre>
 */
internal class AudioFocusListener(private val manager: PlayManager) : AudioManager.OnAudioFocusChangeListener {
    override fun onAudioFocusChange(focusChange: Int) {
        logWarn("MUSIC-PlayManager", "focusChange:$focusChange")
        // Transient loss with ducking allowed is not in this check, so it does not pause.
        if ((focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
                        focusChange == AudioManager.AUDIOFOCUS_LOSS) && manager.isPlaying
        ) {
            logDebug("MUSIC-PlayManager", "focusChange:needPause")
            manager.pause(false)
        }
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            manager.playService?.let {
                if (it.state == 5 && !manager.isPausedByUser) {
                    logDebug("MUSIC-PlayManager", "focusChange:resume")
                    manager.resume()
                }
            }
        }
    }
}
