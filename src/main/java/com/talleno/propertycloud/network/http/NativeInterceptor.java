package com.talleno.propertycloud.network.http;

/**
 * 原生透传请求的拦截器，与业务接口一样记录地址和返回码
 */
public class NativeInterceptor extends CustomInterceptor {
}
