/*
 * An OkHttp interceptor that logs the method, the URL and the status code of each call; subclasses
 * may change the request first through rewrite.
 */
package com.talleno.propertycloud.network.http;

import android.util.Log;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 记录每个请求的地址和返回码
 */
public class CustomInterceptor implements Interceptor {
    private static final String TAG = "CustomInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        // rewrite runs before proceed, so the log shows the URL that was actually sent.
        Request request = rewrite(chain.request());
        Response response = chain.proceed(request);
        // This is logged only after proceed returns; if the call throws, nothing is logged and the
        // exception passes up.
        Log.i(TAG, request.method() + " " + request.urlString() + " -> " + response.code());
        return response;
    }

    /**
     * The request as it is sent; subclasses may rewrite it.
     */
    protected Request rewrite(Request request) {
        return request;
    }
}
