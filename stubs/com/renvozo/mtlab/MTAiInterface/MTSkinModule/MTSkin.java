/* Stand-in for the maker's MTAiInterface AI engine SDK; no native code runs here. */
package com.renvozo.mtlab.MTAiInterface.MTSkinModule;

import android.graphics.PointF;
import android.graphics.RectF;

import com.renvozo.mtlab.MTAiInterface.MTSkinModule.attribute.MTPandaEye;
import com.renvozo.mtlab.MTAiInterface.MTSkinModule.attribute.MTSkinRuntime;

import java.util.ArrayList;

/**
 * Stand-in for the maker's MTAiInterface AI engine SDK: skin attributes of one face.
 */
public class MTSkin {
    public MTSkinSampler lipColorSampler;
    public MTSkinSampler skinToneSampler;
    public MTNevus nevus;
    public MTAcne acne;
    public MTAcneMark acneMark;
    public MTPandaEye pandaEye;
    public MTCrowFeet crowFeet;
    public MTNasolabialFold nasolabialFold;
    public MTForeheadWrinkle foreheadWrinkle;
    public MTSkinTone skinTone;
    public MTFlaw flaw;
    public MTPore pore;
    public MTBlackHead blackHead;
    public MTSkinType skinType;
    public MTSensitivity skinSensitivity;
    public MTSensitivityFront skinSensitivityFront;
    public MTShiny shiny;
    public MTSkinRuntime skinRuntime;

    public static class MTSkinSampler {
        public int skinBrightLvl;
        public int skinTone24;
        public float[] rgb;
    }

    public static class MTNevus {
        public int nevus_count;
        public RectF[] nevus_rects;
        public float[] nevus_rect_conf;
    }

    public static class MTAcne {
        public int acne_count;
        public RectF[] acne_rects;
        public float[] acne_rect_conf;
    }

    public static class MTAcneMark {
        public int acnemark_count;
        public RectF[] acnemark_rects;
        public float[] acnemark_rect_conf;
    }

    public static class MTCrowFeet {
        public boolean crowfeet_left;
        public boolean crowfeet_right;
        public float left_area_percent;
        public float right_area_percent;
        public ArrayList<ArrayList<PointF>> left_path_points;
        public ArrayList<ArrayList<PointF>> right_path_points;
    }

    public static class MTNasolabialFold {
        public boolean nasolabialfold_left;
        public boolean nasolabialfold_right;
        public float left_area_percent;
        public float right_area_percent;
        public ArrayList<ArrayList<PointF>> left_path_points;
        public ArrayList<ArrayList<PointF>> right_path_points;
    }

    public static class MTForeheadWrinkle {
        public float wrinkle_area_percent;
        public ArrayList<ArrayList<PointF>> path_points;
    }

    public static class MTSkinTone {
        public int skinBrightLvl;
        public int skinHueDelta = -1;
    }

    public static class MTFlaw {
        public int[] skinFlawType;
        public RectF[] skinFlawRect;
    }

    public static class MTPore {
        public boolean betweenBrow;
        public boolean forehead;
        public boolean leftCheek;
        public boolean rightCheek;
    }

    public static class MTBlackHead {
        public int blackheads_count;
        public float blackheads_area_percent;
        public ArrayList<ArrayList<PointF>> path_points;
    }

    public static class MTSkinType {
        public int skinType;
    }

    public static class MTSensitivity {
        public float sensitiveScore;
    }

    public static class MTSensitivityFront {
        public boolean isSensitive;
        public float sensitiveArea;
    }

    public static class MTShiny {
        public int shiny_count;
        public float skiny_area_percent;
        public RectF[] shiny_rects;
    }
}
