/*
 * Collects the per-face attributes of a detection: a face box, landmark points, age, a recognition
 * update and many shape, glasses, eyelid and eye-bag scores, each under its own JSON key. Objects
 * are built empty, filled from an org.json object, or mapped by Gson through the field
 * annotations, and are written back with toJson, which asks each non-null field to serialize
 * itself. A null field simply drops its key from the output.
 */
package com.renvozo.library.mtpicturecollection.result.face;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.renvozo.library.mtpicturecollection.result.FaceRectangle;
import com.renvozo.library.mtpicturecollection.result.FloatScore;
import com.renvozo.library.mtpicturecollection.result.StringScore;
import com.renvozo.library.mtpicturecollection.result.skin.ConfidenceResult;

import org.json.JSONObject;

public class FaceAttributes {
    @SerializedName("face_rectangle")
    private FaceRectangle faceRectangle;
    /**
     * Landmark points are set only through setFacePoints or Gson; neither the JSONObject
     * constructor nor toJson reads or writes them.
     */
    @SerializedName("face_points")
    private JsonArray facePoints;
    /**
     * Uses ConfidenceScore: a double confidence and an int value, both defaulting to -1 and left
     * out of output when unset.
     */
    @SerializedName("age")
    private ConfidenceScore age;
    /**
     * The two distance attributes hold only a string, with no confidence.
     */
    @SerializedName("face_latitude_distance")
    private StringValue faceLatitudeDistance;
    @SerializedName("face_longitude_distance")
    private StringValue faceLongitudeDistance;
    /**
     * Stored under "fr"; the JSONObject constructor never reads it, but toJson writes it last when
     * set.
     */
    @SerializedName("fr")
    private FeatureUpdate faceRecognition;
    /**
     * The string-valued attributes pair a label with a confidence; their toJson always writes the
     * value, even when it is null.
     */
    @SerializedName("cheek_shape")
    private StringScore cheekShape;
    @SerializedName("eye_distance")
    private StringScore eyeDistance;
    @SerializedName("eye_shape")
    private StringScore eyeShape;
    @SerializedName("eyebrow_concentration")
    private StringScore eyebrowConcentration;
    @SerializedName("eyebrow_concentration_distribution")
    private StringScore eyebrowConcentrationDistribution;
    @SerializedName("eyebrow_distance")
    private StringScore eyebrowDistance;
    @SerializedName("eyebrow_shape")
    private StringScore eyebrowShape;
    @SerializedName("face_shape")
    private StringScore faceShape;
    @SerializedName("gender")
    private StringScore gender;
    @SerializedName("jaw_shape")
    private StringScore jawShape;
    @SerializedName("lip_peak")
    private StringScore lipPeak;
    @SerializedName("mouth_thickness")
    private StringScore mouthThickness;
    @SerializedName("nose_shape")
    private StringScore noseShape;
    @SerializedName("race")
    private StringScore race;
    @SerializedName("temple")
    private StringScore temple;

    /**
     * Float-based scores, whose toJson leaves out a confidence or value at or below -1.
     */
    @SerializedName("beauty_score")
    private FloatScore beautyScore;
    @SerializedName("glass_frame")
    private FloatScore glassFrame;
    @SerializedName("glass_shape")
    private FloatScore glassShape;
    @SerializedName("glass_size")
    private FloatScore glassSize;
    @SerializedName("glass_thickness")
    private FloatScore glassThickness;
    /**
     * The eye-bag entries use ConfidenceResult instead of the score types and are the only
     * attributes whose getters create an empty object when the field is null.
     */
    @SerializedName("left_eyebag")
    private ConfidenceResult leftEyebag;
    @SerializedName("right_eyebag")
    private ConfidenceResult rightEyebag;
    @SerializedName("left_eyelid")
    private FloatScore leftEyelid;
    @SerializedName("right_eyelid")
    private FloatScore rightEyelid;

    /**
     * Creates and keeps an empty ConfidenceResult the first time it finds the field null, so
     * repeated calls return the same object for filling in.
     */
    public ConfidenceResult getLeftEyebag() {
        if(leftEyebag == null) {
            leftEyebag = new ConfidenceResult();
        }
        return leftEyebag;
    }

    public void setFacePoints(JsonArray facePoints) {
        this.facePoints = facePoints;
    }

    /**
     * This and every other setter here accept null, which removes that attribute's key from toJson
     * output.
     */
    public void setAge(ConfidenceScore age) {
        this.age = age;
    }

    public void setFaceLatitudeDistance(StringValue faceLatitudeDistance) {
        this.faceLatitudeDistance = faceLatitudeDistance;
    }

    public void setFaceRectangle(FaceRectangle faceRectangle) {
        this.faceRectangle = faceRectangle;
    }

