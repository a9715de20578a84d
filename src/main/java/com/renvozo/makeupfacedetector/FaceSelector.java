/*
 * Defines a strategy for picking one face from a detection result, with LARGEST choosing the face
 * whose bounds are widest.
 */
package com.renvozo.makeupfacedetector;

import com.renvozo.makeupfacedetector.FaceDetectResult.FaceInfo;

public interface FaceSelector {

    FaceSelector LARGEST = new FaceSelector() {
        @Override
        public FaceInfo select(FaceInfo[] faces) {
            final int indexOfLargest = indexOfLargest(faces);
            if (indexOfLargest == -1) return null;
            assert faces != null;
            return faces[indexOfLargest];
        }

        public int indexOfLargest(FaceInfo[] faces) {
            // Null or empty input returns -1, which select turns into null.
            if (faces == null || faces.length == 0) return -1;
            int indexOfLargest = 0;
            FaceInfo theLargestFace = faces[indexOfLargest];
            for (int faceIndex = 1; faceIndex < faces.length; faceIndex++) {
                // Comparison is by width alone and strictly greater, so on ties the earliest face
                // wins.
                if (theLargestFace.getFaceBounds().width() < faces[faceIndex].getFaceBounds().width()) {
                    theLargestFace = faces[faceIndex];
                    indexOfLargest = faceIndex;
                }
            }
            return indexOfLargest;
        }
    };

    FaceInfo select(FaceInfo[] faces);
}
