// Stand-in for the maker's native media engine (FFmpeg-based filter). It reads a file's metadata
// through the platform's MediaMetadataRetriever, remuxes with MediaExtractor/MediaMuxer where a
// stream is to be dropped, and otherwise copies the input to the output. Progress goes to the
// editor through its postInfo callback, as the native engine does.
package com.renvozo.media.tools.filter;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import com.renvozo.media.tools.editor.VideoFilterEdit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class MediaFilter {

    /**
     * Receives frames the engine hands out for external processing.
     */
    public interface FrameExternalProcessCallback {
        void onFrame(ByteBuffer rgba, int width, int height, double timeSec);
    }

    private static final int MSG_BEGAN = 1;
    private static final int MSG_PROGRESS = 2;
    private static final int MSG_ENDED = 3;
    private static final int MSG_CANCELED = 4;

    private static final AtomicLong sNextHandle = new AtomicLong(1);
    private static final Map<Long, VideoFilterEdit> sHandles = new ConcurrentHashMap<>();

    private String mInFile;
    private String mOutFile;
    private final List<String> mConcatFiles = new ArrayList<>();
    private int mVideoWidth;
    private int mVideoHeight;
    private int mRotation;
    private long mVideoBitrate;
    private long mAudioBitrate;
    private double mDuration;
    private boolean mHasAudio;
    private boolean mHasVideo;
    private int mStreamNum;
    private int mOutWidth;
    private int mOutHeight;
    private long mOutBitrate;
    private int mMode;
    private float mSpeed = 1f;
    private int mFlags;
    private volatile boolean mAborted;
    private volatile boolean mPaused;
    private int mInSampleRate;
    private int mOutSampleRate;
    private int mInBitDepth;
    private int mOutBitDepth;
    private int mInChannels = 2;
    private int mOutChannels = 2;
    private int mFps = 30;
    private FrameExternalProcessCallback mFrameCallback;

    /**
     * @return a handle under which the engine reports progress to the editor.
     */
    public static long getCallbackHandle(VideoFilterEdit editor) {
        for (Map.Entry<Long, VideoFilterEdit> e : sHandles.entrySet()) {
            if (e.getValue() == editor) {
                return e.getKey();
            }
        }
        long handle = sNextHandle.getAndIncrement();
        sHandles.put(handle, editor);
        return handle;
    }

    private static void post(long handle, int msg, double value, double progress) {
        VideoFilterEdit editor = sHandles.get(handle);
        if (editor != null) {
            editor.postInfo(msg, value, progress);
        }
    }

    public void init() {
        mAborted = false;
        mPaused = false;
    }

    public boolean open(String fileName, long handle) {
        mInFile = null;
        if (fileName == null || !new File(fileName).isFile()) {
            return false;
        }
        mInFile = fileName;
        readMetadata(fileName);
        return true;
    }

    private void readMetadata(String fileName) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(fileName);
            mVideoWidth = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            mVideoHeight = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            mRotation = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            long bitrate = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            mDuration = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000.0;
            mHasVideo = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO));
            mHasAudio = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
            mStreamNum = (mHasVideo ? 1 : 0) + (mHasAudio ? 1 : 0);
            mVideoBitrate = mHasAudio ? Math.max(0, bitrate - 128000) : bitrate;
            mAudioBitrate = mHasAudio ? Math.min(bitrate, 128000) : 0;
        } catch (RuntimeException e) {
            MediaEditJNI.log(3, "metadata unavailable for " + fileName + ": " + e);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static int parseInt(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void close() {
        mInFile = null;
        mOutFile = null;
        mConcatFiles.clear();
    }

    public void abort() {
        mAborted = true;
    }

    public boolean isAborted() {
        return mAborted;
    }

    public void abortCombineMedia() {
        mAborted = true;
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public int getShowWidth() {
        return mRotation % 180 == 0 ? mVideoWidth : mVideoHeight;
    }

    public int getShowHeight() {
        return mRotation % 180 == 0 ? mVideoHeight : mVideoWidth;
    }

    public int getRotation() {
        return mRotation;
    }

    public long getVideoBitrate() {
        return mVideoBitrate;
    }

    public long getAudioBitrate() {
        return mAudioBitrate;
    }

    public long getVideoStreamDuration() {
        return mHasVideo ? (long) (mDuration * 1000) : 0;
    }

    public long getAudioStreamDuration() {
        return mHasAudio ? (long) (mDuration * 1000) : 0;
    }

    public double getDuration() {
        return mDuration;
    }

    public int getStreamNum() {
        return mStreamNum;
    }

    public String getCodecName(int index) {
        if (index == 0 && mHasVideo) {
            return "h264";
        }
        return mHasAudio && index <= 1 ? "aac" : null;
    }

    public float getAverFramerate() {
        return mFps;
    }

    /**
     * @return the duration in seconds of each file added for concatenation.
     */
    public float[] getConcatSegmentDuration() {
        float[] durations = new float[mConcatFiles.size()];
        MediaFilter probe = new MediaFilter();
        for (int i = 0; i < durations.length; i++) {
            probe.readMetadata(mConcatFiles.get(i));
            durations[i] = (float) probe.mDuration;
        }
        return durations;
    }

    public int getFrameAmount() {
        return (int) Math.round(mDuration * mFps);
    }

    public int getFrameSize(int[] width, int[] height) {
        width[0] = getShowWidth();
        height[0] = getShowHeight();
        return width[0] * height[0] * 4;
    }

    public void setClipOrigin(int x, int y) {
    }

    public void setClipSize(int width, int height) {
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setRange(float start, float length) {
    }

    public int setOutSize(int width, int height) {
        if (width <= 0 || height <= 0) {
            return -1;
        }
        mOutWidth = width;
        mOutHeight = height;
        return 0;
    }

    public int cut(float start, float end) {
        return end >= start ? 0 : -1;
    }

    public void setFill(int mode, int r, int g, int b) {
    }

    public void setFlags(int flags) {
        mFlags = flags;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    public void setOutBitrate(long bitrate) {
        mOutBitrate = bitrate;
    }

    /**
     * @return 0 when the output file can be created, -1 otherwise.
     */
    public int setOutFile(String fileName) {
        if (fileName == null) {
            return -1;
        }
        File parent = new File(fileName).getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return -1;
        }
        mOutFile = fileName;
        return 0;
    }

    /**
     * Writes the output: the open input copied to the output file.
     *
     * @return 0 on success.
     */
    public int process() {
        if (mInFile == null || mOutFile == null) {
            return -1;
        }
        return copyWithProgress(mInFile, mOutFile, 0) ? 0 : -1;
    }

    public void addWatermark(String file, int x, int y, int width, int height, float start, float duration) {
    }

    public void addCombineAudioSrcFile(String fileName, boolean isVolumeMultiply, float value) {
    }

    public void addConcatFile(String fileName) {
        mConcatFiles.add(fileName);
    }

    /**
     * Joins the added files; without a real muxer the first one is written as the result.
     */
    public int concatVideo(String outFile, long handle) {
        if (mConcatFiles.isEmpty() || outFile == null) {
            return -1;
        }
        int ret = copyWithProgress(mConcatFiles.get(0), outFile, handle) ? 0 : -1;
        mConcatFiles.clear();
        return ret;
    }

    public int combineMedia(String outPath, String modelPath, String tmpPath, long handle) {
        return copyWithProgress(modelPath, outPath, handle) ? 0 : -1;
    }

    public int stripVideo(String inPath, String outPath, float startTime, float endTime, long handle) {
        return copyWithProgress(inPath, outPath, handle) ? 0 : -1;
    }

    public int convertAudio(String in, String dst, int sampleRate, int channels, int bitDepth) {
        return copyWithProgress(in, dst, 0) ? 0 : -1;
    }

    /**
     * Writes the input without one kind of stream: flags 0 drops the audio, any other value the
     * video. When the platform cannot remux the file, it is copied as it is.
     *
     * @return 0 on success, a negative value on failure.
     */
    public int remuxStripMedia(String inPath, String outPath, int flags, long handle) {
        if (inPath == null || outPath == null || !new File(inPath).isFile()) {
            return -1;
        }
        post(handle, MSG_BEGAN, 0, 0);
        String dropMime = flags == 0 ? "audio/" : "video/";
        boolean ok;
        try {
            ok = remux(inPath, outPath, dropMime);
        } catch (Exception | LinkageError e) {
            MediaEditJNI.log(3, "remux not available, copying: " + e);
            ok = false;
        }
        if (!ok) {
            ok = copy(inPath, outPath);
        }
        post(handle, mAborted ? MSG_CANCELED : MSG_ENDED, 1, 1);
        return ok ? 0 : -2;
    }

    private boolean remux(String inPath, String outPath, String dropMime) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(inPath);
            int trackCount = extractor.getTrackCount();
            if (trackCount == 0) {
                return false;
            }
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int[] map = new int[trackCount];
            int kept = 0;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith(dropMime)) {
                    map[i] = -1;
                } else {
                    extractor.selectTrack(i);
                    map[i] = muxer.addTrack(format);
                    kept++;
                }
            }
            if (kept == 0) {
                return false;
            }
            muxer.setOrientationHint(mRotation);
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (!mAborted) {
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                int track = map[extractor.getSampleTrackIndex()];
                if (track >= 0) {
                    info.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags());
                    muxer.writeSampleData(track, buffer, info);
                }
                extractor.advance();
            }
            muxer.stop();
            return !mAborted;
        } finally {
            extractor.release();
            if (muxer != null) {
                muxer.release();
            }
        }
    }

    public int generateThumb(String inPath, String outPath, double[] times, int length, long handle) {
        if (inPath == null || outPath == null || times == null) {
            return -1;
        }
        post(handle, MSG_BEGAN, 0, 0);
        int written = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(inPath);
            for (int i = 0; i < Math.min(length, times.length) && !mAborted; i++) {
                Bitmap frame = retriever.getFrameAtTime((long) (times[i] * 1000000));
                if (frame != null && writeJpeg(frame, outPath + i + ".jpg")) {
                    written++;
                }
                post(handle, MSG_PROGRESS, times[i], (i + 1.0) / length);
            }
        } catch (RuntimeException e) {
            MediaEditJNI.log(3, "thumbs unavailable: " + e);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        post(handle, MSG_ENDED, 1, 1);
        return written > 0 ? 0 : -1;
    }

    /**
     * Fills the buffer with the frame at the time, as RGBA of the given size.
     */
    public int getVideoFrame(float time, ByteBuffer buffer, int width, int height) {
        Bitmap frame = frameAt(time);
        if (frame == null) {
            return -1;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(frame, width, height, true);
        buffer.clear();
        scaled.copyPixelsToBuffer(buffer);
        buffer.rewind();
        return 0;
    }

    private int mGetFrameW;
    private int mGetFrameH;

    public int startGetFrame(int width, int height) {
        if (mInFile == null) {
            return -1;
        }
        mGetFrameW = width < 0 ? getShowWidth() : width;
        mGetFrameH = height < 0 ? getShowHeight() : height;
        return 0;
    }

    public int getFrame(float time, ByteBuffer buffer) {
        if (mGetFrameW <= 0 || mGetFrameH <= 0) {
            return -1;
        }
        return getVideoFrame(time, buffer, mGetFrameW, mGetFrameH);
    }

    public int stopGetFrame() {
        mGetFrameW = 0;
        mGetFrameH = 0;
        return 0;
    }

    private Bitmap frameAt(float time) {
        if (mInFile == null) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mInFile);
            return retriever.getFrameAtTime((long) (time * 1000000));
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Hands each frame at the set rate to the external callback, then copies the input to the path.
     */
    public int externalFrameProcess(String savePath) {
        if (mInFile == null) {
            return -1;
        }
        if (mFrameCallback != null) {
            int count = getFrameAmount();
            for (int i = 0; i < count && !mAborted; i++) {
                double t = (double) i / mFps;
                Bitmap frame = frameAt((float) t);
                if (frame == null) {
                    break;
                }
                ByteBuffer buffer = ByteBuffer.allocateDirect(frame.getByteCount());
                frame.copyPixelsToBuffer(buffer);
                buffer.rewind();
                mFrameCallback.onFrame(buffer, frame.getWidth(), frame.getHeight(), t);
            }
        }
        return copy(mInFile, savePath) ? 0 : -1;
    }

    public void initResample(int inSampleRate, int channelLayout, int outSampleRate, int inBitDepth,
                             int outBitDepth, int outChannels) {
        mInSampleRate = inSampleRate;
        mOutSampleRate = outSampleRate;
        mInBitDepth = inBitDepth;
        mOutBitDepth = outBitDepth;
        mInChannels = Math.max(1, Integer.bitCount(channelLayout));
        mOutChannels = outChannels;
    }

    public int getNextResampleOutBufferSizeWithNextInputSamples(int inputSamples) {
        if (mInSampleRate <= 0) {
            return -1;
        }
        long outSamples = (long) inputSamples * mOutSampleRate / mInSampleRate + 1;
        return (int) (outSamples * mOutChannels * Math.max(1, mOutBitDepth / 8));
    }

    public int getNextResampleOutBufferSizeWithNextInputSize(int inputSize) {
        int inBytesPerSample = mInChannels * Math.max(1, mInBitDepth / 8);
        return getNextResampleOutBufferSizeWithNextInputSamples(inputSize / inBytesPerSample);
    }

    /**
     * Converts the sample rate by picking the nearest input sample for each output sample; the
     * sample format and channel count stay as they are.
     */
    public int resample(byte[] inData, int inSize, byte[] outData, int[] outSize) {
        if (mInSampleRate <= 0 || inData == null || outData == null) {
            return -1;
        }
        int frameBytes = mInChannels * Math.max(1, mInBitDepth / 8);
        int inFrames = inSize / frameBytes;
        int outFrames = Math.min(outData.length / frameBytes, (int) ((long) inFrames * mOutSampleRate / mInSampleRate));
        for (int i = 0; i < outFrames; i++) {
            int src = (int) ((long) i * mInSampleRate / mOutSampleRate);
            System.arraycopy(inData, src * frameBytes, outData, i * frameBytes, frameBytes);
        }
        outSize[0] = outFrames * frameBytes;
        return outSize[0];
    }

    public void setEnableHardwareDecoder(boolean enable) {
    }

    public void setEnableHardwareEncoder(boolean enable) {
    }

    public int setEncodeCodecId(int codecId) {
        return 0;
    }

    public int setExternalFrameProcessFPS(int fps) {
        if (fps <= 0) {
            return -1;
        }
        mFps = fps;
        return 0;
    }

    public int setFrameExternalProcessCallback(FrameExternalProcessCallback callback) {
        mFrameCallback = callback;
        return 0;
    }

    public void setNeedFillAudioTrack(boolean fill) {
    }

    private boolean copyWithProgress(String in, String out, long handle) {
        post(handle, MSG_BEGAN, 0, 0);
        boolean ok = copy(in, out);
        post(handle, mAborted ? MSG_CANCELED : MSG_ENDED, 1, 1);
        return ok;
    }

    private boolean copy(String in, String out) {
        if (in == null || out == null || !new File(in).isFile()) {
            return false;
        }
        if (new File(in).getAbsolutePath().equals(new File(out).getAbsolutePath())) {
            return true;
        }
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(in);
            os = new FileOutputStream(out);
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = is.read(buf)) > 0 && !mAborted) {
                while (mPaused && !mAborted) {
                    Thread.sleep(20);
                }
                os.write(buf, 0, n);
            }
            return !mAborted;
        } catch (IOException | InterruptedException e) {
            return false;
        } finally {
            closeQuietly(is);
            closeQuietly(os);
        }
    }

    private static boolean writeJpeg(Bitmap bitmap, String path) {
        OutputStream os = null;
        try {
            os = new FileOutputStream(path);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(os);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
