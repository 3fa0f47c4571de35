/*
 * Holds one edit to an application as private fields that have setters and no getters, so the
 * values leave the object only through something that reads the fields directly.
 */
package com.talleno.propertycloud.models.request;

import com.talleno.propertycloud.network.http.BaseRequest;

/**
 * Request body for editing a house-certification application before it is approved or refused.
 * Fields left null (or 0 for the owner's id type) are not changed.
 */
public class ModifyInfoRequest extends BaseRequest {

    /**
     * Names the application being edited; the other fields carry the new values.
     */
    private String applyId;
    private String token;
    private String ownerId;
    private String ownerName;
    private String ownerPhone;
    private int ownerIdType;
    private String ownerIdCode;
    /**
     * An int cannot be null, so if setApplyIdType is never called this field still holds 0.
     */
    private int applyIdType;
    /**
     * Like applyIdType, it holds 0 until its setter is called, and the class comment gives 0 no
     * meaning for this field.
     */
    private int applyType;
    private String applyIdCode;
    private String applyName;

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setOwnerPhone(String ownerPhone) {
        this.ownerPhone = ownerPhone;
    }

    public void setOwnerIdType(int ownerIdType) {
        this.ownerIdType = ownerIdType;
    }

    public void setOwnerIdCode(String ownerIdCode) {
        this.ownerIdCode = ownerIdCode;
    }

    public void setApplyIdType(int applyIdType) {
        this.applyIdType = applyIdType;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    public void setApplyIdCode(String applyIdCode) {
        this.applyIdCode = applyIdCode;
    }

    public void setApplyName(String applyName) {
        this.applyName = applyName;
    }
}
