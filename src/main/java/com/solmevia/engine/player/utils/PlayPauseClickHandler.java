/*
 * Drives a play/pause control in two steps. onMultiClick only updates the icon to the state
 * playback would reach. onSingleClick, called from PendingClickTask with the final count, toggles
 * playback once when that count is odd.
 */
package com.solmevia.engine.player.utils;

import com.solmevia.engine.player.manager.PlayManager;
import com.solmevia.engine.player.manager.PlayManagerHolder;

public final class PlayPauseClickHandler implements MultipleClicksUtils.ClickToggleListener {
    public final ControllerViewUtils utils;

    public PlayPauseClickHandler(ControllerViewUtils controllerViewUtils) {
        this.utils = controllerViewUtils;
    }

    @Override
    public final void onSingleClick(int clickCount, boolean toggled) {
        LogUtils.logDebug("MultipleClicksUtils", "playPause result " + toggled + ' ' + clickCount);
        // Pairs of presses cancel out: 4 presses give toggled false and no call, while 3 give true
        // and one togglePlay.
        if (toggled) {
            PlayManager playManager = PlayManagerHolder.playManager;
            playManager.togglePlay(playManager.currentSong, "togglePlay ()");
        }
    }

    @Override
    public final void onMultiClick(int clickCount, boolean toggled) {
        LogUtils.logDebug("MultipleClicksUtils", "playPause click " + toggled + ' ' + clickCount);
        PlayManager playManager = PlayManagerHolder.playManager;
        boolean isPlaying = playManager.isPlaying();
        // The icon shows pause when the state after the pending toggle is playing
        boolean needPauseIcon = (isPlaying && !toggled) || (!isPlaying && toggled);
        LogUtils.logInfo("ControllerViewUtils", "updateIcon needPauseIcon");
        // True means show pause. For example, playing with toggled true gives false, a play icon,
        // because the pending toggle would pause.
        this.utils.onChangePlayIcon(needPauseIcon);
    }
}
