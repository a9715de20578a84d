/*
 * Stand-in for the maker's SNS share SDK: the callback a platform reports its share progress to.
 */
package com.renvozo.libmtsns.framwork.platform;

import com.renvozo.libmtsns.framwork.result.ResultMsg;

public interface PlatformActionListener {
    /**
     * @param platform    the platform that acted
     * @param requestCode the action the status belongs to
     * @param result      carries the result code (-1001 app opened, -1006 not installed, 0 done,
     *                    -1008 cancelled)
     */
    void onStatus(SnsPlatform platform, int requestCode, ResultMsg result, Object... obj);
}
