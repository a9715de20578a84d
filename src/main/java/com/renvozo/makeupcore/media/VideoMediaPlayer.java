package com.renvozo.makeupcore.media;

import android.media.MediaPlayer;

/**
 * MediaPlayer for the looping video previews, with the display mode the preview uses.
 */
public class VideoMediaPlayer extends MediaPlayer {

    private int mMode;

    public static VideoMediaPlayer create() {
        return new VideoMediaPlayer();
    }

    /** How the preview fits the video into its view; read back by the view that shows it. */
    public void setMode(int mode) {
        mMode = mode;
    }

    public int getMode() {
        return mMode;
    }
}
