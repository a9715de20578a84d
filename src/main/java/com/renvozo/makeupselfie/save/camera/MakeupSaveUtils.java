/*
 * Groups save-related static helpers for makeup parts, the save dialog, a save timer and the save
 * UI as nested classes under one interface. Every method body here is empty, so calling any of
 * them changes no state.
 */
package com.renvozo.makeupselfie.save.camera;

import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupeditor.configuration.MouthType;
import com.renvozo.makeupeditor.configuration.PartPosition;

import java.util.HashMap;

/**
 * Classes nested in an interface are implicitly public and static, so callers use them as
 * MakeupSaveUtils.PartSaveHelper and so on, with no instance.
 */
public interface MakeupSaveUtils {
    class PartSaveHelper {
        public static void setSaveFlag(boolean enabled) {}

        public static void resetSaveState() {}

        public static void clearSaveState() {}

        public static void savePartIds(HashMap<PartPosition, Long> partIds) {}

        public static void saveConcreteMakeup(ThemeMakeupConcrete concrete, HashMap<PartPosition, Integer> partStates) {}

        public static void saveMakeupParts(ThemeMakeupConcrete concrete, MouthType mouthType,
                                           HashMap<PartPosition, Long> partIds, boolean allParts, boolean forceUpdate) {}
    }

    class SaveDialogHelper {
        public static void prepareSave() {}

        public static void commitSave() {}

        public static void cancelSave() {}
    }

    class SaveTimerHelper {
        public static void startTimer() {}

        public static void stopTimer() {}

        public static void resetTimer() {}
    }

    class SaveUiHelper {
        public static void updateSaveUi(boolean force, boolean immediate) {}
    }
}
