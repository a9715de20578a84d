/*
 * Common type of the entries in RemoteManager's dispatcher list; it declares no methods.
 */
package com.renvozo.remote.analytics.dispatch;

public interface Dispatcher {
}
