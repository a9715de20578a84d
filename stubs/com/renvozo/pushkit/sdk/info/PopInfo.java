// Stand-in for the maker's push SDK: the in-app pop-up part of a push message.
package com.renvozo.pushkit.sdk.info;

import java.io.Serializable;

public class PopInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String   title;
    public String   desc;
    public String[] buttons;
}
