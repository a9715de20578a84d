/*
 * Result callback for uploadFile: success gets the body text, failure no details.
 */
package com.renvozo.makeupcore.net;

public interface ResponseCallback {
    void onSuccess(String responseString);
    void onFailure();
}
