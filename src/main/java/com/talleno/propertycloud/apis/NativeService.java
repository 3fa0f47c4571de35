/*
 * Retrofit service that calls any relative path and returns the raw response body as a String.
 */
package com.talleno.propertycloud.apis;

import com.talleno.propertycloud.models.request.NativeCommonRequest;

import java.util.Map;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.QueryMap;

import rx.Observable;

/**
 * 本地服务接口
 */

public interface NativeService {

    /**
     * encoded = true inserts the path value unescaped, so slashes inside url stay as path
     * separators.
     */
    @GET("{Url}")
    Observable<String> getNativeGetRequest(@Path(value = "Url", encoded = true) String url, @QueryMap Map map);
    @POST("{Url}")
    Observable<String> getNativePostRequest(@Path(value = "Url", encoded = true) String url, @Body NativeCommonRequest request);

}
