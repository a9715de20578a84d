/*
 * Holds a reference to the MakeupMainActivity passed to its constructor.
 */
package com.renvozo.makeup.home;

class MakeupMainActivity$1 {
    final MakeupMainActivity val$a;

    MakeupMainActivity$1(MakeupMainActivity activity) {
        val$a = activity;
    }
}
