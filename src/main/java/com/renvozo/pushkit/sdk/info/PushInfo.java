/*
 * Holds the fields of one push message as a serializable, cloneable value. isLightPush treats a
 * message as a light push only when it names both a scheme and a package, and that package is not
 * the running app's own. toString returns the raw payload when there is one; otherwise it returns
 * a short id, uri and scheme summary that skips empty fields.
 */
package com.renvozo.pushkit.sdk.info;

import android.text.TextUtils;

import com.renvozo.pushkit.PushConfig;

import java.io.Serializable;

public class PushInfo implements Serializable, Cloneable {

    private static final long serialVersionUID = -4867779046804605439L;

    public String   payload;
    public String   id;
    public String   title;
    public String   desc;
    public String   uri;
    public String   url;
    public String   scheme;
    public String   pkg;
    public PopInfo  popInfo;
    public String   bigPicture;
    public String   attachment;
    public String   sdk_uri;
    public String   extra;
    public String   sound;
    public String   taskType;
    public long     expire; //过期时间

    @Override
    public PushInfo clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the String and PopInfo references are shared with
        // the original rather than duplicated.
        return (PushInfo) super.clone();
    }

    //是否有效的轻推送
    public boolean isLightPush() {
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        // The package names are compared without regard to case, so this app's own package in any
        // letter case never counts as a light push.
        return !pkg.equalsIgnoreCase(PushConfig.applicationContext.getPackageName());
    }

    @Override
    public String toString() {
        if(TextUtils.isEmpty(payload)) {
            StringBuilder builder = new StringBuilder(TextUtils.isEmpty(id) ? "" : "id=" + id);
            builder.append(TextUtils.isEmpty(uri) ? "" : " uri=" + uri);
            builder.append(TextUtils.isEmpty(scheme) ? "" : " scheme=" + scheme);
            builder.append(TextUtils.isEmpty(payload) ? "" : " payload=" + payload);
            return builder.toString();
        } else {
            return payload;
        }
    }
}
