/*
 * Holds a transaction search result: an identifier, the hit count, credit and debit totals, and
 * the matching transactions nested in SearchResultModel. Fields are getter-only, so outside code
 * fills them through reflection; transactions are reached with
 * getSearchResult().getTransactions(), and either step may return null.
 */
package com.lordaza.accounttracker.model;

import java.util.List;

public class SearchRequestModel {
    private SearchIdentifier searchIdentifier;
    private long numberOfHits;
    private CreditDebitModel creditTotalOfTxns;
    private CreditDebitModel debitTotalOfTxns;
    private SearchResultModel searchResult;

    public SearchIdentifier getSearchIdentifier() {
        return searchIdentifier;
    }

    public long getNumberOfHits() {
        return numberOfHits;
    }

    public CreditDebitModel getCreditTotalOfTxns() {
        return creditTotalOfTxns;
    }

    public CreditDebitModel getDebitTotalOfTxns() {
        return debitTotalOfTxns;
    }


    public SearchResultModel getSearchResult() {
        return searchResult;
    }


    public class SearchIdentifier{
        private String identifier;

        public String getIdentifier() {
            return identifier;
        }
    }

    public class CreditDebitModel{
        /**
         * Primitive float, so an absent amount reads 0.0 rather than null, unlike the boxed Float
         * in the AccountsListModel totals.
         */
        private float amount;
        private  String currencyCode;

        public float getAmount() {
            return amount;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }
    }
    public class SearchResultModel{
        private List<TransactionsModel> transactions;

        public List<TransactionsModel> getTransactions() {
            return transactions;
        }
    }
}
