/*
 * Callbacks for each stage of the OTA flow, delivered by OtaFlowController on the main thread.
 */
package com.renvozo.makeupskininstrument.ota;

public interface OtaFlowListener {
    void onDataSent();

    void onError(String error);

    void onProgress(int progress, String speedText);

    void onReboot();

    void onComplete();

    void onVerify();

    void onStart();

    void onUnsupported();
}
