/*
 * Shows the user's bank and card account summaries in two lists, merging accounts fetched from the
 * server with pending accounts kept in local preferences. A resume with the activity's refresh
 * flag set, or the toolbar custom button, calls ensureLoggedIn; on login success loadAccounts
 * fetches summaries into accountsListener, which rebuilds bankAccounts and creditAccounts, appends
 * pending entries and calls refreshLists to rebind and resize both lists. Tapping a row opens a
 * detail screen or, for status 12 or 13, a dialog whose delete action drops the site from the
 * pending store and both lists. While pending data holds status-12 entries, the fetch is re-run
 * every five seconds as long as the fragment stays resumed.
 */
package com.lordaza.accounttracker.fragments.dashboard;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lordaza.accounttracker.activity.ATHomeActivity;
import com.lordaza.accounttracker.adapter.AccountSummaryAdapter;
import com.lordaza.accounttracker.interfaces.OnLoginListener;
import com.lordaza.accounttracker.model.AccountsListModel;
import com.lordaza.accounttracker.model.AccountsListModel.ItemContainer.AccountSummary;
import com.lordaza.accounttracker.network.AccountService;
import com.lordaza.accounttracker.search.SearchSiteController;
import com.lordaza.accounttracker.util.ActionBarHandler;
import com.lordaza.accounttracker.util.PendingAccountsUtil;
import com.lordaza.accounttracker.util.StringUtils;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.ToastUtils;
import com.lordaza.utils.common.DialogBuilder;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.interfaces.CustomDialogInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * shows two list on dashboard (One for bank account and another for card account)
 *
 */
public class DashboardFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, ActionBarHandler.IActionBarClickHandler {

    private final String TAG = DashboardFragment.class.getName();

    private View rootView;
    private ListView bankListView;
    private ListView creditCardListView;
    /**
     * Set by a cast in onCreateView, so the host activity must be an ATHomeActivity or a
     * ClassCastException is thrown.
     */
    private ATHomeActivity activity;

    /**
     * Recreated on every resume; the fetch listener and the delete action in the dialog both read
     * it.
     */
    private PendingAccountsUtil pendingStore;

    /**
     * Null until the first successful fetch, which replaces both with new lists each time;
     * refreshLists treats null like empty when choosing the no-data labels.
     */
    private List<AccountSummary> bankAccounts = null, creditAccounts = null;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(com.lordaza.accounttracker.R.layout.com_lordaza_accounttracker_fragment_dashboard, container, false);
        activity = (ATHomeActivity) getActivity();
        // Without this flag onCreateOptionsMenu is never called, and the toolbar handler that
        // routes clicks to onActionClick is never installed.
        setHasOptionsMenu(true);
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag lives on the activity, so it is cleared after one reload and later resumes do
        // not fetch again until the activity sets it.
        if (activity.refreshOnResume) {
            ensureLoggedIn();
            activity.refreshOnResume = false;
        }
        pendingStore = new PendingAccountsUtil(activity);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Registers this fragment as the click handler for the toolbar buttons; clicks arrive in
        // onActionClick.
        new ActionBarHandler(activity).showAccountsBar(this);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActionClick(int id) {
        if (id == com.lordaza.accounttracker.R.id.commonToolbarBackButton) {
            activity.onBackPressed();
        } else if (id == com.lordaza.accounttracker.R.id.commonToolbarCustomButton) {
            // The custom toolbar button works as a manual refresh through the same
            // login-then-fetch path as onResume.
            ensureLoggedIn();
        }
    }


    private void initViews() {

        bankListView = (ListView) rootView.findViewById(com.lordaza.accounttracker.R.id.ac_lvBanks);
        creditCardListView = (ListView) rootView.findViewById(com.lordaza.accounttracker.R.id.ac_lvCreditCards);

        TextView tvAddAccount = (TextView) rootView.findViewById(com.lordaza.accounttracker.R.id.ac_tvAddAccount);
        TextView tvAddCard = (TextView) rootView.findViewById(com.lordaza.accounttracker.R.id.ac_tvAddCard);
        tvAddAccount.setOnClickListener(this);
        tvAddCard.setOnClickListener(this);

        CmsThemeHelper.tintCursor(tvAddAccount, 1);
        CmsThemeHelper.tintCursor(tvAddCard, 1);
    }

    /**
     * Accounts are fetched only after a successful login; a failed login does nothing, so both
     * lists keep whatever they showed before.
     */
    private void ensureLoggedIn() {
        AccountService accountMgr = new AccountService();
        accountMgr.login(activity, new OnLoginListener() {
            @Override
            public void onLoginSuccess() {
                loadAccounts();
            }

            @Override
            public void onLoginFailure() {
            }
        });

    }

