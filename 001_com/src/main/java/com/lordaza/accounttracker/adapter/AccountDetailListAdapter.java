/*
 * Expandable-list adapter that presents a single account as one group with one child. The group
 * row shows the account name, number and a balance. The child row uses a credit-card layout when
 * the teller type contains "credit" and a bank-account layout otherwise. Both child layouts share
 * common field binding and two buttons whose clicks go to OnTransactionButtonClickListener.
 * Amounts pass through formatBalance, and text is written only when it is not blank, so layout
 * defaults remain for blank values.
 */
package com.lordaza.accounttracker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordaza.accounttracker.R;
import com.lordaza.accounttracker.model.AccountDetailsModel;
import com.lordaza.accounttracker.model.AccountDetailsModel.Balance;
import com.lordaza.accounttracker.model.AccountDetailsModel.ItemAccounts;
import com.lordaza.accounttracker.util.DateFormatter;
import com.lordaza.accounttracker.util.StringUtils;
import com.lordaza.utils.Logger2;

import java.util.HashMap;

@SuppressLint("InflateParams")
public class AccountDetailListAdapter extends BaseExpandableListAdapter {
    private final String logTag = "AccountDetailListAdapter";
    private Context context;
    private AccountDetailsModel.ItemAccounts account;
    private HashMap<Long, AccountDetailsModel.ItemAccounts> accountsById;
    private LayoutInflater inflater;
    private OnTransactionButtonClickListener listener;
    /**
     * Matched case-sensitively with contains("credit"). A null value selects the bank layout.
     */
    private String accountType;

    public AccountDetailListAdapter(Context context, AccountDetailsModel.ItemAccounts account, HashMap<Long, AccountDetailsModel.ItemAccounts> accountsById,
                                                                            String accountTellerType, OnTransactionButtonClickListener listener) {
        this.context = context;
        this.account = account;
        this.accountsById = accountsById;
        this.listener = listener;
        this.inflater = LayoutInflater.from(this.context);
        this.accountType = accountTellerType;
    }


