/* Stand-in for the maker's MTAiInterface AI engine SDK; no native code runs here. */
package com.renvozo.mtlab.MTAiInterface.MTFaceModule;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * Stand-in for the maker's MTAiInterface AI engine SDK: face module options.
 */
public class MTFaceOption {
    public static final int DETECTOR_TYPE = 0;

    public int mode;
    public long option;
    public int maxFaceNum = 10;
    public float killThreshold;
    public boolean asyncFd;
    public boolean faceActionIndependent;
    public int faceQualityFilterMode;
    public ArrayList<MTFdFaFaceData> fdfaFaceDatas;

    public int detectorType() {
        return DETECTOR_TYPE;
    }

    /** Face points handed to the engine instead of a fresh detection. */
    public static class MTFdFaFaceData {
        public PointF[] facePoints;
        public RectF faceBounds;
    }
}
