/* Stand-in for the maker's MTAiInterface AI engine SDK; no native code runs here. */
package com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute;

/**
 * Stand-in for the maker's MTAiInterface AI engine SDK: coded facial features of one face.
 */
public class MTFacialFeatures {
    public String eyeAreaCode;
    public float eyeScore;
    public String eyeSpacingCode;
    public String noseWingCode;
    public float noseWingScore;
    public String lipPeakCode;
    public float lipScore;
    public String lipThickCode;
    public String eyebrowDistributeCode;
    public float eyebrowScore;
    public String eyebrowSpacingCode;
    public String eyebrowTypeCode;
    public String eyebrowThickCode;
}
