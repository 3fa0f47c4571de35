/*
 * Retrofit service with one call that posts a ModifyInfoRequest body to approveAppHouseInfo/edit
 * and returns an untyped BaseResponse.
 */
package com.talleno.propertycloud.apis;

import com.talleno.propertycloud.models.request.ModifyInfoRequest;
import com.talleno.propertycloud.network.http.BaseResponse;

import retrofit.http.Body;
import retrofit.http.POST;

import rx.Observable;

/**
 * 用户信息修改
 */

public interface UserinfoModifyService {
    @POST("approveAppHouseInfo/edit")
    Observable<BaseResponse> modifyInfo(@Body ModifyInfoRequest request);
}
