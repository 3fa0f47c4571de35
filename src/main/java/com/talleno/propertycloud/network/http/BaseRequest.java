/*
 * Common fields sent with each request subclass: an interface version read when the object is
 * built, the device type ("android" by default), an app key and a fixed channel id of "1".
 */
package com.talleno.propertycloud.network.http;

import com.talleno.lib.helper.Utils;
import com.talleno.propertycloud.base.BaseModel;

public class BaseRequest extends BaseModel {

    public String v = Utils.getInterfaceVersionName();//接口的版本号
    public String device="android";//android或ios
    public String appKey="YOUR_APP_KEY";
    public String ttid = "1";//标识渠道信息--(固定)

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

}
