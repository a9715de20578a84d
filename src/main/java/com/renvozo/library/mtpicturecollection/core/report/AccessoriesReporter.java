package com.renvozo.library.mtpicturecollection.core.report;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvozo.library.mtpicturecollection.core.analysis.bean.ScoredValue;

import java.util.List;

/**
 * Accessories found on the picture, reported as {"accessories": [{"value": code, "confidence":
 * score}, ...]}.
 */
public final class AccessoriesReporter {

    private AccessoriesReporter() {
    }

    public static void reportAccessories(List<ScoredValue> accessories) {
        JsonArray list = new JsonArray();
        for (ScoredValue accessory : accessories) {
            JsonObject item = ValueJsonFactory.create(accessory.value);
            item.addProperty("confidence", accessory.confidence);
            list.add(item);
        }
        JsonObject report = new JsonObject();
        report.add("accessories", list);
        ReportContext.setAccessoriesReport(report);
    }
}
