/*
 * Hosts the account-tracking screens inside one activity. On creation it refreshes the access
 * token in a background task and then logs in through AccountService. Only a successful login
 * inflates the dashboard layout, installs the toolbar and opens the dashboard fragment; a refresh
 * or login failure finishes the activity. Screens are opened by integer id through showScreen,
 * which brings back an existing back-stack entry for the same fragment class if there is one and
 * otherwise adds a new one. Back presses finish the activity when one entry remains, and each
 * back-stack change calls onResume on the fragment in the holder.
 */
package com.lordaza.accounttracker.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;

import com.lordaza.accounttracker.R;
import com.lordaza.accounttracker.fragments.dashboard.AccountDetailFragment;
import com.lordaza.accounttracker.fragments.dashboard.AddAccountFragment;
import com.lordaza.accounttracker.fragments.dashboard.DashboardFragment;
import com.lordaza.accounttracker.fragments.dashboard.SearchAccountFragment;
import com.lordaza.accounttracker.fragments.dashboard.TransactionsFragment;
import com.lordaza.accounttracker.interfaces.OnLoginListener;
import com.lordaza.accounttracker.network.AccountService;
import com.lordaza.accounttracker.util.ApiConstants;
import com.lordaza.accounttracker.util.StringUtils;
import com.lordaza.utils.AppConstants;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.ToastUtils;
import com.lordaza.utils.datastore.TokenRefresher;
import com.lordaza.utils.interfaces.AccessTokenRefreshInterface;
import com.lordaza.utils.model.SSOModel;

import org.json.JSONException;

public class ATHomeActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {
    private final String logTag = ATHomeActivity.class.getName();

    public boolean refreshOnResume = true;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshAccessToken();
        // Runs right after the refresh task has been started, without waiting for its result.
        StringUtils.setCachedValue(null);
    }

    /**
     * Maps a screen id to a new fragment: 7 dashboard, 8 site search, 9 account detail, 10
     * transactions, 11 add account. Any other id is ignored. The bundle is used only if a new
     * entry is committed.
     */
    public void showScreen(int fragmentId, Bundle bundle) {
        switch(fragmentId) {
            case 7:
                showFragment(new DashboardFragment(), bundle);
                break;
            case 8:
                showFragment(new SearchAccountFragment(), bundle);
                break;
            case 9:
                showFragment(new AccountDetailFragment(), bundle);
                break;
            case 10:
                showFragment(new TransactionsFragment(), bundle);
                break;
            case 11:
                showFragment(new AddAccountFragment(), bundle);
                break;
            default:
                break;
        }
    }

    private void showFragment(Fragment fragment, Bundle b) {
        Fragment addToBackstack = fragment;
        // The fragment's class name is both the back-stack name and the tag, so showing a class
        // that is already stacked returns to that entry instead of adding a second one.
        String backStateName = addToBackstack.getClass().getName();
        String fragmentTag = backStateName;

        fragmentManager = getSupportFragmentManager();
        try {
            // With flag 0, this pops every entry above the latest one with this name and returns
            // true. For example, with Dashboard, Search, Detail stacked, showing Search pops
            // Detail; the new Search instance and its bundle are then dropped. It returns false
            // when no entry has this name.
            boolean fragmentPopped = fragmentManager.popBackStackImmediate(backStateName, 0);

            if(!fragmentPopped) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                fragment.setArguments(b);
                // The fragment is added, not replaced, so earlier fragments stay in the container
                // underneath it.
                ft.add(R.id.ac_flFragmentHolder, fragment, fragmentTag);
                ft.addToBackStack(backStateName);
                ft.commit();
            }
            // Removing the listener before adding it keeps it registered once, even though this
            // runs on every screen change.
            fragmentManager.removeOnBackStackChangedListener(this);
            fragmentManager.addOnBackStackChangedListener(this);
        } catch (Exception e) {
            // Any exception from the pop or the commit is only logged, so the caller gets no
            // signal that navigation failed.
            Logger2.logException(ATHomeActivity.class.getName(), e, true);
        }
    }

    public void clearBackStack(boolean popToFirst) {
        if(popToFirst) {
            // Each onBackPressed pops one entry while more than one remains, so the loop stops
            // with only the first screen left. popToFirst false does nothing.
            while (getSupportFragmentManager().getBackStackEntryCount() > 1)
                onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // When one entry is left, the activity finishes instead of popping it, so the holder is
        // never shown empty.
        if(getSupportFragmentManager().getBackStackEntryCount() == 1)
            finish();
        else
            try {
                super.onBackPressed();
            } catch (IllegalStateException ise) {
                Logger2.logException(logTag, ise, true);
            }
    }

    public void setTitle(String tileStr) {
        // Prefixes the title with a single space. It needs the support action bar that
        // showDashboard installs.
        getSupportActionBar().setTitle(" " + tileStr);
    }

    @Override
    public void onBackStackChanged() {
        // fragmentManager stays null until showFragment has run once.
        if(null != fragmentManager) {
            Fragment customfragment = fragmentManager.findFragmentById(R.id.ac_flFragmentHolder);
            if(null != customfragment) {
                // Because fragments are added on top of each other, a fragment uncovered by a pop
                // gets no lifecycle callback of its own. Calling onResume here lets it refresh
                // itself.
                customfragment.onResume();
            }
        }
    }

    /**
     * Points ApiConstants at the auth base URL before the refresh starts on the AsyncTask worker.
     */
    public void refreshAccessToken() {
        ApiConstants.configure(AppConstants.authBaseUrl);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                TokenRefresher.refresh(ATHomeActivity.this, null, true, new AccessTokenRefreshInterface() {
                    @Override
                    public void onRefreshSuccess(SSOModel model) {
                        AccountService service = new AccountService();
                        service.login(ATHomeActivity.this, new OnLoginListener() {
                            @Override
                            public void onSuccess() {
                                showDashboard();
                            }

                            @Override
                            public void onFailure() {
                                // A login failure shows an error toast and closes the screen. A
                                // refresh failure closes it without a message.
                                ToastUtils.showToast(ATHomeActivity.this,
                                        getString(R.string.com_lordaza_accounttracker_toast_error_response_received));
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onRefreshFailure() throws JSONException {
                        finish();
                    }
                });
                return null;
            }
        }.execute();
    }

    private void showDashboard() {
        // This goes through BaseActivity's override, so the dashboard layout sits inside the
        // shared base layout. The toolbar must be found after that.
        setContentView(R.layout.com_lordaza_accounttracker_activity_dashboard);
        Toolbar toolbar = (Toolbar) findViewById(R.id.ac_toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        // Opens the dashboard (id 7) with no arguments as the first back-stack entry.
        showScreen(7, null);
    }
}
