/*
 * Request body with a token, unit id, device type and device uid, filled as public fields.
 */
package com.talleno.propertycloud.models.request;

import com.talleno.propertycloud.network.http.BaseRequest;

public class PositionReportBean extends BaseRequest {
    public String token;
    public String unitId;
    public int deviceType;
    public String deviceUid;

    /**
     * Builds a bean in one call; for example, create(t, u, 1, d) yields deviceType 1 with the
     * other three fields set from the arguments.
     */
    public static PositionReportBean create(String token, String unitId,int deviceType,String deviceUid) {
        PositionReportBean bean = new PositionReportBean();
        bean.token = token;
        bean.unitId = unitId;
        bean.deviceType = deviceType;
        bean.deviceUid = deviceUid;
        return bean;
    }
}
