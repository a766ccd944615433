package com.lordaza.cardsanddocs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.support.v7.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;
import com.lordaza.cardsanddocs.fragments.ArtifactInfoFragment;
import com.lordaza.cardsanddocs.fragments.FileViewFragment;
import com.lordaza.cardsanddocs.fragments.SearchFragment;
import com.lordaza.cardsanddocs.fragments.TemplateFragment;
import com.lordaza.utils.CloudFileApi;
import com.lordaza.utils.ServiceKeys;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.model.singleModel.NodeModel;

import io.card.payment.CreditCard;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import magpie.com.magpie.AppResources;
import magpie.com.magpie.HostSession;
import magpie.com.magpie.activities.DashBoardActivity;

@RunWith(RobolectricTestRunner.class)
public class CardsAndDocsTest extends HostSession {
    private CDMainActivity cards;
    private ActivityController<CDMainActivity> controller;
    private Intent opener;

    /** Log in, open Cards & Docs from the dashboard grid, wait for its drawers. */
    private void openCardsAndDocs() throws Exception {
        DashBoardActivity dashboard = logInToDashboard("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");
        Intent next = tapService(dashboard, "Cards & Docs", CDMainActivity.class);
        opener = next;
        startCards();
    }

    private void startCards() throws Exception {
        controller = Robolectric.buildActivity(CDMainActivity.class, opener).setup();
        cards = controller.get();
        waitFor("the drawers", () -> cards.getDrawerFragment() != null && cards.getDrawerFragment().getMainNode() != null);
    }

    private interface ApiCall {
        void run(ResponseCallback callback) throws Exception;
    }

