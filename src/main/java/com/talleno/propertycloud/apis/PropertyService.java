/*
 * Retrofit service for residential unit lookups and room approval. Every GET call sends all of its
 * arguments, including the user token, as URL query parameters and wraps paged unit or room lists
 * in BaseListResponse. The two POST calls at the end instead send a UnitRequest body and return a
 * plain List<Unit> inside BaseResponse. Each method returns an RxJava Observable, so no request is
 * made until it is subscribed to.
 */
package com.talleno.propertycloud.apis;

import com.talleno.propertycloud.models.bean.QualityInfo;
import com.talleno.propertycloud.models.bean.QualityItem;
import com.talleno.propertycloud.models.bean.Unit;
import com.talleno.propertycloud.models.request.UnitRequest;
import com.talleno.propertycloud.network.http.BaseListResponse;
import com.talleno.propertycloud.network.http.BaseResponse;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

/**
 * Retrofit leaves a query parameter out when its String argument is null, so passing a null
 * announcementId, for example, sends findUnitListWithRight without it, while int parameters such
 * as pageNo, status and tenantValidDays are always sent. The status values are passed through
 * unchecked, and approveAppHouseInfo and saveLastUnitIdData return a BaseResponse with no typed
 * payload.
 */
public interface PropertyService {

    /**
     * 查询有权限的小区列表
     *
     * @param cityCode 城市编码
     * @param pageNo   当前页码
     * @param pageSize 分页大小
     * @param token    token
     */
    @GET("findUnitListWithRight")
    Observable<BaseListResponse<Unit>> findUnitListWithRight(@Query("cityCode") String cityCode,
                                                             @Query("pageNo") int pageNo,
                                                             @Query("pageSize") int pageSize,
                                                             @Query("token") String token,
                                                             @Query("announcementId") String announcementId);

    /**
     * 查询待审核房间列表
     *
     * @param unitId   小区id
     * @param pageNo   当前页码
     * @param pageSize 分页大小
     * @param status   审核状态
     */
    @GET("findRoomList4Approve")
    Observable<BaseListResponse<QualityItem>> findRoomList4Approve(@Query("unitId") String unitId,
                                                                   @Query("pageNo") int pageNo,
                                                                   @Query("pageSize") int pageSize,
                                                                   @Query("status") int status,
                                                                   @Query("token") String token);

    /**
     * 房产认证操作
     *
     * @param id             房间id
     * @param status         认证状态
     * @param remark         备注
     * @param validTimeStr   有效时间
     */
    @GET("approveAppHouseInfo")
    Observable<BaseResponse> approveAppHouseInfo(@Query("id") String id,
                                                 @Query("status") int status,
                                                 @Query("remark") String remark,
                                                 @Query("validTimeStr") String validTimeStr,
                                                 @Query("tenantValidDays") int tenantValidDays,
                                                 @Query("token") String token);

    /**
     * 取消认证时，提示框内容
     */
    @GET("findApplyInfoById")
    Observable<BaseResponse<QualityInfo>> findApplyInfoById(@Query("id") String id,
                                                            @Query("token") String token);

    /**
     * 保存上一次选择的小区id
     */
    @GET("saveLastUnitIdData")
    Observable<BaseResponse> saveLastUnitIdData(@Query("unitId") String unitId,
                                                @Query("token") String token);

    /**
     * 小区搜索
     */
    @GET("findUnitListByUnitName")
    Observable<BaseListResponse<Unit>> findUnitListByUnitName(@Query("cityCode") String cityCode,
                                                              @Query("name") String name,
                                                              @Query("token") String token);

    /*************************************************************************************************/

    /**
     * 查询关注的小区(去表)
     */
    @POST("lastFocusUnits")
    Observable<BaseResponse<List<Unit>>> lastFocusUnits(@Body UnitRequest request);

    /**
     * 查询所有小区(去表)
     */
    @POST("unitsAsUnitNameLetter")
    Observable<BaseResponse<List<Unit>>> unitsAsUnitNameLetter(@Body UnitRequest request);
}
