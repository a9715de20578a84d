/*
 * Holds the fields of one push or update message as public mutable fields, and renders a subset of
 * them as text for logging.
 */
package com.renvozo.makeup.push.innerpush;

import java.util.ArrayList;
import java.util.Iterator;

public class PushData {
	public int id; // 推送类型
	public String title; // 标题
	public String subtitle; // 子标题
	public int verType; // 版本类型
	public String version; // 版本
	public int osType; // 系统类型
	public String osVersion; // 系统版本
	public int deviceType; // 设备类型
	public ArrayList<String> deviceList; // 设备列表
	public ArrayList<String> btnTextList; // 按钮文案
	/**
	 * Defaults to an empty string, while the other reference fields start as null.
	 */
	public String content = ""; // 推送内容
	public int openType; // 打开方式
	/** 对应的url */
	public String url;
	/** 升级类型 */
	public int updateType;
	/** 允许打开渠道 */
	public String channelOpen;
	/** 禁止升级渠道 */
	public String channelForbidden;
	public String downloadParam;
	public String extraInfo; // 禁止地区
	public String extraData; // 允许地区

	public String preVersion;

	/**
	 * Returns "null" for a missing list and an empty string for an empty list; otherwise each
	 * entry is wrapped in brackets, e.g. ["a","b"] gives "[a][b]".
	 */
	public String formatDeviceList() {
		String result = "";
		if (deviceList == null) {
			result = "null";
		} else {
			for (String d : deviceList) {
				result += "[" + d + "]";
			}
		}
		return result;
	}

	@Override
	public String toString() {
		// Includes the id, title, version, OS, content, open type, URL and device fields, plus
		// btnTextList in the same bracket format. The update type, channel, download, extra and
		// preVersion fields are left out.
		String result = "";
		result += " id=" + id;
		result += " title=" + title;
		result += " subtitle=" + subtitle;
		result += " vertype=" + verType;
		result += " version=" + version;
		result += " osType=" + osType;
		result += " osversion=" + osVersion;
		result += " content=" + content;
		result += " openType=" + openType;
		result += " url=" + url;
		result += " deviceType=" + deviceType;
		result += " deviceList=" + formatDeviceList();
		result += " btnTextList=";
		if (btnTextList == null) {
			result += "null";
		} else {
			for (String b : btnTextList) {
				result += "[" + b + "]";
			}
		}

		return result;
	}
}
