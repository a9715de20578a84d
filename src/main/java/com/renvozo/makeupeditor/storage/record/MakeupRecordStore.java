package com.renvozo.makeupeditor.storage.record;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvozo.makeupcore.bean.RecentMakeupConcrete;
import com.renvozo.makeupeditor.data.EditorDataFiles;

import java.util.ArrayList;
import java.util.List;

/**
 * Records of the makeups the user saved recently, newest last, saved to recent_makeup.json.
 */
public class MakeupRecordStore {

    private static final String FILE = "recent_makeup.json";
    private static List<RecentMakeupConcrete> sRecords;

    private static List<RecentMakeupConcrete> records() {
        if (sRecords == null) {
            List<RecentMakeupConcrete> loaded = null;
            String text = EditorDataFiles.readFile(FILE);
            try {
                loaded = text == null ? null : new Gson().<List<RecentMakeupConcrete>>fromJson(text,
                        new TypeToken<List<RecentMakeupConcrete>>() {
                        }.getType());
            } catch (RuntimeException ignored) {
            }
            sRecords = loaded == null ? new ArrayList<RecentMakeupConcrete>() : loaded;
        }
        return sRecords;
    }

    public static synchronized List<RecentMakeupConcrete> queryAll() {
        return new ArrayList<>(records());
    }

    /** Adds the record (replacing one with the same makeup id) and saves. */
    public static synchronized void saveRecord(RecentMakeupConcrete record) {
        if (record == null) {
            return;
        }
        removeSame(record);
        if (record.getInsertOrder() == 0) {
            record.setInsertOrder(System.currentTimeMillis());
        }
        records().add(record);
        save();
    }

    public static synchronized void deleteRecord(RecentMakeupConcrete record) {
        if (record == null) {
            return;
        }
        if (removeSame(record)) {
            save();
        }
    }

    private static boolean removeSame(RecentMakeupConcrete record) {
        List<RecentMakeupConcrete> list = records();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(list.get(i).getMakeupId(), record.getMakeupId())) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }

    private static void save() {
        EditorDataFiles.writeFile(FILE, new Gson().toJson(records()));
    }
}
