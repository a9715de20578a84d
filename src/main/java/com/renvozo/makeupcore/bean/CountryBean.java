package com.renvozo.makeupcore.bean;

/**
 * The answer of the IP country lookup.
 */
public class CountryBean {

    private String country;
    private String country_code;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

}