    private void loadAccounts() {
        AccountService accountMgr = new AccountService();

        // Results come back through accountsListener, which fills the shared lists and calls
        // refreshLists.
        accountMgr.fetchAccountSummaries(activity, accountsListener);
    }

    /**
     * New adapters are built on every call, so any change to bankAccounts or creditAccounts shows
     * up only when this runs again.
     */
    protected void refreshLists() {
        AccountSummaryAdapter bankAdapter = new AccountSummaryAdapter(activity, bankAccounts);
        AccountSummaryAdapter creditAdapter = new AccountSummaryAdapter(activity, creditAccounts);

        bankListView.setAdapter(bankAdapter);
        creditCardListView.setAdapter(creditAdapter);

        // no data view
        TextView tvNoBankAccount = (TextView) rootView.findViewById(com.lordaza.accounttracker.R.id.ac_tvNoBankAcct);
        TextView tvNoCard = (TextView) rootView.findViewById(com.lordaza.accounttracker.R.id.ac_tvNoCreditCard);

        if (bankAccounts != null && bankAccounts.size() > 0) {
            tvNoBankAccount.setVisibility(View.GONE);

            // Each list is given a fixed height of 60 dp per row, converted to pixels; for example
            // 3 bank accounts at density 2.0 give 3 * 60 * 2 = 360 px.
            int totalHeight = (int) (bankAccounts.size() * 60 * activity.getResources().getDisplayMetrics().density);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, totalHeight);
            bankListView.setLayoutParams(layoutParams);
        } else
            tvNoBankAccount.setVisibility(View.VISIBLE);

