/*
 * Collects Long counts for a picture plus nested face and skin statistics, and turns them into one
 * JsonObject. Both nested getters create their object on first use, so callers fill values through
 * chained setters. toJsonObject serializes the whole object reflectively, then swaps in the skin
 * object's own JSON.
 */
package com.renvozo.library.mtpicturecollection.statistic;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvozo.library.mtpicturecollection.util.GsonUtils;

public class PictureStatistic {

	@SerializedName("face_detect")
	private Long faceDetect;

	@SerializedName("ornament")
	private Long ornament;

	@SerializedName("hair")
	private Long hair;

	@SerializedName("makeup")
	private Long makeup;

	@SerializedName("face_statistic")
	private FaceStatistic faceStatistic;

	/**
	 * The shared Gson is built without excludeFieldsWithoutExposeAnnotation, so this annotation
	 * does not skip the field; toJsonObject overwrites the "skin_statistic" key afterwards.
	 */
	@Expose(deserialize = false, serialize = false)
	@SerializedName("skin_statistic")
	private SkinStatistic skinStatistic;

	/**
	 * Calling this without setting anything still makes face_statistic appear as an empty object
	 * in the JSON.
	 */
	public FaceStatistic getFaceStatistic() {
		if (faceStatistic == null) {
			faceStatistic = new FaceStatistic();
		}
		return faceStatistic;
	}

	public void setFaceDetect(Long faceDetect) {
		this.faceDetect = faceDetect;
	}

	public SkinStatistic getSkinStatistic() {
		if (skinStatistic == null) {
			skinStatistic = new SkinStatistic();
		}
		return skinStatistic;
	}

	public void setOrnament(Long ornament) {
		this.ornament = ornament;
	}

	public JsonObject toJsonObject() {
		String json = GsonUtils.toJson(this);
		JsonObject jsonObject = GsonUtils.parseJsonObject(json);
		if (skinStatistic != null) {
			jsonObject.add("skin_statistic", skinStatistic.toJsonObject());
		}
		return jsonObject;
	}

    public void setHair(Long hair) {
        this.hair = hair;
    }

	public void setMakeup(Long makeup) {
		this.makeup = makeup;
	}
}
