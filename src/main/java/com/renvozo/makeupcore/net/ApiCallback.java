package com.renvozo.makeupcore.net;

/**
 * Callback of a {@link BaseApi} request whose answer is read into T.
 */
public abstract class ApiCallback<T> extends RequestCallback<T> {
}
