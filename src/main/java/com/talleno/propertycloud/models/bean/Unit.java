/*
 * Holds a mutable record with a getter and setter for each field, so it can be built in code as
 * well as filled from data. User embeds it as unitModel, so its field names also become part of
 * User's JSON form.
 */
package com.talleno.propertycloud.models.bean;

import com.talleno.propertycloud.base.BaseModel;

/**
 * 小区. nameHeadLetter holds the lower-case initials of the name (e.g. "jdhy"), used for the
 * letter index and the letter search.
 */
public class Unit extends BaseModel {

    private String id;
    private String name;
    private String cityName;
    private String cityCode;
    private String townName;
    /**
     * For example, a name whose initials are j, d, h, y is stored as "jdhy". Its first character,
     * 'j', places the row under J in the letter index.
     */
    private String nameHeadLetter;
    private String address;
    /**
     * nature is a primitive int, so an absent value reads as 0; User carries its own separate
     * nature field.
     */
    private int nature;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getTownName() {
        return townName;
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }

    public String getNameHeadLetter() {
        return nameHeadLetter;
    }

    public void setNameHeadLetter(String nameHeadLetter) {
        this.nameHeadLetter = nameHeadLetter;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getNature() {
        return nature;
    }

    public void setNature(int nature) {
        this.nature = nature;
    }
}
