/*
 * Receives the update info when a firmware update should be offered.
 */
package com.renvozo.makeupskininstrument.ota;

public interface OtaCallback {
    void onUpdateRequired(OtaVO vo);
}
