package com.renvozo.library.mtpicturecollection.core.entity;

import java.io.Serializable;

/**
 * One downloadable model file of the strategy's "openAlgorithm" list, e.g.
 * {"code":"1000","name":"mtface_age_fast.bin","fileType":".bin","url":"https://...","md5":"..."}.
 */
public class AlgorithmInfo implements Serializable {
    private String code;
    private String name;
    private String fileType;
    private String url;
    private String md5;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * The file's extension with its dot, e.g. ".bin". Without one the last "." part of the name is
     * used, so the temporary ".download" name can still be formed.
     */
    public String getFileType() {
        if ((fileType == null || fileType.isEmpty()) && name != null && name.lastIndexOf('.') >= 0) {
            return name.substring(name.lastIndexOf('.'));
        }
        return fileType == null ? "" : fileType;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    @Override
    public String toString() {
        return "AlgorithmInfo{code=" + code + ", name=" + name + ", url=" + url + ", md5=" + md5 + '}';
    }
}
