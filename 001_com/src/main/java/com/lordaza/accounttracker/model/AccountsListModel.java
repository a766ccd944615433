/*
 * Holds a nested account listing: a list of containers, each with a name, a list of currency
 * totals, and three separate lists of account summaries for banking, credit card and investment
 * accounts. Each summary carries identifiers, a masked number, integer status and type codes, and
 * three Balance objects. Every nested class is an inner, non-static class, so creating one with
 * new needs an enclosing instance, e.g. listModel.new ItemContainer(). The classes only store and
 * return references; nothing validates, copies or totals the data.
 */
package com.lordaza.accounttracker.model;

import java.util.List;

public class AccountsListModel{
    /**
     * The field has the same name as the nested type, and the accessors spell the type as
     * AccountsListModel.ItemContainer, which names that same nested class.
     */
    private List<ItemContainer> ItemContainer;

    /**
     * Returns the stored list itself, null until setItemContainer is called, so changes made
     * through the returned list are seen by this model.
     */
    public List<AccountsListModel.ItemContainer> getItemContainer() {
        return ItemContainer;
    }

    public void setItemContainer(List<AccountsListModel.ItemContainer> itemContainer) {
        ItemContainer = itemContainer;
    }

    /**
     * Groups the summaries of one container; nothing here requires any of the three summary lists
     * to be filled, so each may be null on its own.
     */
    public class ItemContainer{
        private String ContainerName;
        /**
         * Each entry pairs an amount with its own currency code, so totals in different currencies
         * are kept as separate entries and are not added together here.
         */
        private List<ItemContainerTotal> ItemContainerTotal;
        private List<AccountSummary> BankingItemAccountSummary;
        private List<AccountSummary> CCItemAccountSummary;
        private List<AccountSummary> InvestmentAccountSummary;

        public String getContainerName() {
            return ContainerName;
        }

        public void setContainerName(String containerName) {
            ContainerName = containerName;
        }

        public List<ItemContainerTotal> getItemContainerTotal() {
            return ItemContainerTotal;
        }

        public void setItemContainerTotal(List<ItemContainerTotal> itemContainerTotal) {
            ItemContainerTotal = itemContainerTotal;
        }

        public List<AccountSummary> getBankingItemAccountSummary() {
            return BankingItemAccountSummary;
        }

        public void setBankingItemAccountSummary(List<AccountSummary> bankingItemAccountSummary) {
            BankingItemAccountSummary = bankingItemAccountSummary;
        }

        public List<AccountSummary> getCCItemAccountSummary() {
            return CCItemAccountSummary;
        }

        public void setCCItemAccountSummary(List<AccountSummary> ccItemAccountSummary) {
            CCItemAccountSummary = ccItemAccountSummary;
        }

        public List<AccountSummary> getInvestmentAccountSummary() {
            return InvestmentAccountSummary;
        }

        public void setInvestmentAccountSummary(List<AccountSummary> investmentAccountSummary) {
            InvestmentAccountSummary = investmentAccountSummary;
        }

        /**
         * The amount is a boxed Float, so an absent value stays null, and unboxing it, as in float
         * f = total.getAmount(), then throws NullPointerException.
         */
        public class ItemContainerTotal {
            private Float amount;
            private String currencyCode;

            public Float getAmount() {
                return amount;
            }

            public void setAmount(Float amount) {
                this.amount = amount;
            }

            public String getCurrencyCode() {
                return currencyCode;
            }

            public void setCurrencyCode(String currencyCode) {
                this.currencyCode = currencyCode;
            }
        }
        /**
         * itemId, itemAccountId, siteId and siteAccountId are boxed Long and may be null.
         * accountStatus and accountType are primitive int and read 0 when never set, so an unset
         * code cannot be told apart from a real 0.
         */
        public class AccountSummary{
            private String AccountName;
            private Long itemId;
            private Long itemAccountId;
            private Long siteId;
            private Long siteAccountId;
            private String MaskedAccountNumber;
            /**
             * The three Balance values sit side by side and the class does not relate them, so any
             * one may be null while the others are set.
             */
            private Balance AvailableBalance;
            private Balance Balance;
            private Balance CurrentBalance;
            private int accountStatus;
            private int accountType;

            public int getAccountType() {
                return accountType;
            }

            public void setAccountType(int accountType) {
                this.accountType = accountType;
            }

            public String getMaskedAccountNumber() {
                return MaskedAccountNumber;
            }

            public void setMaskedAccountNumber(String maskedAccountNumber) {
                MaskedAccountNumber = maskedAccountNumber;
            }

            public int getAccountStatus() {
                return accountStatus;
            }

            public void setAccountStatus(int accountStatus) {
                this.accountStatus = accountStatus;
            }

            public Long getItemId() {
                return itemId;
            }

            public void setItemId(Long itemId) {
                this.itemId = itemId;
            }

            public Long getItemAccountId() {
                return itemAccountId;
            }

            public void setItemAccountId(Long itemAccountId) {
                this.itemAccountId = itemAccountId;
            }

            public Long getSiteAccountId() {
                return siteAccountId;
            }

            public void setSiteAccountId(Long siteAccountId) {
                this.siteAccountId = siteAccountId;
            }

            public Long getSiteId() {
                return siteId;
            }

            public void setSiteId(Long siteId) {
                this.siteId = siteId;
            }

            public String getAccountName() {
                return AccountName;
            }

            public void setAccountName(String accountName) {
                AccountName = accountName;
            }

            /**
             * Returns the field named Balance, which is separate from the available and current
             * balances.
             */
            public Balance getBalance() {
                return Balance;
            }

            public void setBalance(Balance balance) {
                Balance = balance;
            }

            public Balance getCurrentBalance() {
                return CurrentBalance;
            }

            public void setCurrentBalance(Balance currentBalance) {
                CurrentBalance = currentBalance;
            }

            public Balance getAvailableBalance() {
                return AvailableBalance;
            }

            public void setAvailableBalance(Balance availableBalance) {
                AvailableBalance = availableBalance;
            }

            /**
             * Amount and currency code are typed Object, so the stored value comes back
             * unconverted; callers must test its runtime type with instanceof before casting, or a
             * ClassCastException results. No setters exist, so outside code can fill these fields
             * only through reflection.
             */
            public class Balance{
                private Object amount;
                private Object currencyCode;

                public Object getAmount() {
                    return amount;
                }

                public Object getCurrencyCode() {
                    return currencyCode;
                }
            }


        }
    }
}