    /**
     * Replaces any earlier recognition update; DetectionResult.setFr reaches this through its
     * lazily created face report.
     */
    public void setFr(FeatureUpdate facd) {
        this.faceRecognition = facd;
    }

    public void setBeautyScore(FloatScore beautyScore) {
        this.beautyScore = beautyScore;
    }

    public void setCheekShape(StringScore cheekShape) {
        this.cheekShape = cheekShape;
    }

    /**
     * Same on-demand creation as getLeftEyebag, kept in the separate rightEyebag field.
     */
    public ConfidenceResult getRightEyebag() {
        if(rightEyebag == null) {
            rightEyebag = new ConfidenceResult();
        }
        return rightEyebag;
    }

    public void setGlassFrame(FloatScore glassFrame) {
        this.glassFrame = glassFrame;
    }

    public void setFaceLongitudeDistance(StringValue faceLongitudeDistance) {
        this.faceLongitudeDistance = faceLongitudeDistance;
    }

    public void setEyeDistance(StringScore eyeDistance) {
        this.eyeDistance = eyeDistance;
    }

    /**
     * Leaves every field null, so toJson returns an empty object until setters fill it.
     */
    public FaceAttributes() {}


    public FaceAttributes(JSONObject jsonObject) {
        // A null object leaves every field null, just like the no-argument constructor.
        if(jsonObject == null)return;
        // optJSONObject returns null for a missing or non-object key, and each child constructor
        // accepts null, so every attribute built here ends up non-null; an absent "age", for
        // example, becomes a ConfidenceScore of (-1, -1) that toJson writes as "age": {}.
        this.age = new ConfidenceScore(jsonObject.optJSONObject("age"));
        this.beautyScore = new FloatScore(jsonObject.optJSONObject("beauty_score"));

        // An absent string attribute yields a StringScore whose value is null, so toJson emits it
        // as {"value": null} rather than omitting the key.
        this.cheekShape = new StringScore(jsonObject.optJSONObject("cheek_shape"));
        this.eyeDistance = new StringScore(jsonObject.optJSONObject("eye_distance"));
        this.eyeShape = new StringScore(jsonObject.optJSONObject("eye_shape"));
        this.eyebrowConcentration = new StringScore(jsonObject.optJSONObject("eyebrow_concentration"));
        this.eyebrowConcentrationDistribution = new StringScore(jsonObject.optJSONObject("eyebrow_concentration_distribution"));
        this.eyebrowDistance = new StringScore(jsonObject.optJSONObject("eyebrow_distance"));
        this.eyebrowShape = new StringScore(jsonObject.optJSONObject("eyebrow_shape"));
        this.faceLatitudeDistance = new StringValue(jsonObject.optJSONObject("face_latitude_distance"));
        this.faceLongitudeDistance = new StringValue(jsonObject.optJSONObject("face_longitude_distance"));
        // A missing rectangle becomes a box of four zeros, which toJson still writes in full.
        this.faceRectangle = new FaceRectangle(jsonObject.optJSONObject("face_rectangle"));
        this.faceShape = new StringScore(jsonObject.optJSONObject("face_shape"));
        this.gender = new StringScore(jsonObject.optJSONObject("gender"));

        this.glassFrame = new FloatScore(jsonObject.optJSONObject("glass_frame"));
        this.glassShape = new FloatScore(jsonObject.optJSONObject("glass_shape"));
        this.glassSize = new FloatScore(jsonObject.optJSONObject("glass_size"));
        this.glassThickness = new FloatScore(jsonObject.optJSONObject("glass_thickness"));
        this.jawShape = new StringScore(jsonObject.optJSONObject("jaw_shape"));
        this.leftEyebag = new ConfidenceResult(jsonObject.optJSONObject("left_eyebag"));
        this.leftEyelid = new FloatScore(jsonObject.optJSONObject("left_eyelid"));
        this.lipPeak = new StringScore(jsonObject.optJSONObject("lip_peak"));
        this.mouthThickness = new StringScore(jsonObject.optJSONObject("mouth_thickness"));
        this.noseShape = new StringScore(jsonObject.optJSONObject("nose_shape"));
        this.race = new StringScore(jsonObject.optJSONObject("race"));
        this.rightEyebag = new ConfidenceResult(jsonObject.optJSONObject("right_eyebag"));
        this.rightEyelid = new FloatScore(jsonObject.optJSONObject("right_eyelid"));
        // After these assignments face_points and fr are still null; they have to be set
        // separately.
        this.temple = new StringScore(jsonObject.optJSONObject("temple"));
    }