    @Override
    public int getGroupCount() {
        // There is at most one group. With no account there are no groups, so the group and child
        // views are never requested.
        return (null != account) ? 1 : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if(null != account) {
            // Requires a non-null display name on the account.
            return account.getAccountDisplayName().getDefaultNormalAccountName();
        } else {
            return null;
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return account;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are not stable across data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated on each call, so no binding carries
        // over between calls.
        View retView = inflater.inflate(R.layout.com_lordaza_accounttracker_list_item_account_detail_group, null);
        // The account name is used when it is non-empty or when there is no display name;
        // otherwise the display name's default name is used. The result is split on camel case,
        // its first letter is capitalised, and a space plus the account number is appended.
        String accountName = StringUtils.capitalizeFirst(StringUtils.splitCamelCase((!TextUtils.isEmpty(account.getAccountName()) || null == account.getAccountDisplayName()) ? account.getAccountName() :
                account.getAccountDisplayName().getDefaultNormalAccountName()))
                + " " + account.getAccountNumber();
        setTextIfValid(retView, R.id.ac_tvBankName, accountName);
        try {
            // Prefers the current balance and falls back to the running balance; formatBalance
            // shows "0" when both are missing. A NullPointerException here is logged, and the
            // amount view keeps its layout text.
            String balance = (null != account.getCurrentBalance()) ? formatBalance(account.getCurrentBalance()) : formatBalance(account.getRunningBalance());
            setTextIfValid(retView, R.id.ac_tvAmount, balance);
        } catch (NullPointerException e) {
            Logger2.logException(logTag, e, true);
        }
        return retView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Both layouts are inflated and one is discarded. With a null account, convertView is
        // returned exactly as it was passed in.
        View retView = inflater.inflate(R.layout.com_lordaza_accounttracker_list_item_account_detail, null);
        View cardView = inflater.inflate(R.layout.com_lordaza_accounttracker_list_item_card_detail, null);
        if(null != account) {
            if(null != accountType && accountType.contains("credit")) {
                bindCreditCard(cardView, account);
                convertView = cardView;
            } else {
                bindBankAccount(retView, account);
                convertView = retView;
            }
        }
        return convertView;
    }

    private void bindCreditCard(View retView, ItemAccounts modelAccount) {
        try {
            bindCommonFields(retView, modelAccount);
            // Credit line, running balance, available credit and available cash each show "0" when
            // the value or its amount is missing.
            String creditLimit = formatBalance(modelAccount.getTotalCreditLine());
            setTextIfValid(retView, R.id.ac_tvTotalCreditLimit, creditLimit);
            String runningBalance = formatBalance(modelAccount.getRunningBalance());
            setTextIfValid(retView, R.id.ac_tvRunningBalance, runningBalance);
            String availableCredit = formatBalance(modelAccount.getAvailableCredit());
            setTextIfValid(retView, R.id.ac_tvAvailableCredit, availableCredit);
            String availableCash = formatBalance(modelAccount.getAvailableCash());
            setTextIfValid(retView, R.id.ac_tvAvailableCash, availableCash);
            try {
                DateFormatter formatter = new DateFormatter();
                // A null due date throws inside this inner try. The catch below then sets both due
                // fields to "N/A"-style text.
                String dueDate =  formatter.formatIsoDate(context, modelAccount.getDueDate().getDate());
                // The amount due is bound only when the date formats to non-empty text. Otherwise
                // the whole due row is hidden.
                if(!TextUtils.isEmpty(dueDate)) {
                    String amountDue = formatBalance(modelAccount.getAmountDue());
                    setTextIfValid(retView, R.id.ac_tvAmountDue, amountDue);
                    setTextIfValid(retView, R.id.ac_tvDueDate, dueDate);
                } else {
                    ((LinearLayout)retView.findViewById(R.id.ac_linearLayoutDue)).setVisibility(View.GONE);
                }
            } catch (Exception e) {
                setTextIfValid(retView, R.id.ac_tvAmountDue,
                        context.getResources().getString(R.string.com_lordaza_accounttracker_na));
                setTextIfValid(retView, R.id.ac_tvDueDate,
                        context.getResources().getString(R.string.com_lordaza_accounttracker_na));
            }
            // If a NullPointerException is thrown earlier, for example from a null display name in
            // bindCommonFields, this line is skipped and the buttons stay unbound. The exception
            // is only logged.
            bindButtons(retView, modelAccount);
        } catch (NullPointerException e) {
            Logger2.logException(logTag, e, true);
        }
    }

    private void bindBankAccount(View retView, ItemAccounts modelAccount) {
        try {
            bindCommonFields(retView, modelAccount);
            // Any casing of "unknown" shows the NA string. A null type throws, which skips the
            // balances and buttons.
            if(modelAccount.getAcctType().equalsIgnoreCase("unknown")) {
                setTextIfValid(retView, R.id.ac_tvAccountType, context.getString(R.string.com_lordaza_accounttracker_na));
            } else {
                setTextIfValid(retView, R.id.ac_tvAccountType, modelAccount.getAcctType());
            }

            // Available balance falls back to the running balance, then to NA; current balance
            // does the same below. For example, an account with only a running balance shows that
            // figure in both views.
            if(null != modelAccount.getAvailableBalance()) {
                setTextIfValid(retView, R.id.ac_tvAvailableBalance,
                        formatBalance(modelAccount.getAvailableBalance()));
            } else if(null != modelAccount.getRunningBalance()) {
                setTextIfValid(retView, R.id.ac_tvAvailableBalance,
                        formatBalance(modelAccount.getRunningBalance()));
            } else {
                setTextIfValid(retView, R.id.ac_tvAvailableBalance,
                        context.getResources().getString(R.string.com_lordaza_accounttracker_na));
            }
            if(null != modelAccount.getCurrentBalance()) {
                setTextIfValid(retView, R.id.ac_tvCurrentBalance,
                        formatBalance(modelAccount.getCurrentBalance()));
            } else if(null != modelAccount.getRunningBalance()) {
                setTextIfValid(retView, R.id.ac_tvCurrentBalance,
                        formatBalance(modelAccount.getRunningBalance()));
            } else {
                setTextIfValid(retView, R.id.ac_tvCurrentBalance,
                        context.getResources().getString(R.string.com_lordaza_accounttracker_na));
            }
            bindButtons(retView, modelAccount);
        } catch (NullPointerException e) {
            Logger2.logException(logTag, e, true);
        }
    }

    /**
     * Builds the currency code, a space, and the amount with two decimals. For example, code USD
     * and 1234.5 give "USD 1234.50". String.format uses the default locale, so the decimal
     * separator can differ. A null balance or amount gives "0" with no currency.
     */
    private String formatBalance(Balance balance) {
        String retOut = "0";
        if(null != balance && null != balance.getAmount()) {
            retOut = balance.getCurrencyCode() + " " + String.format("%.2f", balance.getAmount());
        }
        return retOut;
    }

    private void bindCommonFields(View retView, ItemAccounts modelAccount) {
        // A null display name throws here, and the caller's catch handles it.
        setTextIfValid(retView, R.id.ac_tvAccountName_detail,
                modelAccount.getAccountDisplayName().getDefaultNormalAccountName());
        // A null or empty holder name shows the NA string.
        if (!TextUtils.isEmpty(modelAccount.getAccountHolder()))
            setTextIfValid(retView, R.id.ac_tvAccountHolderName,
                    modelAccount.getAccountHolder());
        else
            setTextIfValid(retView, R.id.ac_tvAccountHolderName,
                    context.getString(R.string.com_lordaza_accounttracker_na));
        setTextIfValid(retView, R.id.ac_tvAccountNumber,
                modelAccount.getAccountNumber());
    }

    /**
     * The final modelAccount is captured, so each click reports the account this view was bound
     * to.
     */
    private void bindButtons(View retView, final ItemAccounts modelAccount) {
        Button bShowTransaction = (Button) retView
                .findViewById(R.id.ac_bShowTransactions);
        Button bDelete = (Button) retView
                .findViewById(R.id.ac_bDeleteAccount);

        bShowTransaction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onShowTransactions(modelAccount);
            }
        });

        bDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onDeleteAccount(modelAccount);
            }
        });
    }

    public interface OnTransactionButtonClickListener {
        public void onShowTransactions(ItemAccounts mAccount);
        public void onDeleteAccount(ItemAccounts mAccount);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private void setTextIfValid(View parent, int resId, String text) {
        // The view is looked up even when the text is blank. Blank text leaves the freshly
        // inflated layout's text unchanged.
        TextView view = (TextView) parent.findViewById(resId);
        if (StringUtils.isNotBlank(text)) {
            view.setText(text);
        }
    }
}
