/*
 * Bridge with no state or behaviour; RemoteManager always builds this one.
 */
package com.renvozo.remote.analytics.bridge;

public class NoopBridge implements AnalyticsBridge {
}
