package com.talleno.propertycloud.models.bean;

import com.talleno.propertycloud.base.BaseModel;

/**
 * 七牛上传凭证 and the domain under which uploaded keys are served (domain + "/" + key).
 */
public class QiNiuResponse extends BaseModel {

    private String token;
    /**
     * Joined as domain + "/" + key; a trailing slash here would double it.
     */
    private String domain;

    public String getToken() {
        return token;
    }

    public String getDomain() {
        return domain;
    }
}
