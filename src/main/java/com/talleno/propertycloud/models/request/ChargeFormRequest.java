package com.talleno.propertycloud.models.request;

import com.talleno.propertycloud.network.http.BaseRequest;

/**
 * Request body for the park payment report; times as "yyyy-MM-dd HH:mm:ss", teamId is the park id.
 */
public class ChargeFormRequest extends BaseRequest {

    private String beginDateTime;
    private String endDateTime;
    private String teamId;

    /**
     * Expected as "yyyy-MM-dd HH:mm:ss"; nothing here checks it, so a wrong format reaches the
     * server as is.
     */
    public void setBeginDateTime(String beginDateTime) {
        this.beginDateTime = beginDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    /**
     * Carries the park id, despite its name.
     */
    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }
}
