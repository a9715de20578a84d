/*
 * Accepts a push protocol unless the push settings report pushes as blocked; the protocol itself
 * is not inspected.
 */
package com.renvozo.makeup.push.filter;

import com.renvozo.makeup.push.PushProtocol;
import com.renvozo.makeupcore.setting.PushSettings;

/**
 * Checks push availability.
 * 推送可用性检查.
 *
 */

public class PushAvailabilityFilter implements PushFilter {

    @Override
    public boolean accept(PushProtocol protocol) {
        return !PushSettings.isPushBlocked();
    }
}
