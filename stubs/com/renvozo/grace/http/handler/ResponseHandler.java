/*
 * Stand-in for the maker's grace HTTP library: the base of the handlers HttpClient hands a
 * finished call to (text callbacks, file downloads).
 */
package com.renvozo.grace.http.handler;

import com.renvozo.grace.http.callback.RequestCallback;

/** A RequestCallback that HttpClient.enqueue and execute accept. */
public abstract class ResponseHandler extends RequestCallback {
}
