/*
 * Pairs two nested records, HouseInfo and ApplyInfo, read through getters only. Numeric fields are
 * primitives, so a value missing from the data reads as 0, the same as an explicit 0. That matters
 * for the index-style fields, where 0 has its own meaning.
 */
package com.talleno.propertycloud.models.bean;

import com.talleno.propertycloud.base.BaseModel;

/**
 * 房屋认证详情: the owner's house record and the application.
 */
public class QualityInfo extends BaseModel {

    /**
     * houseInfo and applyInfo are independent; either may be null if the data omits it, so check
     * each before reading.
     */
    private HouseInfo houseInfo;
    private ApplyInfo applyInfo;

    public HouseInfo getHouseInfo() {
        return houseInfo;
    }

    public ApplyInfo getApplyInfo() {
        return applyInfo;
    }

    /**
     * 业主信息. idType is 1-based into card_type (0 unset); type indexes auth_owner_type;
     * authStatu 1 = already certified.
     */
    public static class HouseInfo extends BaseModel {
        /**
         * This id is an int, while QualityItem.id is a String; the two are not interchangeable
         * without conversion.
         */
        private int id;
        private String name;
        private String telephone;
        /**
         * Worked example: idType 2 selects card_type[1] because of the 1-based rule, and idType 0
         * must be handled before indexing or it would give index -1.
         */
        private int idType;
        private String idCode;
        private String idPic1;
        private String idPic2;
        private String userImage;
        private String room;
        /**
         * type is used as a direct 0-based index, so a value of 0 is a real choice and not a sign
         * that the field is unset.
         */
        private int type;
        /**
         * Any value other than 1 counts as not yet certified, including the default 0 when the
         * field is absent.
         */
        private int authStatu;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTelephone() {
            return telephone;
        }

        public int getIdType() {
            return idType;
        }

        public String getIdCode() {
            return idCode;
        }

        public String getIdPic1() {
            return idPic1;
        }

        public String getIdPic2() {
            return idPic2;
        }

        public String getUserImage() {
            return userImage;
        }

        public String getRoom() {
            return room;
        }

        public int getType() {
            return type;
        }

        public int getAuthStatu() {
            return authStatu;
        }
    }

    /**
     * 申请信息 (note the lower-case idtype/idcode/idpic names). time and validTime in ms.
     */
    public static class ApplyInfo extends BaseModel {
        private String address;
        private String name;
        private int type;
        private String telephone;
        /**
         * idtype and idcode are lower case, unlike HouseInfo's idType and idCode, so the two
         * records cannot share mapping code by field name.
         */
        private int idtype;
        private String idcode;
        /**
         * time is in milliseconds, so it can be passed straight to new Date(time); 0 means the
         * value was absent.
         */
        private long time;
        private String idpic1;
        private String idpic2;
        private String icon;
        /**
         * This notice is a String, separate from the numeric validTime below.
         */
        private String validTimeExpireNotice;
        /**
         * status is a plain int; a missing value reads as 0.
         */
        private int status;
        /**
         * validTime is in milliseconds, like time. tenantValidDays below is a day count, so
         * convert units before comparing the two.
         */
        private long validTime;
        private String remark3;
        private int tenantValidDays;

        public String getAddress() {
            return address;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public String getTelephone() {
            return telephone;
        }

        public int getIdtype() {
            return idtype;
        }

        public String getIdcode() {
            return idcode;
        }

        public long getTime() {
            return time;
        }

        public String getIdpic1() {
            return idpic1;
        }

        public String getIdpic2() {
            return idpic2;
        }

        public String getIcon() {
            return icon;
        }

        public String getValidTimeExpireNotice() {
            return validTimeExpireNotice;
        }

        public int getStatus() {
            return status;
        }

        public long getValidTime() {
            return validTime;
        }

        public String getRemark3() {
            return remark3;
        }

        public int getTenantValidDays() {
            return tenantValidDays;
        }
    }
}
