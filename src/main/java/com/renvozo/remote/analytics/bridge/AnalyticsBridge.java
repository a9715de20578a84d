/*
 * Common type returned by RemoteManager.getBridge; it declares no methods.
 */
package com.renvozo.remote.analytics.bridge;

public interface AnalyticsBridge {
}
