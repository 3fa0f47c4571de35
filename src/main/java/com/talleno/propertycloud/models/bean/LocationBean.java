/*
 * Holds a mutable row of city or location data with a getter and setter for each field. The
 * setters let code fill rows by hand as well as from parsed data. Every field is a String and
 * stays null until set.
 */
package com.talleno.propertycloud.models.bean;

import com.talleno.propertycloud.base.BaseModel;

/**
 * 城市 (hot_citys.txt) or a unit row of the letter-indexed list, where id holds the unit's
 * head letters.
 */
public class LocationBean extends BaseModel {

    /**
     * Because id can hold letters instead of a numeric key, do not parse it as a number.
     */
    private String id;
    private String cityName;
    private String cityCode;
    /**
     * ownerCityName is kept separate from cityName; both are plain strings with no link enforced
     * between them.
     */
    private String ownerCityName;
    private String townName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getOwnerCityName() {
        return ownerCityName;
    }

    public void setOwnerCityName(String ownerCityName) {
        this.ownerCityName = ownerCityName;
    }

    public String getTownName() {
        return townName;
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }
}
