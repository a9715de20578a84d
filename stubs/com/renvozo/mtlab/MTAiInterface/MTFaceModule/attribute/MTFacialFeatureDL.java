/* Stand-in for the maker's MTAiInterface AI engine SDK; no native code runs here. */
package com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute;

/**
 * Stand-in for the maker's MTAiInterface AI engine SDK: learned facial features of one face.
 */
public class MTFacialFeatureDL {
    public MTAiEyeBagDL eyeBag;
    public MTAiFaceTypeDL faceType;
    public MTAiTempleDL temple;

    public static class MTAiEyeBagDL {
        public int top;
        public float eyeBagHaveScore;
        public float eyeBagNoScore;
    }

    public static class MTAiFaceTypeDL {
        public int top;
        public float faceTypeEllipseScore;
        public float faceTypeLongScore;
        public float faceTypePrismScore;
        public float faceTypeRoundScore;
        public float faceTypeSquareScore;
        public float faceTypeTriangleScore;
    }

    public static class MTAiTempleDL {
        public int top;
        public float templeFullScore;
        public float templeSegScore;
    }
}
