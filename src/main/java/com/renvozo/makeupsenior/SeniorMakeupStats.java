/*
 * Collects usage statistics for the advanced makeup screen, reading per-face state from the
 * MakeupDataManager singleton, where each face is stored under "face_" plus its index.
 * statisticsSaveMakeup walks faces 0 to faceCount-1 and reports each face's theme makeup and part
 * materials. It also joins the makeup ids, categories and intensities into comma-separated lists
 * that are sent once to ThemeMakeupStatistics. Faces with no stored state are reported as the
 * default makeup. getDefaultState builds that default as a state string once and caches it, and
 * isSameState compares faces through these strings.
 */
package com.renvozo.makeupsenior;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.renvozo.makeupcore.bean.RecentMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.modular.extra.BeautyMakeupExtra;
import com.renvozo.makeupeditor.material.thememakeup.manager.ConcreteStateChecker;
import com.renvozo.makeupeditor.material.thememakeup.ThemeMakeupStatistics;
import com.renvozo.makeupsenior.bean.FaceMakeupState;
import com.renvozo.makeupsenior.model.BeautyFaceLiftManager;
import com.renvozo.makeupsenior.model.MakeupDataManager;

import java.util.HashMap;

public class SeniorMakeupStats {
    /**
     * Built on the first getDefaultState call and reused afterwards, so later changes to the
     * default concrete do not reach it.
     */
    private static String cachedDefaultState;

    public static void statisticsCameraSide(int side) {
    }

    /**
     * Example with faceCount 2, where face_0 holds makeup "A" with no entry in its intensity map
     * and face_1 is missing. face_0 adds "A", its category value and intensity 0 to the lists.
     * face_1 is reported as the default with intensity -1 but adds nothing to the lists, so one
     * log call carries "A". With faceCount 0, or when no face holds a concrete, the lists stay
     * empty and no theme log is made.
     */
    public static void statisticsSaveMakeup(int faceCount, boolean showPartControl, boolean hasModifySinglePart,
                                            BeautyMakeupExtra extra) {
        if (faceCount > 1) {
            statisticsSameState(faceCount);
        }
        if (extra != null) {
            statisticsBottomBarMaterials(showPartControl, hasModifySinglePart, faceCount, extra);
        }
        HashMap<String, FaceMakeupState> allFaceMakeUpState = MakeupDataManager.getInstance().getAllFaceMakeupState();
        StringBuilder makeupIds = new StringBuilder();
        StringBuilder categories = new StringBuilder();
        StringBuilder intensities = new StringBuilder();
        for (int i = 0; i < faceCount; i++) {
            if (allFaceMakeUpState != null && allFaceMakeUpState.containsKey("face_" + i)) {
                FaceMakeupState faceMakeupState = allFaceMakeUpState.get("face_" + i);
                ThemeMakeupConcrete concrete = faceMakeupState.getThemeMakeupConcrete();
                ThemeMakeupConcrete defaultConcrete = faceMakeupState.getDefaultThemeMakeupConcrete();
                SparseArray<Long> partItems = faceMakeupState.getPartMaterials();
                HashMap<String, Integer> intensityMap = faceMakeupState.getMakeupIntensities();
                if (concrete != null) {
                    String makeupId = concrete.getMakeupId();
                    int intensity;
                    // A makeup id with no stored intensity is reported as 0.
                    if (intensityMap.containsKey(makeupId)) {
                        intensity = intensityMap.get(makeupId);
                    } else {
                        intensity = 0;
                    }
                    statisticsSelectMakeup(concrete, faceCount, intensity);
                    // A separator is added only once a list is non-empty, so no list has a leading
                    // comma. All three lists grow together, so the same position in each belongs
                    // to the same face.
                    if (makeupIds.length() != 0) {
                        makeupIds.append(",");
                    }
                    makeupIds.append(makeupId);
                    if (categories.length() != 0) {
                        categories.append(",");
                    }
                    categories.append(concrete.getCategoryType().getStatisticsValue());
                    if (intensities.length() != 0) {
                        intensities.append(",");
                    }
                    intensities.append(intensity);
                }
                // Part materials and defaults are reported for every stored face, even when its
                // theme concrete is null.
                statisticsPartMaterials(partItems);
                SparseArray<Long> defaultPartItems = faceMakeupState.getDefaultPartMaterials();
                statisticsDefaultRecentMakeup(MakeupDataManager.getInstance().getDefaultRecentMakeup(), defaultPartItems,
                        faceMakeupState.isFront(), faceMakeupState.isMakeMeOld());
                statisticsDefaultThemeMakeup(defaultConcrete);
            } else {
                // faces without a saved state are reported with the default makeup
                statisticsSelectMakeup(ConcreteStateChecker.getInstance().getDefaultConcrete(), faceCount, -1);
                // The default part map is built with -1 as the empty id, as in getDefaultState, so
                // a missing face is reported the same way as the default state.
                SparseArray<Long> partItems = new SparseArray<>();
                fillDefaultPartMaterials(-1L, partItems);
                statisticsPartMaterials(partItems);
            }
        }
        if (makeupIds.length() > 0) {
            ThemeMakeupStatistics.logThemeMakeup(makeupIds.toString(), categories.toString(),
                    intensities.toString(), "\u9ad8\u7ea7\u7f8e\u5986");
        }
    }

