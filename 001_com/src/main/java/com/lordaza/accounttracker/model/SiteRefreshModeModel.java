/*
 * Pairs a numeric refresh mode id with its text name; both are read-only and filled through
 * reflection.
 */
package com.lordaza.accounttracker.model;

public class SiteRefreshModeModel {
    private int refreshModeId;
    private String refreshMode;

    public int getRefreshModeId() {
        return refreshModeId;
    }

    public String getRefreshMode() {
        return refreshMode;
    }
}
