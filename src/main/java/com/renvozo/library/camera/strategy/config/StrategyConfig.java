/*
 * Base for camera strategy configs: reads remote config values from a string-keyed map, building
 * each key as base + "_type-sub" and falling back to the default names when the exact key has no
 * value. Scalar getters return null for absent or unreadable values, so callers can tell "unset"
 * from false or zero. The map finders parse every entry whose key begins with the built key, read
 * type, sub, width and height from the key's last "_" segment and the result from the value, and
 * log and skip malformed entries. The prefix names the config and tags its log lines.
 */
package com.renvozo.library.camera.strategy.config;

import android.text.TextUtils;

import com.renvozo.library.camera.strategy.log.StrategyLogger;
import com.renvozo.remote.config.RemoteConfigValue;

import java.util.HashMap;
import java.util.Map;

public abstract class StrategyConfig {
	/**
	 * Every lookup reads this map; the one-argument constructor gives each instance its own empty
	 * map.
	 */
	private Map<String, RemoteConfigValue> configs;
	private final String prefix;
	/**
	 * Only the three-argument constructor sets this; otherwise getProvidedValue returns null.
	 */
	private ValueProvider valueProvider;

	public StrategyConfig(String prefix) {
		this(prefix, new HashMap<String, RemoteConfigValue>(16));
	}

	public StrategyConfig(String prefix, Map<String, RemoteConfigValue> configs) {
		this.prefix = prefix;
		this.configs = configs;
	}

	public StrategyConfig(String prefix, Map<String, RemoteConfigValue> configs, ValueProvider valueProvider) {
		this.prefix = prefix;
		this.configs = configs;
		this.valueProvider = valueProvider;
	}

	/**
	 * Example: with prefix "ratio_front-video", the entry "ratio_front-video-4-3" = "4-3-true"
	 * maps AspectRatio(front, video, 4, 3) to a mirrored 4:3 PictureRatio. Any "-" parts after the
	 * fourth are ignored.
	 */
	private Map<AspectRatio, PictureRatio> parsePictureRatios(String prefix, Map<String, RemoteConfigValue> configs) {
		Map<AspectRatio, PictureRatio> map = new HashMap<>(16);
		try {
			for (Map.Entry<String, RemoteConfigValue> entry : configs.entrySet()) {
				// Each entry has its own catch, so a bad number or a value with too few "-" parts
				// is logged and skipped while the other entries still parse.
				try {
					String key = entry.getKey();
					if (!key.startsWith(prefix)) {
						continue;
					}
					// Only the last "_" segment is read, so the base key itself may contain
					// underscores.
					String[] items = key.split("_");
					if (items.length < 2) {
						StrategyLogger.log(getPrefix(), "parse format error! key:" + key);
						continue;
					}
					String ratioStr = items[items.length - 1];
					String[] kvs = ratioStr.split("-");
					if (kvs.length < 4) {
						StrategyLogger.log(getPrefix(), "parse format error! key:" + key);
						continue;
					}
					AspectRatio ratio = new AspectRatio(kvs[0], kvs[1], Integer.parseInt(kvs[2]),
							Integer.parseInt(kvs[3]));
					String picRatioStr = entry.getValue().asString();
					kvs = picRatioStr.split("-");
					PictureRatio pictureRatio = new PictureRatio(Integer.parseInt(kvs[0]), Integer.parseInt(kvs[1]),
							Boolean.parseBoolean(kvs[2]));

					map.put(ratio, pictureRatio);
				} catch (Exception e) {
					StrategyLogger.logException(getPrefix(), e);
				}
			}

		} catch (Exception e) {
			StrategyLogger.logException(getPrefix(), e);
		}
		return map;
	}

