/*
 * Pairs a numeric refresh status id with its text; both are read-only, and the id reads 0 when
 * unset.
 */
package com.lordaza.accounttracker.model;

public class SiteRefreshStatusModel {

    private int siteRefreshStatusId;
    private String siteRefreshStatus;

    public int getSiteRefreshStatusId() {
        return siteRefreshStatusId;
    }

    public String getSiteRefreshStatus() {
        return siteRefreshStatus;
    }
}
