/*
 * Groups the selfie camera analytics hooks as nested classes of one interface, one class per
 * event, so callers write calls such as StartEvent.onEvent(). Classes nested in an interface are
 * implicitly public and static, so none of them needs an instance. Two private helpers shape event
 * data: FaceLiftEvent turns an array of face-lift levels into named string parameters, and
 * PartEvent maps a makeup part position to its display label.
 */
package com.renvozo.makeupselfie.camera.session;

import com.renvozo.makeupcamera.component.CameraRealTimeMakeupManager;
import com.renvozo.makeupcore.bean.CustomMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupeditor.configuration.MouthType;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupselfie.camera.SelfieCameraBottomFragment;
import com.renvozo.makeupselfie.camera.material.model.SelfiePart;

import java.util.HashMap;

/**
 * 自拍统计事件
 */
public interface SelfieTrackEvents {
    class MakeupApplyEvent {
        public static void reportMakeupApply(String concreteId, String categoryName, String concreteName) {
        }
    }

    class MakeupRemoveEvent {
        public static void reportMakeupRemove(String concreteId, String categoryName, String concreteName) {

        }
    }

    class StopEvent {
        public static void reportStop() {

        }
    }

    class FaceLiftEvent {
        public static void reportFaceLift(int proc, int[] args, boolean isCompareMode, String material_id, boolean isEneble) {
        }

        private static void buildFaceLiftParams(int[] args, HashMap<String, String> params) {
            // Fills params only when args holds exactly one value per FaceLiftPart constant; a
            // null or wrongly sized array leaves the map untouched, so no index can go out of
            // range.
            if (args != null && args.length == CameraRealTimeMakeupManager.FaceLiftPart.values().length) {
                // Each value is read at its part's enum ordinal, so the array must follow
                // FaceLiftPart declaration order; e.g. if THIN_FACE is ordinal 0 and args[0] is
                // 35, the first entry is stored with the value "35".
                params.put("美颜设置瘦脸", String.valueOf(args[CameraRealTimeMakeupManager.FaceLiftPart.THIN_FACE.ordinal()]));
                params.put("美颜设置磨皮", String.valueOf(args[CameraRealTimeMakeupManager.FaceLiftPart.SMOOTH.ordinal()]));
                params.put("美颜设置美白", String.valueOf(args[CameraRealTimeMakeupManager.FaceLiftPart.WHITEN.ordinal()]));
                params.put("美颜设置大眼", String.valueOf(args[CameraRealTimeMakeupManager.FaceLiftPart.BIG_EYE.ordinal()]));
                params.put("美颜设置下巴", String.valueOf(args[CameraRealTimeMakeupManager.FaceLiftPart.CHIN.ordinal()]));
                params.put("美颜设置鼻翼", String.valueOf(args[CameraRealTimeMakeupManager.FaceLiftPart.NOSE.ordinal()]));
                params.put("美颜设置唇形", String.valueOf(args[CameraRealTimeMakeupManager.FaceLiftPart.MOUTH.ordinal()]));
                params.put("美颜设置眼距", String.valueOf(args[CameraRealTimeMakeupManager.FaceLiftPart.EYE_DISTANCE.ordinal()]));
                params.put("美颜设置小脸", String.valueOf(args[CameraRealTimeMakeupManager.FaceLiftPart.SMALL_FACE.ordinal()]));
                params.put("美颜设置窄脸", String.valueOf(args[CameraRealTimeMakeupManager.FaceLiftPart.NARROW_FACE.ordinal()]));
                params.put("美颜设置发际线", String.valueOf(args[CameraRealTimeMakeupManager.FaceLiftPart.HAIR_LINE.ordinal()]));
            }
        }
    }

    class MakeupConfigEvent {
        public static void reportMakeupConfig(ThemeMakeupConcrete concrete, MouthType mouthType, HashMap<PartPosition, Long> resetPairs, boolean sameToDefaultColor, boolean isManual) {
        }
    }

    class StickerEvent {
        public static void onEvent() {
        }
    }

    class StartEvent {
        public static void onEvent() {
        }
    }

    class TabEvent {
        public static void onEvent(String openFrom) {
        }
    }

    class ZoomEvent {
        public static void onEvent() {
        }
    }

    class ShutterEvent {
        public static void onEvent() {
        }
    }

    class FocusEvent {
        public static void onEvent() {
        }
    }

    class CompareEvent {
        public static void onEvent() {
        }
    }

    class GridEvent {
        public static void onEvent() {
        }
    }

    class FlashEvent {
        public static void onEvent() {
        }
    }

    class TimerEvent {
        public static void onEvent() {
        }
    }

    class PartEvent {
        /**
         * Returns the display label for a part, or the empty string for any position with no case
         * below; a null position throws a NullPointerException at the switch.
         */
        private static String partDisplayName(PartPosition position) {
            String category = "";
            switch (position) {
                case MOUTH:
                    category = "唇彩";
                    break;
                case EYE_BROW:
                    category = "眉毛";
                    break;
                case EYE_LASH:
                    category = "睫毛";
                    break;
                case EYE_SHADOW:
                    category = "眼影";
                    break;
                case EYE_LINER:
                    category = "眼线";
                    break;
                case EYE_PUPIL:
                    category = "美瞳";
                    break;
                case EYE_DECORATE:
                    category = "眼镜";
                    break;
                // BLUSHER_COLOR falls through to BLUSHER, so both positions get the same label.
                case BLUSHER_COLOR:
                case BLUSHER:
                    category = "腮红";
                    break;
                case FOUNDATION:
                    category = "粉底";
                    break;
                case HAIR:
                    category = "染发";
                    break;
                case HEADWEAR:
                    category = "头饰";
                    break;
                case EARDROP:
                    category = "耳环";
                    break;
            }
            return category;
        }

        public static void reportToggle(String part, boolean enable) {
        }

        public static void reportToggleWithDefault(String part, boolean enable, boolean userView) {
        }

        public static void reportCustomMakeup(CustomMakeupConcrete concrete) {
        }

        public static void reportPartChoice(SelfiePart part, String metaInfo) {
        }
    }

    class ImageEvent {
        public static void onEvent(String title) {
        }
    }

    class ScreenEvent {
        public static void onEvent(String title) {

        }
    }

    class PageEvent {
        public static void onEvent(String title) {
        }
    }

    class RetakeEvent {
        public static void onEvent() {
        }
    }

    class SaveEvent {
        public static void onEvent() {
        }
    }

    class ShareEvent {
        public static void onEvent() {
        }
    }

    class ModeEvent {
        public static void onEvent(boolean editViewClicked) {
        }
    }

    class ModeSwitchEvent {
        public static void onEvent(SelfieCameraBottomFragment.Mode mode) {
        }
    }

    class ModeShowEvent {
        public static void onEvent(SelfieCameraBottomFragment.Mode mode) {
        }
    }

    class FaceLiftPartEvent {
        public static void onEvent(CameraRealTimeMakeupManager.FaceLiftPart part) {
        }
    }

    class MaterialUseEvent {
        public static void onEvent(ThemeMakeupConcrete concrete, PartPosition position, ThemeMakeupMaterial material) {
        }
    }

    class SelfieEvent {
        public static void onEvent() {
        }
    }
}
