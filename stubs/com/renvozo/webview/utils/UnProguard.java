/*
 * Stand-in for the maker's web view library: marker for classes whose fields are read by name
 * (JSON parameters of H5 commands).
 */
package com.renvozo.webview.utils;

public interface UnProguard {
}
