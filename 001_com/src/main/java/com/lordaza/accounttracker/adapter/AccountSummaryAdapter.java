/*
 * Turns a list of account summaries into list rows. Each row shows the account name with its
 * masked number, followed by either a verification status message or a balance. The list is held
 * by reference as passed in. Every row is built from a fresh inflation of the account item layout
 * and reads the summary at its position directly from that list.
 */
package com.lordaza.accounttracker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordaza.accounttracker.R;
import com.lordaza.accounttracker.model.AccountsListModel;

import java.util.List;

/**
 * Adapter listing account summaries with their name, status and balance.
 */
@SuppressLint("InflateParams")
public class AccountSummaryAdapter extends BaseAdapter {


    private Context context;
    /**
     * May be null, in which case getCount reports zero rows and no rows are requested.
     */
    private List<AccountsListModel.ItemContainer.AccountSummary> accounts;
    private LayoutInflater inflater;

    public AccountSummaryAdapter(Context context, List<AccountsListModel.ItemContainer.AccountSummary> accounts) {
        this.context = context;
        this.accounts = accounts;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return accounts != null ? accounts.size():0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id follows a position, not an account.
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates a new row instead of reusing a recycled
        // one.
        View view = inflater.inflate(R.layout.com_lordaza_accounttracker_list_item_account, null);
        TextView tvName = (TextView) view.findViewById(R.id.ac_tvAccountName);
        TextView tvStatus = (TextView) view.findViewById(R.id.ac_tvAccountStatus);
        TextView tvBalance = (TextView) view.findViewById(R.id.ac_tvAccountBalance);

        StringBuilder accountNumber = new StringBuilder();
        accountNumber.append(accounts.get(position).getAccountName());
        if(!TextUtils.isEmpty(accounts.get(position).getMaskedAccountNumber())){
            accountNumber.append(" - ").append(accounts.get(position).getMaskedAccountNumber());
        }
        // Html.fromHtml interprets the joined text as HTML, so entities or tags in the name or
        // masked number are rendered rather than shown literally. For example, name Checking with
        // number xxxx1234 gives "Checking - xxxx1234", and a blank masked number leaves just the
        // name.
        tvName.setText(Html.fromHtml(accountNumber.toString()));
        // status 12: verification pending, status 13: verification failed
        if(accounts.get(position).getAccountStatus() == 12){
            // Only the status view is changed in both verification branches; the balance view
            // keeps whatever visibility the layout gives it.
            tvStatus.setText(context.getString(R.string.com_lordaza_accounttracker_ui_verification_pending));
            tvStatus.setVisibility(View.VISIBLE);
        }else if(accounts.get(position).getAccountStatus() == 13){
            tvStatus.setText(context.getString(R.string.com_lordaza_accounttracker_ui_verification_failed));
            tvStatus.setTextColor(context.getResources().getColor(R.color.com_lordaza_accounttracker_red_dark));
            tvStatus.setVisibility(View.VISIBLE);
        }else {

            // The current balance is preferred, then the plain balance; the instanceof checks also
            // reject a null amount or currency code. The amount is appended through Double's
            // string form, so USD with 12.5 shows "USD 12.5", with no fixed number of decimals.
            if (accounts.get(position).getCurrentBalance() != null &&
                    accounts.get(position).getCurrentBalance().getAmount() instanceof Double
                    && accounts.get(position).getCurrentBalance().getCurrencyCode() instanceof String) {

                tvBalance.setText(accounts.get(position).getCurrentBalance().getCurrencyCode() + " " + accounts.get(position).getCurrentBalance().getAmount());
            } else if (accounts.get(position).getBalance() != null &&
                    accounts.get(position).getBalance().getAmount() instanceof Double
                    && accounts.get(position).getBalance().getCurrencyCode() instanceof String) {
                tvBalance.setText(accounts.get(position).getBalance().getCurrencyCode() + " " + accounts.get(position).getBalance().getAmount());
            } else {
                // Reached when neither balance object holds both a Double amount and a String
                // currency code.
                tvBalance.setText("N/A 0");
            }
            tvStatus.setVisibility(View.GONE);
            tvBalance.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
