/*
 * Builds a fresh OkHttpClient whose network interceptor wraps every response body in
 * ProgressResponseBody, so reading that body reports byte progress to the given listener. Each
 * call makes a separate client, and every response that client reads reports to the same listener.
 */
package com.talleno.propertycloud.common.updateapp.helper;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;
import com.talleno.propertycloud.common.updateapp.listener.ProgressListener;

import java.io.IOException;

/**
 * 带下载进度的 OkHttpClient
 */
public class HttpClientHelper {

    /**
     * 返回一个新的 OkHttpClient，其响应体在读取时回调进度
     */
    public static OkHttpClient addProgressResponseListener(final ProgressListener progressListener) {
        OkHttpClient client = new OkHttpClient();
        client.networkInterceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The body is replaced before the caller reads it, so progress follows actual
                // consumption of the stream rather than the arrival of the headers.
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                        .build();
            }
        });
        return client;
    }
}
