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

  /**
   * Path suffixes are appended to hosts read from string resources, so the resource values must
   * carry no trailing slash.
   */
  public String getHostAppCommon_yihao() {
    String host = getDefaultValue(R.string.pref_default_host_yihao01_app_api) + "/yihao01-app-api/app";
    return host;
  }

  public String getHostAppCommon() {
    String host = getDefaultValue(R.string.pref_default_host_propertycloud_app_api) + "/yihao01-switch-api";
    return host;
  }


  public String getCommunityCommon() {
    String host = getDefaultValue(R.string.pref_default_host_propertycloud_cloud_api) + "/yihao01-ecommunity-api";
    return host;
  }

  /**
   * Returns the bare host without a path, which the methods above also use as their base.
   */
  public String getHostAppAPI() {
    String host = getDefaultValue(R.string.pref_default_host_propertycloud_app_api);
    return host;
  }
  private String getDefaultValue(int resId) {
    return mContext.getString(resId);
  }
}
