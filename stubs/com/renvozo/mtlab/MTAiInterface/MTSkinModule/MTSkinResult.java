/* Stand-in for the maker's MTAiInterface AI engine SDK; no native code runs here. */
package com.renvozo.mtlab.MTAiInterface.MTSkinModule;

import com.renvozo.mtlab.MTAiInterface.MTSkinModule.attribute.MTSkinRuntime;

/**
 * Stand-in for the maker's MTAiInterface AI engine SDK: skin analysis of one frame, one entry per face.
 */
public class MTSkinResult {
    public MTSkin[] skins;
    public MTSkinRuntime runtime;
}
