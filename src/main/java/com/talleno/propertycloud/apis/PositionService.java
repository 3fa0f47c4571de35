/*
 * Retrofit service with one call that posts a device's position report as the request body and
 * returns the result as BaseResponse<AnchorPointBean>.
 */
package com.talleno.propertycloud.apis;

import com.talleno.propertycloud.models.bean.AnchorPointBean;
import com.talleno.propertycloud.models.request.PositionReportBean;
import com.talleno.propertycloud.network.http.BaseResponse;

import retrofit.http.Body;
import retrofit.http.POST;

import rx.Observable;

public interface PositionService {

    /**
     * 设备上报位置信息
     */

    @POST("outapi/device/report/position")
    Observable<BaseResponse<AnchorPointBean>> reportPosition(@Body PositionReportBean request);
}
