/*
 * Abstract base for a media editor that opens one file at a time and exposes probing, thumbnail,
 * cut, concat, reverse, strip, combine and audio-resample operations. Most public methods check
 * isOpened and then call a protected abstract do* hook that a subclass implements. Exceptions from
 * the hooks are caught and turned into false, 0, -1 or null. open must succeed before the probing
 * and editing calls return real values; close or a new open releases the file through doClose.
 * Several public methods here only return -1 or 0, or do nothing, unless a subclass overrides
 * them.
 */
package com.renvozo.media.tools.editor;

import android.graphics.Bitmap;

import com.renvozo.media.tools.editor.util.EditorPreconditions;
import com.renvozo.media.tools.filter.MediaEditJNI;
import com.renvozo.media.tools.filter.MediaFilter;
import com.renvozo.media.tools.utils.debug.Logger;

import java.io.File;
import java.util.ArrayList;

public abstract class MTMVVideoEditor {

    private static final String TAG = "MTMVVideoEditor";

    public static final int MMKitCodecID_H264 = 0x0001;
    public static final int MMKitCodecID_HEVC = 0x0002;

    protected long mFramePerSecond = 0;
    protected long mHlfFrameDelta = 0;
    protected long mLastVideoPts = -1;
    protected float mOutFrameRate = 0f;

    /**
     * 是否已经打开了视频
     */
    boolean isOpened = false;
    // 输出视频的旋转角
    protected int mOutVideoRotate = 0;

    /**
     * Only stored and returned in this class; nothing here calls its callbacks.
     */
    private EditorListener listener;
    /**
     * These four fields cache the last value read while a file was open. The getters return the
     * cached value when the file is closed, so it can be stale, or 0 if nothing was read yet.
     */
    private long mAudioStreamDuration;
    private float mAverframeRate;
    private float mRealframeRate;
    private long mVideoStreamDuration;
    /**
     * Written by setVideoOutputBitrate, and by cutVideo when the VideoSetParm has outBitrate > 0.
     */
    private long videoOutputBitrate;
    /**
     * Filled by setGlobalWatermark; initial capacity is 2 and is not a limit.
     */
    ArrayList<BitmapLayer> watermarks = new ArrayList<>(2);

    /**
     * Bit flags: REVERSE_AUDIO_ONLY is 1, REVERSE_VIDEO_ONLY is 2, and REVERSE_MEDIA combines both
     * as 3.
     */
    public static final int REVERSE_NONE = 0;
    public static final int REVERSE_AUDIO_ONLY = 1;
    public static final int REVERSE_VIDEO_ONLY = 1 << 1;
    public static final int REVERSE_MEDIA = REVERSE_VIDEO_ONLY | REVERSE_AUDIO_ONLY;

    /**
     * AV_NORMAL and AV_AUDIO share the value 0, so they cannot be told apart by value. AV_NORMAL
     * is the default of mode.
     */
    public static final int AV_NORMAL = 0;
    //音视频
    public static final int AV_AUDIO = 0;
    public static final int AV_VIDEO = 1;

    public static final int AV_SCALE_REGULAR = 1;
    public static final int AV_SCALE_MAX = 2;


    /**
     * Levels rise from ALL at 0 to ERROR at 5.
     */
    public static final int LogLevel_ALL = 0;
    public static final int LogLevel_VERBOSE = 1;
    public static final int LogLevel_DEBUG = 2;
    public static final int LogLevel_INFO = 3;
    public static final int LogLevel_WARN = 4;
    public static final int LogLevel_ERROR = 5;

    /**
     * Each planar code (P suffix) equals its interleaved code plus 5. For example, S16 is 1 and
     * S16P is 6.
     */
    public static final int SAMPLE_FMT_U8 = 0;
    public static final int SAMPLE_FMT_S16 = 1;
    public static final int SAMPLE_FMT_S32 = 2;
    public static final int SAMPLE_FMT_FLT = 3;
    public static final int SAMPLE_FMT_DBL = 4;
    public static final int SAMPLE_FMT_U8P = 5;
    public static final int SAMPLE_FMT_S16P = 6;
    public static final int SAMPLE_FMT_S32P = 7;
    public static final int SAMPLE_FMT_FLTP = 8;
    public static final int SAMPLE_FMT_DBLP = 9;

