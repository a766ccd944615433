/*
 * Searches the card-and-document node tree and opens a chosen hit in the drawer view. A query sent
 * from the search button returns a flat node list, which showResults splits into drawer, folder
 * and file lists. resolveFolderNames and resolveFileNames then chain one fetchNodeInfo request per
 * same-named node, storing each parent's name under the node's list position, and
 * showSearchResults rebuilds the expandable list only after the last file request. The
 * autocomplete dropdown takes its candidates from the drawer fragment's already loaded main node
 * instead. Both paths find nodes with findDrawer and findChild, fetch missing properties where
 * needed, and end in openInDrawer; onActivityResult patches the shared result lists and name
 * arrays when a node is renamed or removed.
 */
package com.lordaza.cardsanddocs.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordaza.cardsanddocs.CardNodeUtils;
import com.lordaza.cardsanddocs.R;
import com.lordaza.cardsanddocs.adapter.SearchResultsAdapter;
import com.lordaza.cardsanddocs.customView.TextInputAutoCompleteTextView;
import com.lordaza.cardsanddocs.model.SearchGroupModel;
import com.lordaza.utils.AppConstants.FieldRules;
import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.ServiceKeys;
import com.lordaza.utils.ToastUtils;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.model.singleModel.NodeModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the search screen as a NodeFragment and handles the search button itself through onClick;
 * it relies on the inherited activity and requestHelper fields for navigation, toasts and server
 * requests.
 */
public class SearchFragment extends NodeFragment implements View.OnClickListener {

    /**
     * Tag passed to Logger2 for every error this fragment logs.
     */
    private final String TAG = SearchFragment.class.getName();

    private TextInputLayout searchInput;
    private ExpandableListView resultsList;

    /**
     * Mirrors the edit text through the TextWatcher; it is written back into the field on each
     * setupViews and used in onActivityResult to decide whether a renamed node still matches the
     * query.
     */
    private String searchText;

    /**
     * Result lists filled by showResults; they stay null until the first non-empty search, which
     * showSearchResults checks before adding a group, and each new search replaces them rather
     * than clearing them.
     */
    private ArrayList<NodeModel> drawerNodes;
    private ArrayList<NodeModel> folderNodes;
    private ArrayList<NodeModel> fileNodes;

