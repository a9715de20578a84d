/*
 * Stand-in for the maker's web view library: builds the scripts that answer a page.
 */
package com.renvozo.webview.mtscript;

public class MTJavaScriptFactory {

    /**
     * @param handlerCode the code the page sent with its command
     * @param params      JSON answer
     */
    public static String createJsPostString(String handlerCode, String params) {
        return "javascript:MTJs.postMessage({handler:" + handlerCode + ",data:"
                + (params == null ? "null" : params) + "});";
    }
}
