/*
 * Both methods have empty bodies, so any throwable passed in is dropped.
 */
package com.renvozo.makeupcore.util;

/**
 * 异常处理入口，目前为空实现
 */
public class SilentErrorHandler {
    public static void handleThrowable(Throwable throwable){
    }

    public static void reportNothing(){

    }
}
