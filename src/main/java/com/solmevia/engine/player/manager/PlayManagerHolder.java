/*
 * Holds one PlayManager, built at class initialization and shared by the click handlers.
 */
package com.solmevia.engine.player.manager;

public final class PlayManagerHolder {
    public static final PlayManager playManager = new PlayManager();
}
