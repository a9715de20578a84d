/*
 * Turns face landmark results into rounded distances and ordered point groups. The two measure
 * functions scale the gap between two coordinates by a fixed factor and round it to two decimals
 * through a shared Locale.US formatter, with truncation of the float's text as a fallback.
 * extractFacePoints picks the widest detected face and builds two FaceRatio lists from fixed
 * landmark indices. An instance holds only its context and a lazily built array of model files.
 */
package com.renvozo.library.mtpicturecollection.job.detect

import android.content.Context
import android.graphics.PointF
import com.renvozo.library.mtpicturecollection.core.analysis.AnalysisCacheUtils
import com.renvozo.library.mtpicturecollection.core.entity.ModelType
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFace
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult
import java.io.File
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.abs

class FaceMeasurer(private val context: Context) {

    /**
     * The array is built on first access. A key that is absent from the models map passes a null
     * child name to File, which throws a NullPointerException.
     */
    private val modelFiles by lazy {
        arrayOf(
            File(
                AnalysisCacheUtils.getModelDir(),
                ModelType.FaceModels.models["1110"]
            ),
            File(AnalysisCacheUtils.getModelDir(), ModelType.FaceModels.models["1132"]),
            File(AnalysisCacheUtils.getModelDir(), ModelType.FaceModels.models["1134"]),
            File(AnalysisCacheUtils.getModelDir(), ModelType.FaceModels.models["1133"]),
            File(AnalysisCacheUtils.getModelDir(), ModelType.FaceModels.models["1135"]),
            File(AnalysisCacheUtils.getModelDir(), ModelType.FaceModels.models["1136"])
        )
    }

