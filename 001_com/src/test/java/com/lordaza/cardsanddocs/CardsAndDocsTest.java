package com.lordaza.cardsanddocs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.lordaza.utils.CloudFileApi;
import com.lordaza.utils.ServiceKeys;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.model.UserDetailsModel.Data.Services;
import com.lordaza.utils.model.singleModel.NodeModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import magpie.com.magpie.AppResources;
import magpie.com.magpie.HostSession;
import magpie.com.magpie.activities.DashBoardActivity;

@RunWith(RobolectricTestRunner.class)
public class CardsAndDocsTest extends HostSession {
    private CDMainActivity cards;

    /** Log in, open Cards & Docs from the dashboard grid, wait for its drawers. */
    private void openCardsAndDocs() throws Exception {
        DashBoardActivity dashboard = logInToDashboard("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");
        final GridView grid = (GridView) dashboard.findViewById(AppResources.IdRes.dashboardGridViewServices);
        waitFor("the services grid", () -> grid.getAdapter() != null);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Services) grid.getAdapter().getItem(i)).getName().equals("Cards & Docs")) grid.performItemClick(null, i, i);
        }
        Intent next = nextStarted();
        assertEquals(CDMainActivity.class.getName(), next.getComponent().getClassName());
        cards = Robolectric.buildActivity(CDMainActivity.class, next).setup().get();
        waitFor("the drawers", () -> cards.getDrawerFragment() != null && cards.getDrawerFragment().getMainNode() != null);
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
}
