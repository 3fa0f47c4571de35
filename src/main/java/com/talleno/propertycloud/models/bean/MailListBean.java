/*
 * Holds one named group with its list of MailInfo entries. Both classes have getters only, so
 * contents come from reflective field filling.
 */
package com.talleno.propertycloud.models.bean;

import com.talleno.propertycloud.base.BaseModel;

import java.util.List;

/**
 * 通讯录的一组 (a department) and its staff.
 */
public class MailListBean extends BaseModel {

    private String name;
    /**
     * The list has no initial value, so getList() returns null when the data lacks it; iterate
     * only after a null check.
     */
    private List<MailInfo> list;

    public String getName() {
        return name;
    }

    public List<MailInfo> getList() {
        return list;
    }

    /**
     * Each entry is a leaf with three nullable strings and no further nesting.
     */
    public static class MailInfo extends BaseModel {
        private String name;
        private String telephone;
        private String image;

        public String getName() {
            return name;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getImage() {
            return image;
        }
    }
}
