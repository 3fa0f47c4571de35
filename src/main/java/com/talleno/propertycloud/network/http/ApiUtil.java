/*
 * Returns true only for a non-null response whose code string is exactly "200"; a null response or
 * null code yields false instead of throwing.
 */
package com.talleno.propertycloud.network.http;

public class ApiUtil {
    /**
     * 业务请求，返回code是否是SUCCESS，code=200为成功，code=!200为失败。
     */
    public static boolean isSuccessful(BaseResponse response){
        return response != null && response.getCode() != null && response.getCode().equals("200");
    }
}
