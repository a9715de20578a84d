/*
 * Reads a defaults XML resource into a string key-to-value map and an optional FetchConfig.
 * loadDefaults walks the document, and on a defaultsMap or settings start tag it hands the same
 * parser to parseDefaultsMap or parseSettings. Each helper consumes events up to that element's
 * closing tag and returns, so the outer loop resumes just past it. Both helpers count depth from
 * the element they start on, so only text at one fixed nesting level is taken. Parse errors are
 * logged rather than thrown, and whatever was collected before the error is still returned.
 */
package com.renvozo.remote.config.fetch;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.renvozo.remote.config.FetchConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DefaultsParser {
    private static final String TAG_DEFAULTS_MAP = "defaultsMap";
    private static final String TAG_ENTRY = "entry";
    private static final String TAG_KEY = "key";
    private static final String TAG_VALUE = "value";
    private static final String TAG_SETTINGS = "settings";
    private static final String TAG_AUTO_FETCH_ENABLED = "autoFetchEnabled";
    private static final String TAG_FETCH_TIMEOUT_IN_SECONDS = "fetchTimeoutInSeconds";
    private static final String TAG_MINIMUM_FETCH_INTERVAL_IN_SECONDS = "minimumFetchInterval";

    /**
     * Returns defaults as null when there is no defaultsMap element, and settings as null when no
     * settings element holds a recognised child; a null Resources yields both null. An unknown
     * resourceId makes getXml throw Resources.NotFoundException, which this method does not catch.
     */
    public static DefaultsResult loadDefaults(final Context context, int resourceId) {
        Map<String, String> defaults = null;
        Map<String, String> settings = null;
        Resources resources = null;
        int event = 0;
        Throwable throwable = null;
        XmlResourceParser xmlResourceParser = null;
        try {
            resources = context.getResources();
            if (resources == null) {
                Log.e("RemoteConfig", "Could not find the resources of the current context while trying to set defaults from an XML.");
                return new DefaultsResult(null, null);
            }

            xmlResourceParser = resources.getXml(resourceId);
            // The loop starts from the current event instead of calling next first, so a start tag
            // already under the cursor is not skipped; after a helper returns on its closing tag,
            // next moves past it.
            for (event = xmlResourceParser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xmlResourceParser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    if (TAG_DEFAULTS_MAP.equals(xmlResourceParser.getName())) {
                        // A fresh map per element means a second defaultsMap replaces the first
                        // rather than adding to it.
                        defaults = new HashMap<>();
                        parseDefaultsMap(xmlResourceParser, defaults);
                    } else if (TAG_SETTINGS.equals(xmlResourceParser.getName())) {
                        settings = new HashMap<>(4);
                        parseSettings(xmlResourceParser, settings);
                    }
                }
            }
        } catch (XmlPullParserException | IOException ex) {
            // Kept rather than rethrown so the partial maps still reach the caller below.
            throwable = ex;
        } finally {
            if (xmlResourceParser != null) {
                xmlResourceParser.close();
            }
        }

        if (throwable != null) {
            Log.e("RemoteConfig", "Encountered an error while parsing the defaults XML file.", throwable);
        }


        return new DefaultsResult(defaults, buildSettings(settings));
    }

    /**
     * Turns the collected settings text into a FetchConfig, returning null for a null or empty map
     * so callers can tell that no settings were given.
     */
    private static FetchConfig buildSettings(Map<String, String> data) {
        FetchConfig config = null;
        // No settings element in the XML leaves the map null.
        int count = data == null ? 0 : data.size();
        if (count > 0) {
            FetchConfig.Builder builder = new FetchConfig.Builder();
            // Parse autoFetchEnabled if it was provided.
            String autoFetchEnabledString = data.get(TAG_AUTO_FETCH_ENABLED);
            if (autoFetchEnabledString != null) {
                // Boolean.valueOf is true only for "true" in any letter case; other text such as
                // "yes" or "1" gives false.
                builder.setAutoFetchEnabled(Boolean.valueOf(autoFetchEnabledString));
            }
            // Otherwise, use the default autoFetchEnabled.

            // Parse fetchTimeoutInSeconds if it was provided.
            String fetchTimeoutInSecondsString = data.get(TAG_FETCH_TIMEOUT_IN_SECONDS);
            if (fetchTimeoutInSecondsString != null) {
                // Integer.valueOf throws NumberFormatException for text such as "30s" or " 30",
                // and nothing in loadDefaults catches it.
                builder.setFetchTimeoutInSeconds(Integer.valueOf(fetchTimeoutInSecondsString));
            }
            // Otherwise, use the default fetchTimeoutInSeconds.

            // Parse minimumFetchIntervalInSeconds if it was provided.
            String fetchIntervalInSecondsString = data.get(TAG_MINIMUM_FETCH_INTERVAL_IN_SECONDS);
            if (fetchIntervalInSecondsString != null) {
                builder.setMinimumFetchInterval(Integer.valueOf(fetchIntervalInSecondsString));
            }

            config = builder.build();
        }

        return config;
    }

    /**
     * Entered on the settings start tag, which sets depth to 1; child tags reach depth 2, and only
     * text directly inside them is stored, keyed by tag name. Example:
     * <settings><fetchTimeoutInSeconds>30</fetchTimeoutInSeconds></settings> stores
     * fetchTimeoutInSeconds -> "30". Returns on the settings end tag that brings depth back to 0.
     */
    private static void parseSettings(XmlResourceParser xmlResourceParser, Map<String, String> settings) {
        Throwable throwable = null;
        String key = null;
        int depth = 0;
        try {
            int event = xmlResourceParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    key = xmlResourceParser.getName();
                    ++depth;
                } else if (event == XmlPullParser.END_TAG) {
                    String tagName = xmlResourceParser.getName();
                    --depth;
                    if (TAG_SETTINGS.equals(tagName) && depth == 0) {
                        return;
                    }
                    // Clearing the key on every end tag keeps text after a closed child from being
                    // stored under that child's name.
                    key = null;
                } else if (event == XmlPullParser.TEXT && key != null && depth == 2) {
                    switch (key) {
                        case TAG_AUTO_FETCH_ENABLED:
                        case TAG_FETCH_TIMEOUT_IN_SECONDS:
                        case TAG_MINIMUM_FETCH_INTERVAL_IN_SECONDS:
                            // A repeated setting tag overwrites the earlier text.
                            settings.put(key, xmlResourceParser.getText());
                            break;
                        default:
                            Log.w("RemoteConfig", "Encountered an unexpected tag while parsing the defaults XML.");
                            break;
                    }
                }

                event = xmlResourceParser.next();
            }

        } catch (XmlPullParserException | IOException ex) {
            throwable = ex;
        }

        if (throwable != null) {
            Log.e("RemoteConfig", "Encountered an error while parsing the defaults XML file.", throwable);
        }
    }

    /**
     * Entered on the defaultsMap start tag (depth 1): entry tags sit at depth 2 and key and value
     * tags at depth 3, where their text is captured. Closing an entry, which brings depth back to
     * 1, stores the pair; for example <entry><key>color</key><value>red</value></entry> puts color
     * -> "red". A later entry with the same key overwrites the earlier value.
     */
    private static void parseDefaultsMap(XmlResourceParser xmlResourceParser, Map<String, String> defaults) {
        Throwable throwable = null;
        String currentTag = null;
        String key = null;
        String value = null;
        int depth = 0;
        try {
            int event = xmlResourceParser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    currentTag = xmlResourceParser.getName();
                    ++depth;
                } else if (event == XmlPullParser.END_TAG) {
                    String tagName = xmlResourceParser.getName();
                    --depth;
                    if (TAG_ENTRY.equals(tagName) && depth == 1) {
                        // An entry without key or value text is logged and dropped; this includes
                        // an empty <value/>, which produces no TEXT event.
                        if (key == null || value == null) {
                            Log.w("RemoteConfig", "An entry in the defaults XML has an invalid key and/or value tag.");
                        } else {
                            // Finished processing a valid entry.
                            defaults.put(key, value);
                        }

                        // Reset so that a missing key or value in the next entry is not filled in
                        // from this one.
                        key = null;
                        value = null;
                    } else if (TAG_DEFAULTS_MAP.equals(tagName) && depth == 0) {
                        return;
                    }

                    currentTag = null;
                } else if (event == XmlPullParser.TEXT && currentTag != null && depth == 3) {
                    switch (currentTag) {
                        case TAG_KEY:
                            key = xmlResourceParser.getText();
                            break;
                        case TAG_VALUE:
                            value = xmlResourceParser.getText();
                            break;
                        default:
                            Log.w("RemoteConfig", "Encountered an unexpected tag while parsing the defaults XML.");
                            break;
                    }
                }

                event = xmlResourceParser.next();
            }

        } catch (XmlPullParserException | IOException ex) {
            throwable = ex;
        }

        if (throwable != null) {
            Log.e("RemoteConfig", "Encountered an error while parsing the defaults XML file.", throwable);
        }
    }

    /**
     * Read-only holder returned by loadDefaults; either field may be null under the conditions
     * given there.
     */
    public static class DefaultsResult {

        private FetchConfig settings;
        private Map<String, String> defaults;

        private DefaultsResult(Map<String, String> defaults, FetchConfig settings) {
            this.settings = settings;
            this.defaults = defaults;
        }

        public Map<String, String> getDefaults() {
            return defaults;
        }

        public FetchConfig getSettings() {
            return settings;
        }
    }
}
