/*
 * A read-only model of a version check: it has getters only, and its fields are filled from the
 * response.
 */
package com.talleno.propertycloud.models.request;

import com.talleno.propertycloud.base.BaseModel;

/**
 * 版本信息 from getVersion: forceUpgrade "1" means the update is forced.
 */
public class UpdateBean extends BaseModel {

    /**
     * An int, so it stays 0 when the value was never set.
     */
    private int versionCode;
    private String version;
    private String content;
    private String downLoadUrl;
    /**
     * Kept as text, so compare it as a string, for example "1".equals(getForceUpgrade()), which
     * also copes with a null value.
     */
    private String forceUpgrade;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersion() {
        return version;
    }

    public String getContent() {
        return content;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public String getForceUpgrade() {
        return forceUpgrade;
    }
}