	/**
	 * Same key layout as parsePictureRatios; a value "1280-720" becomes SizeValue(1280, 720), and
	 * any further parts of the value are ignored.
	 */
	private Map<AspectRatio, SizeValue> parseSizes(String prefix, Map<String, RemoteConfigValue> configs) {
		Map<AspectRatio, SizeValue> map = new HashMap<>(16);
		try {
			for (Map.Entry<String, RemoteConfigValue> entry : configs.entrySet()) {
				try {
					String key = entry.getKey();
					if (!key.startsWith(prefix)) {
						continue;
					}
					String[] items = key.split("_");
					if (items.length < 2) {
						StrategyLogger.log(getPrefix(), "parse format error! key:" + key);
						continue;
					}
					String ratioStr = items[items.length - 1];
					String[] kvs = ratioStr.split("-");
					if (kvs.length < 4) {
						StrategyLogger.log(getPrefix(), "parse format error! key:" + key);
						continue;
					}
					AspectRatio ratio = new AspectRatio(kvs[0], kvs[1], Integer.parseInt(kvs[2]),
							Integer.parseInt(kvs[3]));
					String sizeValueStr = entry.getValue().asString();
					kvs = sizeValueStr.split("-");
					SizeValue size = new SizeValue(Integer.parseInt(kvs[0]), Integer.parseInt(kvs[1]));
					map.put(ratio, size);
				} catch (Exception e) {
					StrategyLogger.logException(getPrefix(), e);
				}
			}
		} catch (Exception e) {
			StrategyLogger.logException(getPrefix(), e);
		}
		return map;
	}

	/**
	 * The key still needs four "-" parts, but only type and sub are kept, so the width and height
	 * in the key go unused. SimpleKey equality looks only at type and sub, so entries that differ
	 * only in those numbers share one map slot, and the entry iterated last remains.
	 */
	private Map<SimpleKey, SizeValue> parseSimpleSizes(String prefix, Map<String, RemoteConfigValue> configs) {
		Map<SimpleKey, SizeValue> map = new HashMap<>(16);
		try {
			for (Map.Entry<String, RemoteConfigValue> entry : configs.entrySet()) {
				try {
					String key = entry.getKey();
					if (!key.startsWith(prefix)) {
						continue;
					}
					String[] items = key.split("_");
					if (items.length < 2) {
						StrategyLogger.log(getPrefix(), "parse format error! key:" + key);
						continue;
					}
					String ratioStr = items[items.length - 1];
					String[] kvs = ratioStr.split("-");
					if (kvs.length < 4) {
						StrategyLogger.log(getPrefix(), "parse format error! key:" + key);
						continue;
					}
					SimpleKey ratio = new SimpleKey(kvs[0], kvs[1]);
					String sizeValueStr = entry.getValue().asString();
					kvs = sizeValueStr.split("-");
					SizeValue size = new SizeValue(Integer.parseInt(kvs[0]), Integer.parseInt(kvs[1]));
					map.put(ratio, size);
				} catch (Exception e) {
					StrategyLogger.logException(getPrefix(), e);
				}
			}
		} catch (Exception e) {
			StrategyLogger.logException(getPrefix(), e);
		}
		return map;
	}

	private Map<AspectRatio, PictureRatio> getPictureRatios(String key) {
		return parsePictureRatios(key, configs);
	}

	private Map<AspectRatio, SizeValue> getSizes(String key) {
		return parseSizes(key, configs);
	}

	/**
	 * Empty or null names are replaced by the defaults: buildKey("ratio", "front", null) gives
	 * "ratio_front-sDef".
	 */
	private String buildKey(String key, String typeName, String subName) {
		return key + String.format("_%s-%s",
				TextUtils.isEmpty(typeName) ? DefaultValues.getDefaultType() : typeName,
				TextUtils.isEmpty(subName) ? DefaultValues.getDefaultSub() : subName);
	}

	private Map<SimpleKey, SizeValue> getSimpleSizes(String key) {
		return parseSimpleSizes(key, configs);
	}

	/**
	 * Tries up to three keys: the exact type and sub, then the default sub, then the default type
	 * with the default sub. For "front"/"video" that is front-video, front-sDef, tDef-sDef; a name
	 * already equal to its default skips its step, and each later step runs only while the value
	 * is still null.
	 */
	protected Boolean getBoolean(String key, String typeName, String subName) {
		Boolean providedValue = getBooleanByKey(buildKey(key, typeName, subName));
		if (providedValue == null) {
			if (!DefaultValues.isDefaultSub(subName)) {
				// Reassigning subName here makes the third lookup use the default sub as well, not
				// the caller's.
				subName = DefaultValues.getDefaultSub();
				providedValue = getBooleanByKey(buildKey(key, typeName, subName));
			}
			if (providedValue == null && !DefaultValues.isDefaultType(typeName)) {
				providedValue = getBooleanByKey(buildKey(key, DefaultValues.getDefaultType(), subName));
			}
		}

		return providedValue;
	}

