package com.renvozo.makeupsenior.event;

/**
 * Posted by the hair brush when it closes: the file of the painted hair layer and whether
 * anything was painted.
 */
public class HairMaskEvent {

    private final String path;
    private final boolean ready;

    public HairMaskEvent(String path, boolean ready) {
        this.path = path;
        this.ready = ready;
    }

    public String getPath() {
        return path;
    }

    public boolean isReady() {
        return ready;
    }
}
