/*
 * Holds the outcome of one picture detection as Gson-mapped fields: skin, face and statistic
 * reports, the face box count, a face feature array and its version. The report getters create an
 * empty report the first time they find the field null and return that same object afterwards, so
 * callers can fill a report in place without null checks. getRequestId works the same way,
 * generating an id once and keeping it.
 */
package com.renvozo.library.mtpicturecollection.result;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;
import com.renvozo.library.mtpicturecollection.result.face.FaceAttributes;
import com.renvozo.library.mtpicturecollection.result.face.FeatureUpdate;
import com.renvozo.library.mtpicturecollection.result.skin.SkinAnalysisResult;
import com.renvozo.library.mtpicturecollection.statistic.PictureStatistic;
import com.renvozo.library.util.StringDigest;

import java.util.Random;

public class DetectionResult {
    /**
     * 图片检测的 request_id
     */

    private String requestId;

    /**
     * 皮肤分析结果
     */
    @SerializedName("skin_report")
    private SkinAnalysisResult skinReport;

    /**
     * 脸型分析结果
     */
    @SerializedName("face_report")
    private FaceAttributes faceReport;

    /**
     * 人脸框个数
     */
    @SerializedName("fr_total")
    private int frTotal;

    @SerializedName("face_features")
    private JsonArray faceFeatures;


    @SerializedName("face_features_version")
    private String faceFeaturesVersion;

    @SerializedName("statistic_report")
    private PictureStatistic statisticReport;

    public JsonArray getFaceFeatures() {
        return faceFeatures;
    }

    public void setFrTotal(int frTotal) {
        this.frTotal = frTotal;
    }

    public void setFaceFeatures(JsonArray faceFeatures) {
        this.faceFeatures = faceFeatures;
    }

    /**
     * Going through getFaceReport rather than the field means this works even on a result whose
     * face report was never set or deserialized, since one is created first.
     */
    public void setFr(FeatureUpdate update) {
        getFaceReport().setFr(update);
    }

    public void setFaceFeaturesVersion(String currentVersion) {
        faceFeaturesVersion = currentVersion;
    }

    public String getFaceFeaturesVersion() {
        return faceFeaturesVersion;
    }

    public FaceAttributes getFaceReport(){
        if(faceReport == null){
            faceReport = new FaceAttributes();
        }
        return faceReport;
    }

    public String getRequestId(){
        if(TextUtils.isEmpty(requestId)){
            // The digest input is the current time in milliseconds followed by the text of a
            // random 0 to 9 times 10000, so the suffix is "0" or one of "10000" through "90000";
            // the result is stored, so later calls return the same id.
            requestId = StringDigest.digest(String.valueOf(System.currentTimeMillis()) + new Random().nextInt(10) * 10000);
        }
        return requestId;
    }

    public SkinAnalysisResult getSkinReport(){
        if(skinReport == null){
            skinReport = new SkinAnalysisResult();
        }
        return skinReport;
    }

    public PictureStatistic getStatisticReport(){
        if(statisticReport == null){
            statisticReport = new PictureStatistic();
        }
        return statisticReport;
    }

    /**
     * Stays 0 unless setFrTotal or Gson supplies a count.
     */
    public int getFrTotal(){
        return frTotal;
    }
}
