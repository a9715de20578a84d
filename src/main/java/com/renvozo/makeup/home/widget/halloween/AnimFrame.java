/*
 * Holds one decoded bitmap, the ranges of elapsed values in which it is shown, and a looping flag.
 * Frames are made through AnimFrameBuilder, which collects validated ranges and decodes the image
 * in build.
 */
package com.renvozo.makeup.home.widget.halloween;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.app.MakeupApplication;

import java.util.ArrayList;
import java.util.List;

public class AnimFrame {

    private Bitmap bitmap;

    private int duration;

    //是否循环播放
    private boolean looping = false;

    public Bitmap getBitmap() {
        return bitmap;
    }

    //需要播放此帧的范围
    private List<FrameRange> ranges = new ArrayList<>();

    public boolean inRange(int frame) {
        for (FrameRange range : ranges) {
            // Any matching range is enough; a frame with no ranges is never in range.
            if (range.contains(frame)) {
                return true;
            }
        }
        return false;
    }

    public boolean isLooping() {
        return looping;
    }

    public static class FrameRange {
        int start;
        int end;

        private FrameRange(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public boolean contains(int frame) {
            // Both ends are inclusive: [0, 100] contains 0 and 100.
            return frame >= start && frame <= end;
        }
    }

    public static class AnimFrameBuilder {
        List<FrameRange> ranges = new ArrayList<>();
        int maxFrame;
        boolean loop;

        public AnimFrameBuilder addRange(int startFrame, int endFrame) {
            // Negative or reversed bounds, such as (50, 20), are logged and skipped, leaving the
            // builder unchanged.
            if (startFrame < 0 || endFrame < 0 || startFrame > endFrame) {
                Debug.print("请输入正确的区间值[ " + startFrame + "," + endFrame + " ]");
                return this;
            }

            // maxFrame tracks the largest end seen and becomes the frame's duration.
            if (maxFrame < endFrame) {
                maxFrame = endFrame;
            }
            FrameRange range = new FrameRange(startFrame, endFrame);
            ranges.add(range);
            return this;
        }

        public AnimFrame build(int imageResourceId) {
            AnimFrame frame = new AnimFrame();
            frame.looping = loop;
            Resources resources = MakeupApplication.getInstance().getResources();
            frame.bitmap = BitmapFactory.decodeResource(resources, imageResourceId);
            // Copies the ranges into the frame's own list, so later addRange calls on the builder
            // do not alter built frames.
            frame.ranges.addAll(ranges);
            frame.duration = maxFrame;
            return frame;
        }
    }
}