    /**
     * Static and routed to MediaEditJNI, so the callback applies globally and not to one editor
     * instance.
     */
    public static void setLogCallback(LogCallback callback) {
        MediaEditJNI.MediaFilter_setLogCallback(callback);
    }

    public static void setLogCallbackLevel(int level) {
        MediaEditJNI.MediaFilter_setLogCallbackLevel(level);
    }

    //flag
    public boolean isWorkNormal = false;
    /**
     * Set to true only by reverseVideo when the hook returns exactly 0. It is never cleared in
     * this class, and hardwareExceptionFlag is never written here.
     */
    public boolean hardwareExceptionFlag = false;

    static final int VIDEO_EDITER_PROGRESS_BEGAN = 1;
    static final int VIDEO_EDITER_PROGRESS_CHANGED = 2;
    static final int VIDEO_EDITER_PROGRESS_ENDED = 3;
    static final int VIDEO_EDITER_PROGRESS_CANCELED = 4;

    @FunctionalInterface
    public interface LogCallback {
        void log(int level, String message);
    }

    public interface EditorListener {
        void onBegan(MTMVVideoEditor editor);

        void onProgress(MTMVVideoEditor editor, double time, double percent);

        void onEnded(MTMVVideoEditor editor);

        void onCanceled(MTMVVideoEditor editor);
    }

    public abstract int getVideoRGBAFrameSize();
    public abstract int startGetFrame(int width, int height);
    /**
     * Passes -1 for width and height, the same values getVideoBitmap(second) passes to
     * doGetVideoFrame.
     */
    public int startGetFrame() {
        return startGetFrame(-1, -1);
    }
    public abstract Bitmap getFrame(float second);
    public abstract int stopGetFrame();

    protected abstract boolean doOpen(String path);     //打开音视频文件
    protected abstract boolean doIsAborted();           //是否退出进程
    protected abstract void doAbort();                  //主动退出进程
    protected abstract void doClose();                  //关闭音视频文件
    protected abstract String doGetCodecName(int id);   //获取视频/音频 解码/编码的库名称
    protected abstract int doGetStreamNum();            //获取流的个数
    protected abstract double doGetVideoDuration();     //获取视频总长
    protected abstract long doGetVideoStreamDuration(); //获取文件内视频流的总长
    protected abstract long doGetAudioStreamDuration(); //获取文件内音频流的总长
    protected abstract float doGetAverFramerate();      //获取文件内视频流的的平均帧率
    protected abstract int doGetVideoHeight();          //获取视频流的内容的高度
    protected abstract int doGetVideoWidth();           //获取视频流的内容的宽度
    protected abstract int doGetShowHeight();           //获取视频流显示的高度
    protected abstract int doGetShowWidth();            //获取视频流显示的宽度
    protected abstract int doGetVideoRotation();        //获取视频流角度

    protected abstract Bitmap doGetVideoFrame(float second, int width, int height);
    protected abstract int doGenerateThumb(String inPath, String outPath, double[] times, int fps);


