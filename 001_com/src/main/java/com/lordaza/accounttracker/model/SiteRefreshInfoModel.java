/*
 * Groups a refresh status, a refresh mode and an int code, all read-only; the code reads 0 and the
 * two objects read null when unset.
 */
package com.lordaza.accounttracker.model;

public class SiteRefreshInfoModel {
    private SiteRefreshStatusModel siteRefreshStatus;
    private SiteRefreshModeModel siteRefreshMode;
    private int code;

    public SiteRefreshStatusModel getSiteRefreshStatus() {
        return siteRefreshStatus;
    }

    public SiteRefreshModeModel getSiteRefreshMode() {
        return siteRefreshMode;
    }

    public int getCode() {
        return code;
    }
}