    public JsonObject toJson() {
        // Gson's JsonObject keeps insertion order, so keys come out in alphabetical order of their
        // JSON names, with "fr" appended after "temple".
        JsonObject object = new JsonObject();
        // Each field is checked for null before serializing it, so an object from the no-argument
        // constructor yields only the keys that setters filled in.
        if(age != null)object.add("age", age.toJson());
        if(beautyScore != null)object.add("beauty_score", beautyScore.toJson());

        if(cheekShape != null)object.add("cheek_shape", cheekShape.toJson());
        if(eyeDistance != null)object.add("eye_distance", eyeDistance.toJson());
        if(eyeShape != null)object.add("eye_shape", eyeShape.toJson());
        if(eyebrowConcentration != null)object.add("eyebrow_concentration", eyebrowConcentration.toJson());
        if(eyebrowConcentrationDistribution != null)object.add("eyebrow_concentration_distribution", eyebrowConcentrationDistribution.toJson());
        if(eyebrowDistance != null)object.add("eyebrow_distance", eyebrowDistance.toJson());
        if(eyebrowShape != null)object.add("eyebrow_shape", eyebrowShape.toJson());
        if(faceLatitudeDistance != null)object.add("face_latitude_distance", faceLatitudeDistance.toJson());
        if(faceLongitudeDistance != null)object.add("face_longitude_distance", faceLongitudeDistance.toJson());
        if(faceRectangle != null)object.add("face_rectangle", faceRectangle.toJson());
        if(faceShape != null)object.add("face_shape", faceShape.toJson());
        if(gender != null)object.add("gender", gender.toJson());

        if(glassFrame != null)object.add("glass_frame", glassFrame.toJson());
        if(glassShape != null)object.add("glass_shape", glassShape.toJson());
        if(glassSize != null)object.add("glass_size", glassSize.toJson());
        if(glassThickness != null)object.add("glass_thickness", glassThickness.toJson());
        if(jawShape != null)object.add("jaw_shape", jawShape.toJson());
        if(leftEyebag != null)object.add("left_eyebag", leftEyebag.toJson());
        if(leftEyelid != null)object.add("left_eyelid", leftEyelid.toJson());
        if(lipPeak != null)object.add("lip_peak", lipPeak.toJson());
        if(mouthThickness != null)object.add("mouth_thickness", mouthThickness.toJson());
        if(noseShape != null)object.add("nose_shape", noseShape.toJson());
        if(race != null)object.add("race", race.toJson());
        if(rightEyebag != null)object.add("right_eyebag", rightEyebag.toJson());
        if(rightEyelid != null)object.add("right_eyelid", rightEyelid.toJson());
        if(temple != null)object.add("temple", temple.toJson());
        // The recognition update is written only when setFr or Gson has supplied one.
        if(faceRecognition != null)object.add("fr", faceRecognition.toJson());
        return object;
    }

    public void setGlassShape(FloatScore glassShape) {
        this.glassShape = glassShape;
    }

    public void setEyeShape(StringScore eyeShape) {
        this.eyeShape = eyeShape;
    }

    /**
     * Returns the stored array itself, so changes made through it show up in this object.
     */
    public JsonArray getFacePoints() {
        return facePoints;
    }

    public void setGlassSize(FloatScore glassSize) {
        this.glassSize = glassSize;
    }

    public void setEyebrowConcentration(StringScore eyebrowConcentration) {
        this.eyebrowConcentration = eyebrowConcentration;
    }

    public void setGlassThickness(FloatScore glassThickness) {
        this.glassThickness = glassThickness;
    }

    public void setEyebrowConcentrationDistribution(StringScore eyebrowConcentrationDistribution) {
        this.eyebrowConcentrationDistribution = eyebrowConcentrationDistribution;
    }

    public void setLeftEyelid(FloatScore leftEyelid) {
        this.leftEyelid = leftEyelid;
    }

    public void setEyebrowDistance(StringScore eyebrowDistance) {
        this.eyebrowDistance = eyebrowDistance;
    }

    public void setRightEyelid(FloatScore rightEyelid) {
        this.rightEyelid = rightEyelid;
    }

    public void setEyebrowShape(StringScore eyebrowShape) {
        this.eyebrowShape = eyebrowShape;
    }

    public void setFaceShape(StringScore faceShape) {
        this.faceShape = faceShape;
    }

    public void setGender(StringScore gender) {
        this.gender = gender;
    }

    public void setJawShape(StringScore jawShape) {
        this.jawShape = jawShape;
    }

    public void setLipPeak(StringScore lipPeak) {
        this.lipPeak = lipPeak;
    }

    public void setMouthThickness(StringScore mouthThickness) {
        this.mouthThickness = mouthThickness;
    }

    public void setNoseShape(StringScore noseShape) {
        this.noseShape = noseShape;
    }

    public void setRace(StringScore race) {
        this.race = race;
    }

    public void setTemple(StringScore temple) {
        this.temple = temple;
    }
}
