/*
 * Shows the details of one linked account and lets the user refresh it, delete it, open its
 * transactions or edit its site login. onCreateView reads the bundle into fields, logs in, and
 * then runs GetAccountSummaryTask. That task's listener parses the JSON with Gson, and
 * showAccountDetails fills the views and replaces memSiteId, siteId and containerName with values
 * from the response. The refresh button runs RefreshSiteTask, and handleRefreshResult may chain
 * into GetMfaResponseTask and then MFAActivity. All five task listeners report failures through
 * StringUtils.showErrorDialog with containerName, which stays null until showAccountDetails sets
 * it.
 */
package com.lordaza.accounttracker.fragments.dashboard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lordaza.accounttracker.R;
import com.lordaza.accounttracker.activity.ATHomeActivity;
import com.lordaza.accounttracker.activity.MFAActivity;
import com.lordaza.accounttracker.adapter.AccountDetailListAdapter;
import com.lordaza.accounttracker.interfaces.OnLoginListener;
import com.lordaza.accounttracker.model.AccountDetailsModel;
import com.lordaza.accounttracker.model.MfaResponseModel;
import com.lordaza.accounttracker.model.SiteRefreshInfoModel;
import com.lordaza.accounttracker.network.AccountService;
import com.lordaza.accounttracker.task.GetAccountSummaryTask;
import com.lordaza.accounttracker.task.GetMfaResponseTask;
import com.lordaza.accounttracker.task.RefreshSiteTask;
import com.lordaza.accounttracker.task.RemoveAccountItemTask;
import com.lordaza.accounttracker.task.RemoveAccountTask;
import com.lordaza.accounttracker.util.ActionBarHandler;
import com.lordaza.accounttracker.util.ApiConstants;
import com.lordaza.accounttracker.util.DateFormatter;
import com.lordaza.accounttracker.util.StringUtils;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.common.DialogBuilder;
import com.lordaza.utils.interfaces.CustomDialogInterface;
import com.lordaza.utils.ToastUtils;
import com.lordaza.utils.image.CmsThemeHelper;

import java.util.HashMap;
import java.util.List;

/**
 * Registered as the toolbar click handler in onCreateOptionsMenu, so onActionClick receives the
 * ids of the back and custom buttons.
 */
public class AccountDetailFragment extends Fragment implements ActionBarHandler.IActionBarClickHandler {

    private final String TAG = AccountDetailFragment.class.getName();
    private ATHomeActivity activity;
    private View rootView;
    /**
     * Toolbar title used by getBankTitle when the arguments carry no usable "bankName".
     */
    private final String title = "Account Details";
    private Bundle arguments;
    private String siteId, itemId;
    private String memSiteId;
    /**
     * Read with Bundle.getLong, so it is 0 when the key is missing; it selects which account of
     * the summary is shown.
     */
    private long accountItemId;
    private int accountType;
    private String containerName;

    /**
     * Selectors passed through confirmDeleteAccount to removeAccount: 9 runs RemoveAccountTask and
     * 10 runs RemoveAccountItemTask, and any other value shows a failure toast.
     */
    private final int removeAccountCode = 9;
    private final int removeAccountItemCode = 10;

    /**
     * If the last data update attempt ended with one of these status codes, the refresh button is
     * relabelled as edit-account, and clicking it then opens the site screen instead of
     * refreshing.
     */
    private int[] statusCodes = new int[]{405, 406, 407, 402, 403};

    private AccountDetailListAdapter.OnTransactionButtonClickListener transactionButtonListener = new AccountDetailListAdapter.OnTransactionButtonClickListener() {
        @Override
        public void onShowTransactions(AccountDetailsModel.ItemAccounts itemAccounts) {
            openTransactions(itemAccounts);
        }

        @Override
        public void onDeleteAccount(AccountDetailsModel.ItemAccounts itemAccounts) {
            // Ignores the tapped row and uses the fragment's accountItemId. That id matches the
            // only account the adapter is given (see mapAccountsById). A NullPointerException
            // while building the dialog is logged instead of crashing.
            try {
                confirmDeleteAccount(accountItemId, removeAccountItemCode);
            } catch (NullPointerException e) {
                Logger2.logException(TAG, e, true);
            }
        }
    };

