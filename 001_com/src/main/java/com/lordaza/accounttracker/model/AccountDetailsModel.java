package com.lordaza.accounttracker.model;

import java.util.List;

/**
 * Summary of one item (a site login) with its accounts, as getItemSummaryForItem1 returns it:
 * the site account id, the site and container, the refresh state and the accounts with their
 * balances.
 */
public class AccountDetailsModel {
    private long memSiteAccId;
    private ContentServiceInfo contentServiceInfo;
    private RefreshInfo refreshInfo;
    private ItemData itemData;

    public long getMemSiteAccId() {
        return memSiteAccId;
    }

    public ContentServiceInfo getContentServiceInfo() {
        return contentServiceInfo;
    }

    public RefreshInfo getRefreshInfo() {
        return refreshInfo;
    }

    public ItemData getItemData() {
        return itemData;
    }

    public static class ContentServiceInfo {
        private long siteId;
        private ContainerInfo containerInfo;

        public long getSiteId() {
            return siteId;
        }

        public ContainerInfo getContainerInfo() {
            return containerInfo;
        }

        public static class ContainerInfo {
            private String containerName;

            public String getContainerName() {
                return containerName;
            }
        }
    }

    public static class RefreshInfo {
        /** ISO date, e.g. "2024-05-01T10:15:00". */
        private String lastSuccessfulDataUpdate;
        private String refreshType;
        private LastDataUpdateAttempt lastDataUpdateAttempt;

        public String getLastSuccessfulDataUpdate() {
            return lastSuccessfulDataUpdate;
        }

        public String getRefreshType() {
            return refreshType;
        }

        public LastDataUpdateAttempt getLastDataUpdateAttempt() {
            return lastDataUpdateAttempt;
        }

        public static class LastDataUpdateAttempt {
            private int statusCode;

            public int getStatusCode() {
                return statusCode;
            }
        }
    }

    public static class ItemData {
        private List<ItemAccounts> accounts;

        public List<ItemAccounts> getAccounts() {
            return accounts;
        }
    }

    public static class ItemAccounts {
        private long itemAccountId;
        private AccountDisplayName accountDisplayName;
        private String accountName;
        private String accountNumber;
        private String accountHolder;
        private String acctType;
        private Balance currentBalance;
        private Balance runningBalance;
        private Balance availableBalance;
        private Balance totalCreditLine;
        private Balance availableCredit;
        private Balance availableCash;
        private Balance amountDue;
        private DueDate dueDate;

        public long getItemAccountId() {
            return itemAccountId;
        }

        public AccountDisplayName getAccountDisplayName() {
            return accountDisplayName;
        }

        public String getAccountName() {
            return accountName;
        }

        public String getAccountNumber() {
            return accountNumber;
        }

        public String getAccountHolder() {
            return accountHolder;
        }

        public String getAcctType() {
            return acctType;
        }

        public Balance getCurrentBalance() {
            return currentBalance;
        }

        public Balance getRunningBalance() {
            return runningBalance;
        }

        public Balance getAvailableBalance() {
            return availableBalance;
        }

        public Balance getTotalCreditLine() {
            return totalCreditLine;
        }

        public Balance getAvailableCredit() {
            return availableCredit;
        }

        public Balance getAvailableCash() {
            return availableCash;
        }

        public Balance getAmountDue() {
            return amountDue;
        }

        public DueDate getDueDate() {
            return dueDate;
        }

        public static class AccountDisplayName {
            private String defaultNormalAccountName;

            public String getDefaultNormalAccountName() {
                return defaultNormalAccountName;
            }
        }

        public static class DueDate {
            /** ISO date. */
            private String date;

            public String getDate() {
                return date;
            }
        }
    }

    public static class Balance {
        private Double amount;
        private String currencyCode;

        public Double getAmount() {
            return amount;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }
    }
}
