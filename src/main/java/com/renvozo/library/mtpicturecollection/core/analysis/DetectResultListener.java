/*
 * Callback that receives one MTAiEngineResult from detection.
 */
package com.renvozo.library.mtpicturecollection.core.analysis;

import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;

public interface DetectResultListener {

    void onResult(MTAiEngineResult result);

}