    public static void statisticsPartStrength(String statisticsValue) {
    }

    public static void statisticsSelectMakeupId(String makeupId) {
    }

    public static void statisticsSelectMakeup(ThemeMakeupConcrete makeup, int facesCount, int strength) {
    }

    public static void statisticsFaceLiftAdjustment(BeautyFaceLiftManager.FaceLiftPart face) {
    }

    public static void statisticsPageEnter() {
    }

    public static void statisticsPageExit() {
    }

    public static void statisticsDataRoutine(boolean isActiveMakeUpData) {
    }

    public static void statisticsCompare() {
    }

    public static void statisticsMaxFaceCount(int maxFaceCount) {
    }

    public static void statisticsFaceCount(int faceCount) {
    }

    private static void statisticsSameState(int faceCount) {
    }

    /**
     * Returns true only when every face from 1 to faceCount-1 has the same state string as face_0;
     * a missing face counts as the default state string. For example, with faceCount 3, face_0
     * missing and face_1 stored with any other string, the loop returns false at index 1. With
     * faceCount 1 or less the loop never runs and the result is true; a null map gives false.
     */
    private static boolean isSameState(int faceCount) {
        HashMap<String, FaceMakeupState> allFaceMakeUpState = MakeupDataManager.getInstance().getAllFaceMakeupState();
        if (allFaceMakeUpState == null) {
            return false;
        }

        String comparedState;

        if (allFaceMakeUpState.containsKey("face_0")) {
            comparedState = allFaceMakeUpState.get("face_0").toString();
        } else {
            comparedState = getDefaultState();
        }

        for (int i = 1; i < faceCount; i++) {
            String itemState;
            if (allFaceMakeUpState.containsKey("face_" + i)) {
                itemState = allFaceMakeUpState.get("face_" + i).toString();
            } else {
                itemState = getDefaultState();
            }
            if (comparedState.equals(itemState)) {
                continue;
            }

            return false;
        }

        return true;
    }

    public static void statisticsRecentFaceMakeup(String makeupConcreteState) {
    }

    public static void statisticsSaveRecent(boolean fromInit) {
    }

    public static void statisticsFaceMakeupSave(String faceMakeupState, String makeupAddStat, String makeupDeleteStat) {
    }

    public static void statisticsFaceLiftValues(HashMap<String, BeautyFaceLiftManager.FaceLiftValue> allFaceMakeupState) {
    }

    public static void statisticsLastApplied(String makeupAddStat, String makeupDeleteStat, String makeupAdjustListStat) {
    }

    public static void statisticsMakeupReset() {
    }

    /**
     * The default state holds the default concrete, the default part map with -1 as the empty id,
     * and an empty intensity array. Its string form is what isSameState compares against. A null
     * or empty cached string counts as not yet built.
     */
    public static String getDefaultState() {
        if (!TextUtils.isEmpty(cachedDefaultState)) {
            return cachedDefaultState;
        }
        FaceMakeupState faceMakeupState = new FaceMakeupState();
        faceMakeupState.setThemeMakeupConcrete(ConcreteStateChecker.getInstance().getDefaultConcrete());
        SparseArray<Long> partItems = new SparseArray<>();
        fillDefaultPartMaterials(-1L, partItems);
        faceMakeupState.setPartMaterials(partItems);
        faceMakeupState.setPartIntensities(new SparseIntArray());

        cachedDefaultState = faceMakeupState.toString();
        return cachedDefaultState;
    }

