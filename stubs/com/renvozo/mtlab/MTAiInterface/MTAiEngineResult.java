/* Stand-in for the maker's MTAiInterface AI engine SDK; no native code runs here. */
package com.renvozo.mtlab.MTAiInterface;

import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;
import com.renvozo.mtlab.MTAiInterface.MTHairModule.MTHairResult;
import com.renvozo.mtlab.MTAiInterface.MTMakeupModule.MTMakeupResult;
import com.renvozo.mtlab.MTAiInterface.MTOrnamentModule.MTOrnamentResult;
import com.renvozo.mtlab.MTAiInterface.MTSegmentModule.MTSegmentResult;
import com.renvozo.mtlab.MTAiInterface.MTSkinModule.MTSkinResult;

/**
 * Stand-in for the maker's MTAiInterface AI engine SDK: the results of one engine run, one per enabled module.
 */
public class MTAiEngineResult {
    public MTFaceResult faceResult;
    public MTSkinResult skinResult;
    public MTSegmentResult segmentResult;
    public MTHairResult hairResult;
    public MTOrnamentResult ornamentResult;
    public MTMakeupResult makeupResult;
}
