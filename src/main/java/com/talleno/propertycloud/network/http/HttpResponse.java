/*
 * Response model keyed on a numeric errcode and a message; isSucceed is true only for errcode
 * 22000, while BaseAction also accepts 24041 and 24127.
 */
package com.talleno.propertycloud.network.http;

import com.talleno.propertycloud.base.BaseModel;

public class HttpResponse extends BaseModel {

    private int errcode = -1;
    private String errmsg;
    /**
     * Starts at -1 and changes only through setSucceed; isSucceed does not read it.
     */
    private int succeed = -1;


    protected HttpResponse(int errcode, String errmsg) {
        this.errcode = errcode;
        this.errmsg = errmsg;
    }

    public boolean isSucceed() {
        return errcode == 22000;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public int getErrcode() {
        return errcode;
    }

    public int getSucceed() {
        return succeed;
    }

    public void setSucceed(int succeed) {
        this.succeed = succeed;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setErrcode(int errCode) {
        this.errcode = errCode;
    }


}