    // Keeps the parent names of the folders which are listed as search results with the same name.
    // The sparse array key denotes the folder position in the result list.
    private SparseArray<String> folderNames;
    // Keeps the parent names of the files which are listed as search results with the same name
    private SparseArray<String> fileNames;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.com_lordaza_cd_search_fragment, container, false);
        setupViews(v);
        return v;
    }

    /**
     * Wires the search field, button and autocomplete, then redraws whatever results the fields
     * still hold, so a recreated view shows the previous search again.
     */
    @SuppressWarnings("ConstantConditions")
    private void setupViews(View v) {
        searchInput = (TextInputLayout) v.findViewById(R.id.cd_searchInput);
        CmsThemeHelper.tintTextInputLayout(searchInput, 0);

        resultsList = (ExpandableListView) v.findViewById(R.id.cd_searchResults);

        // Set search button
        final Button searchButton = (Button) v.findViewById(R.id.cd_searchButton);
        CmsThemeHelper.tintCursor(searchButton, 3);
        CmsThemeHelper.tintAppCompatButton(searchButton);
        searchButton.setActivated(true);
        searchButton.setOnClickListener(this);

        // getEditText may return null when the layout holds no EditText; all field wiring is
        // skipped then, but showSearchResults below still runs.
        if (searchInput.getEditText() != null) {
            searchInput.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean result = false;
                    // The keyboard's search action goes through the same click path as the button,
                    // including the three-character check; any other action returns false so
                    // default handling continues.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        searchButton.performClick();
                        result = true;
                    }
                    return result;
                }
            });

            // Add text listener to store text.
            searchInput.getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Stores the field's contents after every edit so the query outlives the view
                    // and can be restored into a new one.
                    searchText = s.toString();
                }
            });
            // Setting the text fires afterTextChanged, which writes the same value back into
            // searchText; the cursor is then placed after the last character.
            searchInput.getEditText().setText(searchText);
            searchInput.getEditText().setSelection(searchText.length());

            // Only an empty query makes the field take focus and open the soft keyboard, posted
            // 300 ms later; the hasFocus check skips the request when the field already has focus.
            if (searchText.isEmpty()) {
                searchInput.getEditText().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!searchInput.getEditText().hasFocus()) {
                            searchInput.getEditText().requestFocus();
                            CommonUtils.showSoftKeyboard(activity);
                        }
                    }
                }, 300);
            }

            FieldRules rule = null;
            if (!rule.enabled) {
                // The autocomplete candidates come from the drawer fragment's main node, so
                // without that fragment no adapter and no item listener is installed.
                DrawerViewFragment df = activity.getDrawerFragment();
                if (df != null) {
                    // Fill the list of possible searches
                    NodeModel nm = df.getMainNode();
                    // Declared final because the fetch callback below removes stale entries from
                    // it and notifies the adapter created from it.
                    final ArrayList<NodeModel> searchList = new ArrayList<>();
                    // Walks two levels below the main node: every drawer child whose category is
                    // not Folder is added itself, while a Folder contributes only its direct
                    // children. Example: drawer A holding doc x and Folder f with doc y yields [x,
                    // y]; the drawers themselves are never added.
                    for (NodeModel drawer : nm.getChildNodes()) {
                        if (drawer.getChildNodes() != null) {
                            for (NodeModel node : drawer.getChildNodes()) {
                                if (!"Folder".equals(node.getCategory())) {
                                    // Fill with drawers and files
                                    searchList.add(node);
                                } else {
                                    // Fill with files and no folders
                                    if (node.getChildNodes() != null) {
                                        searchList.addAll(node.getChildNodes());
                                    }
                                }
                            }
                        }
                    }
                    ((TextInputAutoCompleteTextView) searchInput.getEditText())
                            .setAdapter(new ArrayAdapter<NodeModel>(activity,
                                    android.R.layout.simple_dropdown_item_1line, searchList));
                    // Create a ListItemClickListener to display searched item
                    ((TextInputAutoCompleteTextView) searchInput.getEditText()).setOnItemClickListener(
                            new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position,
                                                        long id) {
                                    // The clicked entry is a node from searchList; its parent path
                                    // decides whether it sits directly in a drawer or one level
                                    // deeper inside a folder.
                                    final NodeModel selectedItem = (NodeModel) parent.getItemAtPosition(position);
                                    NodeModel drawer;
                                    NodeModel folder;
                                    // Search displays 4. and 5. level results as well.
                                    if (CardNodeUtils.isFourLevelPath(
                                            CardNodeUtils.getParentPath(selectedItem.getPath()))) {
                                        // Selected item lies directly in a drawer
                                        drawer = findDrawer(
                                                CardNodeUtils.getParentPath(selectedItem.getPath()));
                                        folder = null;
                                    } else {
                                        // Otherwise the drawer is two levels up: for
                                        // .../drawer1/01.folder/04.doc.pdf the drawer path is
                                        // .../drawer1 and the folder path .../drawer1/01.folder.
                                        drawer = findDrawer(
                                                CardNodeUtils.getParentPath(CardNodeUtils
                                                        .getParentPath(selectedItem.getPath())));

                                        // findChild only looks at the drawer's direct children, so
                                        // a folder not present under the loaded drawer leaves
                                        // folder null.
                                        if (drawer != null) {
                                            // Search in folders only
                                            folder = findChild(drawer,
                                                    CardNodeUtils.getParentPath(selectedItem.getPath()));
                                        } else {
                                            folder = null;
                                        }
                                    }

                                    // When no drawer matches among the main node's children the
                                    // selection is ignored.
                                    if (drawer != null) {
                                        // Check if reload is needed
                                        if (selectedItem.getProperties() == null
                                                || selectedItem.getProperties().isEmpty()) {
                                            // Load whole node to get properties
                                            // .../drawer1/01.folder/ (04.doc.pdf)
                                            final NodeModel finalDrawer = drawer;
                                            // The reload happens only when the item carries no
                                            // properties; the item's parent is fetched with its
                                            // children so the item can be looked up again with
                                            // full data.
                                            requestHelper.fetchNodeInfo(
                                                    CardNodeUtils.getParentPath(selectedItem.getPath()),
                                                    ServiceKeys.getInstance().getServiceUuid("serviceCardsAndDocsKey"), true, true,
                                                    new ResponseCallback() {
                                                        @Override
                                                        public void onResponse(String response) throws
                                                                JSONException {
                                                            // The response's data object is the parent node; the
                                                            // selected item is searched for among its children
                                                            // by exact path.
                                                            JSONObject json = new JSONObject(response);
                                                            NodeModel node = new Gson().fromJson(
                                                                    json.getJSONObject("data").toString(),
                                                                    NodeModel.class);
                                                            // Get searched item
                                                            NodeModel found = findChild(node,
                                                                    selectedItem.getPath());

                                                            // Open selectedItem
                                                            if (found != null) {
                                                                // For a drawer-level item the freshly loaded parent
                                                                // is itself the drawer to open; for a folder-level
                                                                // item it is the folder, shown inside the drawer
                                                                // found earlier.
                                                                if (CardNodeUtils.isFourLevelPath(
                                                                        CardNodeUtils.getParentPath(selectedItem.getPath()))) {
                                                                    // Drawer could be opened directly
                                                                    openInDrawer(node, null, found);
                                                                } else {
                                                                    // Item lies in a folder of the drawer
                                                                    openInDrawer(finalDrawer, node, found);
                                                                }
                                                            } else {
                                                                // The selected item does not exist anymore
                                                                searchList.remove(selectedItem);
                                                                ((ArrayAdapter<NodeModel>)
                                                                        ((TextInputAutoCompleteTextView)
                                                                                searchInput.getEditText())
                                                                                .getAdapter()).notifyDataSetChanged();

                                                                ToastUtils.showToast(activity, getString(R.string.com_lordaza_cd_file_not_found));
                                                            }
                                                        }
                                                    }, null);
                                        } else {
                                            // Open found folder in the same appearance as user comes from drawer list
                                            openInDrawer(drawer, folder, selectedItem);
                                        }
                                    }
                                }
                            });
                }
            }
        }

        // Restore the results of a previous search
        showSearchResults();
    }

    /**
     * Only the search button is handled. The trimmed query needs at least three characters: '  ab
     * ' trims to 'ab' and only shows the hint toast, while 'abc' is sent to searchFiles with -1
     * and two nulls, and the parsed data array goes to showResults.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cd_searchButton:
                if (searchInput.getEditText() != null) {
                    if (searchInput.getEditText().getText().toString().trim().length() < 3) {
                        activity.displayNotPileableToast(
                                R.string.com_lordaza_cd_enter_3_characters);
                    } else {
                        CommonUtils.hideKeyboard(activity);

                        // Solicitar resultado da pesquisa
                        requestHelper.searchFiles(searchInput.getEditText().getText().toString().trim(),
                                -1, null, null,
                                ServiceKeys.getInstance().getServiceUuid("serviceCardsAndDocsKey"),
                                new ResponseCallback() {
                                    @Override
                                    public void onResponse(String response) throws JSONException {
                                        JSONObject json = new JSONObject(response);
                                        // Gson needs the TypeToken to rebuild the generic
                                        // ArrayList<NodeModel>; a plain class literal would lose
                                        // the element type.
                                        ArrayList<NodeModel> nodes = new Gson().fromJson(
                                                json.getJSONArray("data").toString(),
                                                new TypeToken<ArrayList<NodeModel>>() {}.getType());
                                        showResults(nodes);
                                    }
                                }, null);
                    }
                }
                break;
        }
    }

    /**
     * Request code 0 returns with either an updated or a removed node in the extras, and the
     * result lists are patched in place to match; when both extras are present only the update is
     * applied.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 0:
                // Search results could have changed
                if (resultCode == Activity.RESULT_OK) {
                    // Both extras are read as Serializable NodeModels; a missing extra yields
                    // null.
                    NodeModel update = (NodeModel) data.getSerializableExtra("ACTION_NODE_UPDATED");
                    NodeModel delete = (NodeModel) data.getSerializableExtra("ACTION_NODE_REMOVED");
                    if (update != null) {
                        // Update nodes in search list
                        if (CardNodeUtils.isFourLevelPath(update.getPath())) {
                            // Nodes are matched with NodeModel.equals; a renamed node stays only
                            // while its new name still contains searchText, ignoring case. With
                            // the query 'tax', a rename to 'Taxes 2' keeps the entry, a rename to
                            // 'Receipts' drops it.
                            for (NodeModel nm : drawerNodes) {
                                if (nm.equals(update)) {
                                    if (update.getNodeName().toLowerCase()
                                            .contains(searchText.toLowerCase())) {
                                        nm.setNodeName(update.getNodeName());
                                    } else {
                                        drawerNodes.remove(nm);
                                    }
                                    // Breaking right after the match also keeps the remove above
                                    // from disturbing the for-each iteration.
                                    break;
                                }
                            }
                        } else if (CardNodeUtils.isFiveLevelPath(update.getPath())) {
                            // Folders go through removeFolder instead of a plain remove, so the
                            // parent-name keys in folderNames shift together with the list.
                            for (NodeModel nm : folderNodes) {
                                if (nm.equals(update)) {
                                    if (update.getNodeName().toLowerCase()
                                            .contains(searchText.toLowerCase())) {
                                        nm.setNodeName(update.getNodeName());
                                    } else {
                                        // Remove folder name sparse array entry by index of folder list
                                        removeFolder(nm);
                                    }
                                    break;
                                }
                            }
                        } else {
                            // Same check for files, with removeFile keeping fileNames aligned with
                            // fileNodes.
                            for (NodeModel nm : fileNodes) {
                                if (nm.equals(update)) {
                                    if (update.getNodeName().toLowerCase()
                                            .contains(searchText.toLowerCase())) {
                                        nm.setNodeName(update.getNodeName());
                                    } else {
                                        // Remove file from sparse array
                                        removeFile(nm);
                                    }
                                    break;
                                }
                            }
                        }
                    } else if (delete != null) {
                        // Remove node from search list
                        if (CardNodeUtils.isFourLevelPath(delete.getPath())) {
                            // Deletions use the same depth split; drawers have no name array, so a
                            // plain remove is enough here.
                            drawerNodes.remove(delete);
                        } else if (CardNodeUtils.isFiveLevelPath(delete.getPath())) {
                            removeFolder(delete);
                        } else {
                            removeFile(delete);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Processes the search result: creates separate lists for drawers, folders and files.
     */
    private void showResults(ArrayList<NodeModel> results) {
        // An empty result leaves the previous lists and the shown list untouched and only shows a
        // toast.
        if (results.size() > 0) {
            drawerNodes = new ArrayList<>();
            folderNodes = new ArrayList<>();
            fileNodes = new ArrayList<>();

            folderNames = new SparseArray<>();
            fileNames = new SparseArray<>();

            // A FOLDER node goes to drawers when its category is Draw or Drawer and to folders
            // when it is Folder; a FOLDER with any other category is dropped, and every non-FOLDER
            // node counts as a file.
            for (NodeModel n : results) {
                // Sort nodes
                // Check for FOLDER and not DOC, because search can only search Folders and Docs
                if ("FOLDER".equals(n.getNodeType())) {
                    // Check for Drawer
                    if ("Draw".equals(n.getCategory()) ||
                            "Drawer".equals(n.getCategory())) {
                        drawerNodes.add(n);
                    }
                    // Check for Folder
                    else if ("Folder".equals(n.getCategory())) {
                        folderNodes.add(n);
                    }
                } else {
                    // File Node
                    fileNodes.add(n);
                }
            }

            // The list is not redrawn here: this starts the request chain whose last step,
            // fetchFileNames on an empty list, calls showSearchResults.
            resolveFolderNames();
        } else {
            activity.displayNotPileableToast(R.string.com_lordaza_cd_no_search_results);
        }
    }

    /**
     * Creates a list of folders, which need to be listed with its name and its parent, because
     * the same named folders exist more than once in the folder list.
     */
    private void resolveFolderNames() {
        // Collects each folder whose name equals that of another folder with a different uuid, the
        // contains check adding each at most once. Folders A/Tax, B/Tax and C/Misc give [A/Tax,
        // B/Tax]; the nested loop grows with the square of the folder count.
        ArrayList<NodeModel> nodesWithSameName = new ArrayList<>();
        for (NodeModel nm1 : folderNodes) {
            for (NodeModel nm2 : folderNodes) {
                if (!nm1.getUuid().equals(nm2.getUuid())
                        && nm1.getNodeName().equals(nm2.getNodeName())
                        && !nodesWithSameName.contains(nm1)) {
                    nodesWithSameName.add(nm1);
                }
            }
        }
        // Now fill the list with folders, which need to be with name of parent folder
        fetchFolderNames(nodesWithSameName);
    }

    /**
     * Requests run strictly one after another: the next call is made only from inside the previous
     * response, after the head of the list has been removed. The parent's nodeName is stored under
     * the folder's index in folderNodes, so Tax at index 3 with parent B gives folderNames[3] = B.
     * The results are redrawn only once every request of both chains has answered.
     */
    private void fetchFolderNames(final ArrayList<NodeModel> nodes) {
        // Do a recursion here: start the first request with the first item of the list,
        // it will be removed on response
        // The list provides the information to identify node and uuid for getNode()
        if (!nodes.isEmpty()) {
            // Only the parent of the first pending node is fetched, because just that parent's
            // name is needed.
            final String parentPath = CardNodeUtils.getParentPath(nodes.get(0).getPath());
            // Solicitar conteúdo da árvore (carregar subpastas e documentos)
            requestHelper.fetchNodeInfo(parentPath, ServiceKeys.getInstance().getServiceUuid("serviceCardsAndDocsKey"), true, true, new ResponseCallback() {
                @Override
                public void onResponse(String response) throws JSONException {
                    JSONObject json = new JSONObject(response);
                    String name = json.getJSONObject("data").getString("nodeName");
                    folderNames.put(folderNodes.indexOf(nodes.get(0)), name);

                    nodes.remove(0);
                    // Run the next search item
                    fetchFolderNames(nodes);
                }
            }, null);
        } else {
            // Go on with file names
            resolveFileNames();
        }
    }

    /**
     * Same duplicate-name pass as resolveFolderNames, run over fileNodes and started only after
     * every folder name is in.
     */
    private void resolveFileNames() {
        ArrayList<NodeModel> nodesWithSameName = new ArrayList<>();
        for (NodeModel nm1 : fileNodes) {
            for (NodeModel nm2 : fileNodes) {
                if (!nm1.getUuid().equals(nm2.getUuid())
                        && nm1.getNodeName().equals(nm2.getNodeName())
                        && !nodesWithSameName.contains(nm1)) {
                    nodesWithSameName.add(nm1);
                }
            }
        }
        // Now fill the list with files, which have the same name
        fetchFileNames(nodesWithSameName);
    }

    /**
     * Mirrors fetchFolderNames for files, filling fileNames by index in fileNodes; an empty list
     * ends the whole chain by drawing the results.
     */
    private void fetchFileNames(final ArrayList<NodeModel> nodes) {
        // Do a recursion here: start the first request with the first item of the list,
        // it will be removed on response
        // The list provides the information to identify node and uuid for getNode()
        if (!nodes.isEmpty()) {
            final String parentPath = CardNodeUtils.getParentPath(nodes.get(0).getPath());
            // Solicitar conteúdo da árvore (carregar subpastas e documentos)
            requestHelper.fetchNodeInfo(parentPath, ServiceKeys.getInstance().getServiceUuid("serviceCardsAndDocsKey"), true, true, new ResponseCallback() {
                @Override
                public void onResponse(String response) throws JSONException {
                    JSONObject json = new JSONObject(response);
                    String name = json.getJSONObject("data").getString("nodeName");
                    fileNames.put(fileNodes.indexOf(nodes.get(0)), name);

                    nodes.remove(0);
                    // Run the next search item
                    fetchFileNames(nodes);
                }
            }, null);
        } else {
            // Show the processed results
            showSearchResults();
        }
    }

    /**
     * Adds the processed search results to the expandable list.
     */
    @SuppressWarnings("ConstantConditions")
    private void showSearchResults() {
        // Groups are added in the fixed order drawers, folders, files and only when non-empty, so
        // positions shift: with no drawer hits, group 0 is the folders. Drawers get an empty
        // SparseArray because their names are never given a parent.
        final ArrayList<SearchGroupModel> groups = new ArrayList<>();
        if (drawerNodes != null && drawerNodes.size() > 0) {
            groups.add(new SearchGroupModel(getString(R.string.com_lordaza_cd_drawers), drawerNodes, new SparseArray<String>()));
        }
        if (folderNodes != null && folderNodes.size() > 0) {
            groups.add(new SearchGroupModel(getString(R.string.com_lordaza_cd_folders), folderNodes, folderNames));
        }
        if (fileNodes != null && fileNodes.size() > 0) {
            groups.add(new SearchGroupModel(getString(R.string.com_lordaza_cd_files), fileNodes, fileNames));
        }
        resultsList.setAdapter(new SearchResultsAdapter(groups));
        resultsList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {
                // groups is the same list handed to the adapter, so the clicked positions index it
                // directly.
                NodeModel clickedNode = (NodeModel) groups.get(groupPosition).getChildren().get(childPosition);
                // Each hit becomes a drawer path plus optional folder and file paths: a drawer
                // passes its own path, a folder passes its parent and itself, and
                // .../drawer1/01.folder/04.doc.pdf passes .../drawer1, .../drawer1/01.folder and
                // its own path.
                if ("FOLDER".equals(clickedNode.getNodeType())) {
                    if ("Draw".equals(clickedNode.getCategory()) ||
                            "Drawer".equals(clickedNode.getCategory())) {
                        // Open Drawer
                        openSearchResult(clickedNode.getPath(), null, null);
                    } else {
                        // Folder Node
                        openSearchResult(CardNodeUtils.getParentPath(clickedNode.getPath()), clickedNode.getPath(), null);
                    }
                } else {
                    // File Node
                    if (CardNodeUtils.isFourLevelPath(CardNodeUtils.getParentPath(clickedNode.getPath()))) {
                        // File node is located in a drawer folder
                        openSearchResult(CardNodeUtils.getParentPath(clickedNode.getPath()),
                                null, clickedNode.getPath());
                    } else {
                        // File is in a folder of the drawer
                        openSearchResult(CardNodeUtils.getParentPath(CardNodeUtils.getParentPath(clickedNode.getPath())),
                                CardNodeUtils.getParentPath(clickedNode.getPath()),
                                clickedNode.getPath());
                    }
                }
                return true;
            }
        });
    }

    /**
     * Resolves the drawer from the drawer fragment's tree, then the folder and file beneath it,
     * and hands them to openInDrawer. Any node that cannot be found shows the search error toast,
     * logs it and navigates home. The folder branch always fetches from the server; the
     * drawer-file branch fetches only when the file has no properties.
     */
    private void openSearchResult(@NonNull final String drawerPath,
                                  @Nullable final String folderPath, @Nullable final String filePath) {
        final NodeModel drawer = findDrawer(drawerPath);
        if (drawer == null) {
            activity.displayNotPileableToast(R.string.com_lordaza_cd_search_error);
            Logger2.logError(TAG, "Search - drawer is NULL", true);
            activity.navigateHome(true);
        } else {
            if (folderPath == null) {
                // Navigate to drawer file
                if (filePath == null) {
                    // Drawer level
                    openInDrawer(drawer, null, null);
                } else {
                    // Drawer folder level
                    final NodeModel doc = findChild(drawer, filePath);
                    if (doc == null) {
                        activity.displayNotPileableToast(R.string.com_lordaza_cd_search_error);
                        Logger2.logError(TAG, "Search - file(1) is NULL", true);
                        activity.navigateHome(true);
                    } else {
                        if (doc.getProperties() == null) {
                            // No properties loaded, external search is not containing
                            // properties: perform getNode(drawer) to get top & bottom level

                            requestHelper.fetchNodeInfo(drawerPath, ServiceKeys.getInstance().getServiceUuid("serviceCardsAndDocsKey"),
                                    true, true,
                                    new ResponseCallback() {
                                        @Override
                                        public void onResponse(String response) throws JSONException {
                                            JSONObject json = new JSONObject(response);
                                            NodeModel node = new Gson().fromJson(
                                                    json.getJSONObject("data").toString(),
                                                    NodeModel.class);
                                            // The drawer's kept children take over the properties
                                            // of the matching fetched children, and the file is
                                            // looked up again in the drawer, so the opened node is
                                            // the one held in the drawer tree.
                                            copyProperties(node, drawer);
                                            openInDrawer(drawer, null, findChild(drawer, filePath));
                                        }
                                    }, null);
                        } else {
                            // Selected file already has all file/folder information:
                            openInDrawer(drawer, null, doc);
                        }
                    }
                }
            } else {
                // Navigate through drawer to clicked folder then file
                requestHelper.fetchNodeInfo(folderPath, ServiceKeys.getInstance().getServiceUuid("serviceCardsAndDocsKey"), true, true,
                        new ResponseCallback() {
                            @Override
                            public void onResponse(String response) throws JSONException {
                                JSONObject json = new JSONObject(response);
                                // The fetched folder is matched to the drawer's own child by the
                                // path in the response, so the drawer tree keeps supplying the
                                // nodes that get opened.
                                NodeModel folderNode = new Gson().fromJson(
                                        json.getJSONObject("data").toString(),
                                        NodeModel.class);
                                // Get folder from drawer
                                NodeModel folder = findChild(drawer, folderNode.getPath());
                                if (folder == null) {
                                    activity.displayNotPileableToast(R.string.com_lordaza_cd_search_error);
                                    Logger2.logError(TAG, "Search - folder is NULL", true);
                                    activity.navigateHome(true);
                                } else {
                                    // Load folders and file for next level:
                                    folder.setProperties(folderNode.getProperties());
                                    // Besides the folder's own properties, its kept children
                                    // receive those of the loaded children; findChild(folder,
                                    // filePath) below then searches these kept children.
                                    copyProperties(folderNode, folder);

                                    if (filePath == null) {
                                        // Should be folder level, drawer can be opened directly
                                        openInDrawer(drawer, folder, null);
                                    } else {
                                        final NodeModel doc = findChild(folder, filePath);
                                        if (doc == null) {
                                            activity.displayNotPileableToast(R.string.com_lordaza_cd_search_error);
                                            Logger2.logError(TAG, "Search - file(2) is NULL", true);
                                            activity.navigateHome(true);
                                        } else {
                                            openInDrawer(drawer, folder, doc);
                                        }
                                    }
                                }
                            }
                        }, null);
            }
        }
    }

    /**
     * Walks through the drawer nodes of the root node to find the searched drawer.
     *
     * @param path The path of the drawer.
     * @return The drawer if available, otherwise null.
     */
    @Nullable
    private NodeModel findDrawer(@NonNull final String path) {
        DrawerViewFragment df = activity.getDrawerFragment();
        if (df != null) {
            final List<NodeModel> drawerList = df.getMainNode()
                    .getChildNodes();
            // Only direct children of the main node are compared, by exact path string.
            for (NodeModel nm : drawerList) {
                if (nm.getPath().equals(path)) {
                    return nm;
                }
            }
        } else {
            Logger2.logError(TAG, "drawerViewFragment is NULL", true);
        }
        return null;
    }

    /**
     * Linear search over the direct children by exact path; a parent whose child list is null
     * yields null.
     */
    @Nullable
    private NodeModel findChild(@NonNull NodeModel parent, @NonNull String nodePath) {
        if (parent.getChildNodes() != null) {
            for (NodeModel nm : parent.getChildNodes()) {
                if (nm.getPath().equals(nodePath)) {
                    return nm;
                }
            }
        }
        return null;
    }

    /**
     * For each child of parentNode, the first equal child of copyChildrenTo takes over its
     * properties; children present on only one side are left as they are, and nothing else on the
     * kept child changes.
     */
    private void copyProperties(@NonNull NodeModel parentNode, @NonNull NodeModel copyChildrenTo) {
        for (NodeModel loadedOne : parentNode.getChildNodes()) {
            for (NodeModel keptOne : copyChildrenTo.getChildNodes()) {
                if (loadedOne.equals(keptOne)) {
                    keptOne.setProperties(loadedOne.getProperties());
                    break;
                }
            }
        }
    }

    /**
     * Displays a node opened by search in the drawer view.
     *
     * @param drawer The drawer to display.
     * @param folder The folder to display (copied into drawer children).
     * @param file   The file to display (copied into folder children).
     */
    private void openInDrawer(@NonNull NodeModel drawer, @Nullable NodeModel folder, @Nullable NodeModel file) {
        // Check for active fragment: only instance of DrawerViewFragment is allowed
        Fragment f = activity.getDrawerFragment();
        // The instanceof check also covers a null fragment, which ends in the log branch.
        if (f instanceof DrawerViewFragment) {
            CommonUtils.hideKeyboard(activity);
            ((DrawerViewFragment) f).openNode(drawer, folder, file, true);
        } else {
            Logger2.logError(TAG, "fragment is not an instance of DrawerViewFragment", true);
        }
    }

    /**
     * Removes a folder hit and shifts the later keys of folderNames down by one, so each stored
     * parent name stays under its folder's new position. With keys {1:A, 3:B, 5:C} and the node at
     * 3, indexAfter is 1, key 3 is removed, and the loop rewrites 5:C as 4:C, giving {1:A, 4:C}. A
     * node not in the list is ignored.
     */
    private void removeFolder(NodeModel node) {
        if (!folderNodes.contains(node)) {
            return;
        }
        // -1 means no name entry lies at or after the removed position, which makes the shift loop
        // below do nothing.
        int indexAfter = -1;
        // Get next list position identifier of sparse array
        for (int i = folderNodes.indexOf(node); i < folderNodes.size(); i++) {
            indexAfter = folderNames.indexOfKey(i);
            if (indexAfter > -1) {
                break;
            }
        }
        // The position must be read before the node leaves the list, since indexOf would then
        // return -1.
        folderNames.remove(folderNodes.indexOf(node));
        folderNodes.remove(node);

        // Each step writes the entry under its key minus one, which sorts to array index i, then
        // deletes the old copy now sitting at i + 1.
        for (int i = indexAfter; i > -1 && i < folderNames.size(); i++) {
            folderNames.put(folderNames.keyAt(i) - 1, folderNames.valueAt(i));
            folderNames.removeAt(i + 1);
        }
    }

    /**
     * Same key shift as removeFolder, applied to fileNodes and fileNames.
     */
    private void removeFile(NodeModel node) {
        if (!fileNodes.contains(node)) {
            return;
        }
        int indexAfter = -1;
        for (int i = fileNodes.indexOf(node); i < fileNodes.size(); i++) {
            indexAfter = fileNames.indexOfKey(i);
            if (indexAfter > -1) {
                break;
            }
        }
        fileNames.remove(fileNodes.indexOf(node));
        fileNodes.remove(node);

        for (int i = indexAfter; i > -1 && i < fileNames.size(); i++) {
            fileNames.put(fileNames.keyAt(i) - 1, fileNames.valueAt(i));
            fileNames.removeAt(i + 1);
        }
    }
}
