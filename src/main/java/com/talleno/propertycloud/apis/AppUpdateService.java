package com.talleno.propertycloud.apis;

import com.talleno.propertycloud.models.request.UpdateBean;
import com.talleno.propertycloud.network.http.BaseResponse;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

/**
 * 应用升级
 */

public interface AppUpdateService {
    /**
     * 获取更新信息
     */
    @GET("getVersion")
    Observable<BaseResponse<UpdateBean>> getAppUpdateInfo(@Query("appType") int appType);
}
