/*
 * Immutable, Serializable record of one album's id, year range, song count, title and artist,
 * readable only through getters.
 */
package com.solmevia.engine.player.model;

import java.io.Serializable;

public final class Album implements Serializable {
    private final String album;
    private final String artist;
    private final int id;
    private final int maxYear;
    private final int minYear;
    private final int numSongs;

    /**
     * Parameter order is id, minYear, maxYear, numSongs, album, artist. Nothing checks minYear
     * against maxYear or rejects null strings, so for example minYear 2001 with maxYear 1999 is
     * stored as given.
     */
    public Album(int id, int minYear, int maxYear, int numSongs, String album, String artist) {
        this.id = id;
        this.minYear = minYear;
        this.maxYear = maxYear;
        this.numSongs = numSongs;
        this.album = album;
        this.artist = artist;
    }

    public final String getAlbum() {
        return this.album;
    }

    public final String getArtist() {
        return this.artist;
    }

    public final int getId() {
        return this.id;
    }

    public final int getMaxYear() {
        return this.maxYear;
    }

    public final int getMinYear() {
        return this.minYear;
    }

    public final int getNumSongs() {
        return this.numSongs;
    }
}
