/*
 * Declares the listener that receives a selected part item or a clear event.
 */
package com.renvozo.makeupsenior;

import com.renvozo.makeupsenior.bean.PartItemBean;

public class PartItemCallbacks {

    public interface PartItemListener {
        void onPartItemCleared();

        void onPartItemSelected(PartItemBean partItemBean);
    }
}
