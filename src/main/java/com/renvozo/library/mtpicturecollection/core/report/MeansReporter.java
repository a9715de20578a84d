package com.renvozo.library.mtpicturecollection.core.report;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Mean hair colour channels, reported as {"value": [c0, c1, ...]}.
 */
public final class MeansReporter {

    private MeansReporter() {
    }

    public static void reportMeans(float[] means) {
        if (means == null) {
            return;
        }
        JsonArray values = new JsonArray();
        for (float mean : means) {
            values.add(mean);
        }
        JsonObject report = new JsonObject();
        report.add("value", values);
        ReportContext.setMeansReport(report);
    }
}
