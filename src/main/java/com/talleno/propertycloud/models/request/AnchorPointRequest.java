/*
 * Request body carrying a token and unit id on top of BaseRequest's common fields.
 */
package com.talleno.propertycloud.models.request;

import com.talleno.propertycloud.network.http.BaseRequest;

public class AnchorPointRequest extends BaseRequest {

    public String token;
    public String unitId;
}
