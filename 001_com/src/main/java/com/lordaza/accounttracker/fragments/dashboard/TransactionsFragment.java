package com.lordaza.accounttracker.fragments.dashboard;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lordaza.accounttracker.R;
import com.lordaza.accounttracker.activity.ATHomeActivity;
import com.lordaza.accounttracker.adapter.TransactionsAdapter;
import com.lordaza.accounttracker.interfaces.OnLoginListener;
import com.lordaza.accounttracker.model.SearchRequestModel;
import com.lordaza.accounttracker.model.TransactionsModel;
import com.lordaza.accounttracker.network.AccountService;
import com.lordaza.accounttracker.task.GetUserSearchRequestTask;
import com.lordaza.accounttracker.util.ActionBarHandler;
import com.lordaza.accounttracker.util.StringUtils;
import com.lordaza.utils.Logger2;

import java.util.List;

/**
 * The latest transactions of one account (arguments accountItemId, accountNumber,
 * accountHolderName, bankName), searched after login.
 */
public class TransactionsFragment extends Fragment implements ActionBarHandler.IActionBarClickHandler {
    private final String TAG = TransactionsFragment.class.getName();
    private ATHomeActivity activity;
    private View rootView;
    private String bankName;

    private GetUserSearchRequestTask.GetUserSearchRequestTaskListener searchListener = new GetUserSearchRequestTask.GetUserSearchRequestTaskListener() {
        @Override
        public void onSuccess(String msg, String search) {
            List<TransactionsModel> transactions = null;
            try {
                SearchRequestModel model = new Gson().fromJson(search, SearchRequestModel.class);
                if (model != null && model.getSearchResult() != null)
                    transactions = model.getSearchResult().getTransactions();
            } catch (JsonSyntaxException e) {
                Logger2.logException(TAG, e, true);
            }
            showTransactions(transactions);
        }

        @Override
        public void onFailure(int errorCode) {
            StringUtils.showErrorDialog(activity, errorCode, bankName, null);
            showTransactions(null);
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.com_lordaza_accounttracker_fragment_transactions, container, false);
        activity = (ATHomeActivity) getActivity();
        activity.refreshOnResume = false;
        setHasOptionsMenu(true);

        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        bankName = args.getString("bankName");
        ((TextView) rootView.findViewById(R.id.ac_tvTransactionsAccountNumber)).setText(args.getString("accountNumber"));
        ((TextView) rootView.findViewById(R.id.ac_tvTransactionsAccountHolder)).setText(args.getString("accountHolderName"));

        final String accountItemId = args.getString("accountItemId");
        new AccountService().login(activity, new OnLoginListener() {
            @Override
            public void onSuccess() {
                new GetUserSearchRequestTask(activity, searchListener).execute(accountItemId);
            }
        });
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        new ActionBarHandler(activity).showTransactionsBar(this);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActionClick(int id) {
        if (id == R.id.commonToolbarBackButton) activity.onBackPressed();
    }

    private void showTransactions(List<TransactionsModel> transactions) {
        ListView list = (ListView) rootView.findViewById(R.id.ac_lvTransactions);
        list.setAdapter(new TransactionsAdapter(activity, transactions));
        rootView.findViewById(R.id.ac_tvNoTransactions).setVisibility(StringUtils.hasItems(transactions) ? View.GONE : View.VISIBLE);
    }
}
