/*
 * Shows the add-or-update account form for one site after the user is logged in. onCreate reads
 * "action_screen" before any view exists. onCreateView then starts the login and labels the button
 * from that value. A successful login runs GetFormDataTask for the "siteId" argument, and the
 * returned form JSON goes, with the other arguments, to AddAccountForm, which builds the form
 * inside rootView. A failed fetch shows an error dialog and then goes back.
 */
package com.lordaza.accounttracker.fragments.dashboard;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.lordaza.accounttracker.R;
import com.lordaza.accounttracker.activity.ATHomeActivity;
import com.lordaza.accounttracker.search.AddAccountForm;
import com.lordaza.accounttracker.interfaces.OnLoginListener;
import com.lordaza.accounttracker.network.AccountService;
import com.lordaza.accounttracker.task.GetFormDataTask;
import com.lordaza.accounttracker.util.ActionBarHandler;
import com.lordaza.accounttracker.util.StringUtils;
import com.lordaza.utils.image.CmsThemeHelper;

public class AddAccountFragment extends Fragment implements ActionBarHandler.IActionBarClickHandler {

    private ATHomeActivity activity;
    private View rootView;
    // 8 is the add-account screen; any other value means updating an account
    private int actionScreen = 8;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //Get action screen from bundle
        actionScreen = getActionScreen();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.com_lordaza_accounttracker_fragment_add_account_form, null);
        activity = (ATHomeActivity) getActivity();

        // setupAddButton depends on actionScreen, which onCreate has already set.
        checkLoginAndLoadForm();
        setupAddButton();

        return rootView;
    }

    private int getActionScreen() {
        // The default 8 only applies when there are no arguments. A bundle without the key gives 0
        // from getInt, which counts as update; AccountDetailFragment passes 7.
        int actionScreen = 8;
        Bundle args = getArguments();
        if (args != null) {
            actionScreen = args.getInt("action_screen");
        }
        return actionScreen;
    }

    private void checkLoginAndLoadForm() {
        AccountService service = new AccountService();
        // A failed login does nothing, so the form stays empty.
        service.login(activity, new OnLoginListener() {
            @Override
            public void onSuccess() {
                loadFormData();
            }

            @Override
            public void onFailure() {
            }
        });
    }

    private void loadFormData() {
        String siteId = getSiteId();

        // A blank or missing siteId cannot load a form, so the user is told and sent back.
        if (StringUtils.isNotBlank(siteId)) {
            GetFormDataTask task = new GetFormDataTask(activity, formDataListener);
            task.execute(siteId);
        } else {
            Toast.makeText(activity, activity.getString(R.string.com_lordaza_accounttracker_ubable_to_get_site_info), Toast.LENGTH_SHORT).show();
            activity.onBackPressed();
        }
    }

    private String getSiteId() {
        String siteId = null;
        Bundle args = getArguments();
        if (args != null) {
            siteId = args.getString("siteId");
        }
        return siteId;
    }

    private GetFormDataTask.GetFormDataTaskListener formDataListener = new GetFormDataTask.GetFormDataTaskListener() {
        @Override
        public void onSuccess(String siteId, String result) {
            showAccountForm(result);
        }

        @Override
        public void onFailure(int statusCode) {
            // No container name is known here; the Runnable is handed to showErrorDialog to
            // navigate back.
            StringUtils.showErrorDialog(activity, statusCode, null, new Runnable() {
                @Override
                public void run() {
                    activity.onBackPressed();
                }
            });
        }
    };

    private void showAccountForm(String formJson) {
        String siteId = null;
        int filter = -1;
        long memSiteId = -1;
        int searchType = -1;
        Bundle args = getArguments();
        if (args != null) {
            siteId = args.getString("siteId");
            filter = args.getInt("filter");
            memSiteId = args.getLong("memSiteId");
        }
        // The form is built only for a non-blank siteId and filter > 0. A non-blank siteId also
        // means args is not null. getInt returns 0 for a missing "filter", so such a bundle shows
        // no form, and a missing "searchType" is passed as 0.
        if (StringUtils.isNotBlank(siteId) && filter > 0) {
            searchType = args.getInt("searchType");
            // The form is not kept in a field; the constructor works on rootView directly.
            new AddAccountForm(activity, rootView, siteId, formJson, actionScreen, memSiteId, searchType);
        }
    }

    private void setupAddButton() {
        Button add = (Button) rootView.findViewById(R.id.ac_bAddAccount);

        // 8 gives the add label; any other value, such as 7 or 0, gives the update label.
        String title = actionScreen == 8 ? activity.getString(R.string.com_lordaza_accounttracker_ui_add_account) : activity.getString(R.string.com_lordaza_accounttracker_ui_update_account);
        CmsThemeHelper.setTextColor2(add, 3);
        CmsThemeHelper.tintAppCompatButton(add);
        add.setActivated(true);
        add.setText(title);
    }

    @Override
    public void onResume() {
        super.onResume();
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        ActionBarHandler actionBarHandler = new ActionBarHandler(activity);
        actionBarHandler.showEmptyBar(this);
        actionBarHandler.setTitle(getFormBankTitle());
    }

    private String getFormBankTitle() {
        String title;
        Bundle args = getArguments();
        if (args != null){
            // When arguments exist, the title is "bankName" even if that key is missing; the fixed
            // titles apply only without arguments.
            title = args.getString("bankName");
        }else {
            title = actionScreen == 8? "Add Account" : "Update Account" ;
        }
        return title;
    }

    @Override
    public void onActionClick(int viewId) {
        // showEmptyBar is used, so the back button is the only action handled.
        if (viewId == R.id.commonToolbarBackButton) {
            activity.onBackPressed();
        }
    }
}
