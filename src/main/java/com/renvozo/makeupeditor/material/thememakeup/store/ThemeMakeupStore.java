package com.renvozo.makeupeditor.material.thememakeup.store;

import android.text.TextUtils;

import com.renvozo.makeupcore.bean.RecentMakeupConcrete;
import com.renvozo.makeupeditor.storage.record.MakeupRecordStore;

import java.util.List;

/**
 * The recent theme makeups, at most {@link #MAX_COUNT}, kept in the record store.
 */
public class ThemeMakeupStore {

    public static final int MAX_COUNT = 10;

    private static final ThemeMakeupStore INSTANCE = new ThemeMakeupStore();

    public static ThemeMakeupStore getInstance() {
        return INSTANCE;
    }

    public boolean contains(RecentMakeupConcrete makeup) {
        if (makeup == null) {
            return false;
        }
        for (RecentMakeupConcrete record : MakeupRecordStore.queryAll()) {
            if (TextUtils.equals(record.getMakeupId(), makeup.getMakeupId())) {
                return true;
            }
        }
        return false;
    }

    public void remove(RecentMakeupConcrete makeup) {
        MakeupRecordStore.deleteRecord(makeup);
    }

    /** The oldest record, or null. */
    public RecentMakeupConcrete last() {
        List<RecentMakeupConcrete> records = MakeupRecordStore.queryAll();
        return records.isEmpty() ? null : records.get(0);
    }

    public int size() {
        return MakeupRecordStore.queryAll().size();
    }

    public void add(RecentMakeupConcrete makeup) {
        MakeupRecordStore.saveRecord(makeup);
    }
}
