/*
 * Wraps an ordered list of landmark points, as built by FaceMeasurer.extractFacePoints.
 */
package com.renvozo.library.mtpicturecollection.job.detect

import android.graphics.PointF

data class FaceRatio(
    val points: ArrayList<PointF>
)