        if (creditAccounts != null && creditAccounts.size() > 0) {
            tvNoCard.setVisibility(View.GONE);

            int totalHeight = (int) (creditAccounts.size() * 60 * activity.getResources().getDisplayMetrics().density);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, totalHeight);
            creditCardListView.setLayoutParams(layoutParams);

        } else
            tvNoCard.setVisibility(View.VISIBLE);

        bankListView.setOnItemClickListener(this);
        creditCardListView.setOnItemClickListener(this);

    }


    /***********************************************************************************************************************/
    //onclick listeners
    @Override
    public void onClick(View view) {
        if (view.getId() == com.lordaza.accounttracker.R.id.ac_tvAddAccount) {
            // The filter values 1 for bank and 2 for card match the accountType codes used in
            // onItemClick and openAccountItem.
            openAddAccount(1);
        } else if (view.getId() == com.lordaza.accounttracker.R.id.ac_tvAddCard) {
            openAddAccount(2);
        }
    }

    private void openAddAccount(int showType) {
        Bundle bundle = new Bundle();

        bundle.putInt("filter", showType);

        activity.showScreen(8, bundle);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger2.info(TAG, "onItemClick--" + position);
        if (parent.getId() == com.lordaza.accounttracker.R.id.ac_lvBanks) {
            openAccountItem(bankAccounts, position, 1);
            // The selected type is stored in shared static state only after openAccountItem has
            // already shown the screen or dialog.
            DashboardState.selectedAccountType = 1;
        } else if (parent.getId() == com.lordaza.accounttracker.R.id.ac_lvCreditCards) {
            openAccountItem(creditAccounts, position, 2);
            DashboardState.selectedAccountType = 2;
        }
    }

    /**
     * Accounts whose status is 12 or 13 get a verification dialog instead of the detail screen;
     * accountType is passed to the dialog minus one, so bank 1 becomes 0 and card 2 becomes 1.
     */
    private void openAccountItem(List<AccountSummary> list, int position, int accountType) {
        Bundle b = new Bundle();
        b.putString("itemId", String.valueOf(list.get(position).getItemId()));
        b.putString("bankName", String.valueOf(list.get(position).getAccountName()));

        String bankName = list.get(position).getAccountName();
        long siteId = list.get(position).getSiteId();
        long accountItemId = 0;

        // getItemAccountId may return null, and unboxing null would throw, so the id stays 0 when
        // it is missing.
        if (list.get(position).getItemAccountId() != null)
            accountItemId = list.get(position).getItemAccountId();
        if (StringUtils.hasItems(list) && list.get(position).getAccountStatus() == 12) {
            showVerificationDialog(12, siteId, bankName, accountItemId, accountType - 1);
        } else if (StringUtils.hasItems(list) && list.size() > 0 && list.get(position).getAccountStatus() == 13) {
            showVerificationDialog(13, siteId, bankName, accountItemId, accountType - 1);
        } else {
            // Ids are passed to the detail screen as strings, while accountItemId goes in as a
            // long and accountType as an int.
            b.putString("siteId", String.valueOf(siteId));
            b.putString("memSiteId", String.valueOf(list.get(position).getSiteAccountId()));
            b.putLong("accountItemId", accountItemId);
            b.putInt("accountType", accountType);
            activity.showScreen(9, b);
        }
    }

    /**
     * Status 13 shows the verification-failed message with an edit button, and status 12 the
     * verification-pending message with an OK button; any other status returns without showing a
     * dialog.
     */
    private void showVerificationDialog(final int status, final long siteId, final String bankName, final long accountItemId, final int accountType) {
        int resourceId = 0, deleteButton = 0;
        if (status == 13) {
            resourceId = com.lordaza.accounttracker.R.string.com_lordaza_accounttracker_popup_account_verification_failed;
            deleteButton = com.lordaza.accounttracker.R.string.com_lordaza_utils_edit;
        } else if (status == 12) {
            resourceId = com.lordaza.accounttracker.R.string.com_lordaza_accounttracker_popup_account_verification_pending;
            deleteButton = com.lordaza.accounttracker.R.string.com_lordaza_utils_ok;
        }
        if (resourceId == 0 || deleteButton == 0)
            return;

        new DialogBuilder(activity)
                .setCancelable(true)
                .setTitle(bankName)
                .setMessage(resourceId)
                .setPositiveButton(deleteButton)
                .setNegativeButton(com.lordaza.accounttracker.R.string.com_lordaza_utils_delete)
                .show(new CustomDialogInterface() {

                    @Override
                    public void onPositiveClick() {
                        // Only the failed-verification dialog acts on the positive button,
                        // reopening the add-account flow for the same site with the zero-based
                        // account type.
                        if (status == 13)
                            new SearchSiteController(activity, accountType).openAddAccount(siteId, bankName, accountItemId);
                    }

                    @Override
                    public void onNegativeClick() {
                        // The site is removed from both lists because the dialog does not know
                        // which list holds it, then the lists are rebuilt to show the change.
                        pendingStore.removeApprovedSite(siteId);
                        // remove list data
                        bankAccounts = removeAccountFromList(siteId, bankAccounts);
                        creditAccounts = removeAccountFromList(siteId, creditAccounts);

                        refreshLists();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Removes every entry with a matching siteId in place and returns the same list. For siteIds
     * [5, 5, 7] and siteId 5: removing index 0 gives [5, 7], i steps back to 0, removing again
     * gives [7], and 7 stays.
     */
    private List<AccountSummary> removeAccountFromList(long siteId, List<AccountSummary> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSiteId() == siteId) {
                list.remove(i);
                // stay on this index, the next element has moved into it
                i--;
            }
        }
        return list;
    }

    /**
     * Parses the stored pending data as a JSON array; objects with accountType 1 join the bank
     * list, 2 the card list, and any other value is skipped. Both lists must already exist, so it
     * is only called from accountsListener after they are created.
     */
    private void loadPendingAccounts(String pendingAccountLaunchData) {
        Logger2.debug(TAG, "Pending Accounts : " + pendingAccountLaunchData);
        if (pendingAccountLaunchData != null) {
            try {
                JSONArray jsonData_outer = new JSONArray(pendingAccountLaunchData);
                for (int j = 0; j < jsonData_outer.length(); j++) {
                    JSONObject jsonData_inner = jsonData_outer.getJSONObject(j);
                    // getInt throws JSONException when the key is missing, which ends the loop but
                    // keeps the entries already added.
                    if (jsonData_inner.getInt("accountType") == 1) {
                        // Gson maps the whole JSON object onto an AccountSummary, so pending
                        // entries are stored in the same shape the server uses.
                        AccountSummary tempModel = new Gson().fromJson(jsonData_inner.toString(), AccountSummary.class);
                        bankAccounts.add(tempModel);
                    } else if (jsonData_inner.getInt("accountType") == 2) {
                        AccountSummary tempModel = new Gson().fromJson(jsonData_inner.toString(), AccountSummary.class);
                        creditAccounts.add(tempModel);
                    }
                }
            } catch (JSONException e) {
                Logger2.logException(TAG, e, true);
            }
        }
    }

    /***********************************************************************************************************************/
    /**
     * Listener for fetching all accounts.
     */
    public interface GetAccountsTaskListener {
        void onSuccess(String tempResult, String json);

        void onError(String result);
    }

    private GetAccountsTaskListener accountsListener = new GetAccountsTaskListener() {
        @Override
        public void onSuccess(String jsonData_forLaunch, String jsonData) {
            // Pending accounts are read from the pendingBankAccounts preference. For each fetched
            // account, the string returned by removeApprovedAccounts for that site id replaces
            // this value before it is merged, and later it decides whether a re-fetch is
            // scheduled.
            String pendingAccountLaunchData = new PreferenceStore(activity).getString("pendingBankAccounts");

            try {
                AccountsListModel model = new Gson().fromJson(jsonData, AccountsListModel.class);

                // Both lists are reset before parsing, so each fetch replaces earlier results; if
                // parsing throws midway, the partly filled lists are still shown.
                bankAccounts = new ArrayList<>();
                creditAccounts = new ArrayList<>();

                Logger2.info(TAG, "onReceivedResponse : pendingBankAccounts - " + pendingAccountLaunchData);

                if (model != null && model.getItemContainer() != null) {

                    for (int i = 0; i < model.getItemContainer().size(); i++) {
                        AccountsListModel.ItemContainer repo = model.getItemContainer().get(i);

                        String containerName = repo.getContainerName();

                        // Container names are compared without case; containers other than BANK,
                        // CREDITS and STOCKS are ignored.
                        if (containerName.equalsIgnoreCase("BANK")) {
                            if (repo.getBankingItemAccountSummary() != null)
                                for (int j = 0; j < repo.getBankingItemAccountSummary().size(); j++) {
                                    bankAccounts.add(repo.getBankingItemAccountSummary().get(j));
                                    pendingAccountLaunchData = pendingStore.removeApprovedAccounts(pendingAccountLaunchData, repo.getBankingItemAccountSummary().get(j).getSiteId(), "pendingBankAccounts");
                                }
                        } else if (containerName.equalsIgnoreCase("CREDITS")) {
                            if (repo.getCCItemAccountSummary() != null)
                                for (int j = 0; j < repo.getCCItemAccountSummary().size(); j++) {
                                    creditAccounts.add(repo.getCCItemAccountSummary().get(j));
                                    pendingAccountLaunchData = pendingStore.removeApprovedAccounts(pendingAccountLaunchData, repo.getCCItemAccountSummary().get(j).getSiteId(), "pendingBankAccounts");
                                }
                        } else if (containerName.equalsIgnoreCase("STOCKS")) {
                            if (repo.getInvestmentAccountSummary() != null)
                                for (int j = 0; j < repo.getInvestmentAccountSummary().size(); j++) {
                                    // Investment summaries from the STOCKS container are added to
                                    // the card list, not the bank list.
                                    creditAccounts.add(repo.getInvestmentAccountSummary().get(j));
                                    pendingAccountLaunchData = pendingStore.removeApprovedAccounts(pendingAccountLaunchData, repo.getInvestmentAccountSummary().get(j).getSiteId(), "pendingBankAccounts");
                                }
                        }
                    }
                    loadPendingAccounts(pendingAccountLaunchData);
                } else if (!TextUtils.isEmpty(pendingAccountLaunchData))// only pending accounts available
                {
                    loadPendingAccounts(pendingAccountLaunchData);
                }
            } catch (NullPointerException | UnsupportedOperationException | JsonSyntaxException e) {
                Logger2.logException(TAG, e, true);
            }

            // Runs whether or not parsing succeeded, so the no-data labels always match the
            // current lists.
            refreshLists();
            // Need to check if there is any pending accounts or not, if yes then we need to do refresh.
            if (pendingAccountLaunchData != null) {
                try {
                    int statusCount = 0;
                    JSONArray resultJson = new JSONArray(pendingAccountLaunchData);
                    for (int i = 0; i < resultJson.length(); i++) {
                        JSONObject temp = resultJson.getJSONObject(i);
                        // Only status-12 entries count toward scheduling a re-fetch; status 13
                        // entries do not.
                        if (temp.getInt("accountStatus") == 12)
                            statusCount++;
                    }
                    if (statusCount > 0) {
                        ToastUtils.show(activity, activity.getString(com.lordaza.accounttracker.R.string.com_lordaza_accounttracker_toast_refreshing));
                        // A Handler built with no Looper binds to the current thread's Looper, so
                        // this callback has to run on a thread that has one, such as the main
                        // thread.
                        Handler handler = new Handler();
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                // The re-fetch is skipped once the fragment is no longer resumed;
                                // otherwise each fetch that still finds status-12 entries
                                // schedules the next, polling every 5000 ms.
                                if (isResumed())
                                    ensureLoggedIn();
                            }
                        };
                        handler.postDelayed(runnable, 5 * 1000);
                    }
                } catch (JSONException e) {
                    Logger2.logException(TAG, e, true);
                }
            }
        }

        @Override
        public void onError(String jsonError) {
            // The raw error string is shown as the toast text, and the lists are rebuilt from
            // their current contents, which are null before the first successful fetch.
            Toast.makeText(activity, jsonError, Toast.LENGTH_LONG).show();
            refreshLists();
        }
    };

}
