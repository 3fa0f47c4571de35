package com.talleno.propertycloud.apis;

import com.talleno.propertycloud.models.bean.ChargeForm;
import com.talleno.propertycloud.models.request.ChargeFormRequest;
import com.talleno.propertycloud.network.http.BaseResponse;

import retrofit.http.Body;
import retrofit.http.POST;

import rx.Observable;

/**
 * 停车缴费
 */

public interface CashpayService {
    /**
     * 账单列表
     */
    @POST("getParkPaymentReport")
    Observable<BaseResponse<ChargeForm>> getChargeForm(@Body ChargeFormRequest request);
}
