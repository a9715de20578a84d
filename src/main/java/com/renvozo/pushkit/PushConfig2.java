package com.renvozo.pushkit;

import android.content.Context;
import android.os.HandlerThread;

public class PushConfig2 {
    private static volatile HandlerThread workThread;
    /**
     * Volatile so that a context set on one thread is seen by the work thread and OkHttp threads.
     */
    public static volatile Context applicationContext;

    public static String getPushUrl(boolean isTestEnv) {
        return isTestEnv ? "http://prepush.example/" : "https://push.example/";
    }

    /**
     * Starts "pushkit_work" lazily the first time it is called and returns the same thread
     * afterwards. Nothing here ever quits it.
     */
    public static HandlerThread getWorkThread() {
        if (workThread == null) {
            synchronized (PushConfig2.class) {
                if (workThread == null) {
                    HandlerThread handlerThread = new HandlerThread("pushkit_work");
                    handlerThread.start();
                    workThread = handlerThread;
                }
            }
        }
        return workThread;
    }

    public static String getTestPushUrl(boolean isTestEnv) {
        return isTestEnv ? "http://testpush.example/" : "https://pushapi.example/";
    }
}
