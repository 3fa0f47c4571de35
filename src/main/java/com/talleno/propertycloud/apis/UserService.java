package com.talleno.propertycloud.apis;

import com.talleno.propertycloud.models.bean.User;
import com.talleno.propertycloud.network.http.BaseResponse;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

/**
 * 用户
 */

public interface UserService {
    /**
     * 登录
     *
     * @param userAccount phone
     * @param password    pass
     */
    @FormUrlEncoded
    @POST("login")
    Observable<BaseResponse<User>> login(@Field("userAccount") String userAccount,
                                         @Field("password") String password);

    /**
     * 绑定手机号码
     *
     * @param telephone    电话号码
     * @param identifyCode 验证码
     * @param token        用户 Token
     */
    @GET("bindTelephone")
    Observable<BaseResponse> bindTelephone(@Query("telephone") String telephone,
                                           @Query("identifyCode") String identifyCode,
                                           @Query("token") String token);

    /**
     * 获取验证码
     *
     * @param telephone 电话号码
     * @param token     Token
     */
    @GET("getIdentifyCode")
    Observable<BaseResponse> getIdentifyCode(@Query("telephone") String telephone,
                                             @Query("token") String token);

    /**
     * 更新用户头像
     *
     * @param image 图片Url
     * @param token 用户 Token
     */
    @GET("updateUserImage")
    Observable<BaseResponse> updateUserImage(@Query("image") String image,
                                             @Query("token") String token);
}
