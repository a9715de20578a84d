/* Stand-in for the maker's MTAiInterface AI engine SDK; no native code runs here. */
package com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute;

/**
 * Stand-in for the maker's MTAiInterface AI engine SDK: eye and mouth actions of one face.
 */
public class MTFaceAction {
    public boolean isLeftEyeClose;
    public boolean isRightEyeClose;
    public boolean isMouthOpen;
}
