/*
 * Holds a mutable record with a getter and setter for each field. Since the object is cached and
 * sent as JSON under its field names, renaming a field changes what JS receives. It can also leave
 * older cached entries without that value.
 */
package com.talleno.propertycloud.models.bean;

import com.talleno.propertycloud.base.BaseModel;

/**
 * 登录用户. Kept in ACache and sent to JS as JSON, so the field names are the JSON names.
 */
public class User extends BaseModel {

    /**
     * id and userId are separate fields, and neither is derived from the other here.
     */
    private String id;
    private String userId;
    private String userAccount;
    private String userName;
    private String token;
    private String bindPhone;
    private String image;
    /**
     * nature is an int that defaults to 0 when absent, independent of unitModel's own nature.
     */
    private int nature;
    /**
     * unitModel is serialized as a nested object, so changes to Unit's fields also change this
     * class's JSON.
     */
    private Unit unitModel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getNature() {
        return nature;
    }

    public void setNature(int nature) {
        this.nature = nature;
    }

    public Unit getUnitModel() {
        return unitModel;
    }

    public void setUnitModel(Unit unitModel) {
        this.unitModel = unitModel;
    }
}
