/*
 * Stateless package-private dispatcher that ConditionalDispatcher picks when the advertising-id
 * classes fail to resolve.
 */
package com.renvozo.remote.analytics.dispatch.conditional;

import com.renvozo.remote.analytics.dispatch.Dispatcher;

final class NoopDispatcher implements Dispatcher {
}
