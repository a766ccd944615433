/*
 * Lets the user search for a bank or credit-card provider to add. Two filter buttons switch
 * between filter 1 (bank hint, searchType 0) and filter 2 (credit-card hint, searchType 1).
 * Pressing Enter or D-pad centre in the search field hands the term to a new SearchSiteController.
 * The filter lives in the static currentFilter, which is seeded from the "filter" argument and
 * read when the controller is built. A later filter change restyles the buttons and, once a search
 * exists, updates the controller's asset type and refreshes its list.
 */
package com.lordaza.accounttracker.fragments.dashboard;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lordaza.accounttracker.R;
import com.lordaza.accounttracker.activity.ATHomeActivity;
import com.lordaza.accounttracker.search.SearchSiteController;
import com.lordaza.accounttracker.util.ActionBarHandler;
import com.lordaza.accounttracker.util.StringUtils;
import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.image.CmsThemeHelper;

public class SearchAccountFragment extends Fragment implements View.OnClickListener,
        ActionBarHandler.IActionBarClickHandler
{

    /**
     * Static, so one value is shared by every instance and outlives the fragment; each
     * onCreateView overwrites it from the arguments.
     */
    public static int currentFilter;
    private final String TAG = SearchAccountFragment.class.getName();
    private ATHomeActivity activity;
    private Button accountFilterButton;
    private Button creditFilterButton;
    private View bankSelector;
    private View cardSelector;
    private EditText searchEdit;
    private View rootView;
    /**
     * 0 for bank search and 1 for card search, read by other code through getSearchType.
     */
    private int searchType;
    private SearchSiteController searchController;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.com_lordaza_accounttracker_fragment_search_account, container, false);
        searchType = 0;
        activity = (ATHomeActivity) getActivity();
        // getArguments() must be non-null. A missing "filter" key reads as 0, which updateFilter
        // leaves with no hint and applyFilter styles as the card filter.
        currentFilter = getArguments().getInt("filter");
        activity.refreshOnResume = false;
        setHasOptionsMenu(true);
        setupViews();
        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        activity.setTitle(getString(R.string.com_lordaza_accounttracker_ui_add_account));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        new ActionBarHandler(activity).showAddAccountBar(this);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActionClick(int actionId)
    {
        if (actionId == R.id.commonToolbarBackButton)
        {
            CommonUtils.hideKeyboard(activity);
            activity.onBackPressed();
        }
    }

    private void setupViews()
    {
        // The search field is set up first because updateFilter writes its hint into searchEdit.
        setupSearchField();
        accountFilterButton = (Button) rootView.findViewById(
                R.id.ac_buttonFilterAccount);
        accountFilterButton.setActivated(true);

        creditFilterButton = (Button) rootView.findViewById(
                R.id.ac_buttonFilterCredit);
        creditFilterButton.setActivated(true);

        bankSelector = rootView.findViewById(R.id.ac_vSelectorBank);
        cardSelector = rootView.findViewById(R.id.ac_vSelectorCard);

        accountFilterButton.setOnClickListener(this);
        creditFilterButton.setOnClickListener(this);

        updateFilter(currentFilter);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.ac_buttonFilterAccount)
            currentFilter = 1;
        else
            if (v.getId() == R.id.ac_buttonFilterCredit)
                currentFilter = 2;

        // Any other view leaves currentFilter unchanged and reapplies it.
        updateFilter(currentFilter);
    }

    private void updateFilter(int filter)
    {
        switch (filter)
        {
            case 1:
                searchType = 0;
                searchEdit.setHint(activity.getString(R.string.com_lordaza_accounttracker_ui_search_bank));
                break;
            case 2:
                searchType = 1;
                searchEdit.setHint(activity.getString(R.string.com_lordaza_accounttracker_ui_search_credit_card));
                break;
        }
        applyFilter(filter);
    }

    /**
     * Both selectors are reset to the unselected style before one is highlighted, and any value
     * other than 1 highlights the card selector. Before the first search, searchController is
     * null, so only the styling changes.
     */
    private void applyFilter(int filterType)
    {
        currentFilter = filterType;

        resetSelectors();

        if (filterType == 1)
        {
            CmsThemeHelper.tintCursor(accountFilterButton, 3);
            CmsThemeHelper.setViewBackgroundColor(bankSelector, 2, -1);
        }
        else
        {
            CmsThemeHelper.tintCursor(creditFilterButton, 3);
            CmsThemeHelper.setViewBackgroundColor(cardSelector, 2, -1);
        }


        if (searchController != null)
        {
            searchController.setAssetType(filterType);
            searchController.updateAccountList();
        }
    }

    private void resetSelectors()
    {
        CmsThemeHelper.tintAppCompatButton(accountFilterButton);
        CmsThemeHelper.tintAppCompatButton(creditFilterButton);
        CmsThemeHelper.tintCursor(creditFilterButton, 3);
        CmsThemeHelper.tintCursor(accountFilterButton, 3);
        CmsThemeHelper.setViewBackgroundColor(bankSelector, 1, -1);
        CmsThemeHelper.setViewBackgroundColor(cardSelector, 1, -1);
    }

    private void setupSearchField()
    {
        searchEdit = (EditText) rootView.findViewById(R.id.ac_etSearch);
        searchEdit.requestFocus();

        // Only key-down of Enter or D-pad centre is consumed; other keys return false and reach
        // the field normally.
        searchEdit.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                    switch (keyCode)
                    {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            searchAccounts(searchEdit.getText().toString());
                            return true;
                    }
                return false;
            }
        });
    }

    /**
     * Each search builds a new controller with the current filter, replacing any earlier one; a
     * blank term shows a toast instead.
     */
    public void searchAccounts(String searchTerm)
    {
        if (StringUtils.isNotBlank(searchTerm))
        {
            searchController = new SearchSiteController(activity, rootView, this, currentFilter);
            searchController.search(searchTerm);
        }
        else
        {
            Toast.makeText(activity,
                    getString(R.string.com_lordaza_accounttracker_toast_please_enter_the_bank_name_first),
                    Toast.LENGTH_SHORT).show();
        }

    }

    public int getSearchType()
    {
        return searchType;
    }
}
