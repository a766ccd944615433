package com.lordaza.accounttracker.model;

/**
 * One transaction of a transaction search: date posted (ISO), description, category, amount and
 * whether it is a debit or a credit.
 */
public class TransactionsModel {
    private String postDate;
    private Description description;
    private Category category;
    private Amount amount;
    private String transactionBaseType;

    public String getPostDate() {
        return postDate;
    }

    public Description getDescription() {
        return description;
    }

    public Category getCategory() {
        return category;
    }

    public Amount getAmount() {
        return amount;
    }

    public String getTransactionBaseType() {
        return transactionBaseType;
    }

    public static class Description {
        private String description;

        public String getDescription() {
            return description;
        }
    }

    public static class Category {
        private String categoryName;

        public String getCategoryName() {
            return categoryName;
        }
    }

    public static class Amount {
        private double amount;
        private String currencyCode;

        public double getAmount() {
            return amount;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }
    }
}
