package com.renvozo.makeupcore.bean;

/**
 * A colour filter laid over the picture; userAlpha is the strength the user chose, null until then.
 */
public class MakeupFilter {

    private String filterId;
    private String name;
    private int alpha = 70;
    private Integer userAlpha;

    public String getFilterId() {
        return filterId;
    }

    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public Integer getUserAlpha() {
        return userAlpha;
    }

    public void setUserAlpha(Integer userAlpha) {
        this.userAlpha = userAlpha;
    }

}
