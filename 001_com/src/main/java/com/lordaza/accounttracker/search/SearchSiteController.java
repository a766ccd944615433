/*
 * Runs the site search for SearchAccountFragment. search logs in through AccountService and only
 * then runs SearchSiteAccountTask with the query. The task listener stores any sites returned and
 * rebuilds the list. updateAccountList keeps sites that have an enabled container with the current
 * assetType and binds them to a new SearchSiteListAdapter. Row clicks and Add buttons both go to
 * openAddAccount, which packs a bundle and opens the add-account screen.
 */
package com.lordaza.accounttracker.search;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lordaza.accounttracker.R;
import com.lordaza.accounttracker.activity.ATHomeActivity;
import com.lordaza.accounttracker.adapter.SearchSiteListAdapter;
import com.lordaza.accounttracker.fragments.dashboard.SearchAccountFragment;
import com.lordaza.accounttracker.interfaces.OnLoginListener;
import com.lordaza.accounttracker.model.SearchSiteModel;
import com.lordaza.accounttracker.model.SiteModel;
import com.lordaza.accounttracker.network.AccountService;
import com.lordaza.accounttracker.task.SearchSiteAccountTask;
import com.lordaza.accounttracker.util.StringUtils;
import com.lordaza.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

public class SearchSiteController {
    private final String logTag = SearchSiteController.class.getName();
    private ATHomeActivity activity;
    private View rootView;
    private SearchSiteListAdapter adapter;
    private String searchQuery;
    private SearchAccountFragment dashboardFragment;
    private int searchType;
    private int assetType;
    private List<SiteModel> accounts;

    SearchSiteAccountTask.SearchSiteAccountTaskListener taskListener = new SearchSiteAccountTask.SearchSiteAccountTaskListener() {
        @Override
        public void onSuccess(String requestTag, SearchSiteModel response) {
            // A non-empty response replaces the stored sites. A null or empty response keeps the
            // previous sites and redraws them along with a no-data toast.
            if(null != response && null != response.getAccounts() && 0 < response.getAccounts().size()) {
                accounts = response.getAccounts();
                updateAccountList();
            } else {
                updateAccountList();
                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.com_lordaza_accounttracker_toast_no_data_present), Toast.LENGTH_LONG)
                        .show();
            }
        }

        @Override
        public void onFailure(int resourceId) {
            // The Runnable passed to the error dialog rebuilds the list from whatever sites are
            // already stored.
            StringUtils.showErrorDialog(activity, resourceId, null, new Runnable() {
                @Override
                public void run() {
                    updateAccountList();
                }
            });
        }
    };

    /**
     * Leaves rootView and dashboardFragment null. openAddAccount then takes searchType from this
     * argument.
     */
    public SearchSiteController(ATHomeActivity activity, int searchType) {
        this.activity = activity;
        this.searchType = searchType;
    }

    public SearchSiteController(ATHomeActivity activity, View rootView, SearchAccountFragment dashboardFragment, int assetType) {
        // Reads the fragment's search type once here. openAddAccount reads it from the fragment
        // again when it is called.
        this(activity, dashboardFragment.getSearchType());
        this.rootView = rootView;
        this.dashboardFragment = dashboardFragment;
        this.assetType = assetType;
    }

    public void search(final String query) {
        this.searchQuery = query;
        AccountService service = new AccountService();
        // The search task starts only from the login success callback.
        service.login(activity, new OnLoginListener() {
            @Override
            public void onSuccess() {
                executeSearch(query);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    private void executeSearch(String query) {
        SearchSiteAccountTask task = new SearchSiteAccountTask(activity, taskListener);
        task.execute(query);
    }

    public void updateAccountList() {
        // Needs the rootView set by the four-argument constructor.
        final ListView listView = (ListView) rootView.findViewById(R.id.ac_lvAccounts);
        final List<SiteModel> matching = new ArrayList<SiteModel>();
        // Each site is added at most once because of the break. Sites with no container list are
        // left out. For example, with assetType 2, a site with containers of type 1 and 2 is
        // listed once, and a site with only type 1 is skipped.
        if(null != accounts) {
            for(SiteModel site : accounts) {
                List<SiteModel.EnabledContainer> list = site.getEnabledContainers();
                if(list != null) {
                    for(SiteModel.EnabledContainer container : list) {
                        if(container.getAssetType() == assetType) {
                            matching.add(site);
                            break;
                        }
                    }
                }
            }
        }
        // A new adapter is built on each call. The click listener captures this filtered list, so
        // row positions match matching and not accounts.
        adapter = new SearchSiteListAdapter(activity, matching, addListener);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                Logger2.info(logTag, "onItemClick : " + position);
                openAddAccount(matching.get(position).getSiteId(),
                        matching.get(position).getDefaultDisplayName(), -1);
            }
        });
    }

    /**
     * This only stores the value. The list changes on the next updateAccountList call.
     */
    public void setAssetType(int assetType) {
        this.assetType = assetType;
    }

    public void openAddAccount(long siteId, String bankName, long memSiteAccId) {
        if(null != activity && StringUtils.isNotBlank(String.valueOf(siteId))) {
            Bundle bl = new Bundle();
            // The search type comes from the fragment when there is one, otherwise from the
            // constructor. action_screen holds 8, the id showScreen maps to SearchAccountFragment.
            // Both callers shown here pass -1 for memSiteId.
            bl.putInt("searchType", dashboardFragment != null ? dashboardFragment.getSearchType() : searchType);
            bl.putString("siteId", String.valueOf(siteId));
            bl.putInt("action_screen", 8);
            bl.putString("bankName", bankName);
            bl.putInt("filter", 1);
            bl.putLong("memSiteId", memSiteAccId);
            // Id 11 opens AddAccountFragment with this bundle as its arguments.
            activity.showScreen(11, bl);
        }
    }

    /**
     * Field initialisers run before the constructor body, so this listener is set before
     * updateAccountList can use it.
     */
    private SearchSiteListAdapter.OnAddButtonClickListener addListener = new SearchSiteListAdapter.OnAddButtonClickListener() {
        @Override
        public void onAddClicked(long siteId, String bankName) {
            openAddAccount(siteId, bankName, -1);
        }
    };
}
