package com.renvozo.makeupsenior.model;

/**
 * The part whose materials the part panel lists.
 */
public class PartModel {

    private static final PartModel INSTANCE = new PartModel();

    private int currentPart = -1;

    public static PartModel getInstance() {
        return INSTANCE;
    }

    public synchronized void selectPart(int partId) {
        currentPart = partId;
        PartDataManager.getInstance().setSelectedPart(partId);
    }

    public synchronized int getCurrentPart() {
        return currentPart;
    }
}