    private GetAccountSummaryTask.GetAccountSummaryTaskListener accountSummaryListener = new GetAccountSummaryTask.GetAccountSummaryTaskListener() {
        @Override
        public void onSuccess(String memSiteAccId, String result) {
            // Gson returns null for empty input, which falls through to the error toast; a
            // malformed body throws from fromJson instead.
            AccountDetailsModel accountDetailsModel = new Gson().fromJson(result, AccountDetailsModel.class);
            if (accountDetailsModel != null) {
                showAccountDetails(accountDetailsModel);
            } else {
                Toast.makeText(activity, getString(R.string.com_lordaza_accounttracker_toast_error_unable_to_fetch_data), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode) {
            StringUtils.showErrorDialog(activity, statusCode, containerName, null);
        }
    };

    private RemoveAccountTask.RemoveAccountTaskListener removeAccountListener = new RemoveAccountTask.RemoveAccountTaskListener() {
        @Override
        public void onSuccess(String result) {
            // The activity flag is set to true only after a successful delete; it is reset to
            // false on failure and in onCreateView. Toast and back navigation follow.
            activity.refreshOnResume = true;
            Toast.makeText(activity, R.string.com_lordaza_accounttracker_toast_account_deleted_successfully_, Toast.LENGTH_SHORT).show();
            activity.onBackPressed();
        }

        @Override
        public void onFailure(int statusCode) {
            activity.refreshOnResume = false;
            StringUtils.showErrorDialog(activity, statusCode, containerName, null);
        }
    };

    /**
     * Same handling as removeAccountListener, used for the item-level delete.
     */
    private RemoveAccountItemTask.RemoveAccountItemTaskListener removeAccountItemListener = new RemoveAccountItemTask.RemoveAccountItemTaskListener() {
        @Override
        public void onSuccess(String result) {
            activity.refreshOnResume = true;
            Toast.makeText(activity, R.string.com_lordaza_accounttracker_toast_account_deleted_successfully_, Toast.LENGTH_SHORT).show();
            activity.onBackPressed();
        }

        @Override
        public void onFailure(int statusCode) {
            activity.refreshOnResume = false;
            StringUtils.showErrorDialog(activity, statusCode, containerName, null);
        }
    };

    private RefreshSiteTask.RefreshSiteTaskListener refreshSiteListener = new RefreshSiteTask.RefreshSiteTaskListener() {
        @Override
        public void onSuccess(SiteRefreshInfoModel model) {
            handleRefreshResult(model);
        }

        @Override
        public void onFailure(int statusCode) {
            StringUtils.showErrorDialog(activity, statusCode, containerName, null);
        }
    };

    private GetMfaResponseTask.GetMfaResponseTaskListener mfaResponseListener = new GetMfaResponseTask.GetMfaResponseTaskListener() {
        @Override
        public void onSuccess(MfaResponseModel model, String memSiteAccId) {
            // A message with a supported field type opens MFAActivity, and a message of any other
            // type shows the data-being-prepared toast. A message without field info does nothing.
            // With no message, the request is made again for the id the model carries, so the task
            // repeats until a message arrives or a call fails. A null model does nothing.
            if (model != null && model.isMessageAvailable()) {
                if (model.getFieldInfo() != null) {
                    // Types are compared ignoring case; for example SECURITY_QUESTION with 0
                    // mandatory questions goes to the toast, not to MFAActivity.
                    if (model.getFieldInfo().getMfaFieldInfoType().equalsIgnoreCase("TOKEN_ID")
                            || model.getFieldInfo().getMfaFieldInfoType().equalsIgnoreCase("IMAGE")
                            || (model.getFieldInfo().getMfaFieldInfoType().equalsIgnoreCase("SECURITY_QUESTION") && model.getFieldInfo().getNumOfMandatoryQuestions() > 0)) {
                        openMfaActivity(memSiteAccId);
                    } else {
                        Toast.makeText(activity, getString(R.string.com_lordaza_accounttracker_toast_data_is_being_prepared), Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (model != null) {
                fetchMfaResponse(String.valueOf(model.getMemSiteAccId()));
            }
        }

        @Override
        public void onFailure(int statusCode) {
            StringUtils.showErrorDialog(activity, statusCode, containerName, null);
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.com_lordaza_accounttracker_fragment_account_detail, null);
        // Requires the host to be ATHomeActivity; any other host throws ClassCastException here.
        activity = (ATHomeActivity) getActivity();
        activity.refreshOnResume = false;

        //receive bundle arguments for account detail
        arguments = getArguments();
        // Must run before the itemId check below, because it fills itemId, memSiteId, siteId,
        // accountItemId and accountType.
        readArguments();

        // Without an itemId nothing is fetched and the list stays empty.
        if (StringUtils.isNotBlank(itemId)) {
            loadAccountAfterLogin(itemId);
        }

        //on long click to show memSiteId
        activity.findViewById(R.id.ac_toolbar).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ToastUtils.showToast(activity, memSiteId, Toast.LENGTH_LONG);
                return true;
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Enabling the options menu lets the host call onCreateOptionsMenu, where the custom
        // toolbar is set up.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detached here because the activity's toolbar would otherwise keep a listener that refers
        // to this fragment.
        activity.findViewById(R.id.ac_toolbar).setOnLongClickListener(null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ActionBarHandler actionBarHandler = new ActionBarHandler(activity);
        actionBarHandler.showAccountDetailsBar(this);
        actionBarHandler.setTitle(getBankTitle());
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Uses the arguments saved in onCreateView: the trimmed "bankName" when it is not blank,
     * otherwise the fixed title.
     */
    private String getBankTitle() {
        String bankTitle = arguments.getString("bankName");
        return StringUtils.isNotBlank(bankTitle) ? StringUtils.trimBankName(bankTitle) : title;
    }

    @Override
    public void onActionClick(int resId) {
        if (resId == R.id.commonToolbarBackButton) {
            activity.onBackPressed();

        } else if (resId == R.id.commonToolbarCustomButton) {
            openSiteScreen(siteId, getBankTitle());
        }
    }

    /**
     * Does nothing when there is no activity or siteId is blank. The argument keys and types match
     * those that AddAccountFragment reads.
     */
    public void openSiteScreen(String siteId, String bankTitle) {
        if (activity != null) {
            if (StringUtils.isNotBlank(siteId)) {
                Bundle args = new Bundle();
                args.putString("siteId", siteId);
                // Long.valueOf throws NumberFormatException when memSiteId is null or not a
                // decimal integer; for example, "12345" becomes 12345L.
                args.putLong("memSiteId", Long.valueOf(memSiteId));
                args.putString("bankName", bankTitle);
                // filter 1 passes AddAccountFragment's filter > 0 check, and action_screen 7 (not
                // 8) gives it the update-account label.
                args.putInt("filter", 1);
                args.putInt("action_screen", 7);
                activity.showScreen(11, args);
            }
        }
    }

    private void readArguments() {
        // Assumes the fragment has arguments. For missing keys Bundle returns null for strings and
        // 0 for numbers.
        Bundle arguments = getArguments();
        itemId = arguments.getString("itemId");
        memSiteId = arguments.getString("memSiteId");
        siteId = arguments.getString("siteId");
        accountItemId = arguments.getLong("accountItemId");
        accountType = arguments.getInt("accountType");
    }

    /**
     * The summary is only fetched after a successful login; a failed login leaves the screen
     * unfilled without any message.
     */
    private void loadAccountAfterLogin(final String itemId) {
        AccountService service = new AccountService();
        service.login(activity, new OnLoginListener() {
            @Override
            public void onSuccess() {
                fetchAccountSummary(itemId);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    private void fetchAccountSummary(String itemId) {
        GetAccountSummaryTask task = new GetAccountSummaryTask(activity, accountSummaryListener);
        task.execute(itemId);
    }

    /**
     * Called from the summary listener. The ids taken from the response replace the bundle values,
     * so later refresh, MFA and site-screen calls use what the server returned.
     */
    private void showAccountDetails(final AccountDetailsModel model) {
        if (model != null) {
            if (StringUtils.isNotBlank(String.valueOf(model.getMemSiteAccId()))) {
                //set mem site account id
                this.memSiteId = String.valueOf(model.getMemSiteAccId());
                Logger2.info(TAG, "setAccountDetailsFrom : mem site account id: " + memSiteId);
            }

            AccountDetailsModel.ContentServiceInfo contentServiceInfo = model.getContentServiceInfo();
            if (contentServiceInfo != null) {
                //set site id from content service info
                this.siteId = String.valueOf(contentServiceInfo.getSiteId());
                AccountDetailsModel.ContentServiceInfo.ContainerInfo containerInfo = contentServiceInfo.getContainerInfo();
                if (containerInfo != null) {
                    //set container name from container info
                    this.containerName = containerInfo.getContainerName();
                }
            }

            //refresh info
            TextView last_updated = (TextView) rootView.findViewById(R.id.ac_tvLastUpdatedDate);
            // Without refresh info, or when the formatter returns null, result stays null.
            String result = model.getRefreshInfo() != null ? new DateFormatter().formatIsoDate(activity, model.getRefreshInfo().getLastSuccessfulDataUpdate()) : null;
            // A null date, or a formatted date that contains "1969", shows the updating text
            // instead of a date.
            last_updated.setText(result == null || result.contains("1969") ? getString(R.string.com_lordaza_accounttracker_updating) : result);

            final Button refreshButton = (Button) rootView.findViewById(R.id.ac_btnRefreshAccount);
            CmsThemeHelper.setTextColor2(refreshButton, 3);
            CmsThemeHelper.tintAppCompatButton(refreshButton);
            refreshButton.setActivated(true);


            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label is checked at click time. The edit label set below opens the site
                    // screen; any other label refreshes memSiteId with the response's refresh
                    // type, or with null when there is no refresh info.
                    if (refreshButton.getText().toString().equalsIgnoreCase(getString(R.string.com_lordaza_accounttracker_ab_edit_account))) {
                        openSiteScreen(siteId, getBankTitle());

                    } else {
                        RefreshSiteTask task = new RefreshSiteTask(activity, refreshSiteListener);
                        task.execute(memSiteId, model.getRefreshInfo() != null ? model.getRefreshInfo().getRefreshType() : null);
                    }
                }
            });

            //refresh status code buttons if statusCodes are matched
            AccountDetailsModel.RefreshInfo refreshInfo = model.getRefreshInfo();
            if (refreshInfo != null) {
                AccountDetailsModel.RefreshInfo.LastDataUpdateAttempt updateAttempt = refreshInfo.getLastDataUpdateAttempt();
                if (updateAttempt != null) {
                    // For example, status 403 matches the last entry and switches the label, while
                    // 404 matches none and the button keeps its refresh label.
                    for (int code : statusCodes) {
                        if (updateAttempt.getStatusCode() == code) {
                            refreshButton.setText(getString(R.string.com_lordaza_accounttracker_ab_edit_account));
                        }
                    }
                }
            }

            ExpandableListView expandableListView = (ExpandableListView) rootView.findViewById(R.id.ac_elvAccountDetails);

            // Holds at most the one account whose id equals accountItemId.
            HashMap<Long, AccountDetailsModel.ItemAccounts> map = mapAccountsById(model);

            if (map != null && map.size() > 0) {
                // A non-empty map means some account matched accountItemId, so findSelectedAccount
                // returns that account here rather than null.
                AccountDetailListAdapter adapter = new AccountDetailListAdapter(activity, findSelectedAccount(model.getItemData().getAccounts()), map, containerName, transactionButtonListener);
                expandableListView.setAdapter(adapter);
                // Opens the first group with animation.
                expandableListView.expandGroup(0, true);
            } else {
                Toast.makeText(activity, R.string.com_lordaza_accounttracker_toast_error_unable_to_fetch_data, Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Linear scan that keeps the last account whose id equals accountItemId and returns null when
     * none match or the list is empty. With ids [5, 7, 7] and accountItemId 7, it returns the
     * third element. The list must not be null.
     */
    private AccountDetailsModel.ItemAccounts findSelectedAccount(List<AccountDetailsModel.ItemAccounts> list) {
        AccountDetailsModel.ItemAccounts selectedAccount = null;
        for (int i = 0; i < list.size(); i++) {
            selectedAccount = accountItemId == list.get(i).getItemAccountId() ? list.get(i) : selectedAccount;
        }
        return selectedAccount;
    }

    private void openTransactions(AccountDetailsModel.ItemAccounts account) {
        // Screen 10 receives the id as a String under "accountItemId", while this fragment reads
        // that key with getLong. "bankName" carries containerName, not the toolbar title.
        if (StringUtils.isNotBlank(String.valueOf(account.getItemAccountId()))) {
            String accountNumber = account.getAccountNumber();
            String accountName = account.getAccountHolder();
            String itemId = String.valueOf(account.getItemAccountId());
            Bundle args = new Bundle();
            args.putString("accountNumber", accountNumber);
            args.putString("accountHolderName", accountName);
            args.putString("accountItemId", itemId);
            args.putString("bankName", containerName);
            activity.showScreen(10, args);
        } else {
            Toast.makeText(activity, R.string.com_lordaza_accounttracker_toast_something_went_wrong_cannot_show_transactions_, Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("UseSparseArrays")
    @Nullable
    private HashMap<Long, AccountDetailsModel.ItemAccounts> mapAccountsById(AccountDetailsModel model) {
        // Null only when model is null. If the item data or its account list is null, the
        // exception is logged and the empty map built so far is returned, which showAccountDetails
        // treats as no accounts.
        HashMap<Long, AccountDetailsModel.ItemAccounts> accountMap = null;
        try {
            if (model != null) {
                accountMap = new HashMap<>();
                for (int i = 0; i < model.getItemData().getAccounts().size(); i++) {
                    // Keyed by account id, so duplicate ids collapse into one entry; with the id
                    // filter the map never holds more than one account.
                    if (accountItemId == model.getItemData().getAccounts().get(i).getItemAccountId()) {
                        accountMap.put(model.getItemData().getAccounts().get(i).getItemAccountId(), model.getItemData().getAccounts().get(i));
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logException(TAG, e, true);
        }
        return accountMap;
    }

    /**
     * The parameters shadow the fields of the same names, and the dialog callbacks use these
     * captured values.
     */
    private void confirmDeleteAccount(final long accountItemId, final int removeAccountCode) {
        DialogBuilder builder = new DialogBuilder(activity).setCancelable(true);
        builder.setTitle(R.string.com_lordaza_accounttracker_delete_account)
                .setMessage(R.string.com_lordaza_accounttracker_popup_are_you_sure_you_want_to_delete_deactivate_account)
                .setPositiveButton(R.string.com_lordaza_accounttracker_delete)
                .setNegativeButton(R.string.com_lordaza_accounttracker_ui_cancel)
                .show(new CustomDialogInterface() {

                    @Override
                    public void onPositive() {
                        if (StringUtils.isNotBlank(String.valueOf(accountItemId))) {
                            removeAccount(String.valueOf(accountItemId), removeAccountCode);
                        } else {
                            Toast.makeText(activity, R.string.com_lordaza_accounttracker_toast_unable_to_delete_account_please_try_again_, Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Negative and cancel only close the dialog; no request is sent.
                    @Override
                    public void onNegative() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Chooses the delete task from the code passed in; both tasks report to their own listener,
     * which navigates back on success.
     */
    private void removeAccount(String accountId, int removeAccountCode) {
        if (removeAccountCode == this.removeAccountCode) {
            // Read again from the arguments under the same key that readArguments stores in the
            // field, so both branches send the same type.
            int accountType = arguments.getInt("accountType");
            RemoveAccountTask task = new RemoveAccountTask(activity, removeAccountListener, accountType);
            task.execute(accountId);

        } else if (removeAccountCode == this.removeAccountItemCode) {
            RemoveAccountItemTask task = new RemoveAccountItemTask(activity, removeAccountItemListener, accountType);
            task.execute(accountId);

        } else {
            Toast.makeText(activity, R.string.com_lordaza_accounttracker_toast_unable_to_delete_account_please_try_again_, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the answer to a refresh request. When a refresh was triggered in MFA mode, it chains
     * into the MFA lookup; each other status maps to its own toast. A null model is ignored.
     */
    private void handleRefreshResult(SiteRefreshInfoModel model) {
        if (model != null) {

            // The status is compared with equals, so case matters, while the refresh mode below is
            // compared ignoring case. Both getters are assumed to be non-null.
            if (model.getSiteRefreshStatus().getSiteRefreshStatus().equals(ApiConstants.refreshTriggeredStatus)) {
                //If mfa is required, open corresponding activity to complete
                if (model.getSiteRefreshMode().getRefreshMode().equalsIgnoreCase(ApiConstants.mfaStatus)) {

                    // Uses memSiteId from the summary; later repeats in mfaResponseListener use
                    // the id from each MFA response.
                    fetchMfaResponse(memSiteId);

                //Show msg to wait until data fetched
                } else {

                    Toast.makeText(activity, getString(R.string.com_lordaza_accounttracker_toast_data_is_being_prepared), Toast.LENGTH_SHORT).show();
                }

            } else if (model.getSiteRefreshStatus().getSiteRefreshStatus().equals(ApiConstants.refreshedTooRecentlyStatus)) {

                Toast.makeText(activity, getString(R.string.com_lordaza_accounttracker_refresh_too_recently), Toast.LENGTH_SHORT).show();

            } else if (model.getSiteRefreshStatus().getSiteRefreshStatus().equals(ApiConstants.siteCannotBeRefreshedStatus)) {

                Toast.makeText(activity, getString(R.string.com_lordaza_accounttracker_site_cannot_be_refreshed), Toast.LENGTH_LONG).show();

            } else if (model.getSiteRefreshStatus().getSiteRefreshStatus().equals(ApiConstants.refreshAlreadyInProgressStatus)) {

                Toast.makeText(activity, getString(R.string.com_lordaza_accounttracker_refresh_already_in_progress), Toast.LENGTH_LONG).show();

            } else {

                // Any status not listed above ends here.
                Toast.makeText(activity, getString(R.string.com_lordaza_accounttracker_something_went_wrong_msg), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shared by the refresh path and by mfaResponseListener when it asks again.
     */
    private void fetchMfaResponse(String memSiteAccountId) {
        GetMfaResponseTask task = new GetMfaResponseTask(activity, mfaResponseListener);
        task.execute(memSiteAccountId);
    }

    private void openMfaActivity(String memSiteAccId) {
        Bundle args = new Bundle();
        // The id goes through StringUtils.setCachedValue rather than the intent; the extras carry
        // only "bankName".
        StringUtils.setCachedValue(memSiteAccId);
        args.putString("bankName", getBankTitle());
        Intent intent = new Intent(activity, MFAActivity.class);
        intent.putExtras(args);
        activity.startActivity(intent);
    }
}
