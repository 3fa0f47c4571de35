/*
 * Holds a read-only report row with getters only. Every amount is kept as a String, so any
 * arithmetic or comparison must parse it first.
 */
package com.talleno.propertycloud.models.bean;

import com.talleno.propertycloud.base.BaseModel;

/**
 * 停车缴费报表: amounts in 元 as the server formats them ("0.00").
 */
public class ChargeForm extends BaseModel {

    /**
     * parkName labels the row; the remaining fields are amounts.
     */
    private String parkName;
    private String chargeAccount;
    /**
     * The monthly* fields and the temp* fields come in matching sets with Account, Alipay, Weixin,
     * Cash and Other suffixes. Keep the two sets aligned when adding a channel.
     */
    private String monthlyAccount;
    private String monthlyAlipay;
    private String monthlyWeixin;
    private String monthlyCash;
    private String monthlyOther;
    /**
     * These are the temp counterparts of the monthly* fields above. A field missing from the reply
     * stays null, so display code should guard before parsing.
     */
    private String tempAccount;
    private String tempAlipay;
    private String tempWeixin;
    private String tempCash;
    private String tempOther;

    public String getParkName() {
        return parkName;
    }

    public String getChargeAccount() {
        return chargeAccount;
    }

    public String getMonthlyAccount() {
        return monthlyAccount;
    }

    public String getMonthlyAlipay() {
        return monthlyAlipay;
    }

    public String getMonthlyWeixin() {
        return monthlyWeixin;
    }

    public String getMonthlyCash() {
        return monthlyCash;
    }

    public String getMonthlyOther() {
        return monthlyOther;
    }

    public String getTempAccount() {
        return tempAccount;
    }

    public String getTempAlipay() {
        return tempAlipay;
    }

    public String getTempWeixin() {
        return tempWeixin;
    }

    public String getTempCash() {
        return tempCash;
    }

    public String getTempOther() {
        return tempOther;
    }
}
