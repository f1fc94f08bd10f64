/*
 * Handles presses of a next control in two steps. Each onMultiClick stops playback if it is
 * running, moves PlayManager's currentSong one step forward through its navigator, and tells the
 * playback listener about the selection. onSingleClick, run later by PendingClickTask, plays
 * whatever currentSong then holds. Three quick presses therefore skip three songs ahead but start
 * playback only once.
 */
package com.solmevia.engine.player.utils;

import com.solmevia.engine.player.manager.PlayManager;
import com.solmevia.engine.player.manager.PlayManagerHolder;

import app.song.Song;

public final class NextClickHandler implements MultipleClicksUtils.ClickToggleListener {
    public final ControllerViewUtils utils;

    public NextClickHandler(ControllerViewUtils controllerViewUtils) {
        this.utils = controllerViewUtils;
    }

    @Override
    public final void onSingleClick(int clickCount, boolean toggled) {
        LogUtils.logDebug("MultipleClicksUtils", "next result " + toggled + ' ' + clickCount);
        PlayManager playManager = PlayManagerHolder.playManager;
        playManager.playSong(playManager.currentSong);
    }

    @Override
    public final void onMultiClick(int clickCount, boolean toggled) {
        ControllerViewUtils.PlaybackListener playbackListener;
        PlayManager playManager = PlayManagerHolder.playManager;
        if (playManager.isPlaying()) {
            LogUtils.logDebug("MultipleClicksUtils", "next click  stop " + toggled + ' ' + clickCount);
            playManager.stop();
        }
        Song song = playManager.navigator.next(playManager.currentSong, playManager.playMode, true);
        // A null result leaves currentSong and the listener untouched, though playback was already
        // stopped above.
        if (song != null) {
            playManager.currentSong = song;
            LogUtils.logDebug("MultipleClicksUtils", "next click  song:".concat(song.getTitle()));
            playbackListener = this.utils.getPlaybackListener();
            if (playbackListener != null) {
                playbackListener.onSongSelected(song, false);
            }
        }
    }
}
