/*
 * Stand-in for the maker's Meipai share SDK: receives send errors.
 */
package com.renvozo.meipaimv.sdk.openapi;

public interface IErrrorCallback {
    void errorCall(String error);
}