    /** The data node the cloud file store answers to a call made through the app's CloudFileApi. */
    private static NodeModel data(ApiCall call) throws Exception {
        final String[] answer = new String[1];
        call.run(new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                answer[0] = response;
            }
        });
        waitFor("the cloud file store", () -> answer[0] != null);
        return new Gson().fromJson(new JSONObject(answer[0]).getJSONObject("data").toString(), NodeModel.class);
    }

    private static byte[] png(int side) {
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Drawer "Travel" with folder "Passports" holding the image "Passport scan", kept on the store. */
    private NodeModel seedTravel() throws Exception {
        CloudFileApi api = new CloudFileApi(cards);
        NodeModel root = cards.getDrawerFragment().getMainNode();
        NodeModel drawer = data(cb -> api.createFolder(root, "Travel", "Drawer", null, cb));
        NodeModel folder = data(cb -> api.createFolder(drawer, "Passports", "Folder", null, cb));
        return data(cb -> api.uploadFile(folder, png(8), "Passport scan", "Image", null, null, null, cb));
    }

    /** Opens Cards & Docs with the Travel drawer seeded, and in it the Passports folder. */
    private void openPassports() throws Exception {
        openCardsAndDocs();
        seedTravel();
        pull();
        tap("Travel");
        tap("Passports");
    }

    /** Taps the row showing the name in the current screen's list. */
    private void tap(String name) throws Exception {
        waitFor("a row " + name, () -> row(name) != null);
        row(name).performClick();
        waitFor("idle", () -> true);
    }

    private View row(String name) {
        View screen = cards.getCurrentFragment() == null ? null : cards.getCurrentFragment().getView();
        if (screen == null) return null;
        for (RecyclerView list : views(screen, RecyclerView.class, new ArrayList<>())) {
            for (int i = 0; i < list.getChildCount(); i++) {
                for (TextView text : views(list.getChildAt(i), TextView.class, new ArrayList<>())) {
                    if (name.equals(text.getText().toString())) return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    /** Opens the toolbar's options for the shown node. */
    private void openOverflow() throws Exception {
        final Toolbar toolbar = (Toolbar) cards.findViewById(com.lordaza.utils.AppResources.Id.commonToolbar);
        waitFor("the overflow", () -> toolbar.getMenu().findItem(R.id.com_lordaza_cd_overflow) != null);
        toolbar.getMenu().performIdentifierAction(R.id.com_lordaza_cd_overflow, 0);
        waitFor("idle", () -> true);
    }

    /** The button with the label in the last shown dialog. */
    private static Button button(String label) throws Exception {
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        for (Button b : views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, new ArrayList<>())) {
            if (label.equals(b.getText().toString())) return b;
        }
        return null;
    }

    private static void press(String label) throws Exception {
        button(label).performClick();
        waitFor("idle", () -> true);
    }

    /** The root as the cloud file store now holds it, read back through the app's CloudFileApi. */
    private NodeModel serverRoot() throws Exception {
        final String[] answer = new String[1];
        new CloudFileApi(cards).fetchFolderList(false, true, true,
                ServiceKeys.getInstance().getServiceUuid("serviceCardsAndDocsKey"), new ResponseCallback() {
                    @Override
                    public void onResponse(String response) {
                        answer[0] = response;
                    }
                }, null);
        waitFor("the cloud file store", () -> answer[0] != null);
        return new Gson().fromJson(new JSONObject(answer[0]).getJSONObject("data").toString(), NodeModel.class);
    }

    private static NodeModel child(NodeModel parent, String name) {
        if (parent == null || parent.getChildNodes() == null) return null;
        for (NodeModel node : parent.getChildNodes()) if (name.equals(node.getNodeName())) return node;
        return null;
    }

    private static <T extends View> List<T> views(View root, Class<T> type, List<T> into) {
        if (type.isInstance(root)) into.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) views(((ViewGroup) root).getChildAt(i), type, into);
        }
        return into;
    }

    /** Types into the shown form dialog and presses its button with the given label. */
    private static void fillAndPress(String text, String button) throws Exception {
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        views(root, EditText.class, new ArrayList<>()).get(0).setText(text);
        Button pick = null;
        for (Button b : views(root, Button.class, new ArrayList<>())) if (button.equals(b.getText().toString())) pick = b;
        pick.performClick();
        waitFor("idle", () -> true);
    }

    /** Opens the add sheet from the fab and picks one of its options. */
    private void addFromSheet(int option) throws Exception {
        cards.findViewById(R.id.commonFab).performClick();
        waitFor("the add sheet", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(option) != null) return true;
            return false;
        });
        View pick = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(option) != null) pick = d.findViewById(option);
        pick.performClick();
        waitFor("idle", () -> true);
    }

    /** Names the form's item in Travel / Passports, saves it, and answers its node once the store holds it. */
    private NodeModel save(String name) throws Exception {
        ((TextInputLayout) cards.findViewById(R.id.cd_templateNameLayout)).getEditText().setText(name);
        cards.findViewById(R.id.commonFab).performClick();
        waitFor(name + " on the store", () -> child(child(child(serverRoot(), "Travel"), "Passports"), name) != null);
        return child(child(child(serverRoot(), "Travel"), "Passports"), name);
    }

    /** Names the described document, saves it, and answers its node once the store holds it with its page. */
    private NodeModel saveDocument(String name) throws Exception {
        NodeModel document = save(name);
        assertEquals("MULTI_FILE", document.getNodeType());
        assertEquals("OtherDocument", document.getCategory());
        waitFor("its page", () -> count("addFile") == 2);
        return document;
    }

    /** Pulls the drawer list to refresh it from the store. */
    private void pull() throws Exception {
        pull(R.id.cd_drawerView_swipeLayout);
    }

    /** Pulls the list in the swipe layout with that id to refresh it from the store. */
    private void pull(int swipeLayout) throws Exception {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) cards.findViewById(swipeLayout);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // As a pull does: the spinner shows, the refresh runs until the screen stops it.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        waitFor("the refresh", () -> !layout.isRefreshing());
    }

    private int count(String op) {
        return (int) server.requests().stream().filter(r -> r.endsWith("/" + op)).count();
    }

    @Test
    public void drawersFoldersAndFilesBrowseAndTheCachedRootShowsAgain() throws Exception {
        openPassports();
        waitFor("the file", () -> row("Passport scan") != null);
        assertTrue(cards.getCurrentFragment() instanceof FileViewFragment);

        // The root kept at close is shown again at the next start; only the list is asked again
        int trees = count("getTree");
        controller.pause().stop().destroy();
        startCards();
        NodeModel travel = child(cards.getDrawerFragment().getMainNode(), "Travel");
        assertNotNull(travel);
        assertNotNull(child(travel, "Passports"));
        waitFor("the refresh", () -> cards.getDrawerFragment().getView() != null && row("Travel") != null);
        assertEquals(trees, count("getTree"));
    }

    @Test
    public void aFileGoesToTheBinAndFromTheBinForGood() throws Exception {
        openPassports();
        tap("Passport scan");
        String delete = cards.getString(R.string.com_lordaza_utils_delete);
        openOverflow();
        press(delete);
        press(delete);
        waitFor("the file in the Bin", () -> child(child(serverRoot(), "Bin"), "Passport scan") != null);
        assertNull(child(child(child(serverRoot(), "Travel"), "Passports"), "Passport scan"));

        cards.findViewById(R.id.commonToolbarCustomButton).performClick();
        waitFor("idle", () -> true);
        tap("Bin");
        tap("Passport scan");
        openOverflow();
        press(delete);
        press(delete);
        waitFor("an empty Bin", () -> child(serverRoot(), "Bin").getChildNodes().isEmpty());

        // The Bin itself can't be deleted: its button stays disabled and sends nothing
        waitFor("the Bin", () -> cards.getCurrentFragment() instanceof FileViewFragment);
        openOverflow();
        assertFalse(button(delete).isActivated());
        press(delete);
        assertEquals(0, count("deleteFolder"));
    }

    @Test
    public void aFileFromTheDeviceIsDescribedAndSavedWithItsBinary() throws Exception {
        openPassports();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        addFromSheet(R.id.cd_bottom_fileUpload);
        Intent pick = shadowOf(cards).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        byte[] bytes = "%PDF-1.4 visa".getBytes("UTF-8");
        File picked = new File(cards.getCacheDir(), "visa.pdf");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(bytes);
        }
        shadowOf(cards).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor("the form", () -> cards.getCurrentFragment() instanceof TemplateFragment && cards.getCurrentFragment().getView() != null);
        NodeModel visa = saveDocument("Visa");
        assertArrayEquals(bytes, download(visa.getPath()));
    }

    @Test
    public void anArtifactIsRenamedAndItsImageOpens() throws Exception {
        openPassports();
        tap("Passport scan");
        save("Passport front");
        long answered = System.currentTimeMillis() + 500;
        waitFor("the answer to reach the form", () -> System.currentTimeMillis() > answered);

        // Saved, the form's button now opens the binary
        cards.findViewById(R.id.commonFab).performClick();
        waitFor("the viewer", () -> cards.getCurrentFragment() instanceof ArtifactInfoFragment);
        waitFor("the image", () -> {
            List<PhotoView> photos = views(cards.getCurrentFragment().getView(), PhotoView.class, new ArrayList<>());
            return !photos.isEmpty() && photos.get(0).getDrawable() != null;
        });
        assertTrue(count("getFileContent") > 0);

        // Other files go to an app that views them, through the file provider
        NodeModel folder = child(child(serverRoot(), "Travel"), "Passports");
        data(cb -> new CloudFileApi(cards).uploadFile(folder, "%PDF-1.4 policy".getBytes("UTF-8"), "Policy", "OtherDocument", null, null, null, cb));
        android.content.ComponentName reader = new android.content.ComponentName("reader.example", "reader.example.View");
        android.content.IntentFilter pdf = new android.content.IntentFilter(Intent.ACTION_VIEW);
        pdf.addDataType("application/pdf");
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(cards.getPackageManager()).addActivityIfNotPresent(reader);
        shadowOf(cards.getPackageManager()).addIntentFilterForActivity(reader, pdf);
        cards.onBackPressed();
        cards.onBackPressed();
        waitFor("the folder", () -> cards.getCurrentFragment() instanceof FileViewFragment);
        pull(R.id.cd_fileView_swipeLayout);
        tap("Policy");
        cards.findViewById(R.id.commonFab).performClick();
        waitFor("idle", () -> true);
        Intent chooser = nextStarted();
        Intent opened = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("magpie.com.magpie.file.provider", opened.getData().getAuthority());
        assertEquals("application/pdf", opened.getType());
    }

    @Test
    public void searchSuggestsFromTheCachedTreeAndOpensAResultFromTheServer() throws Exception {
        openCardsAndDocs();
        seedTravel();
        pull();
        waitFor("the drawer", () -> row("Travel") != null);
        Toolbar toolbar = (Toolbar) cards.findViewById(com.lordaza.utils.AppResources.Id.commonToolbar);
        toolbar.getMenu().performIdentifierAction(R.id.com_lordaza_cd_search, 0);
        waitFor("the search", () -> cards.getCurrentFragment() instanceof SearchFragment && cards.getCurrentFragment().getView() != null);
        AutoCompleteTextView input = (AutoCompleteTextView) ((TextInputLayout) cards.findViewById(R.id.cd_searchInput)).getEditText();
        List<String> suggestions = new ArrayList<>();
        waitFor("the suggestions from the cached tree", () -> {
            suggestions.clear();
            for (int i = 0; i < input.getAdapter().getCount(); i++) suggestions.add(input.getAdapter().getItem(i).toString());
            return suggestions.contains("Passport scan");
        });

        // Fewer than 3 characters ask the server nothing
        input.setText("sc");
        cards.findViewById(R.id.cd_searchButton).performClick();
        assertEquals(0, count("search"));
        input.setText("scan");
        cards.findViewById(R.id.cd_searchButton).performClick();
        final ExpandableListView results = (ExpandableListView) cards.findViewById(R.id.cd_searchResults);
        waitFor("the results", () -> results.getExpandableListAdapter() != null && results.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(cards.getString(R.string.com_lordaza_cd_files), ((com.lordaza.cardsanddocs.model.SearchGroupModel) results.getExpandableListAdapter().getGroup(0)).getName());
        results.expandGroup(0);
        results.performItemClick(null, 1, 0);
        waitFor("the file opened in its drawer", () -> cards.getCurrentFragment() instanceof TemplateFragment
                && "Passport scan".equals(cards.getCurrentFragment().getMainNode().getNodeName()));
    }

    @Test
    public void aDrawerIsRenamedAndRecolouredAndItsFolderMoved() throws Exception {
        openCardsAndDocs();
        seedTravel();
        NodeModel root = cards.getDrawerFragment().getMainNode();
        data(cb -> new CloudFileApi(cards).createFolder(root, "Home", "Drawer", null, cb));
        pull();
        tap("Travel");
        openOverflow();
        press(cards.getString(R.string.com_lordaza_utils_rename));
        fillAndPress("Trips", cards.getString(R.string.com_lordaza_utils_rename));
        waitFor("the new name", () -> child(serverRoot(), "Trips") != null);

        openOverflow();
        press(cards.getString(R.string.com_lordaza_cd_change_color));
        waitFor("the colours", () -> button(cards.getString(R.string.com_lordaza_utils_save)) != null);
        List<ImageView> colours = new ArrayList<>();
        for (ImageView v : views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ImageView.class, new ArrayList<>())) {
            if (v.hasOnClickListeners()) colours.add(v);
        }
        colours.get(2).performClick();
        press(cards.getString(R.string.com_lordaza_utils_save));
        waitFor("the colour", () -> "168, 216, 249, 0.85".equals(child(serverRoot(), "Trips").getProperties().get("backgroundColorRGBA")));

        // Move the folder from Trips to Home
        tap("Passports");
        openOverflow();
        press(cards.getString(R.string.com_lordaza_cd_move));
        waitFor("the drawer choice", () -> row("Home") != null);
        tap("Home");
        tap("Trips");
        cards.findViewById(R.id.commonFab).performClick();
        waitFor("the moved folder", () -> child(child(serverRoot(), "Home"), "Passports") != null);
        assertNull(child(child(serverRoot(), "Trips"), "Passports"));
    }

    @Test
    public void aFileIsExportedToDeviceStorage() throws Exception {
        openPassports();
        tap("Passport scan");
        openOverflow();
        press(cards.getString(R.string.com_lordaza_cd_export));
        Intent create = shadowOf(cards).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        assertEquals("Passport scan.png", create.getStringExtra(Intent.EXTRA_TITLE));
        File target = new File(cards.getCacheDir(), "exported.png");
        shadowOf(cards).receiveResult(create, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(target)));
        waitFor("the exported file", () -> target.length() > 0);
        assertArrayEquals(png(8), java.nio.file.Files.readAllBytes(target.toPath()));
    }

    @Test
    public void theDrawerAccountsEmailIsSavedAndTheWebPortalOpens() throws Exception {
        openCardsAndDocs();
        openOverflow();
        press(cards.getString(R.string.com_lordaza_cd_email_address));
        waitFor("the email form", () -> cards.findViewById(R.id.cd_emailAddressSave) != null);
        ((TextInputLayout) cards.findViewById(R.id.cd_emailAddressLayout)).getEditText().setText("files@company.example");
        cards.findViewById(R.id.cd_emailAddressSave).performClick();
        waitFor("the address on the store", () -> "files@company.example".equals(serverRoot().getProperties().get("emailAddress")));

        cards.onBackPressed();
        waitFor("the drawers", () -> cards.getCurrentFragment() instanceof com.lordaza.cardsanddocs.fragments.DrawerViewFragment);
        openOverflow();
        press(cards.getString(R.string.com_lordaza_utils_web_portal));
        press(cards.getString(R.string.com_lordaza_cd_open_link));
        Intent portal = nextStarted();
        assertEquals(com.lordaza.utils.webView.WebViewActivity.class.getName(), portal.getComponent().getClassName());
        assertEquals(com.lordaza.utils.AppConstants.userPortalLoginUrl.replace("{bp}", ""), portal.getStringExtra("servicesURL"));
    }

    /** Picks the file from the device storage for a new artifact, from the folder shown. */
    private void pickFile(String name, byte[] bytes) throws Exception {
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        addFromSheet(R.id.cd_bottom_fileUpload);
        Intent pick = shadowOf(cards).getNextStartedActivityForResult().intent;
        File picked = new File(cards.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(bytes);
        }
        shadowOf(cards).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor("idle", () -> true);
    }

    /** An uncompressed 24-bit BMP of the given size (rows padded to 4 bytes). */
    private static byte[] bmp(int width, int height) {
        int row = (width * 3 + 3) / 4 * 4;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(54 + row * height).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put((byte) 'B').put((byte) 'M').putInt(54 + row * height).putInt(0).putInt(54);
        b.putInt(40).putInt(width).putInt(height).putShort((short) 1).putShort((short) 24).putInt(0).putInt(row * height);
        b.putInt(2835).putInt(2835).putInt(0).putInt(0);
        return b.array();
    }

    @Test
    public void filesOverFourMegabytesAreRefusedUnlessImagesWhichAreScaledDown() throws Exception {
        openPassports();
        pickFile("big.pdf", new byte[4 * 1024 * 1024 + 1]);
        assertEquals(cards.getString(R.string.com_lordaza_cd_file_too_big_4mb), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(cards.getCurrentFragment() instanceof FileViewFragment);

        // A 3200 x 450 bitmap (4.3 MB) is read at half size and sent as JPEG
        pickFile("wide.bmp", bmp(3200, 450));
        waitFor("the form", () -> cards.getCurrentFragment() instanceof TemplateFragment && cards.getCurrentFragment().getView() != null);
        ((TextInputLayout) cards.findViewById(R.id.cd_templateNameLayout)).getEditText().setText("Wide");
        cards.findViewById(R.id.commonFab).performClick();
        waitFor("the page", () -> count("addFile") == 2);
        byte[] sent = download(child(child(child(serverRoot(), "Travel"), "Passports"), "Wide").getPath());
        assertEquals(0xFF, sent[0] & 0xFF);
        assertEquals(0xD8, sent[1] & 0xFF);
        assertEquals(1600, android.graphics.BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());
    }

    @Test
    public void aNameTheStoreAlreadyHasIsExplainedNotRetried() throws Exception {
        openCardsAndDocs();
        seedTravel();
        pull();
        waitFor("the drawer", () -> row("Travel") != null);
        // The app compares names exactly, the store ignores case
        addFromSheet(R.id.cd_bottom_drawerAdd);
        fillAndPress("travel", cards.getString(R.string.com_lordaza_utils_add));
        String explained = cards.getString(R.string.com_lordaza_utils_drawer_already_has_folder)
                .replace("{folderName}", "travel").replace("{drawerName}", cards.getDrawerFragment().getMainNode().getNodeName());
        waitFor("the explanation", () -> {
            for (TextView t : views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
                if (explained.equals(t.getText().toString())) return true;
            }
            return false;
        });
        assertEquals(1, count("addFolder") - 2);
    }

    /** The first view under root showing the text. */
    private static View labelled(View root, String text) {
        for (TextView t : views(root, TextView.class, new ArrayList<>())) if (text.equals(t.getText().toString())) return t;
        return null;
    }

    /** Bank card fields: the first issuer of the institution list, the holder "Ada Holder", the type Debit. */
    private Object issuerHolderAndType(GridView fields) throws Exception {
        fields.performItemClick(null, 1, 1);
        waitFor("the institutions", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), AutoCompleteTextView.class, new ArrayList<>()).isEmpty());
        AutoCompleteTextView issuer = views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), AutoCompleteTextView.class, new ArrayList<>()).get(0);
        android.widget.ListView dropdown = new android.widget.ListView(cards);
        dropdown.setAdapter(issuer.getAdapter());
        Object institution = issuer.getAdapter().getItem(0);
        issuer.setText(institution.toString());
        issuer.getOnItemClickListener().onItemClick(dropdown, null, 0, 0);
        press(cards.getString(R.string.com_lordaza_utils_save));
        fields.performItemClick(null, 2, 2);
        fillAndPress("Ada Holder", cards.getString(R.string.com_lordaza_utils_save));
        fields.performItemClick(null, 4, 4);
        waitFor("the card types", () -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        android.widget.ListView types = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        types.performItemClick(null, 1, 1);
        waitFor("idle", () -> true);
        return institution;
    }

    @Test
    public void aBankCardIsSavedWithItsIssuerFromTheInstitutionList() throws Exception {
        openPassports();
        pickFile("card.png", png(8));
        waitFor("the form", () -> cards.getCurrentFragment() instanceof TemplateFragment && cards.getCurrentFragment().getView() != null);
        // The bank card is picked from the category list's dropdown
        android.widget.Spinner categories = (android.widget.Spinner) cards.findViewById(R.id.cd_templateCategorySpinner);
        assertEquals(cards.getString(R.string.com_lordaza_cd_bank_card), categories.getAdapter().getItem(7).toString());
        categories.getOnItemSelectedListener().onItemSelected(categories, new TextView(cards), 7, 7);
        final GridView fields = (GridView) cards.findViewById(R.id.cd_templateGridView);
        waitFor("the bank card fields", () -> fields.getAdapter() != null && fields.getAdapter().getCount() == 8);

        fields.performItemClick(null, 0, 0);
        fillAndPress("1111", cards.getString(R.string.com_lordaza_utils_save));
        // Issued by: a bank from the institution list; holder's name; expiry month; card type
        Object institution = issuerHolderAndType(fields);
        fields.performItemClick(null, 3, 3);
        press(cards.getString(R.string.com_lordaza_utils_ok));

        NodeModel saved = save("Travel card");
        assertEquals("Bank", saved.getCategory());
        assertEquals("1111", saved.getProperties().get("Last4digits"));
        assertEquals("Ada Holder", saved.getProperties().get("CardHoldersName"));
        assertEquals("Debit", saved.getProperties().get("CardType"));
        assertEquals(institution.toString(), saved.getProperties().get("IssuedBy"));
        assertNotNull(saved.getProperties().get("InstitutionUUID"));
        assertNotNull(saved.getProperties().get("ExpiryDate"));
    }

    private byte[] download(String path) throws Exception {
        final byte[][] answer = new byte[1][];
        new CloudFileApi(cards).downloadFile(path, new com.lordaza.utils.interfaces.ApiByteArrayResponseInterface() {
            @Override
            public void onResponse(byte[] bytes) {
                answer[0] = bytes;
            }

            @Override
            public void onError(com.android.volley.VolleyError error) {
            }
        });
        waitFor("the download", () -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void addedDrawerAndItsFolderAreKeptOnTheStore() throws Exception {
        openCardsAndDocs();
        addFromSheet(R.id.cd_bottom_drawerAdd);
        fillAndPress("Travel", cards.getString(R.string.com_lordaza_utils_add));

        waitFor("the new drawer", () -> child(cards.getDrawerFragment().getMainNode(), "Travel") != null);
        NodeModel drawer = child(serverRoot(), "Travel");
        assertNotNull(drawer);
        assertEquals("Drawer", drawer.getCategory());

        // A folder named in the dialog goes into the drawer shown, which the drawer list preselects
        addFromSheet(R.id.cd_bottom_folderAdd);
        fillAndPress("Passports", cards.getString(R.string.com_lordaza_cd_add_to_drawer));
        final RecyclerView drawers = (RecyclerView) cards.findViewById(R.id.cd_drawerSelectionRecyclerView);
        waitFor("the drawer list", () -> drawers.getChildCount() > 0);
        cards.findViewById(R.id.commonFab).performClick();
        waitFor("the new folder", () -> child(child(serverRoot(), "Travel"), "Passports") != null);
        assertEquals("Folder", child(child(serverRoot(), "Travel"), "Passports").getCategory());
    }

    @Test
    public void aMailedMessageShowsOpensAsHtmlAndGoesToTheBin() throws Exception {
        openCardsAndDocs();
        NodeModel root = cards.getDrawerFragment().getMainNode();
        java.util.Map<String, String> address = new java.util.HashMap<>();
        address.put("emailAddress", "files@company.example");
        data(cb -> new CloudFileApi(cards).renameFolder(root.getPath(), null, address, cb));
        assertTrue(server.deliverMail("files@company.example", "shop@store.example", "Your receipt", "<p>Paid 12.50</p>"));
        pull();
        tap("Messages");
        tap("Your receipt");

        // Unchanged, the form's button opens the message's HTML
        cards.findViewById(R.id.commonFab).performClick();
        Intent web = nextStarted();
        assertEquals(com.lordaza.utils.webView.WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("<p>Paid 12.50</p>", web.getStringExtra("KEY_BUNDLE_HTML"));

        String delete = cards.getString(R.string.com_lordaza_utils_delete);
        openOverflow();
        press(delete);
        press(delete);
        waitFor("the message in the Bin", () -> child(child(serverRoot(), "Bin"), "Your receipt") != null);
        assertEquals("SINGLE_MESSAGE", child(child(serverRoot(), "Bin"), "Your receipt").getNodeType());
        assertTrue(child(serverRoot(), "Messages").getChildNodes().isEmpty());
    }

    @Test
    public void aCardScannedByCardIoIsSavedAsABankCard() throws Exception {
        openPassports();
        // card.io's result as CardIOFragment relays it
        cards.relayData(new Intent().putExtra("io.card.payment.scanResult", new CreditCard("4111111111111111", 3, 2031, "123", null, null))
                .putExtra("CARD_IMAGE", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        waitFor("the form", () -> cards.getCurrentFragment() instanceof TemplateFragment && cards.getCurrentFragment().getView() != null);
        final GridView fields = (GridView) cards.findViewById(R.id.cd_templateGridView);
        waitFor("the bank card fields", () -> fields.getAdapter() != null && fields.getAdapter().getCount() == 8);
        issuerHolderAndType(fields);

        NodeModel saved = save("Scanned card");
        assertEquals("Bank", saved.getCategory());
        assertEquals("1111", saved.getProperties().get("Last4digits"));
        assertEquals("Visa", saved.getProperties().get("CardProvider"));
        java.util.Calendar expiry = java.util.Calendar.getInstance();
        expiry.setTimeInMillis(Long.parseLong(String.valueOf(saved.getProperties().get("ExpiryDate"))));
        assertEquals(2031, expiry.get(java.util.Calendar.YEAR));
        assertEquals(java.util.Calendar.MARCH, expiry.get(java.util.Calendar.MONTH));
    }

    /** Robolectric's camera, focusing at once and taking a real JPEG (its own gives no bytes). */
    @org.robolectric.annotation.Implements(android.hardware.Camera.class)
    public static class JpegCamera extends org.robolectric.shadows.ShadowCamera {
        @org.robolectric.annotation.RealObject
        private android.hardware.Camera real;

        @org.robolectric.annotation.Implementation
        protected void autoFocus(android.hardware.Camera.AutoFocusCallback callback) {
            callback.onAutoFocus(true, real);
        }

        @org.robolectric.annotation.Implementation
        protected void takePicture(android.hardware.Camera.ShutterCallback shutter, android.hardware.Camera.PictureCallback raw,
                                   android.hardware.Camera.PictureCallback jpeg) {
            Bitmap page = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            page.eraseColor(0xFFEEEEEE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            page.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), real);
        }
    }

    @Test
    @org.robolectric.annotation.Config(shadows = JpegCamera.class)
    public void aDocumentPagePhotographedWithTheCameraIsSaved() throws Exception {
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        openPassports();
        shadowOf(app).grantPermissions("android.permission.CAMERA");
        addFromSheet(R.id.cd_bottom_camera);

        // The first tab photographs a document's pages
        waitFor("the document camera", () -> document() != null && document().getView() != null);
        java.lang.reflect.Field ready = com.lordaza.utils.account.CameraFragment.class.getDeclaredField("cameraReady");
        ready.setAccessible(true);
        waitFor("the camera", () -> ready.getBoolean(null));
        document().getView().findViewById(R.id.cd_photoPhotoButton).performClick();
        waitFor("the page", () -> document().getView().findViewById(R.id.cd_photoRetryButton).getVisibility() == View.VISIBLE);
        cards.findViewById(R.id.commonFab).performClick();
        waitFor("the form", () -> cards.getCurrentFragment() instanceof TemplateFragment && cards.getCurrentFragment().getView() != null);
        NodeModel lease = saveDocument("Lease");
        byte[] page = download(lease.getPath());
        assertEquals(0xFF, page[0] & 0xFF);
        assertEquals(0xD8, page[1] & 0xFF);
        assertNotNull(android.graphics.BitmapFactory.decodeByteArray(page, 0, page.length));
    }

    /** The shown multi-page camera of the scan screen. */
    private com.lordaza.cardsanddocs.fragments.CardScanFragment document() {
        if (!(cards.getCurrentFragment() instanceof com.lordaza.cardsanddocs.fragments.ScanFragment)) return null;
        for (android.support.v4.app.Fragment f : cards.getCurrentFragment().getChildFragmentManager().getFragments()) {
            if (f instanceof com.lordaza.cardsanddocs.fragments.CardScanFragment && f.getUserVisibleHint()) {
                return (com.lordaza.cardsanddocs.fragments.CardScanFragment) f;
            }
        }
        return null;
    }
}
