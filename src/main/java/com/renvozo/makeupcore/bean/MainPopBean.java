package com.renvozo.makeupcore.bean;

import java.util.List;

/**
 * The home popup answer of the server.
 */
public class MainPopBean {

    private List<MainPop> data;

    public List<MainPop> getData() {
        return data;
    }

    public void setData(List<MainPop> data) {
        this.data = data;
    }

}
