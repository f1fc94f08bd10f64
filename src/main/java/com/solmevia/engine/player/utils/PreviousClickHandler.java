/*
 * Works like the next handler in reverse. Each onMultiClick stops playback if it is running and
 * steps PlayManager's currentSong back through its navigator. onSingleClick then plays the song
 * reached.
 */
package com.solmevia.engine.player.utils;

import com.solmevia.engine.player.manager.PlayManager;
import com.solmevia.engine.player.manager.PlayManagerHolder;

import app.song.Song;

public final class PreviousClickHandler implements MultipleClicksUtils.ClickToggleListener {
    public final ControllerViewUtils utils;

    public PreviousClickHandler(ControllerViewUtils controllerViewUtils) {
        this.utils = controllerViewUtils;
    }

    @Override
    public final void onSingleClick(int clickCount, boolean toggled) {
        LogUtils.logDebug("MultipleClicksUtils", "previous result " + toggled + ' ' + clickCount);
        PlayManager playManager = PlayManagerHolder.playManager;
        // Plays currentSong, which onMultiClick already moved back, as the next handler does.
        playManager.playSong(playManager.currentSong);
    }

    @Override
    public final void onMultiClick(int clickCount, boolean toggled) {
        ControllerViewUtils.PlaybackListener playbackListener;
        PlayManager playManager = PlayManagerHolder.playManager;
        // Stopping here means nothing plays between a press and the later onSingleClick, which
        // starts the selected song.
        if (playManager.isPlaying()) {
            LogUtils.logDebug("MultipleClicksUtils", "previous click  stop " + toggled + ' ' + clickCount);
            playManager.stop();
        }
        // Each call steps back once from the current selection under playMode, so two presses move
        // two songs back before a single playSong.
        Song previousSong = playManager.navigator.previous(playManager.currentSong, playManager.playMode, true);
        // On null, currentSong stays put and no listener is told, yet playback has already been
        // stopped above.
        if (previousSong != null) {
            playManager.currentSong = previousSong;
            LogUtils.logInfo("MultipleClicksUtils", "previous click  song:".concat(previousSong.getTitle()));
            playbackListener = this.utils.getPlaybackListener();
            if (playbackListener != null) {
                playbackListener.onSongSelected(previousSong, false);
            }
        }
    }
}
