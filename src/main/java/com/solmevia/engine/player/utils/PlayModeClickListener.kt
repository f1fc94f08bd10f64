package com.solmevia.engine.player.utils

import android.view.View
import com.solmevia.engine.player.manager.PlayManagerHolder
import playmode.PlayMode
import playmode.PlayModes

class PlayModeClickListener : View.OnClickListener {

    /**
     * Cycles SHUFFLE → SINGLE_LOOP → LIST_LOOP → SHUFFLE. Any other mode also moves to SHUFFLE.
     */
    override fun onClick(view: View?) {
        var nextValue: PlayMode
        val pm = PlayManagerHolder.playManager
        val playModeValue = pm.playMode
        when (playModeValue) {
            PlayModes.SHUFFLE -> {
                nextValue = PlayModes.SINGLE_LOOP
            }
            PlayModes.SINGLE_LOOP -> {
                nextValue = PlayModes.LIST_LOOP
            }
            else -> {
                nextValue = PlayModes.SHUFFLE
            }
        }
        pm.changePlayMode(nextValue)
    }
}