    public abstract int convertAudio(String inPath, String outPath, int format, int channel, int samplerate);
    public abstract byte[] resample(byte[] buf, int len, int[] outLen);
    public abstract int resample(byte[] inBuf, int len, byte[] outBuf, int[] outLen);
    public abstract void initResample(int srcFormat, int srcChannel, int srcSampleRate, int dstFormat, int dstChannel, int dstSampleRate);
    public abstract int getNextResampleOutBufferSizeWithNextInputSize(int inBufSize);
    public abstract int getNextResampleOutBufferSizeWithNextInputSamples(int inSamples);
    protected abstract void addCombineAudioSrcFile(String path, boolean isloop, float volumn);
    protected abstract int doCombineMedia(String inPath, String outPath);
    public abstract int stripVideo(String inPath, String outPath, float start, float duration);
    protected abstract int doremuxStripMedia(String inPath, String outPath, int stripType);
    @Deprecated
    public abstract int cutVideo(String inPath, String outPath, float start, float end);  //[start, end]
    public abstract void abortCombineMedia();           //主动退出进程
    protected abstract int doconcatVideo(VideoSetParm configVideo);                                 //视频拼接
    protected abstract float[] doGetConcatSegmentDuration();                                 //获取视频拼接每段视频的长度
    protected abstract int doReverseVideo(VideoSetParm configVideo);                                 //视频倒序
    protected abstract int doReverseVideo(String outPut, int maxAllowemem);                                 //视频倒序
    protected abstract int addConcatVideo(String inPut);                                 //视频拼接
    protected abstract long _getVideoBitrate();
    protected abstract long _getAudioBitrate();
    protected abstract boolean doCutVideo(VideoSetParm param);


