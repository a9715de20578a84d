/*
 * Keeps one process-wide list of operation entries and one separate popup entry, and picks the
 * entry a given screen should show. Entries arrive through addData. findData filters them by
 * screen tag and by the shown record in PopupPrefs, then stores its pick in currentData for
 * getCurrentData.
 */
package com.renvozo.makeupoperation;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class OperateDataManager {
    private OperateData currentData;
    private List<OperateData> dataList = new ArrayList<>();
    private OperateData popupData = null;

    private OperateDataManager() {
    }

    public static OperateDataManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Keeps entries whose openClass equals tag and that PopupPrefs has not marked shown. The
     * highest weight wins, and on equal weight the higher id wins: entries with weight/id of
     * (5,3), (5,7) and (2,9) give (5,7). Returns null, and clears currentData, when no entry
     * qualifies.
     */
    public OperateData findData(Context context, String tag) {
        if (dataList == null) {
            return null;
        }
        currentData = null;
        for (OperateData op : dataList) {
            String opTag = op.openClass;
            if (!TextUtils.isEmpty(opTag)) {
                if (opTag.equals(tag)) {
                    if (!PopupPrefs.hasShown(context, op)) {
                        if ((currentData == null) || (currentData.weight < op.weight) ||
                                (currentData.weight == op.weight && currentData.id < op.id)) {
                            currentData = op;
                        }
                    }
                }
            }
        }
        return currentData;
    }

    public void addData(OperateData data) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        dataList.add(data);
    }

    public List<OperateData> getDataList() {
        return dataList;
    }

    public void setPopupData(OperateData popupData) {
        this.popupData = popupData;
    }

    public OperateData getCurrentData() {
        return currentData;
    }

    public OperateData getPopupData() {
        return popupData;
    }

    /**
     * The single instance is created when getInstance first loads this holder class.
     */
    private static final class InstanceHolder {
        private static final OperateDataManager INSTANCE = new OperateDataManager();
    }

}