    /**
     * Fills a fixed set of part keys. Most keys map to emptyId, and a few map to fixed ids that do
     * not depend on emptyId. SparseArray keeps keys sorted, so appending keys out of order still
     * works: append falls back to a normal insert when a key is not the largest. Callers pass
     * their own map and read it after the call.
     */
    private static void fillDefaultPartMaterials(long emptyId, SparseArray<Long> allPartRelatedMaterials) {
        if (allPartRelatedMaterials == null) {
            allPartRelatedMaterials = new SparseArray<>();
        }

        allPartRelatedMaterials.append(1, emptyId);
        allPartRelatedMaterials.append(2, emptyId);
        allPartRelatedMaterials.append(201, 0L);
        allPartRelatedMaterials.append(3, 3000003L);
        allPartRelatedMaterials.append(6, emptyId);
        allPartRelatedMaterials.append(4, emptyId);
        allPartRelatedMaterials.append(401, 40001L);
        allPartRelatedMaterials.append(5, emptyId);
        allPartRelatedMaterials.append(7, emptyId);
        allPartRelatedMaterials.append(601, emptyId);
        allPartRelatedMaterials.append(8, emptyId);
        allPartRelatedMaterials.append(9, emptyId);
        allPartRelatedMaterials.append(10, emptyId);
        allPartRelatedMaterials.append(1001, 20000L);
        allPartRelatedMaterials.append(11, emptyId);
        allPartRelatedMaterials.append(1101, 30000L);
    }

    public static void statisticsPartMaterials(SparseArray<Long> allPartRelatedMaterials) {
    }

    public static void statisticsPartIntensities(SparseIntArray partIntensities) {
    }

    private static void statisticsDefaultRecentMakeup(RecentMakeupConcrete defaultMakeupConcrete, SparseArray<Long> defaultPartStates, boolean isFront, boolean isMakeMeOld) {
    }

    private static void statisticsDefaultThemeMakeup(ThemeMakeupConcrete defaultThemeMakeupConcrete) {
    }

    public static void statisticsRecentMakeup(RecentMakeupConcrete recentMakeupConcrete) {
    }

    public static void statisticsDeviceInfo() {
    }

    public static void statisticsRecordVideoEntry() {
    }

    public static void statisticsRecordVideoStart() {
    }

    public static void statisticsRecordVideoSave() {
    }

    public static void statisticsAdvancedEntry() {
    }

    public static void statisticsAdvancedOpen() {
    }

    public static void statisticsAdvancedClose() {
    }

    public static void statisticsMakeupPage() {
    }

    public static void statisticsMakeMeUp() {
    }

    public static void statisticsBottomBarShow() {
    }

    public static void statisticsBottomBar(boolean showPartControl, boolean hasModifySinglePart, int makeupActiveType) {
    }

    private static void statisticsBottomBarMaterials(boolean showPartControl, boolean hasModifySinglePart,
                                                     int faceCount, BeautyMakeupExtra extra) {
    }

    public static void statisticsSceneEnter(int makeuptype) {
    }

    public static void statisticsSort(String statisticsValue, int p) {
    }

    public static void reportEnter() {
    }

    public static void reportConfirm() {
    }

    public static void reportStatistics(int faceCount, boolean fromAlbum, boolean manualAdjusted,
                                        BeautyMakeupExtra extra) {
    }

    public static void logAdClick(String adPic, String makeupId, int adType) {
    }

    public static void logAdShow(String adPic, String makeupId, int adType) {
    }

    public static void logFaceDetect(boolean fromAlbum, boolean isModel, int faceCount) {
    }

    public static void logEntrance(int entrance) {
    }

    public static void logFaceLiftState(String faceLiftState) {
    }

    public static void logSaveStart() {
    }

    public static void logShareStart() {
    }

    public static void logOpenShare() {
    }

    public static void logFaceSelectShow() {
    }

    public static void logExitChoice(boolean exit) {
    }

    public static void logPartClick(String part) {
    }

    public static void logPauseState(String state) {
    }
}
