/*
 * Renders a list of transactions as rows showing a formatted post date, a description, a category
 * and a signed amount. The list can be replaced through setTransactions, after which the owning
 * list view needs notifyDataSetChanged before it redraws. Every row is inflated fresh and reads
 * the transaction at its position from the current list.
 */
package com.lordaza.accounttracker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordaza.accounttracker.R;
import com.lordaza.accounttracker.model.TransactionsModel;
import com.lordaza.accounttracker.util.DateFormatter;

import java.util.List;

/**
 * Adapter listing transactions.
 */
@SuppressLint("InflateParams")
public class TransactionsAdapter extends BaseAdapter {

    private Context context;
    private List<TransactionsModel> transactions;
    private LayoutInflater inflater;

    public TransactionsAdapter(Context context, List<TransactionsModel> transactions) {
        this.context = context;
        this.transactions = transactions;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setTransactions(List<TransactionsModel> transactions) {
        this.transactions = transactions;
    }

    @Override
    public int getCount() {
        // Null and empty lists both give zero rows, and getItem returns null in the same two
        // cases.
        return transactions != null && transactions.size() > 0 ? transactions.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return transactions != null && transactions.size() > 0 ? transactions.get(position) : null;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public boolean hasStableIds() {
        // Ids are positions, which do not follow a transaction when the list is replaced, so they
        // are declared unstable.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused; each call inflates a new row.
        View view = inflater.inflate(R.layout.com_lordaza_accounttracker_list_item_transaction, null);

        TextView tvDate = (TextView) view.findViewById(R.id.ac_tvDate);
        TextView tvTransactionDesc = (TextView) view.findViewById(R.id.ac_tvTransactionDesc);
        TextView tvTransactionCategory = (TextView) view.findViewById(R.id.ac_tvTransactionCategory);
        TextView tvAmount = (TextView) view.findViewById(R.id.ac_tvAmount_tr);

        String category = transactions.get(position).getCategory().getCategoryName();
        // A blank category, or one named Uncategorized in any letter case, is shown as the
        // not-available string, the same way a blank description is handled below.
        if (TextUtils.isEmpty(category) || category.equalsIgnoreCase("Uncategorized")) {
            tvTransactionCategory.setText(context.getString(R.string.com_lordaza_accounttracker_na));
        } else {
            tvTransactionCategory.setText(transactions.get(position).getCategory().getCategoryName());
        }
        tvDate.setText(formatPostDate(transactions.get(position).getPostDate()));
        String descriptionOriginal = transactions.get(position).getDescription().getDescription();
        if (TextUtils.isEmpty(descriptionOriginal)) {
            tvTransactionDesc.setText(context.getString(R.string.com_lordaza_accounttracker_na));
        } else {
            tvTransactionDesc.setText(descriptionOriginal);
        }

        // The amount is formatted with two decimals in the device's default locale. For currency
        // USD and amount 5 this gives "USD 5.00", and a transaction whose base type is debit, in
        // any letter case, shows "- USD 5.00".
        String amount = transactions.get(position).getAmount().getCurrencyCode() + " " + String.format("%.2f", transactions.get(position).getAmount().getAmount());
        tvAmount.setText(transactions.get(position).getTransactionBaseType().equalsIgnoreCase("debit") ? "- " + amount : amount);
        return view;
    }


    /**
     * format postDate
     *
     * @param postDate String value for taken transaction
     * @return String postDate
     */
    private String formatPostDate(String postDate) {
        // DateFormatter turns the ISO date text into display text, and a new formatter is created
        // for each row.
        return new DateFormatter().formatIsoDate(context, postDate);
    }

}
