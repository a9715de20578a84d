/*
 * Common type for property sources, including the composite that RemoteManager hands out; it
 * declares no methods.
 */
package com.renvozo.remote.analytics.property;

public interface PropertyProvider {
}
