/*
 * Plays a recorded video on a loop in a TextureView and exports it through SaveVideoTask. The
 * player is created only once the view's surface texture is available, using the videoPath given
 * earlier to setVideoSource, and is released when that texture is destroyed. The prepared flag
 * guards every start, so onResume before preparation does nothing and onPrepared starts playback
 * itself. soundEnabled drives both the player volume and the export mode: with sound on the file
 * is copied as-is, with sound off it goes through the editor's remuxStripMedia into outputPath.
 */
package com.renvozo.makeupselfie.save;

import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.file.FileUtils;
import com.renvozo.makeupcore.fragment.BaseFragment;
import com.renvozo.makeupcore.media.VideoMediaPlayer;
import com.renvozo.makeupcore.util.MediaStoreUtil;
import com.renvozo.makeupcore.util.UnboxUtil;
import com.renvozo.makeupcore.util.ThreadUtils;
import com.renvozo.makeupcore.util.WeakTargetAsyncTask;
import com.renvozo.makeupselfie.R;
import com.renvozo.media.tools.editor.EditorFactory;
import com.renvozo.media.tools.editor.VideoSetParm;

public class VideoFragment extends BaseFragment {
    private TextureView textureView;
    private VideoMediaPlayer mediaPlayer;
    /**
     * Set in onPrepared and cleared when the surface is destroyed; startPlayback and the
     * size-change handler check it, so neither touches a player that is unprepared or released.
     */
    private boolean prepared = false;
    private boolean soundEnabled = true;
    private String videoPath;
    private OnVideoFinishedListener callback;

    public interface OnVideoFinishedListener {
        void onFinished();
    }

