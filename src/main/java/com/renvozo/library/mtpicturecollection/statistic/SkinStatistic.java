/*
 * Serializes skin data by hand. Each primitive float field declared directly on the runtime's
 * class becomes a whole-number property, and skin_analyze is added alongside. PictureStatistic
 * uses this in place of Gson's reflective output.
 */
package com.renvozo.library.mtpicturecollection.statistic;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.renvozo.mtlab.MTAiInterface.MTSkinModule.attribute.MTSkinRuntime;

import java.lang.reflect.Field;

public class SkinStatistic {

	@SerializedName("skin_analyze")
	private Long skinAnalyze;

	@SerializedName("skin_runtime")
	private MTSkinRuntime skinRuntime;

	public JsonObject toJsonObject() {
		JsonObject json = reflectToJson(skinRuntime);
		if (json == null) {
			json = new JsonObject();
		}
		json.addProperty("skin_analyze", skinAnalyze);
		return json;
	}

	<T> JsonObject reflectToJson(T entity) {
		// A null runtime yields null, which toJsonObject turns into an object holding only
		// skin_analyze.
		if (entity == null) {
			return null;
		}
		Class clazz = entity.getClass();
		Field[] declaredFields = clazz.getDeclaredFields();
		JsonObject json;
		json = new JsonObject();
		for (Field field : declaredFields) {
			try {
				if (field.getType() == float.class) {
					float data = (Float) field.get(entity);
					// The cast truncates toward zero, so 12.9 is written as 12. A field that
					// cannot be read prints a stack trace and is left out.
					json.addProperty(field.getName(), (long) data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return json;
	}

	public void setSkinRuntime(MTSkinRuntime skinRuntime) {
		this.skinRuntime = skinRuntime;
	}

	public void setSkinAnalyze(Long skinAnalyze) {
		this.skinAnalyze = skinAnalyze;
	}
}
