package com.renvozo.library.mtpicturecollection.core.report;

import com.google.gson.JsonObject;

/**
 * Hair type of the analysed face, reported as {"value": type, "confidence": score}.
 */
public final class HairReporter {

    private HairReporter() {
    }

    public static void reportHair(int typeIndex, float confidence) {
        JsonObject report = new JsonObject();
        report.addProperty("value", typeIndex);
        report.addProperty("confidence", confidence);
        ReportContext.setHairReport(report);
    }
}
