/*
 * Handles a tap in the playback-speed popup. It marks only the tapped row as checked, shows the
 * matching speed icon, hands the matching speed to the play service and closes the popup.
 * menuItems, activity.speedIcons and activity.speedValues are all read at the same index, so their
 * entries must line up position by position.
 */
package com.solmevia.musicplayer

import android.view.View
import listener.ItemClickListener
import com.solmevia.engine.player.manager.PlayManagerHolder
import com.solmevia.engine.player.service.PlayService
import com.solmevia.engine.player.utils.LogUtils
import com.solmevia.skydesign.menu.MenuItem
import com.solmevia.skydesign.menu.MenuPopupWindow
import java.util.ArrayList

class PopupMenuItemClickListener(
    private val menuItems: ArrayList<MenuItem>,
    private val activity: MainActivity,
    private val popupMenu: MenuPopupWindow
) : ItemClickListener {
    override fun onItemClick(view: View, index: Int) {
        LogUtils.logInfo("SOLMEVIA-PLAYER-MUSIC", "SkyPopupWindow ItemClick $index")
        // 处理勾选
        for (i in menuItems.indices) {
            // Every row is written, so any earlier check is cleared. Tapping index 2 of four items
            // leaves only item 2 checked.
            menuItems[i].checked = (i == index)
        }

        // 根据索引设置对应的图标
        val resId = activity.speedIcons[index]
        activity.binding.ivSpeed.setImageResource(resId)

        // 切换倍速
        val speed = activity.speedValues[index]
        val playService: PlayService? = PlayManagerHolder.playManager.playService
        // With no play service, the checks and icon still change but no speed is stored.
        if (playService != null) {
            LogUtils.logInfo("SkyPlayService", "changeSpeed $speed")
            // state 5: paused, 7: completed
            val previousState = playService.state
            val pausedOrCompleted = previousState == 5 || previousState == 7
            val position = playService.getCurrentPosition()
            val state = playService.state
            LogUtils.logInfo(
                "SkyPlayService",
                "changeSpeed  isPaused() ${state == 5} isCompleted ${state == 7} getCurrentPosition $position"
            )
            // Stored in every state, before changeTrueSpeed runs.
            playService.pendingSpeed = speed
            // While paused or completed, only the stored speed changes; changeTrueSpeed runs only for
            // other states.
            if (!pausedOrCompleted) {
                playService.changeTrueSpeed()
            }
        }

        // Runs on every path, including when there is no play service.
        popupMenu.dismiss()
    }
}
