package com.talleno.propertycloud.models.bean;

import android.support.v4.app.Fragment;

/**
 * One tab of a ViewPager: its title and fragment, plus the permission that shows it (none by
 * default).
 */
public class TabBaseMoudle {

    private String title;
    private Fragment baseFragment;
    /**
     * Null unless setPermission is called; a null permission means the tab is always shown.
     */
    private String permission;

    /**
     * Sets no permission; call setPermission after constructing to restrict the tab.
     */
    public TabBaseMoudle(String title, Fragment baseFragment) {
        this.title = title;
        this.baseFragment = baseFragment;
    }

    public String getTitle() {
        return title;
    }

    public Fragment getBaseFragment() {
        return baseFragment;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }
}
