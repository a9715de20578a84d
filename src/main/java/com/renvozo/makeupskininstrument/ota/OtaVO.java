package com.renvozo.makeupskininstrument.ota;

import java.io.Serializable;

/**
 * Firmware offered by the OTA API: download address, version and the image file inside the zip.
 */
public class OtaVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String address;
    private String versionCode;
    private String fileName;

    public String getAddress() {
        return address;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getFileName() {
        return fileName;
    }
}
