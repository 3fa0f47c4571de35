/*
 * A generic envelope in which the status travels as text in code and desc, and T types the
 * payload, as in BaseResponse<QiNiuResponse>.
 */
package com.talleno.propertycloud.network.http;

import com.talleno.propertycloud.base.BaseModel;

/**
 * 业务接口的统一返回：{"code": "200", "desc": "...", "data": ...}
 */
public class BaseResponse<T> extends BaseModel {
    private String code;
    private String desc;
    private T data;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public T getData() {
        return data;
    }
}
