/*
 * Holds face-related Long counts, which Gson writes under the snake_case key named on each field.
 * There are only setters, so values leave the object only through serialization. PictureStatistic
 * creates it lazily and nests it under "face_statistic". A field that is never set stays null, and
 * the plain Gson in GsonUtils skips null fields, so the output carries only the keys that were
 * given a value.
 */
package com.renvozo.library.mtpicturecollection.statistic;

import com.google.gson.annotations.SerializedName;

public class FaceStatistic {

	@SerializedName("face_analyze")
	private Long faceAnalyze;
	@SerializedName("face_temple")
	private Long faceTemple;
	@SerializedName("face_age")
	private Long faceAge;
	@SerializedName("face_gender")
	private Long faceGender;
	@SerializedName("face_race")
	private Long faceRace;
	@SerializedName("face_beauty")
	private Long faceBeauty;
	@SerializedName("face_cheek")
	private Long faceCheek;
	@SerializedName("face_jaw")
	private Long faceJaw;
	@SerializedName("face_eyelid")
	private Long faceEyelid;
	@SerializedName("face_glasses")
	private Long faceGlasses;
	@SerializedName("face_eye_bag")
	private Long faceEyeBag;
	@SerializedName("face_type")
	private Long faceType;

	/**
	 * Passing null clears a value again, which drops its key from the serialized JSON.
	 */
	public void setFaceAnalyze(Long faceAnalyze) {
		this.faceAnalyze = faceAnalyze;
	}

	public void setFaceTemple(Long faceTemple) {
		this.faceTemple = faceTemple;
	}

	public void setFaceAge(Long faceAge) {
		this.faceAge = faceAge;
	}

	public void setFaceGender(Long faceGender) {
		this.faceGender = faceGender;
	}

	public void setFaceRace(Long faceRace) {
		this.faceRace = faceRace;
	}

	public void setFaceBeauty(Long faceBeauty) {
		this.faceBeauty = faceBeauty;
	}

	public void setFaceCheek(Long faceCheek) {
		this.faceCheek = faceCheek;
	}

	public void setFaceJaw(Long faceJaw) {
		this.faceJaw = faceJaw;
	}

	public void setFaceEyelid(Long faceEyelid) {
		this.faceEyelid = faceEyelid;
	}

	public void setFaceGlasses(Long faceGlasses) {
		this.faceGlasses = faceGlasses;
	}

	public void setFaceEyeBag(Long faceEyeBag) {
		this.faceEyeBag = faceEyeBag;
	}

	public void setFaceType(Long faceType) {
		this.faceType = faceType;
	}
}
