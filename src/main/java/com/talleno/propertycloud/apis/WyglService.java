/*
 * Retrofit service that fetches the employee list for one unit, sending the unit id and token as
 * query parameters and returning BaseResponse<List<MailListBean>>.
 */
package com.talleno.propertycloud.apis;

import com.talleno.propertycloud.models.bean.MailListBean;
import com.talleno.propertycloud.network.http.BaseResponse;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

/**
 * 物业管理接口
 */

public interface WyglService {
    @GET("employee/list")
    Observable<BaseResponse<List<MailListBean>>> getMailList(@Query("unitId") String unitId, @Query("token") String token);
}
