package com.renvozo.makeupsenior.model;

import com.renvozo.makeupsenior.configuration.PartEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The parts offered in the editor's part bar and the one selected there.
 */
public class PartDataManager {

    private static final PartDataManager INSTANCE = new PartDataManager();

    private int selectedPart = -1;

    public static PartDataManager getInstance() {
        return INSTANCE;
    }

    public List<PartEntity> getParts() {
        return new ArrayList<>(Arrays.asList(PartEntity.values()));
    }

    public synchronized int getSelectedPart() {
        return selectedPart;
    }

    public synchronized void setSelectedPart(int partId) {
        selectedPart = partId;
    }
}
