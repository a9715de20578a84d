package com.renvozo.makeupcore.bean;

import java.io.Serializable;

/**
 * Parameters a web page passes when it opens the camera.
 */
public class H5Param implements Serializable {

    private String url;
    private String makeupId;
    private String materialId;
    private String from;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMakeupId() {
        return makeupId;
    }

    public void setMakeupId(String makeupId) {
        this.makeupId = makeupId;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

}
