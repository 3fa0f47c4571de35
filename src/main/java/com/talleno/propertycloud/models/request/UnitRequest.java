package com.talleno.propertycloud.models.request;

import com.talleno.propertycloud.network.http.BaseRequest;

/**
 * Request body for the unit lists (关注的小区, 全部小区).
 */
public class UnitRequest extends BaseRequest {

    /**
     * This token is the only field sent for both unit lists.
     */
    private String token;

    public void setToken(String token) {
        this.token = token;
    }
}