    private void pausePlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // Mutes before pausing; startPlayback sets the volume back from soundEnabled when
            // playback resumes.
            mediaPlayer.setVolume(0.0f, 0.0f);
            mediaPlayer.pause();
        }
    }

    /**
     * Scales the texture so a w x h video fits inside the view without stretching and is centred,
     * except that videos no taller than 4:3 are shifted up by ratioY. Example with a 1080x1920
     * view and a 720x960 video: ratio 1.3333334 <= t, so ratioY = 960 - 720 = 240; since 1920 >
     * 1440, nw is 1080 and nh is 1440, y = 240, and the final y offset is 240 - 240 = 0, so the
     * video sits at the top.
     */
    private void updateTextureTransform(int w, int h) {
        float nw, nh;
        int ww = textureView.getWidth();
        int hh = textureView.getHeight();
        float ratio = h * 1.0f / w;//原图片宽高比
        float t = 1.3333334f;//图片宽高比
        float ratioY = 0f;
        if (ratio <= t) {
            ratioY = hh / 2f - ww * 2.f / 3.0f;

        }
        // Example for the other branch: a 1080x1200 view and a 720x1280 video give ww*ratio about
        // 1920, which is not below 1200, so nh = 1200, nw = 675, and x = 202.5 centres the video
        // horizontally.
        if (hh > ww * ratio) {//高的占比大,以宽为基准缩放
            nh = ww * ratio;
            nw = ww;
        } else {//宽占比大,以高为基准缩放
            nw = hh / ratio;
            nh = hh;
        }

        float x = (ww - nw) / 2.0f;
        float y = (hh - nh) / 2.0f;

        Matrix matrix = new Matrix();
        textureView.getTransform(matrix);
        // TextureView stretches its content over the whole view by default, so the scale factors
        // are the fitted size over the view size, applied before the translation.
        matrix.setScale(nw / ww, nh / hh);
        matrix.postTranslate(x, y - ratioY);

        textureView.setTransform(matrix);
    }

    private void initTextureView(View view) {
        textureView = (TextureView) view.findViewById(R.id.camera_save_video_play_ttv);
        textureView.setVisibility(View.VISIBLE);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            private Surface surface;

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                try {
                    mediaPlayer = VideoMediaPlayer.create();
                    mediaPlayer.setDataSource(videoPath);
                    // The Surface wrapper is kept in this listener so that
                    // onSurfaceTextureDestroyed can release it.
                    this.surface = new Surface(surface);
                    mediaPlayer.setSurface(this.surface);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setLooping(true);
                    if (soundEnabled) {
                        mediaPlayer.setVolume(1F, 1F);
                    } else {
                        mediaPlayer.setVolume(0F, 0F);
                    }

                    mediaPlayer.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(android.media.MediaPlayer mp) {
                            if (mediaPlayer != null) {
                                mediaPlayer.setMode(3);
                                updateTextureTransform(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
                                prepared = true;
                            }
                            // Runs even when mediaPlayer has been cleared, in which case
                            // startPlayback's own check stops it.
                            startPlayback();
                        }
                    });
                    // Preparation is asynchronous; a failure anywhere in the setup above is only
                    // printed, and prepared stays false, so startPlayback does nothing.
                    mediaPlayer.prepareAsync();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                if (mediaPlayer != null && prepared) {
                    updateTextureTransform(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
                }
            }

            // Returning true lets TextureView release the SurfaceTexture itself; the player is
            // released first and prepared is cleared, so a later onResume cannot start it.
            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    prepared = false;
                }
                if (this.surface != null) {
                    this.surface.release();
                    this.surface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    private void startPlayback() {
        if (mediaPlayer != null && prepared) {
            float f = 1.0F;
            if (!soundEnabled) {
                f = 0.0F;
            }

            mediaPlayer.setVolume(f, f);
            mediaPlayer.start();
        }
    }

    private void notifyCallback() {
        if (callback != null) {
            callback.onFinished();
        }
    }

    public void setCallback(OnVideoFinishedListener callback) {
        this.callback = callback;
    }

    public void exportVideo(String destPath, String outputPath) {
        // soundEnabled is passed as the task's copyOnly flag, so the sound setting at call time
        // decides between a plain copy to destPath and an editor pass into outputPath.
        new SaveVideoTask(this, soundEnabled, videoPath, destPath, outputPath).executeOnExecutor(ThreadUtils.getExecutor());
    }

    public void setVideoSource(String videoPath, boolean soundEnabled) {
        this.videoPath = videoPath;
        this.soundEnabled = soundEnabled;
    }

    public void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
        if (mediaPlayer != null) {
            float f = 1.0F;
            if (!enabled) {
                f = 0.0F;
            }
            mediaPlayer.setVolume(f, f);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.selfie_camera_save_video_fragment, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        startPlayback();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTextureView(view);
    }

    private static class SaveVideoTask extends WeakTargetAsyncTask<VideoFragment, Void, Boolean, Boolean> {
        private String sourcePath;
        private String destPath;
        private String outputPath;
        private boolean copyOnly = true;

        private SaveVideoTask(VideoFragment videoFragment, boolean copyOnly, String sourcePath, String destPath, String outputPath) {
            super(videoFragment);
            this.copyOnly = copyOnly;
            this.sourcePath = sourcePath;
            this.destPath = destPath;
            this.outputPath = outputPath;
        }

        /**
         * Produces the saved file, then has MediaStoreUtil scan whichever path was written; the
         * scan runs whether or not saving succeeded.
         */
        protected Boolean saveMedia(Void... params) {
            boolean result = false;
            //保存
            if (!copyOnly) {
                // Example: with soundEnabled false, copyOnly is false, so remuxStripMedia reads
                // sourcePath, writes outputPath, and its boolean becomes the result.
                VideoSetParm editorParm = new VideoSetParm();
                editorParm.setStripSource(sourcePath, outputPath, 0);
                result = EditorFactory.createEditor(BaseApplication.getApplication()).remuxStripMedia(editorParm);
            } else {
                try {
                    // The destination is deleted before copying, and an exception from either call
                    // leaves result false.
                    FileUtils.deleteFile(destPath);
                    FileUtils.copyFile(sourcePath, destPath);
                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //通知图库
            MediaStoreUtil.scanPath(copyOnly ? destPath : outputPath);
            return result;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return saveMedia(params);
        }

        @Override
        protected void onTargetPreExecute(VideoFragment body) {
            super.onTargetPreExecute(body);
            if (body != null) {
                body.showDefaultLoading();
            }
        }

        @Override
        protected void onTargetPostExecute(VideoFragment fragment, Boolean value) {
            fragment.dismissLoading();
            // Only a true result reaches OnVideoFinishedListener; on failure the loading indicator
            // is just dismissed.
            if (UnboxUtil.unboxBoolean(value)) {
                fragment.notifyCallback();
            }
        }
    }
}
