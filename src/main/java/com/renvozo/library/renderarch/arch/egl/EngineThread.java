/*
 * Runs work on one named, foreground-priority HandlerThread through a Handler subclass that calls
 * overridable hooks around each message. Calls must come in the order createThread, then start,
 * then post or getHandler; quit drops pending work and clears both fields so the cycle can be
 * repeated. post quietly does nothing before start or after quit.
 */
package com.renvozo.library.renderarch.arch.egl;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

/**
 * SingleThread in handler pattern
 */
public class EngineThread {

    /**
     * Thread name
     */
    private final String threadName;

    /**
     * Thread instance
     */
    private HandlerThread thread = null;

    /**
     * MessageHandler instance
     */
    private MessageHandler handler;

    /**
     * Construct with a thread name.
     */
    public EngineThread(String name) {
        this.threadName = name;
    }

    public void beforeDispatch(Message msg) {

    }

    /**
     * Run a given runnable task on this thread
     */
    public void post(Runnable runnable) {
        // A local copy keeps the reference from being nulled by a quit on another thread between
        // the check and the call.
        MessageHandler handler = this.handler;
        if (handler != null) {
            handler.post(runnable);
        }
    }

    public boolean isCurrentThread() {
        // Returns false after quit, since thread is then null.
        return Thread.currentThread() == thread;
    }

    public void afterDispatch(Message msg) {

    }

    public void afterHandleMessage(Message msg) {
    }


    /**
     * 创建thread，不立即启动
     */
    public void createThread() {
        thread = new HandlerThread(threadName, Process.THREAD_PRIORITY_FOREGROUND);
    }

    /**
     * 启动基础的thread，并准备好handler
     */
    public void start() {
        thread.start();
        // getLooper blocks until the new thread has prepared its looper.
        handler = new MessageHandler(thread.getLooper());
    }

    /**
     * 退出thread
     */
    public void quit() {
        // Pending runnables and messages are dropped before the looper stops.
        handler.removeCallbacksAndMessages(null);

        // quitSafely needs API 18; older devices fall back to quit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            thread.quitSafely();
        } else {
            thread.quit();
        }
        handler = null;
        thread = null;
    }

    public MessageHandler getHandler() {
        return handler;
    }

    class MessageHandler extends Handler {

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // These hooks wrap every message, runnables included.
            beforeDispatch(msg);
            super.dispatchMessage(msg);
            afterDispatch(msg);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runnables posted with post bypass handleMessage, so this hook sees only plain
            // messages.
            afterHandleMessage(msg);
        }
    }

}
