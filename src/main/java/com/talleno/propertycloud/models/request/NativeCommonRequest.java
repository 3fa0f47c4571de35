package com.talleno.propertycloud.models.request;

import com.talleno.propertycloud.network.http.BaseRequest;

import java.util.Map;

/**
 * Carries an arbitrary key/value map, held in tienMap, on top of BaseRequest's common fields;
 * toString prints the map's contents.
 */
public class NativeCommonRequest extends BaseRequest {
    private Map<String, Object> tienMap;

    /**
     * Returns the stored map reference, or null if setMap was never called.
     */
    public Map<String, Object> getMap() {
        return tienMap;
    }

    public void setMap(Map<String, Object> tienMap) {
        this.tienMap = tienMap;
    }

    @Override
    public String toString() {
        return "NativeCommonRequest{" +
                "tienMap=" + tienMap +
                '}';
    }
}
