package com.renvozo.makeupoperation;

/**
 * One operation popup entry from the "popup" array of the remote data.
 */
public class OperateData {
    public int id;
    /** Package the popup promotes; empty for popups of this app. */
    public String packageName;
    /** Simple class name of the screen the popup belongs to, e.g. "MakeupMainActivity". */
    public String openClass;
    /** Page shown in the popup. */
    public String openUrl;
    public String version;
    public int verType;
    public int channelType;
    public String channelOpen;
    public String channelForbidden;
    public int areaType;
    public String area;
    /** Larger weight wins; on a tie the larger id wins. */
    public int weight;

    @Override
    public String toString() {
        return "OperateData{id=" + id + ", openClass='" + openClass + "', openUrl='" + openUrl
                + "', weight=" + weight + '}';
    }
}
