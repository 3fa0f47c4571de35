/*
 * It overrides only rewrite, so the logging stays in CustomInterceptor.
 */
package com.talleno.propertycloud.network.http;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;

/**
 * 原生透传请求的拦截器：JS给的是整段多级路径，Retrofit把{Url}里的"/"编码成了%2F（encoded = true 也一样），
 * 这里还原成"/"后再发出；与业务接口一样记录地址和返回码
 */
public class NativeInterceptor extends CustomInterceptor {

    @Override
    protected Request rewrite(Request request) {
        HttpUrl url = request.httpUrl();
        // For example, the path /api/a%2Fb%2Fc with the query x=1 becomes /api/a/b/c?x=1; the
        // query is added back by hand because resolving a path-only string would drop it.
        String query = url.encodedQuery();
        return request.newBuilder()
                .url(url.resolve(url.encodedPath().replace("%2F", "/") + (query == null ? "" : "?" + query)))
                .build();
    }
}
