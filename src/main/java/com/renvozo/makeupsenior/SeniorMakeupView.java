/*
 * Declares what the advanced makeup screen must offer its controller. This covers material loading
 * and face-detection progress, progress dialogs and screen locking, image position and rotation,
 * and per-face makeup resets and list updates. It also covers part strengths, the changed makeup
 * part, face-lift state, masks, recent makeup and the watermark bitmap. The reset and list-update
 * calls are keyed by a face index.
 */
package com.renvozo.makeupsenior;

import android.graphics.Bitmap;

import com.renvozo.makeupcore.bean.MaskBean;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.material.resolve.MakeupPart;
import com.renvozo.makeupsenior.model.BeautyFaceLiftManager;

import java.util.HashMap;
import java.util.List;

public interface SeniorMakeupView {
    void onLoadStart();

    void onLoadFailed();

    void onMaterialLoaded();

    void onLoadComplete();

    void onFaceDetectStart();

    void onFaceDetectEnd();

    void adjustPosition();

    void rotateImage();

    void onMultiFaceUnsupported();

    void showProgressDialog(boolean b, String a, boolean b2);

    void setScreenDisabled(boolean b);

    void hideProgressDialog();

    void resetMakeup(int nNewFaceIndex);

    void updateMakeupList(int nNewFaceIndex, List<ThemeMakeupMaterial> materials);

    void onFaceEnter(long id);

    void updatePartStrength(HashMap<PartPosition, Integer> partMap);

    void onMakeupPartChanged(MakeupPart part);

    void updateFaceLift(BeautyFaceLiftManager.FaceLiftPart part,int defaultStatus);

    void updateMasks(List<MaskBean> masks);

    void updateRecentMakeup(ThemeMakeupConcrete makeupConcrete);

    void setWatermark(Bitmap watermark);
}