	/**
	 * Hands the whole config map to the provider, which decides how to read the key.
	 */
	protected Object getProvidedValue(String key) {
		if (valueProvider == null) {
			return null;
		}
		return valueProvider.getValue(key, configs);
	}

	public String getPrefix() {
		return prefix;
	}

	/**
	 * Null means the key is absent or asBoolean threw; the exception is logged with the key, and
	 * the null lets getBoolean move on to its fallbacks.
	 */
	protected Boolean getBooleanByKey(String key) {
		Boolean result = null;
		try {
			RemoteConfigValue value = configs.get(key);
			if (value != null) {
				result = value.asBoolean();
			}
		} catch (Exception e) {
			StrategyLogger.logException(getPrefix(), key, e);
		}
		return result;
	}

	/**
	 * Same three-step fallback as getBoolean, with values read by getLongByKey.
	 */
	protected Long getLong(String key, String typeName, String subName) {
		Long longByKey = getLongByKey(buildKey(key, typeName, subName));
		if (longByKey == null) {
			if (!DefaultValues.isDefaultSub(subName)) {
				subName = DefaultValues.getDefaultSub();
				longByKey = getLongByKey(buildKey(key, typeName, subName));
			}
			if (longByKey == null && !DefaultValues.isDefaultType(typeName)) {
				longByKey = getLongByKey(buildKey(key, DefaultValues.getDefaultType(), subName));
			}
		}
		return longByKey;
	}

	protected Long getLongByKey(String key) {
		Long result = null;
		try {
			RemoteConfigValue value = configs.get(key);
			if (value != null) {
				result = value.asLong();
			}
		} catch (Exception e) {
			StrategyLogger.logException(getPrefix(), key, e);
		}
		return result;
	}

	/**
	 * Same fallback order as getBoolean, but a step runs while the map is empty, and a later step
	 * replaces the map rather than merging into it.
	 */
	protected Map<AspectRatio, PictureRatio> findPictureRatios(String key, String typeName, String subName) {
		Map<AspectRatio, PictureRatio> pictureRatios = getPictureRatios(buildKey(key, typeName, subName));
		if (pictureRatios == null || pictureRatios.isEmpty()) {
			if (!DefaultValues.isDefaultSub(subName)) {
				subName = DefaultValues.getDefaultSub();
				pictureRatios = getPictureRatios(buildKey(key, typeName, subName));
			}
			if ((pictureRatios == null || pictureRatios.isEmpty()) && !DefaultValues.isDefaultType(typeName)) {
				pictureRatios = getPictureRatios(buildKey(key, DefaultValues.getDefaultType(), subName));
			}
		}
		return pictureRatios;
	}

	protected Map<AspectRatio, SizeValue> findSizes(String key, String typeName, String subName) {
		Map<AspectRatio, SizeValue> sizeValueMap = getSizes(buildKey(key, typeName, subName));
		if (sizeValueMap == null || sizeValueMap.isEmpty()) {
			if (!DefaultValues.isDefaultSub(subName)) {
				subName = DefaultValues.getDefaultSub();
				sizeValueMap = getSizes(buildKey(key, typeName, subName));
			}
			if ((sizeValueMap == null || sizeValueMap.isEmpty()) && !DefaultValues.isDefaultType(typeName)) {
				sizeValueMap = getSizes(buildKey(key, DefaultValues.getDefaultType(), subName));
			}
		}
		return sizeValueMap;
	}

	/**
	 * Same fallback as findSizes, yielding sizes keyed by SimpleKey.
	 */
	protected Map<SimpleKey, SizeValue> findSimpleSizes(String key, String typeName, String subName) {
		Map<SimpleKey, SizeValue> simpleSizes = getSimpleSizes(buildKey(key, typeName, subName));
		if (simpleSizes == null || simpleSizes.isEmpty()) {
			if (!DefaultValues.isDefaultSub(subName)) {
				subName = DefaultValues.getDefaultSub();
				simpleSizes = getSimpleSizes(buildKey(key, typeName, subName));
			}

			if ((simpleSizes == null || simpleSizes.isEmpty()) && !DefaultValues.isDefaultType(typeName)) {
				simpleSizes = getSimpleSizes(buildKey(key, DefaultValues.getDefaultType(), subName));
			}
		}
		return simpleSizes;
	}
}
