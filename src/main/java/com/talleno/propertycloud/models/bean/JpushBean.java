package com.talleno.propertycloud.models.bean;

/**
 * JPush extra: {"typeC":"1004","title":"..."}. title is read as a field.
 */
public class JpushBean {

    public String title;
    /**
     * A string such as "1004", so compare with equals, not as a number.
     */
    private String typeC;

    public String getTypeC() {
        return typeC;
    }
}
