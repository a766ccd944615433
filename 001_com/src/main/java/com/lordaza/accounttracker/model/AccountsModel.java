package com.lordaza.accounttracker.model;

/**
 * Site accounts of the user.
 */
public class AccountsModel {

    /**
     * One site account as addSiteAccount1 (or updateSiteAccountCredentials) returns it: its id,
     * the site's name and the refresh the add started.
     */
    public static class AccountModel {
        private Long siteAccountId;
        private SiteInfo siteInfo;
        private SiteRefreshInfoModel siteRefreshInfo;

        public Long getSiteAccountId() {
            return siteAccountId;
        }

        public SiteInfo getSiteInfo() {
            return siteInfo;
        }

        public SiteRefreshInfoModel getSiteRefreshInfo() {
            return siteRefreshInfo;
        }

        public static class SiteInfo {
            private String defaultDisplayName;

            public String getDefaultDisplayName() {
                return defaultDisplayName;
            }
        }
    }
}