    //打开视频文件
    public boolean open(String path) {
        // A file already open is closed before the existence check, so opening a missing path
        // still releases the previous file.
        if(path == null) {
            return false;
        }
        if(isOpened) {
            close();
        }
        if(!new File(path).exists()) {
            return false;
        }
        try {
            // Any Throwable from doOpen, including native errors, leaves the editor closed and
            // returns false.
            isOpened = doOpen(path);
        } catch (Throwable e) {
            isOpened = false;
            e.printStackTrace();
        }
        return isOpened;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void close() {
        // Calling close twice, or before open, does nothing, because doClose runs only while
        // isOpened is true.
        if(!isOpened) {
            return;
        }
        doClose();
        isOpened = false;
    }
    //获取指定间隔的视频缩略图
    public boolean generateThumb(String inPath, String outPath, double[] times, int fps) {
        // No open file is needed here; any negative native result becomes false.
        int ret = doGenerateThumb(inPath, outPath, times, fps);
        return ret >= 0;
    }

    public boolean isAvailable() {
        // All four checks must be positive. A file that opened with zero duration or zero size
        // counts as unavailable.
        return isOpened && getVideoWidth()>0 && getVideoHeight()>0 && getVideoDuration()>0;
    }

    /**
     * Width and height go straight to doGetVideoFrame; the only check is isOpened.
     */
    public Bitmap getVideoBitmap(float second, int width, int height) {
        if(!isOpened) {
            Logger.error(TAG, "Please open file first");
            return null;
        }
        return doGetVideoFrame(second, width, height);
    }

    public Bitmap getVideoBitmap(float second) {
        if(!isOpened) {
            Logger.error(TAG, "Please open file first");
            return null;
        }
        return doGetVideoFrame(second, -1, -1);
    }
    public void release() {
    }
    public void pause() {
    }
    public void resume() {
    }

    public boolean isAborted() {
        return doIsAborted();
    }
    /**
     * Unlike the getters, which log and return defaults, abort throws IllegalStateException when
     * no file is open.
     */
    public void abort() {
        if(isOpened) {
            doAbort();
        } else {
            throw new IllegalStateException("Please open file first, then abort");
        }
    }

    public void setListener(EditorListener l) {
        listener = l;
    }

    public EditorListener getListener() {
        return listener;
    }

    /**
     * When the file is closed, the cached field is returned. Before any successful read that value
     * is 0.
     */
    public float getAverFrameRate(){
        if (isOpened) {
            mAverframeRate = doGetAverFramerate();
        } else {
            Logger.error(TAG, "video not opened(getVideoHeight)");
        }
        return mAverframeRate;
    }

    //获取文件内视频流的总长
    public long getVideoStreamDuration(){
        if (isOpened) {
            mVideoStreamDuration = doGetVideoStreamDuration();
        } else {
            Logger.error(TAG, "video not opened(getVideoHeight)");
        }
        return mVideoStreamDuration;
    }

    //获取文件内音频流的总长
    public long getAudioStreamDuration(){
        if (isOpened) {
            mAudioStreamDuration = doGetAudioStreamDuration();
        } else {
            Logger.error(TAG, "video not opened(getVideoHeight)");
        }
        return mAudioStreamDuration;
    }

    //获取视频的码率
    public long getVideoBitrate(){
        // Returns 0 when closed and keeps no cache, unlike the duration and frame-rate getters.
        long videoBitrate = 0;
        if(isOpened) {
            videoBitrate = _getVideoBitrate();
        }
        return videoBitrate;
    }

    //获取音频的码率
    public long getAudioBitrate(){
        long audioBitrate = 0;
        if (isOpened) {
            audioBitrate = _getAudioBitrate();
        }
        return audioBitrate;
    }

    //setVideoOutputBitrate
    public void setVideoOutputBitrate(int kBitrate){
        // The int is widened to long and stored without checks; cutVideo can overwrite it.
        videoOutputBitrate = kBitrate;
    }
    public long getVideoOutputBitrate(){
        return videoOutputBitrate;
    }

    public int setEncodeCodecId(int codecId){
        // Returns -1 unless a subclass overrides it; the same holds for the next two methods.
        return -1;
    }

    //外部指定，输出帧率
    public int setExternalFrameProcessFPS(int outFPS){
        return  -1;
    }



    public int externalFrameProcess(String path) {
        return -1;
    }

    @Deprecated
    public void setGlobalWatermark(Bitmap b, float cx, float cy, float width, float height){
        // isOpened is checked through EditorPreconditions.checkState before the layer is built.
        // The layer spans from 0 to the full video duration, so the duration must be readable at
        // call time.
        EditorPreconditions.checkState(isOpened, "Set global watermark must be set after video open success~!");
        BitmapLayer layer = BitmapLayer.createLayer(b, cx, cy, width, height);
        layer.setTimeRange(0.0, getVideoDuration());
        watermarks.add(layer);
    }

    public double getVideoDuration() {
        // Returns 0 if the file is closed or doGetVideoDuration throws; callers cannot tell these
        // cases from a real zero-length video.
        double time = 0;
        if (!isOpened) {
            Logger.error(TAG, "video not opened");
            return time;
        }
        try {
            time = doGetVideoDuration();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Logger.debug(TAG, "duration " + time);
        return time;
    }

    /**
     * 获取视频流旋转的角度
     */
    public int getVideoRotation() {
        int degree = 0;
        if (!isOpened) {
            Logger.error(TAG, "video not opened(getVideoRotation)");
            return degree;
        }
        try {
            degree = doGetVideoRotation();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return degree;
    }



    //获取视频内容的宽度
    public int getVideoWidth() {
        // These size and stream-count getters return 0 when closed but do not catch exceptions,
        // unlike getVideoDuration and getVideoRotation.
        if (isOpened) {
            return doGetVideoWidth();
        } else {
            Logger.error(TAG, "video not opened [getVideoWidth()]");
            return 0;
        }
    }
    // 获取视频内容的高度
    public int getVideoHeight() {
        if (isOpened) {
            return doGetVideoHeight();
        } else {
            Logger.error(TAG, "video not opened(getVideoHeight)");
            return 0;
        }
    }

    //获取界面显示的宽度
    public int getShowWidth() {
        if (isOpened) {
            return doGetShowWidth();
        } else {
            Logger.error(TAG, "video not opened(getShowWidth())");
            return 0;
        }
    }

    //获取界面显示的高度
    public int getShowHeight() {
        if (isOpened) {
            return doGetShowHeight();
        } else {
            Logger.error(TAG, "video not opened[getShowHeight]");
            return 0;
        }
    }

    //获取视频+音频流的个数
    public int getStreamNums() {
        if (isOpened) {
            return doGetStreamNum();
        } else {
            Logger.error(TAG, "Get stream number ,but video not opened");
            return 0;
        }
    }

    // 获取编解码信息
    public String getCodeName(int type){
        // Returns null when no file is open.
        String codeName = null;
        if (isOpened) {
            codeName = doGetCodecName(type);
        } else {
            Logger.error(TAG, "Get codec name ,but video not opened");
        }
        return codeName;
    }
     /*
      * combineMedia()
      * 音频视频混合合成函数
      * param inPath 输入的视频路径
      * param outPath  输出的视频路径
      * return true or false
      */
    public boolean combineMedia(String inPath, String outPath) {
        // No isOpened check here. A thrown exception leaves ret at -1, so the method returns false
        // without logging a native error code.
        int ret = -1;
        try {
            ret = doCombineMedia(inPath, outPath);
            if (ret < 0) {
                Logger.error("[" + TAG + "]JAVA combiner failed: " + ret);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return ret >= 0;
    }

    public int cut(float begin, float end) {
        return -1;
    }

    /**
     * 视频裁剪
     */
    public boolean cutVideo(VideoSetParm configVideo) {
        if (!isOpened) {
            Logger.error(TAG, "video not opened(cutVideo)");
            return false;
        }
        // Bitrate and fill mode are applied before the null check on outFileName, so a call
        // rejected for a null output still changes both.
        if(configVideo.outBitrate > 0){
            videoOutputBitrate = configVideo.outBitrate;
        }
        setMode(configVideo.getFillMode());
        if(configVideo.outFileName==null){
            return false;
        }
        boolean ret = false;
        try {
            ret = doCutVideo(configVideo);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return  ret;
    }

    /*
     * 移除媒体文件中的音视频流
     */
    public boolean remuxStripMedia(VideoSetParm configVideo) {
        int ret = -1;
        try {
            // Success here needs exactly 0, stricter than concatVideo's >= 0. For example, a
            // native result of 1 gives false here but true in concatVideo.
            ret = doremuxStripMedia(configVideo.getInFileName(), configVideo.outFileName, configVideo.stripType);
        } catch (Throwable e) {
            e.printStackTrace();
            ret = -1;
        }
        return  ret == 0;
    }

    public float[] getConcatSegmentDuration(){
        // No isOpened check or exception handling; the hook's result, including null, is returned
        // as is.
        return doGetConcatSegmentDuration();
    };

    public boolean concatVideo(VideoSetParm configVideo)  {
        int ret = -1;
        try {
            ret = doconcatVideo(configVideo);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret >= 0;
    }

    public void addCombineAudioSourceFileWithVolume(String path, boolean isLoop, float volume)  {
        try {
            addCombineAudioSrcFile(path, isLoop, volume);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void addCombineAudioSourceFile(String path, boolean isLoop)  {
        try {
            // Same as the volume variant, with the volume fixed at 1.0f.
            addCombineAudioSrcFile(path, isLoop, 1.0f);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setNeedFillAudioTrack(boolean need){
    }

    public int getFrameAmount(){
        return 0;
    }
    public int setFrameExternalProcessCallback(MediaFilter.FrameExternalProcessCallback externalhdr){
        return  -1;
    }

    public boolean reverseVideo(VideoSetParm configVideo) {
        if (!isOpened) {
            Logger.error(TAG, "video not opened[reverseVideo]");
            return false;
        }
        int ret = -1;
        try {
            // A result of 1 returns true but sets isWorkNormal to false. If the hook throws,
            // isWorkNormal keeps its previous value and the method returns false.
            ret = doReverseVideo(configVideo);
            isWorkNormal = (ret == 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret >= 0;
    }

    @Deprecated
    public boolean reverseVideo(String outPut, int maxAllowmem) {
        if (!isOpened) {
            Logger.error(TAG, "video not opened[reverseVideo]");
            return false;
        }
        int ret = -1;

        try {
            Logger.error(TAG, outPut + "  doReverseVideo " +maxAllowmem);
            // Follows the same result rules as the VideoSetParm variant.
            ret = doReverseVideo(outPut,maxAllowmem);
            isWorkNormal = (ret == 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret >= 0;
    }

    public int scale(float factor)  {
        return -1;
    }

    public void setEnableHardwareEncoder(boolean enable){

    }

    public void setEnableHardwareDecoder(boolean enable){

    }

    public int getMode() {
        return mode;
    }

    /**
     * Public and starts at AV_NORMAL (0); setMode and cutVideo (from getFillMode) overwrite it.
     */
    public int mode = AV_NORMAL;

}
