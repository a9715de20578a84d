/*
 * Holds one analysis result: a face_features array and seven JSON report objects, each with a
 * plain getter and setter. Nothing is set on construction, so every field stays null until
 * assigned.
 */
package com.renvozo.library.mtpicturecollection.core.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class CollectionResultInfo {

    /**
     * face_features is the only JSON array; every report field is a JSON object.
     */
    private JsonArray face_features;
    private JsonObject face_report;
    private JsonObject statistic_report;
    private JsonObject skin_report;
    private JsonObject hair_report;
    private JsonObject means_report;
    private JsonObject makeup_report;
    private JsonObject accessories_report;

    public JsonObject getAccessories_report() {
        return accessories_report;
    }

    public JsonArray getFace_features() {
        return face_features;
    }

    public JsonObject getFace_report() {
        return face_report;
    }

    public JsonObject getHair_report() {
        return hair_report;
    }

    public JsonObject getMakeup_report() {
        return makeup_report;
    }

    public JsonObject getMeans_report() {
        return means_report;
    }

    public JsonObject getSkin_report() {
        return skin_report;
    }

    public JsonObject getStatistic_report() {
        return statistic_report;
    }


    /**
     * Setters store the reference they receive, so later changes to the passed JsonObject show
     * through the matching getter.
     */
    public void setAccessories_report(JsonObject accessories_report) {
        this.accessories_report = accessories_report;
    }

    public void setFace_features(JsonArray face_features) {
        this.face_features = face_features;
    }

    public void setFace_report(JsonObject face_report) {
        this.face_report = face_report;
    }

    public void setHair_report(JsonObject hair_report) {
        this.hair_report = hair_report;
    }

    public void setMakeup_report(JsonObject makeup_report) {
        this.makeup_report = makeup_report;
    }

    public void setMeans_report(JsonObject means_report) {
        this.means_report = means_report;
    }

    public void setSkin_report(JsonObject skin_report) {
        this.skin_report = skin_report;
    }

    public void setStatistic_report(JsonObject statistic_report) {
        this.statistic_report = statistic_report;
    }
}
