/*
 * Clicks the play-mode listener three times against the shared PlayManager. Each click must
 * advance the mode from ORDER through REPEAT_ONE and REPEAT_LIST back to ORDER and store the
 * mode's value under play_mode in PlayInfoStore's preferences. Through the registered state
 * listener, each click must also show the matching icon.
 */
package com.solmevia.engine.player.utils

import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.solmevia.engine.player.manager.PlayManagerHolder
import com.solmevia.musicplayer.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import playmode.PlayModes

@RunWith(RobolectricTestRunner::class)
class PlayModeClickListenerTest {
    @Test
    fun eachClickMovesToTheNextModeShowsItAndStoresIt() {
        val manager = PlayManagerHolder.playManager
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val icon = ImageView(activity)
        val utils = ControllerViewUtils(activity).apply {
            playModeIcon = icon
            playModeIcons[0] = R.drawable.ic_mode_order
            playModeIcons[1] = R.drawable.ic_mode_repeat_list
            playModeIcons[2] = R.drawable.ic_mode_repeat_one
        }
        // The mode is forced to ORDER first because the shared manager may still hold the mode of
        // an earlier test.
        manager.setPlayMode(PlayModes.ORDER)
        manager.stateListeners.add(utils)
        try {
            val click = PlayModeClickListener()
            for ((mode, shownIcon) in listOf(PlayModes.REPEAT_ONE to R.drawable.ic_mode_repeat_one,
                PlayModes.REPEAT_LIST to R.drawable.ic_mode_repeat_list, PlayModes.ORDER to R.drawable.ic_mode_order)) {
                click.onClick(icon)
                assertEquals(mode, manager.playMode)
                assertEquals(mode.value(), PlayInfoStore.getPrefs()!!.getInt("play_mode", -1))
                assertEquals(shownIcon, shadowOf(icon.drawable).createdFromResId)
            }
        } finally {
            // The listener is removed even when an assertion fails, so later tests on the shared
            // manager do not update this activity's icon.
            manager.stateListeners.remove(utils)
        }
    }
}
