package com.renvozo.makeupeditor.material.thememakeup.event;

/**
 * Posted on EventBus when the theme makeup lists must be shown again.
 */
public class ThemeMakeupRefreshEvent {

    private final boolean scrollToTop;
    private final boolean fromServer;

    public ThemeMakeupRefreshEvent(boolean scrollToTop, boolean fromServer) {
        this.scrollToTop = scrollToTop;
        this.fromServer = fromServer;
    }

    public boolean isScrollToTop() {
        return scrollToTop;
    }

    public boolean isFromServer() {
        return fromServer;
    }
}
