/*
 * Stand-in for the maker's location SDK: a located region.
 */
package com.renvozo.countrylocation;

public class LocationBean {
    private String continent_code;
    private String province_code;
    private String continent;
    private String country_code;
    private String province;
    private String country;
    private String city;

    public LocationBean() {
    }

    public LocationBean(String continent_code, String province_code, String continent, String country_code,
                        String province, String country, String city) {
        this.continent_code = continent_code;
        this.province_code = province_code;
        this.continent = continent;
        this.country_code = country_code;
        this.province = province;
        this.country = country;
        this.city = city;
    }

    public String getContinent_code() {
        return continent_code;
    }

    public String getProvince_code() {
        return province_code;
    }

    public String getContinent() {
        return continent;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getProvince() {
        return province;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    @Override
    public String toString() {
        return "LocationBean{continent_code='" + continent_code + "', country_code='" + country_code
                + "', country='" + country + "'}";
    }
}
