/* Stand-in for the maker's MTAiInterface AI engine SDK; no native code runs here. */
package com.renvozo.mtlab.MTAiInterface.MTFaceModule;

import android.graphics.PointF;
import android.graphics.RectF;

import com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute.MTFaceAction;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute.MTFacialFeatureDL;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute.MTFacialFeatures;

import java.util.ArrayList;

/**
 * Stand-in for the maker's MTAiInterface AI engine SDK: one detected face and its attributes.
 */
public class MTFace {
    public int ID;
    public RectF faceBounds;
    public PointF[] facePoints;
    public float[] visibility;
    public float score;
    public float rollAngle;
    public float yawAngle;
    public float pitchAngle;
    public int faceLight = -1;
    public float qualityBright = -1f;
    public float qualityBlur = -1f;
    public float qualityComp = -1f;
    public PointF[] leftEarPoints;
    public PointF[] rightEarPoints;
    public RectF neckBounds;
    public float[] frData;
    public int frVersion;
    public int beauty = -1;
    public MTLipMask lipMaskData;
    public MTAge age;
    public MTGender gender;
    public MTRace race;
    public MTEmotion emotion;
    public MTMustache mustache;
    public MTCheek cheek;
    public MTJaw jaw;
    public MTEyelid eyelid;
    public MTGlasses glasses;
    public MTFaceAction faceAction;
    public MTFacialFeatures facialFeatures = new MTFacialFeatures();
    public MTFacialFeatureDL facialFeaturesDL;

    public static class MTAge {
        public int value;
        public float score;
    }

    public static class MTGender {
        public int top;
        public float femaleScore;
        public float maleScore;
    }

    public static class MTRace {
        public int top;
        public float blackScore;
        public float whilteScore;
        public float yellowScore;
        public float indiaNorthScore;
        public float indiaSouthScore;
        public float southestAsiaScore;
    }

    public static class MTEmotion {
        public int top;
        public float[] scores;
    }

    public static class MTMustache {
        public int top;
        public float score;
    }

    public static class MTLipMask {
        public int width;
        public int height;
        public byte[] data;
    }

    public static class MTCheek {
        public int top;
        public float flatScore;
        public float highScore;
    }

    public static class MTJaw {
        public int top;
        public float roundScore;
        public float sharpScore;
        public float squareScore;
    }

    public static class MTEyelid {
        public MTEyelidSide left;
        public MTEyelidSide right;
    }

    public static class MTEyelidSide {
        public int top;
        public float singleScore;
        public float doubleScore;
        public float doubleInsideScore;
    }

    public static class MTGlasses {
        public MTGlassesType type;
        public MTGlassesFrame frame;
        public MTGlassesShape shape;
        public MTGlassesSize size;
        public MTGlassesThickness thickness;
    }

    public static class MTGlassesType {
        public int top;
        public float glassScore;
        public float sunGlassesScore;
    }

    public static class MTGlassesFrame {
        public int top;
        public float fullFrameScore;
        public float halfFrameScore;
        public float noFrameScore;
    }

    public static class MTGlassesShape {
        public int top;
        public float circleScore;
        public float squareScore;
        public float otherShapesScore;
    }

    public static class MTGlassesSize {
        public int top;
        public float sizeLargeScore;
        public float sizeSmallScore;
    }

    public static class MTGlassesThickness {
        public int top;
        public float thicknessThickScore;
        public float thicknessThinScore;
    }
}