    companion object {

        /**
         * The pattern keeps exactly two decimals and pads to two integer digits. US symbols force
         * '.' as the decimal separator, so toFloat can parse the text under any default locale.
         */
        private val decimalFormat = DecimalFormat("00.00", DecimalFormatSymbols.getInstance(Locale.US))

        /**
         * Scales the distance between two coordinates by 36.6 and rounds it to two decimals.
         */
        @JvmStatic
        fun measureDistance(leftPoint: Float, rightPoint: Float): Float {
            // Example: for points 0.1 and 0.6, the distance is 0.5 × 36.6 = 18.3 and its
            // truncation is 18.
            val distance = abs(rightPoint - leftPoint) * 36.6f
            val distanceInt = distance.toInt()
            // For any positive distance, d/10 never equals its truncation (18.3/10 = 1.83 vs 18),
            // so only a zero distance returns early as 0f.
            if (distance / 10 == distanceInt.toFloat()) {
                return distanceInt.toFloat()
            }
            return try {
                // Rounds half-even to two decimals, so 12.3456 becomes "12.35" and then 12.35f. A
                // value such as 5.5 becomes "05.50", which toFloat still reads as 5.5.
                decimalFormat.format(distance).toFloat()
            } catch (e: Throwable) {
                // If formatting or parsing throws, the first four characters of the float's text
                // are kept, so "18.3456" becomes 18.3. Text of four characters or fewer, or text
                // that will not parse, returns the raw distance.
                val distanceStr = distance.toString()
                if (distanceStr.length > 4) {
                    try {
                        return distanceStr.substring(0, 4).toFloat()
                    } catch (t: Exception) {
                    }
                }
                distance
            }
        }

        /**
         * Scales the distance between two coordinates by 17 and rounds it to two decimals.
         */
        @JvmStatic
        fun measureScaledDistance(leftPoint: Float, rightPoint: Float): Float {
            // Follows the same steps as measureDistance with a factor of 17. Points 0.1 and 0.6
            // give 0.5 × 17 = 8.5, which formats to "08.50" and returns 8.5.
            val distance = abs(rightPoint - leftPoint) * 17f
            val distanceInt = distance.toInt()
            if (distance / 10 == distanceInt.toFloat()) {
                return distanceInt.toFloat()
            }
            return try {
                decimalFormat.format(distance).toFloat()
            } catch (e: Throwable) {
                val distanceStr = distance.toString()
                if (distanceStr.length > 4) {
                    try {
                        return distanceStr.substring(0, 4).toFloat()
                    } catch (t: Exception) {
                    }
                }
                distance
            }
        }

        @JvmStatic
        fun extractFacePoints(
            faceData: MTFaceResult,
        ): Pair<FaceRatio, FaceRatio>? {
            // Returns null when there is no detected face to measure.
            if (faceData.faces == null || faceData.faces.isNullOrEmpty()) {
                return null
            }
            var largestFace: MTFace? = null
            var largestFaceSize = 0f

            // The face with the widest bounds wins. Faces with null bounds or zero width never
            // qualify and ties keep the earlier face, so if every face is like this the method
            // returns null below.
            for (face in faceData.faces!!) {
                val bounds = face.faceBounds
                if (bounds != null) {
                    if (bounds.width() > largestFaceSize) {
                        largestFaceSize = bounds.width()
                        largestFace = face
                    }
                }
            }

            val face = largestFace ?: return null
            // Picks whichever of landmarks 15, 16 and 17 has the greatest y. On ties, 16 is
            // preferred over 15, and the current pick is kept over 17.
            val chinPoint = if (face.facePoints[16].y >= face.facePoints[15].y) {
                face.facePoints[16]
            } else {
                face.facePoints[15]
            }.let {
                if (it.y >= face.facePoints[17].y) {
                    it
                } else {
                    face.facePoints[17]
                }
            }
            // The indexing here needs facePoints to hold at least 81 entries; a shorter set of
            // landmarks throws an index exception.
            val leftEar = face.facePoints[40]
            val rightEar = face.facePoints[48]
            val upperLip = face.facePoints[80]
            val bottomMouth = chinPoint

            // The list order is fixed: landmarks 40, 48 and 80, then the chin point chosen above.
            val points2GoldResult = ArrayList<PointF>(4).apply {
                add(leftEar)
                add(rightEar)
                add(upperLip)
                add(bottomMouth)
            }
            // Picks the smallest x among landmarks 0 to 5. On ties, 0 is kept over 1, and each
            // later comparison keeps the current pick.
            val leftMouth = if (face.facePoints[1].x < face.facePoints[0].x) {
                face.facePoints[1]
            } else {
                face.facePoints[0]
            }.let {
                if (it.x <= face.facePoints[2].x) {
                    it
                } else {
                    face.facePoints[2]
                }
            }.let {
                if (it.x <= face.facePoints[3].x) {
                    it
                } else {
                    face.facePoints[3]
                }
            }.let {
                if (it.x <= face.facePoints[4].x) {
                    it
                } else {
                    face.facePoints[4]
                }
            }.let {
                if (it.x <= face.facePoints[5].x) {
                    it
                } else {
                    face.facePoints[5]
                }
            }
            // Picks the largest x among landmarks 28 to 32. On a tie 28 is kept over 32, and
            // landmarks 29, 30 and 31 replace the pick only when strictly greater.
            val rightMouth = if (face.facePoints[28].x > face.facePoints[32].x) {
                face.facePoints[28]
            } else {
                face.facePoints[32]
            }.let {
                if (face.facePoints[29].x > it.x) {
                    face.facePoints[29]
                } else {
                    it
                }
            }.let {
                if (face.facePoints[30].x > it.x) {
                    face.facePoints[30]
                } else {
                    it
                }
            }.let {
                if (face.facePoints[31].x > it.x) {
                    face.facePoints[31]
                } else {
                    it
                }
            }
            val upperMouth = face.facePoints[51]
            val bottomMouth10 = face.facePoints[55]
            val bottomMouth16 = face.facePoints[61]
            val bottomMouth20 = face.facePoints[65]
            // Six points in this order: the leftmost of 0 to 5, landmarks 51, 55, 61 and 65, then
            // the rightmost of 28 to 32.
            val points2MouthSize = ArrayList<PointF>(6).apply {
                add(leftMouth)
                add(upperMouth)
                add(bottomMouth10)
                add(bottomMouth16)
                add(bottomMouth20)
                add(rightMouth)
            }
            return Pair(FaceRatio(points2GoldResult), FaceRatio(points2MouthSize))
        }

    }

}
