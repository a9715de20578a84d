/*
 * Works out, for each preview ratio, whether its control is visible and the top offset of the
 * views placed below the preview. The inputs are the screen height and the heights of the shutter
 * area, the face-lift panel and the selector. The constructor creates one RatioParam per
 * PreviewRatio. determineRatioParam overwrites the full-screen, 4:3 and 1:1 entries each time it
 * runs, and until then those entries are invisible with offset 0.
 */
package com.renvozo.makeupselfie.camera.session;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.makeupcamera.util.CamProperty;

import java.util.HashMap;

/**
 * 计算按照预览比例“全屏”、“1：1”、“4：3”时的参数：
 * 1.是否显示
 * 2.顶部偏移值
 */
public class SelfieViewAdjustHelper {

    private HashMap<CamProperty.PreviewRatio, RatioParam> ratioParams;

    public SelfieViewAdjustHelper() {
        // 全屏、4：3、1：1比例预览的业务参数
        ratioParams = new HashMap<>(CamProperty.PreviewRatio.values().length);
        CamProperty.PreviewRatio[] ratios = CamProperty.PreviewRatio.values();
        for (CamProperty.PreviewRatio r : ratios) {
            ratioParams.put(r, new RatioParam());
        }
    }

    public RatioParam getRatioParam(CamProperty.PreviewRatio ratio) {
        return ratioParams.get(ratio);
    }


    public void determineRatioParam(int screenHeight, int shutterHeight, int faceLiftTop, int selectorHeight) {
        int screenWidth = DeviceUtils.getScreenWidth();
        // 4:3预览之外剩余的高度
        int remainedHeight = screenHeight - screenWidth * 4 / 3;
        Debug.log("SelfieViewAdjustHeightHelper", "determineRatioParam()...remainingHeight=" + remainedHeight + ",viewTop=" + shutterHeight);
        // The height the three panels need when stacked; if the remainder reaches it, both the 4:3
        // and 1:1 flags are turned off and viewTop stays at shutterHeight.
        int maxHeight = faceLiftTop + shutterHeight + selectorHeight;
        RatioParam paramFull = ratioParams.get(CamProperty.PreviewRatio.FULL_SCREEN);
        RatioParam param43 = ratioParams.get(CamProperty.PreviewRatio._4_3);
        RatioParam param11 = ratioParams.get(CamProperty.PreviewRatio._1_1);

        // 全屏比例一直都显示
        paramFull.visible = true;

        if (remainedHeight < maxHeight) {
            // 首先确保4:3是显示的
            if (remainedHeight > shutterHeight) {
                // E.g. remainder 900, shutterHeight 250 and max 1000: 4:3 is shown, 1:1 is hidden,
                // and shutterHeight grows by 650 to 900, so it ends up equal to the remainder.
                int topOffset43 = remainedHeight - shutterHeight;
                param43.visible = true;
                param11.visible = false;
                shutterHeight += topOffset43;
            } else {
                param43.visible = true;

                // 1:1时的剩余高度
                int ratio11Height = remainedHeight + screenWidth / 6;
                if (ratio11Height >= maxHeight) {
                    param11.visible = false;
                } else if (ratio11Height <= shutterHeight) {
                    param11.visible = true;
                } else {
                    param11.visible = true;
                    int topOffset11 = ratio11Height - shutterHeight;
                    shutterHeight += topOffset11;
                }
            }
        } else {
            param43.visible = false;
            param11.visible = false;
        }
        // All three ratios get the same viewTop, which is the possibly raised shutterHeight.
        paramFull.viewTop = shutterHeight;
        param11.viewTop = shutterHeight;
        param43.viewTop = shutterHeight;
    }

    /**
     * 预览相关的参数
     */
    public class RatioParam {
        private boolean visible;
        private int viewTop;

        public int getViewTop() {
            return viewTop;
        }

        public boolean isVisible() {
            return visible;
        }
    }
}
