// Stand-in for the maker's texture encoder (GL and the encoder surface are hosts): it draws each
// camera frame it is handed into a bitmap of the video size (crop to the video's aspect,
// rotation, mirror, watermark), applies the take's speed, discard time and time effect, and hands
// the picture to its VideoEncoder.
package com.renvozo.library.camera.component.videorecorder.encode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.renvozo.library.camera.component.videorecorder.FrameHolder;
import com.renvozo.library.camera.component.videorecorder.effect.Effect;
import com.renvozo.library.camera.component.videorecorder.encode.callbacks.ErrorCallback;
import com.renvozo.library.renderarch.arch.TextureFrame;
import com.renvozo.library.renderarch.arch.data.WatermarkData;
import com.renvozo.library.renderarch.arch.input.camerainput.CameraInput;

public class TextureEncoder {
    private final FrameHolder mFrameHolder;
    private final VideoEncoder mEncoder = new VideoEncoder();
    private ErrorCallback mErrorCallback;
    private CameraInput mCameraInput;
    private boolean mMirrorEnabled = true;
    private boolean mFlipEnabled;
    private long mDuration;
    private int mOrientation = 90;
    private final RectF mViewPort = new RectF(0, 0, 1, 1);
    private boolean mMirror;
    private WatermarkData mWatermark;
    private boolean mWatermarkEnabled;
    private long mDiscardDelta;
    private float mSpeed = 1f;
    private Effect mEffect;
    private long mFirstTimestamp = -1;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public TextureEncoder(FrameHolder frameHolder) {
        mFrameHolder = frameHolder;
    }

    public void setOutputCallback(VideoEncoder.OutputCallback callback) {
        mEncoder.setOutputCallback(callback);
    }

    public void setErrorCallback(ErrorCallback callback) {
        mErrorCallback = callback;
    }

    public VideoEncoder getVideoEncoder() {
        return mEncoder;
    }

    /** Whether mirroring may be applied at all. */
    public void setMirrorEnabled(boolean enabled) {
        mMirrorEnabled = enabled;
    }

    /** Whether the frame is flipped upside down. */
    public void setFlipEnabled(boolean enabled) {
        mFlipEnabled = enabled;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setCameraInput(CameraInput cameraInput) {
        mCameraInput = cameraInput;
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    /**
     * @param viewPort the part of the video (fractions) the frame is drawn into
     */
    public void setViewPort(RectF viewPort, int width, int height) {
        if (viewPort != null) {
            mViewPort.set(viewPort);
        }
    }

    public void setMirror(boolean mirror) {
        mMirror = mirror;
    }

    public void setWatermarkData(WatermarkData data) {
        mWatermark = data;
    }

    public void setWatermarkEnabled(boolean enabled) {
        mWatermarkEnabled = enabled;
    }

    /** Frames in the first delta milliseconds of a take are left out. */
    public void setDiscardDelta(long delta) {
        mDiscardDelta = delta;
    }

    public void setRecordSpeed(float speed) {
        if (speed > 0) {
            mSpeed = speed;
        }
    }

    public void setEffect(Effect effect) {
        mEffect = effect;
    }

    /**
     * @param timestamp the frame's time in milliseconds
     */
    public void encodeFrame(TextureFrame frame, int width, int height, int timestamp) {
        if (!mEncoder.isStarted()) {
            mFirstTimestamp = -1;
            return;
        }
        if (frame == null || frame.getBitmap() == null || frame.getBitmap().isRecycled()) {
            return;
        }
        if (mFirstTimestamp < 0) {
            mFirstTimestamp = timestamp;
        }
        long t = timestamp - mFirstTimestamp;
        if (t < mDiscardDelta) {
            return;
        }
        t -= mDiscardDelta;
        if (mEffect != null) {
            if (!mEffect.shouldRecord(t)) {
                return;
            }
            t = mEffect.convertTime(t);
        }
        t = (long) (t / mSpeed);
        try {
            Bitmap picture = draw(frame.getBitmap());
            mEncoder.encode(picture, t);
            picture.recycle();
        } catch (RuntimeException | OutOfMemoryError e) {
            if (mErrorCallback != null) {
                mErrorCallback.onError("ENCODE_FRAME_FAILED: " + e);
            }
        }
    }

    private Bitmap draw(Bitmap source) {
        int w = mEncoder.getVideoWidth();
        int h = mEncoder.getVideoHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // The camera input's frames are upright for the usual portrait orientation (90).
        int rotation = ((mOrientation - 90) % 360 + 360) % 360;
        RectF dst = new RectF(mViewPort.left * w, mViewPort.top * h, mViewPort.right * w, mViewPort.bottom * h);
        boolean swap = rotation == 90 || rotation == 270;
        float srcW = swap ? source.getHeight() : source.getWidth();
        float srcH = swap ? source.getWidth() : source.getHeight();
        float scale = Math.max(dst.width() / srcW, dst.height() / srcH);
        Matrix m = new Matrix();
        m.postTranslate(-source.getWidth() / 2f, -source.getHeight() / 2f);
        m.postRotate(rotation);
        boolean mirror = mMirror && mMirrorEnabled;
        m.postScale(mirror ? -scale : scale, mFlipEnabled ? -scale : scale);
        m.postTranslate(dst.centerX(), dst.centerY());
        canvas.save();
        canvas.clipRect(dst);
        canvas.drawBitmap(source, m, mPaint);
        canvas.restore();
        if (mWatermarkEnabled && mWatermark != null && mWatermark.getBitmap() != null
                && !mWatermark.getBitmap().isRecycled()) {
            drawWatermark(canvas, w, h);
        }
        return out;
    }

    private void drawWatermark(Canvas canvas, int w, int h) {
        Bitmap mark = mWatermark.getBitmap();
        int mw = mWatermark.getSize() != null && mWatermark.getSize().width > 0 ? mWatermark.getSize().width : mark.getWidth();
        int mh = mWatermark.getSize() != null && mWatermark.getSize().height > 0 ? mWatermark.getSize().height : mark.getHeight();
        int position = mWatermark.getPosition();
        int left = position == 1 || position == 3 ? w - mw : 0;
        int top = position == 2 || position == 3 ? h - mh : 0;
        canvas.drawBitmap(mark, null, new Rect(left, top, left + mw, top + mh), mPaint);
    }
}
