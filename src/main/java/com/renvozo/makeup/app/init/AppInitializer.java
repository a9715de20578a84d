/*
 * Declares three startup hooks: bean setup, startup tasks and AR engine setup.
 */
package com.renvozo.makeup.app.init;

public interface AppInitializer {

    void initBeans();

    void runStartupTasks();

    void initArCore();
}
