/* Stand-in for the maker's MTAiInterface AI engine SDK; no native code runs here. */
package com.renvozo.mtlab.MTAiInterface.MTSkinModule.attribute;

/**
 * Stand-in for the maker's MTAiInterface AI engine SDK: dark circles under the eyes.
 */
public class MTPandaEye {
    public boolean left_panda_eye;
    public boolean right_panda_eye;
    public MTPandaEyeLevel[] left_level;
    public MTPandaEyeLevel[] right_level;
    public MTPandaEyeType[] left_type;
    public MTPandaEyeType[] right_type;

    public enum MTPandaEyeLevel {
        NONE, LIGHT, MEDIUM, HEAVY
    }

    public enum MTPandaEyeType {
        NONE, PIGMENTED, VASCULAR, STRUCTURAL
    }
}
