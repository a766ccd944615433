/*
 * Wraps a list of SiteModel entries named accounts; the accessors pass the list reference through
 * unchanged.
 */
package com.lordaza.accounttracker.model;

import java.util.List;

public class SearchSiteModel {
    public List<SiteModel> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<SiteModel> accounts) {
        this.accounts = accounts;
    }

    private List<SiteModel> accounts;
}
