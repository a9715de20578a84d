package com.renvozo.makeupcore.bean;

import java.io.Serializable;

/**
 * A country the user can pick.
 */
public class Country implements Serializable {

    private String code;
    private String name;
    private String continent;
    private String continentCode;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContinent() {
        return continent;
    }

    public void setContinent(String continent) {
        this.continent = continent;
    }

    public String getContinentCode() {
        return continentCode;
    }

    public void setContinentCode(String continentCode) {
        this.continentCode = continentCode;
    }

}
