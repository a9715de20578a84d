package com.renvozo.makeupeditor.material.thememakeup;

import java.util.List;

/**
 * Theme makeup statistics; no event leaves the machine.
 */
public class ThemeMakeupStatistics {

    public static void logThemeMakeup(String makeupIds, String categories, String alphas, String scene) {
    }

    public static class ConcreteEvent {
        public static void logConcreteApply(String makeupId, String categoryType, String scene) {
        }
    }

    public static class CategoryEvent {
        public static void logCategoryShow(long categoryId, String scene) {
        }

        public static void logCategoriesShow(List<Long> categoryIds, String scene) {
        }
    }

    public static class Recorder {
        public static void record(String makeupId, String categoryType, String alpha, String position) {
        }
    }
}
