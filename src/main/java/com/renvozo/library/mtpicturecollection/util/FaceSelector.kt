/*
 * Picks the face whose bounds are widest, starting from the first element; on a tie the earlier
 * face is kept.
 */
package com.renvozo.library.mtpicturecollection.util

import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFace

object FaceSelector {

    @JvmStatic
    fun findLargestFace(faces: Array<out MTFace>): MTFace {
        // An empty array throws here, before the loop runs.
        var largestFace: MTFace? = faces[0]
        for (face in faces) {
            // If the first face has null bounds, every comparison is skipped and that first face
            // is returned.
            if (null == face.faceBounds || null == largestFace?.faceBounds) {
                continue
            }
            if (face.faceBounds.width() > largestFace.faceBounds.width()) {
                largestFace = face
            }
        }
        return largestFace!!
    }
}
