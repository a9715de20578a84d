/*
 * Stand-in for the maker's grace HTTP library: observer of every request the client sends.
 */
package com.renvozo.grace.http.callback;

import java.net.InetAddress;

public interface HttpEventListener {

    /** The server address a request connected to. */
    void onConnectAddress(String url, InetAddress inetAddress, int port);

    void onRequestError(String url, Exception e);

    /** Time the request took, in milliseconds. */
    void onRequestTime(String url, float deftime);
}
