/*
 * Holds a read-only record with no setters or constructor. Its values arrive only by reflective
 * field filling and stay null until then.
 */
package com.talleno.propertycloud.models.bean;

import com.talleno.propertycloud.base.BaseModel;

/**
 * 定位点 that a position report matched.
 */
public class AnchorPointBean extends BaseModel {

    private String id;
    private String name;
    private String deviceUid;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDeviceUid() {
        return deviceUid;
    }
}
