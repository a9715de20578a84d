package com.renvozo.makeup.startup.business.task;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.preference.MaterialCodeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The startup work, run in order on the calling thread: prepare() lists the steps, start() runs
 * them. A failing step is logged and the next one runs.
 */
public class StartupTasks {
    private static final String TAG = "Debug_" + StartupTasks.class.getSimpleName();
    private final List<Runnable> mTasks = new ArrayList<>();

    public void prepare() {
        mTasks.clear();
        final StartupMaterialTask materialTask = new StartupMaterialTask();
        mTasks.add(new Runnable() {
            @Override
            public void run() {
                MaterialCodeHelper.initMaterialCode();
            }
        });
        mTasks.add(new Runnable() {
            @Override
            public void run() {
                materialTask.loadZipMaterials();
            }
        });
        mTasks.add(new Runnable() {
            @Override
            public void run() {
                materialTask.loadGroupInfo();
            }
        });
        mTasks.add(new Runnable() {
            @Override
            public void run() {
                StartupRequests.requestHotTags();
            }
        });
        mTasks.add(new Runnable() {
            @Override
            public void run() {
                StartupRequests.requestRecommendMaterials();
            }
        });
    }

    public void start() {
        for (Runnable task : mTasks) {
            try {
                task.run();
            } catch (Exception e) {
                Debug.i(TAG, "startup task failed: " + e);
            }
        }
    }
}
