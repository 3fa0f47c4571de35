/*
 * Builds service base addresses by reading a host from string resources and appending a fixed
 * path; for example getCommunityCommon returns the cloud-api host followed by
 * "/yihao01-ecommunity-api".
 */
package com.talleno.propertycloud.manager;

import android.content.Context;

import com.talleno.propertycloud.R;

/**
 * 根据资源中配置的默认地址拼接各接口的服务地址
 */
public class ConfigManager {
  private final Context mContext;

  public ConfigManager(Context mContext) {
    this.mContext = mContext;
  }

  public String getHostAppCommon_yihao() {
    return getDefaultValue(R.string.pref_default_host_yihao01_app_api) + "/yihao01-app-api/app";
  }

  public String getHostAppCommon() {
    return getDefaultValue(R.string.pref_default_host_propertycloud_app_api) + "/yihao01-switch-api";
  }


  public String getCommunityCommon() {
    return getDefaultValue(R.string.pref_default_host_propertycloud_cloud_api) + "/yihao01-ecommunity-api";
  }

  /**
   * Reads the same resource as getHostAppCommon, so getHostAppCommon equals this value plus
   * "/yihao01-switch-api".
   */
  public String getHostAppAPI() {
    return getDefaultValue(R.string.pref_default_host_propertycloud_app_api);
  }
  private String getDefaultValue(int resId) {
    return mContext.getString(resId);
  }
}
