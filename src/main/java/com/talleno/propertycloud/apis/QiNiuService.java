package com.talleno.propertycloud.apis;

import com.talleno.propertycloud.models.bean.QiNiuResponse;
import com.talleno.propertycloud.network.http.BaseResponse;

import java.util.Map;

import retrofit.http.GET;
import retrofit.http.QueryMap;

import rx.Observable;

/**
 * 七牛
 */

public interface QiNiuService {
    /**
     * 获取token 和 域名
     */
    @GET("getQiniuUploadTokenAndDomain")
    Observable<BaseResponse<QiNiuResponse>> getQiniuUploadTokenAndDomain(@QueryMap Map<String, Object> map);
}
