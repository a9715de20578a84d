/* Stand-in for the maker's AR kernel SDK (arkernelinterface); no native code runs here. */
package com.renvozo.mtlab.arkernelinterface.callback;

/**
 * Stand-in for the maker's AR kernel SDK: callbacks the kernel makes into the app.
 */
public interface ARKernelCallback {

    void isInFreezeState(boolean freezeState);

    void face3DReconstructorCallback(int identify, int faceLabelCount, int imageWidth, boolean isFront,
                                     boolean isHair, long previewStamp);

    long face3DReconstructorGetMeanFaceCallback();

    long face3DReconstructorGetNeuFaceCallback(int index);

    long face3DReconstructorGetPerspectMVPCallback(int labelID, float scale, int faceCount);

    void internalTimerCallback(float v, float v1);

    void messageCallback(String type, String param);

    void isExistLastPaintCanUndo(boolean canUndoPaint);

    void isInPainting(boolean painting);
}
