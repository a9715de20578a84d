/*
 * Stand-in for the maker's SNS share SDK: entry for activity results of a share.
 */
package com.renvozo.libmtsns.framwork;

import android.content.Intent;

import com.renvozo.libmtsns.framwork.platform.SnsPlatform;

public class SnsManager {

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        SnsPlatform.dispatchActivityResult(requestCode, resultCode, data);
    }
}
