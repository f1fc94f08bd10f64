/*
 * Advances the PlayManager's play mode by one step per click, reading the current mode from the
 * shared manager each time.
 */
package com.solmevia.engine.player.utils

import android.view.View
import com.solmevia.engine.player.manager.PlayManagerHolder
import playmode.PlayMode
import playmode.PlayModes

class PlayModeClickListener : View.OnClickListener {

    /**
     * Cycles ORDER → REPEAT_ONE → REPEAT_LIST → ORDER. Any other mode also moves to ORDER.
     */
    override fun onClick(view: View?) {
        // Every when branch assigns nextValue, so it is always set before changePlayMode.
        var nextValue: PlayMode
        val pm = PlayManagerHolder.playManager
        when (pm.playMode) {
            PlayModes.ORDER -> {
                nextValue = PlayModes.REPEAT_ONE
            }
            PlayModes.REPEAT_ONE -> {
                nextValue = PlayModes.REPEAT_LIST
            }
            else -> {
                nextValue = PlayModes.ORDER
            }
        }
        pm.changePlayMode(nextValue)
    }
}
