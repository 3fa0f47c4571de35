/*
 * Holds one list row, read through getters. status is the only field with a setter, so a row's
 * state can change in place after it is loaded. Primitive fields read 0 when absent, which is not
 * one of the listed status values.
 */
package com.talleno.propertycloud.models.bean;

import com.talleno.propertycloud.base.BaseModel;

/**
 * 房屋认证列表的一行 (one application). status: 1 待业主审核, 3 待物业审核, 4 业主/管理员拒绝,
 * 5 已通过, 6 物业拒绝; time in ms.
 */
public class QualityItem extends BaseModel {

    /**
     * This id is a String, unlike QualityInfo.HouseInfo's int id.
     */
    private String id;
    private String name;
    private String telephone;
    private String address;
    private String room;
    private int type;
    private int status;
    /**
     * time is in milliseconds; for example, 86400000 is exactly one day after the epoch.
     */
    private long time;
    private String icon;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getAddress() {
        return address;
    }

    public String getRoom() {
        return room;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    /**
     * This is the only mutator, so updating a row's displayed state does not require rebuilding
     * the object.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public long getTime() {
        return time;
    }

    public String getIcon() {
        return icon;
    }
}
