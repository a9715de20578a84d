/*
 * Declares one check that returns true when a push protocol may be acted on.
 */
package com.renvozo.makeup.push.filter;

import com.renvozo.makeup.push.PushProtocol;

/**
 * Push filter.
 * 推送触发过滤器.
 *
 */

public interface PushFilter {

    boolean accept(PushProtocol protocol);

}
