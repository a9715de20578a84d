/*
 * Implements the editor operations on top of one MediaFilter per instance: opening a file, cutting
 * or transcoding with output parameters, reversing, concatenating, combining media, grabbing
 * frames and thumbnails, and resampling audio. doOpen must succeed before the methods that check
 * isOpened will work. On success it copies the file's dimensions, rotation, bitrates and stream
 * durations into fields that the doGet* methods return later. Long-running native calls receive a
 * callback handle from MediaFilter.getCallbackHandle(this). postInfo turns message codes 1 to 4
 * into listener began, progress, ended and canceled events. Watermark PNGs and the temporary
 * directories used for combining are written under the external cache directory captured by the
 * constructor.
 */
package com.renvozo.media.tools.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.renvozo.media.tools.NativeLoader;
import com.renvozo.media.tools.filter.MediaFilter;
import com.renvozo.media.tools.utils.debug.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public class VideoFilterEdit extends MTMVVideoEditor {
    public enum MeiPaiWaterMarkType {
        WATERMARK_NONE,
        WATERMARK_TOP_LEFT,
        WATERMARK_TOP_RIGHT,
        WATERMARK_BOTTOM_LEFT,
        WATERMARK_BOTTOM_RIGHT,
    }

    public enum MTVideoImportSizeMode {
        MT_IMPORT_MAX_SIZE,
        MT_IMPORT_MIN_SIZE,
        MT_IMPORT_MIN_SIZE_MULTIPLE_16,
        MT_IMPORT_FREE;
    }

    private static final String TAG = "VideoFilterEdit";
    /**
     * This flag is static, so setting it silences postInfo for every instance at once.
     */
    private static boolean noNotifyInfo = false;
    /**
     * Context.getExternalCacheDir can return null when external storage is unavailable.
     * addWatermark and doCombineMedia throw IllegalStateException in that case.
     */
    private final File mCacheDir;

    /**
     * Increments once per written watermark, so successive watermarks go to watermark_0.png,
     * watermark_1.png and so on, and never overwrite each other within one instance.
     */
    private int mWatermarkNum = 0;

    static {
        // Static initializers run when the class is first used, so the native libraries are loaded
        // before any instance creates its MediaFilter field.
        NativeLoader.loadNativeLibraries();
    }

    private static final Handler sHandler;

    static {
        sHandler = new Handler(Looper.getMainLooper());
    }


    /**
     * Set only by a successful doOpen and cleared by doClose or a new doOpen. doCutVideo, doClose,
     * doReverseVideo(String, int) and getFrameAmount refuse to work while it is false.
     */
    private boolean isOpened = false;
    private MediaFilter mediaFilter = new MediaFilter();


    public VideoFilterEdit(Context context) {
        mCacheDir = context.getExternalCacheDir();
    }

    /**
     * Pushes each VideoSetParm setting that is in range to the filter, in a fixed order: clip
     * origin, clip size, range, output size, time cut, fill, flags, speed, then watermarks. Note
     * that it writes back into outParm.clipEnd, so the caller's object changes.
     */
    private void applyOutputParams(VideoSetParm outParm) {
        if (outParm.clipX >= 0 && outParm.clipY >= 0)
            mediaFilter.setClipOrigin(outParm.clipX, outParm.clipY);
        if (outParm.clipWidth > 0 && outParm.clipHeight > 0)
            mediaFilter.setClipSize(outParm.clipWidth, outParm.clipHeight);
        if (outParm.rangeLength > 0) {
            mediaFilter.setMode(2);
            mediaFilter.setRange(outParm.rangeStart, outParm.rangeLength);
        }
        if (outParm.outWidth > 0 && outParm.outHeight > 0) {
            mediaFilter.setOutSize(outParm.outWidth, outParm.outHeight);
        }

        // An end of 0 or less, or the Double.MAX_VALUE default, means up to the end. For a 12.5 s
        // video, clipEnd becomes 12.5 and the cut below is cut(0, 12.5).
        if (outParm.clipEnd <= 0 || outParm.clipEnd == Double.MAX_VALUE) {
            outParm.clipEnd = mediaFilter.getDuration();
        }

        // The bounds are narrowed from double to float for the native cut.
        if (outParm.clipStart >= 0 && outParm.clipEnd > 0)
            mediaFilter.cut((float) outParm.clipStart, (float) outParm.clipEnd);

        if (outParm.fillColorR > 0 || outParm.fillColorG > 0 || outParm.fillColorB > 0) {
            mediaFilter.setFill(outParm.getFillMode(), outParm.fillColorR, outParm.fillColorG, outParm.fillColorB);
        }

        // The fill mode is sent on every call, even when all colour components are 0, so the
        // default fillMode of 1 always reaches the filter.
        mediaFilter.setFill(outParm.fillMode, outParm.fillColorR, outParm.fillColorG, outParm.fillColorB);
        // Range mode 2 is used only when the start is non-negative and the length is positive.
        if (outParm.rangeStart >= 0.0f && outParm.rangeLength > 0) {
            mediaFilter.setMode(2);
            mediaFilter.setRange(outParm.rangeStart, outParm.rangeLength);
        }

        // A value of 0 or less leaves the filter's flags and speed as they were.
        if (outParm.getFlags() > 0) {
            mediaFilter.setFlags(outParm.getFlags());
        }

        if (outParm.getSpeed() > 0) {
            mediaFilter.setSpeed(outParm.getSpeed());
        }

        // Each watermark is written to the cache directory by addWatermark, which can throw
        // IllegalStateException and abort the rest of this setup.
        for (VideoSetParm.Watermark mark : outParm.watermarks) {
            addWatermark(mark.bitmap, mark.x, mark.y, mark.width, mark.height, mark.start, mark.duration);
        }
    }

    /**
     * Deletes regular files and recurses into directories, but the directories themselves are left
     * in place. The boolean results of delete are ignored.
     */
    private void removeFile(File f) {
        if (!f.exists())
            return;

        if (f.isFile()) {
            f.delete();
        } else if (f.isDirectory()) {
            File[] files = f.listFiles();
            // listFiles returns null when the directory cannot be read, and that is treated like
            // an empty directory.
            if (files == null || files.length == 0)
                return;

            for (File file : files)
                removeFile(file);
        }
    }

    @Override
    protected long _getAudioBitrate() {
        return mAudioBitrate;
    }

    @Override
    protected long _getVideoBitrate() {
        return mVideoBitrate;
    }

    @Override
    public void abortCombineMedia() {
        mediaFilter.abortCombineMedia();
    }

    /**
     * A null name is logged and dropped with no error result. addConcatVideo reports the same case
     * as -1.
     */
    @Override
    protected void addCombineAudioSrcFile(String fileName, boolean isVolumeMultiply, float Value) {
        if (fileName == null) {
            Logger.error("[VideoFilterEdit]audio source file name is null");
            return;
        }
        mediaFilter.addCombineAudioSrcFile(fileName, isVolumeMultiply, Value);
    }

    @Override
    protected int addConcatVideo(String fileName) {
        if (fileName == null) {
            Logger.error("[VideoFilterEdit]file name  null");
            return -1;
        }
        mediaFilter.addConcatFile(fileName);
        return 0;
    }

    /**
     * Encodes the bitmap to a numbered PNG in the cache directory and registers that path with the
     * filter. Coordinates, sizes and times are narrowed by truncation: x = 10.9 becomes 10, and
     * start and duration become float. PNG is lossless, so the quality argument of 100 has no
     * effect on the output.
     */
    public void addWatermark(Bitmap bitmap, float x, float y, float width, float height, double start, double duration) {
        if (bitmap == null) {
            Logger.error("[VideoFilterEdit]WatermarkFile bitmap is null");
            return;
        }

        File file;
        // 统一使用cache目录
        if (mCacheDir != null && mCacheDir.isDirectory()) {
            final String watermarkTmpName = "watermark_" + String.valueOf(mWatermarkNum) + ".png";
            mWatermarkNum++;
            file = new File(mCacheDir, watermarkTmpName);
            String WatermarkFile = mCacheDir + "/" + watermarkTmpName;
            try {
                FileOutputStream out = new FileOutputStream(WatermarkFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.debug("[VideoFilterEdit]WatermarkFile  " + WatermarkFile + " x:" + x + "y:" + y + "w:" + width + "h:" + height + "start:" + start + "duration " + duration);
            if (file.exists()) {
                mediaFilter.addWatermark(WatermarkFile, (int) x, (int) y, (int) width, (int) height, (float) start, (float) duration);
            }
        } else {
            throw new IllegalStateException("Water mark try to use cache dir but it can use for now.");
        }
    }

    @Override
    public int convertAudio(String in, String dstFileName, int nSampleRate, int Channel, int bitDepth) {
        if (mediaFilter != null) {
            return mediaFilter.convertAudio(in, dstFileName, nSampleRate, Channel, bitDepth);
        }
        return -99;
    }

    @Override
    public int cut(float durationSec, float overlapSec) {
        return mediaFilter.cut(durationSec, overlapSec);
    }

    /**
     * Opens the input, then builds parameters that keep the full display frame (0, 0, showWidth,
     * showHeight) over [startTime, endTime] and write at the same size. The boolean result of
     * cutVideo(parm) is mapped to 0 for success and -1 for failure.
     */
    @Override
    public int cutVideo(String inPutPath, String outPutPath, float startTime, float endTime) {
        Log.d(TAG, "Deprecated cutVideo start");
        boolean res = open(inPutPath);
        if (!res) {
            Log.e(TAG, "cutVideo open file failed " + inPutPath);
            return -1;
        }
        VideoSetParm parm = new VideoSetParm();
        parm.setFillMode(parm.fillMode);
        parm.setClipRegion(0, 0, getShowWidth(), getShowHeight(), startTime, endTime);
        parm.setOutFile(outPutPath, getShowWidth(), getShowHeight());
        return cutVideo(parm) ? 0 : -1;
    }

    /**
     * The abort is sent to the filter even when no file is open; the missing file is only logged.
     */
    @Override
    protected void doAbort() {
        if (!isOpened) {
            Logger.error("[VideoFilterEdit]video not opened, abort");
        }
        mediaFilter.abort();
    }

    @Override
    protected void doClose() {
        if (!isOpened) {
            Logger.error("[VideoFilterEdit]Cut video err, open file first!");
            return;
        }
        mediaFilter.close();
        Logger.info("[VideoFilterEdit]video close");
        isOpened = false;
    }

    /**
     * Creates a fresh temporary directory named "mmts" plus the current time in milliseconds under
     * the cache directory. Its path, with a trailing separator, is passed to the native combine
     * along with the callback handle. The files inside are deleted afterwards whatever the result.
     */
    @Override
    protected int doCombineMedia(String outPutPath, String modelPath) {
        long callbackHandle = 0;
        String tmpPath = null;
        callbackHandle = MediaFilter.getCallbackHandle(this);

        // 统一使用cache目录
        if (mCacheDir != null && mCacheDir.isDirectory()) {
            File temp = new File(mCacheDir, "mmts" + System.currentTimeMillis());
            removeFile(temp);
            // removeFile leaves directories in place, so a directory that already exists counts as
            // success instead of failing mkdirs.
            boolean bSuccess = temp.exists() ? true : temp.mkdirs();
            if (!bSuccess) {
                Logger.error("[VideoFilterEdit]make temp file dir failed");
                return -1;
            }
            tmpPath = temp.getAbsolutePath() + File.separator;
        } else {
            throw new IllegalStateException("doCombineMedia try to use cache dir but it can use for now.");
        }

        int ret = mediaFilter.combineMedia(outPutPath, modelPath, tmpPath, callbackHandle);
        removeFile(new File(tmpPath));
        return ret;
    }

    /**
     * Order matters. Bitrate and output file go first, and a negative setOutFile result stops
     * before any parameters are applied. Then applyOutputParams runs, and process must return
     * exactly 0 for the method to return true.
     */
    @Override
    protected boolean doCutVideo(VideoSetParm parm) {
        if (!isOpened) {
            Logger.error("[VideoFilterEdit]Cut video err, open file first!");
            return false;
        }

        boolean res = true;
        String outPath = parm.outFileName;
        Logger.debug("[VideoFilterEdit]Set out file name: " + parm.outFileName);
        long outBitrate = parm.outBitrate;
        mediaFilter.setOutBitrate(outBitrate);
        res = (mediaFilter.setOutFile(outPath) < 0) ? false : true;
        if (!res) {
            Logger.error("[VideoFilterEdit]Open out file err!");
            return res;
        }

        applyOutputParams(parm);
        if (mediaFilter.process() == 0) {
            res = true;
        } else {
            res = false;
        }
        return res;
    }

    @Override
    protected int doGenerateThumb(String inPutPath, String outPutPath, double[] timeArray, int length) {
        long callbackHandle = 0;
        callbackHandle = MediaFilter.getCallbackHandle(this);
        // timeArray holds the requested times, and length tells the native side how many entries
        // to use.
        return mediaFilter.generateThumb(inPutPath, outPutPath, timeArray, length,
                callbackHandle);
    }

    @Override
    protected long doGetAudioStreamDuration() {
        return mAudioStreamDuration;
    }

    @Override
    protected float doGetAverFramerate() {
        return mediaFilter.getAverFramerate();
    }

    @Override
    protected String doGetCodecName(int index) {
        return mediaFilter.getCodecName(index);
    }

    @Override
    protected float[] doGetConcatSegmentDuration() {
        return mediaFilter.getConcatSegmentDuration();
    }

    @Override
    protected int doGetShowHeight() {
        return mShowHeight;
    }

    @Override
    protected int doGetShowWidth() {
        return mShowWidth;
    }

    @Override
    protected int doGetStreamNum() {
        return mediaFilter.getStreamNum();
    }

    @Override
    protected double doGetVideoDuration() {
        return mediaFilter.getDuration();
    }

    /**
     * Returns null if the frame size cannot be found or the native read fails.
     */
    @Override
    protected Bitmap doGetVideoFrame(float time, int outWidth, int outHeight) {
        Bitmap bm = null;
        int size = 0;
        int w = 0;
        int h = 0;
        int[] mW = new int[1];
        int[] mH = new int[1];
        // If either requested dimension is 0 or less, both come from the filter's native frame
        // size, and the byte size it reports is used as is.
        if (outWidth <= 0 || outHeight <= 0) {
            size = mediaFilter.getFrameSize(mW, mH);
            if (size <= 0) {
                Logger.error("[VideoFilterEdit]size is <= 0");
                return null;
            }
            w = mW[0];
            h = mH[0];
        } else {
            w = outWidth;
            h = outHeight;
            // Requested sizes assume 4 bytes per ARGB_8888 pixel. For example, 1280 × 720 × 4 =
            // 3,686,400 bytes.
            size = w * h * 4;
        }
        ByteBuffer buffer = ByteBuffer.allocateDirect(size);
        Logger.info("[VideoFilterEdit]w " + w + "h " + h + " size " + size);

        if (mediaFilter.getVideoFrame(time, buffer, w, h) >= 0) {
            bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bm.copyPixelsFromBuffer(buffer);

        } else {
            Logger.error("[VideoFilterEdit]Get frame data 2 Bimap null");
            return null;
        }
        return bm;
    }

    @Override
    protected int doGetVideoHeight() {
        return mVideoHeight;
    }

    @Override
    protected int doGetVideoRotation() {
        return mRotation;
    }

    @Override
    protected long doGetVideoStreamDuration() {
        return mVideoStreamDuration;
    }

    @Override
    protected int doGetVideoWidth() {
        return mVideoWidth;
    }

    @Override
    protected boolean doIsAborted() {
        return mediaFilter.isAborted();
    }

    /**
     * Any file already open is closed first, and the filter is re-initialised for every call. A
     * path that does not exist returns false without calling the native open. The metadata fields
     * are refreshed only when the open succeeds.
     */
    @Override
    protected boolean doOpen(String filename) {
        if (isOpened) {
            mediaFilter.close();
            isOpened = false;
        }
        Logger.debug("[VideoFilterEdit]init");
        long callbackHandle = MediaFilter.getCallbackHandle(this);
        mediaFilter.init();
        File fin = new File(filename);
        if (!fin.exists()) {
            return isOpened;
        }
        try {
            isOpened = mediaFilter.open(filename, callbackHandle);
            if (isOpened) {
                mVideoWidth = mediaFilter.getVideoWidth();
                mVideoHeight = mediaFilter.getVideoHeight();
                mShowWidth = mediaFilter.getShowWidth();
                mShowHeight = mediaFilter.getShowHeight();
                mRotation = mediaFilter.getRotation();
                mVideoBitrate = mediaFilter.getVideoBitrate();
                mAudioBitrate = mediaFilter.getAudioBitrate();
                mVideoStreamDuration = mediaFilter.getVideoStreamDuration();
                mAudioStreamDuration = mediaFilter.getAudioStreamDuration();
                Logger.debug("[VideoFilterEdit]mVideoWidth " + mVideoWidth
                        + " mVideoHeight " + mVideoHeight + "mRotation" + mRotation
                        + "mVideoBitrate" + mVideoBitrate + "mAudioBitrate" + mAudioBitrate + "mediaduration " + mediaFilter.getDuration());
            }

        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }

        return isOpened;
    }

    /**
     * Applies the output parameters and runs the filter. A negative result is logged and returned
     * unchanged.
     */
    @Override
    protected int doReverseVideo(VideoSetParm outParm) {
        int res;
        applyOutputParams(outParm);
        res = mediaFilter.process();
        if (res < 0) {
            Logger.error("[VideoFilterEdit]Reverse err!");
        }
        return res;
    }

    @Override
    protected int doReverseVideo(String fileName, int mode) {
        // Returns -1 unless a file is open. The result of setOutFile is not checked before
        // processing.
        if (!isOpened) {
            Logger.error("[VideoFilterEdit]video not opened");
            return -1;
        }
        mediaFilter.setOutFile(fileName);
        // The mode goes straight to the filter; applyOutputParams uses mode 2 for range output.
        mediaFilter.setMode(mode);
        return mediaFilter.process();
    }

    @Override
    protected int doconcatVideo(VideoSetParm outParm) {
        // Null entries are skipped. Files are added to the same concat list that addConcatVideo
        // fills, so earlier additions are joined as well.
        for (String concatFile : outParm.concatFiles) {
            if (concatFile == null) {
                continue;
            }
            Logger.error("[VideoFilterEdit]concatFile " + concatFile);
            mediaFilter.addConcatFile(concatFile);
        }

        long callbackHandle = MediaFilter.getCallbackHandle(this);
        return mediaFilter.concatVideo(outParm.outFileName, callbackHandle);
    }

    @Override
    protected int doremuxStripMedia(String fileName, String outPath, int flags) {
        long callbackHandle = MediaFilter.getCallbackHandle(this);
        return mediaFilter.remuxStripMedia(fileName, outPath, flags, callbackHandle);
    }

    @Override
    public int externalFrameProcess(String savePath) {
        return mediaFilter.externalFrameProcess(savePath);
    }

    /**
     * mGetFrameW and mGetFrameH encode the state. 0 means no frame session, so the method returns
     * null. A negative value means use the display size, and that size is stored permanently. For
     * example, after startGetFrame(-1, -1) on a 720 × 1280 video, the buffer is 720 × 1280 × 4 =
     * 3,686,400 bytes.
     */
    @Override
    public Bitmap getFrame(float time) {
        if (mGetFrameW == 0 || mGetFrameH == 0) {
            Logger.debug("VideoFilterEdit", "getFrame w " + mGetFrameW + ", h + " + mGetFrameH + " is invalid");
            return null;
        }
        if (mGetFrameW < 0 || mGetFrameH < 0) {
            mGetFrameW = getShowWidth();
            mGetFrameH = getShowHeight();
        }

        // RGBA, 4 bytes per pixel
        int size = mGetFrameW * mGetFrameH * 4;
        ByteBuffer pixels = ByteBuffer.allocateDirect(size);
        Logger.info("[VideoFilterEdit]w " + mGetFrameW + "h " + mGetFrameH + " size " + size);

        if (mediaFilter.getFrame(time, pixels) >= 0) {
            Bitmap bm = Bitmap.createBitmap(mGetFrameW, mGetFrameH, Bitmap.Config.ARGB_8888);
            bm.copyPixelsFromBuffer(pixels);
            return bm;
        } else {
            Logger.error("[VideoFilterEdit]getFrame failed");
            return null;
        }
    }

    /**
     * Returns -1 instead of a count when no file is open.
     */
    @Override
    public int getFrameAmount() {
        if (isOpened) {
            return mediaFilter.getFrameAmount();
        } else {
            Logger.debug("VideoFilterEdit", "video not opened(getFrameAmount)");
            return -1;
        }
    }

    @Override
    public int getNextResampleOutBufferSizeWithNextInputSamples(int input_samples) {
        if (mediaFilter != null) {
            return mediaFilter.getNextResampleOutBufferSizeWithNextInputSamples(input_samples);
        } else {
            return -1;
        }
    }

    @Override
    public int getNextResampleOutBufferSizeWithNextInputSize(int inputSize) {
        if (mediaFilter != null) {
            return mediaFilter.getNextResampleOutBufferSizeWithNextInputSize(inputSize);
        } else {
            return -1;
        }
    }

    @Override
    public int getVideoRGBAFrameSize() {
        int[] w = new int[1];
        int[] h = new int[1];
        return mediaFilter.getFrameSize(w, h);
    }

    @Override
    public void initResample(int inSampleRate, int channelLayout, int outSampleRate, int inBitDepth, int outBitDepth,
                             int outChannels) {
        if (mediaFilter != null) {
            mediaFilter.initResample(inSampleRate, channelLayout, outSampleRate, inBitDepth, outBitDepth, outChannels);
        }
    }

    @Override
    public void pause() {
        mediaFilter.pause();
    }

    /**
     * Captures the current listener under a lock, then calls it directly on the calling thread.
     * Code 1 is began, 2 is progress (with value and progressUS), 3 is ended and 4 is canceled;
     * other codes are ignored. Nothing happens if no listener is set.
     */
    public void postInfo(int msg, double value, double progressUS) {
        if (noNotifyInfo) {
            return;
        }
        final WeakReference<EditorListener> weakListener;
        // The lock is on the class, so listener lookups are serialised across all instances.
        synchronized (VideoFilterEdit.class) {
            if (getListener() == null) {
                Logger.warn("[VideoFilterEdit]_postInfo getListener() == null return");
                return;
            }
            weakListener = new WeakReference<EditorListener>(getListener());
        }


        if (msg == 1) {
            if (weakListener.get() != null) {
                EditorListener l = weakListener.get();
                if (l != null) {
                    l.onBegan(this);
                }
            }

        } else if (msg == 2) {

            if (weakListener.get() != null) {
                EditorListener l = weakListener.get();
                if (l != null) {
                    l.onProgress(this, value, progressUS);
                }
            }

        } else if (msg == 3) {
            if (weakListener.get() != null) {
                EditorListener l = weakListener.get();
                if (l != null) {
                    l.onEnded(this);
                }
            }

        } else if (4 == msg) {
            if (weakListener.get() != null) {
                EditorListener l = weakListener.get();
                if (l != null) {
                    l.onCanceled(this);
                }
            }
        }
    }

    @Override
    public void release() {
    }

    @Override
    public int resample(byte[] inData, int inSize, byte[] outData, int[] outSize) {
        if (mediaFilter != null) {
            return mediaFilter.resample(inData, inSize, outData, outSize);
        } else {
            return -1;
        }
    }

    /**
     * Asks the filter how large the output will be for in_count input bytes and allocates exactly
     * that. Returns null if the size query fails, if resample returns a negative value, or if the
     * reported line size is 0 or less or larger than the buffer (for example, 8192 reported for a
     * 4096-byte buffer). The array is not trimmed, so callers should read only
     * out_sample_linesize_per_channel[0] bytes.
     */
    @Override
    public byte[] resample(byte[] in_buf, int in_count,
                           int[] out_sample_linesize_per_channel) {
        if (mediaFilter == null) {
            return null;
        }

        int buffer_size = mediaFilter.getNextResampleOutBufferSizeWithNextInputSize(in_count);

        if (buffer_size <= 0) {
            Logger.error("[VideoFilterEdit]getNextResampleOutBufferSizeWithNextInputSize failed");
            return null;
        }

        byte[] out_buf = new byte[buffer_size];
        int res = mediaFilter.resample(in_buf, in_count, out_buf, out_sample_linesize_per_channel);
        if (res < 0 || out_sample_linesize_per_channel[0] <= 0 ||
            out_sample_linesize_per_channel[0] > buffer_size) {
            Logger.error("[VideoFilterEdit]resample failed");
            out_buf = null;
        }
        return out_buf;
    }

    @Override
    public void resume() {
        mediaFilter.resume();
    }

    /**
     * The scaled size is truncated toward zero. With a 720 × 1280 display and a ratio of 0.333,
     * the output size is 239 × 426.
     */
    @Override
    public int scale(float scaleRatio) {
        return mediaFilter.setOutSize((int) (mediaFilter.getShowWidth() * scaleRatio), (int) (mediaFilter.getShowHeight() * scaleRatio));
    }

    @Override
    public void setEnableHardwareDecoder(boolean enable) {
        mediaFilter.setEnableHardwareDecoder(enable);
    }

    @Override
    public void setEnableHardwareEncoder(boolean enableHardwareEncoder) {
        mediaFilter.setEnableHardwareEncoder(enableHardwareEncoder);
    }

    @Override
    public int setEncodeCodecId(int ffmpegCodecId) {
        return mediaFilter.setEncodeCodecId(ffmpegCodecId);
    }

    @Override
    public int setExternalFrameProcessFPS(int fps) {
        return mediaFilter.setExternalFrameProcessFPS(fps);
    }

    @Override
    public int setFrameExternalProcessCallback(MediaFilter.FrameExternalProcessCallback listener) {
        return mediaFilter.setFrameExternalProcessCallback(listener);
    }

    @Override
    public void setNeedFillAudioTrack(boolean fillAudioTrack) {
        mediaFilter.setNeedFillAudioTrack(fillAudioTrack);
    }


    /**
     * The size is recorded only when the native call succeeds. Negative w or h makes getFrame fall
     * back to the display size.
     */
    @Override
    public int startGetFrame(int w, int h) {
        int ret = mediaFilter.startGetFrame(w, h);
        if (ret >= 0) {
            mGetFrameW = w;
            mGetFrameH = h;

        }
        return ret;
    }

    @Override
    public int stopGetFrame() {
        // Cleared before the native stop, so getFrame returns null from now on even if stopping
        // fails.
        mGetFrameW = 0;
        mGetFrameH = 0;
        return mediaFilter.stopGetFrame();
    }

    /**
     * Works from the given paths alone and does not need or use an opened file.
     */
    @Override
    public int stripVideo(String inPutPath, String outPutPath, float startTime, float endTime) {
        long callbackHandle = 0;
        callbackHandle = MediaFilter.getCallbackHandle(this);
        return mediaFilter.stripVideo(inPutPath, outPutPath, startTime, endTime, callbackHandle);
    }

    /**
     * These fields are 0 until a successful doOpen fills them, and the doGet* methods return them
     * without asking the filter again.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private int mShowWidth;
    private int mShowHeight;
    /**
     * Set by startGetFrame, reset to 0 by stopGetFrame, and replaced with the display size by
     * getFrame when negative.
     */
    private int mGetFrameW = 0;
    private int mGetFrameH = 0;
    private int mRotation;
    private long mVideoBitrate;
    private long mAudioBitrate;
    private long mVideoStreamDuration;
    private long mAudioStreamDuration;
}
