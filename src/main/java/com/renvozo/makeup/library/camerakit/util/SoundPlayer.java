/*
 * Loads one raw sound resource into a SoundPool at construction and plays it at a volume scaled to
 * the current music-stream level. Loading is asynchronous, so a play request made before loading
 * finishes only sets a flag. The load-complete callback then plays the sound once the matching
 * sample has loaded successfully.
 */
package com.renvozo.makeup.library.camerakit.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundPlayer {
    private int loadedSoundId;
    private boolean loaded;
    private boolean playWhenReady;
    private SoundPool soundPool;
    private AudioManager audioManager;

    public SoundPlayer(Context context, int rawSoundResId) {
        // Allows up to two simultaneous streams on the music stream, with a sample-rate conversion
        // quality of 0.
        soundPool = new SoundPool(2,
                AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                // Status 0 means success, and the ID check ignores completions for any other
                // sample.
                if (status == 0 && loadedSoundId == sampleId) {
                    loaded = true;
                    if (playWhenReady) {
                        play();
                    }
                }
            }
        });

        // The application context, not the caller's, is used for both the service lookup and the
        // load.
        Context mContext = context.getApplicationContext();
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        loadedSoundId = soundPool.load(mContext, rawSoundResId, 1);
    }

    public void play() {
        playWhenLoaded(true);
    }

    /**
     * Calling with false before loading cancels a pending play, but once loaded the sound plays
     * immediately whatever the argument.
     */
    public void playWhenLoaded(boolean playWhenLoaded) {
        playWhenReady = playWhenLoaded;
        int audioCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int audioMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Scales playback by the current volume over the maximum, so 7 of 15 gives about 0.47,
        // used for both left and right.
        float volumeRate = (float) audioCurrentVolume / audioMaxVolume;
        if (loaded) {
            // Clearing the flag consumes any pending request, so a later load callback cannot
            // replay it.
            playWhenReady = false;
            // Priority 1, no loop, normal playback rate.
            soundPool.play(loadedSoundId, volumeRate, volumeRate, 1, 0, 1);
        }
    }

    public void release() {
        if (soundPool != null) {
            soundPool.release();
        }
    }
}
