package com.renvozo.makeupalbum.statistics;

/**
 * Album statistics; no event leaves the machine.
 */
public class AlbumStats {

    public static void logAlbumEnter() {
    }
}
