/* Stand-in for the maker's MTAiInterface AI engine SDK; no native code runs here. */
package com.renvozo.mtlab.MTAiInterface.common;

import android.graphics.PointF;

import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceOption;
import com.renvozo.mtlab.MTAiInterface.MTHairModule.MTHairOption;
import com.renvozo.mtlab.MTAiInterface.MTMakeupModule.MTMakeupOption;
import com.renvozo.mtlab.MTAiInterface.MTOrnamentModule.MTOrnamentOption;
import com.renvozo.mtlab.MTAiInterface.MTSegmentModule.MTSegmentOption;
import com.renvozo.mtlab.MTAiInterface.MTSkinModule.MTSkinOption;

import java.util.ArrayList;

/**
 * Stand-in for the maker's MTAiInterface AI engine SDK: which modules one run computes.
 */
public class MTAiEngineEnableOption {
    public MTFaceOption faceOption = new MTFaceOption();
    public MTSkinOption skinOption = new MTSkinOption();
    public MTSegmentOption segmentOption = new MTSegmentOption();
    public MTHairOption hairOption = new MTHairOption();
    public MTOrnamentOption ornamentOption = new MTOrnamentOption();
    public MTMakeupOption makeupOption = new MTMakeupOption();
    public ArrayList<PointF[]> facePointsList;
    public int[] faceAges;
    public int[] faceGenders;

    public void clearOption() {
        faceOption.option = 0;
        skinOption.option = 0;
        segmentOption.option = 0;
        hairOption.option = 0;
        ornamentOption.option = 0;
        makeupOption.option = 0;
    }
}
