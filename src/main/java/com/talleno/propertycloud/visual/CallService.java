/*
 * Declares two Retrofit GET calls that return RxJava Observables. One loads a Unit by its id, and
 * the other gets a door name string for a room number.
 */
package com.talleno.propertycloud.visual;

import com.talleno.propertycloud.models.bean.Unit;
import com.talleno.propertycloud.network.http.BaseResponse;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public interface CallService {


    @GET("property/queryUnitInfoByUnitId")
    Observable<BaseResponse<Unit>> getUnitName(@Query("id") String id);

    @GET("roomPad/vtname/get")
    Observable<BaseResponse<String>> getCallDoorName(@Query("roomno") String roomno);

}
