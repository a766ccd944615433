package magpie.com.magpie.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordaza.utils.account.UnsavedChangesFragment;
import com.lordaza.utils.activity.MessagesActivity;
import com.lordaza.utils.activity.StatisticsActivity;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.utils.model.UserDetailsModel.Data.Services;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import magpie.com.magpie.AppResources;
import magpie.com.magpie.HostSession;
import magpie.com.magpie.R;
import magpie.com.magpie.signup.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class DashBoardActivityTest extends HostSession {

    private GridView grid(DashBoardActivity dashboard) throws Exception {
        final GridView grid = (GridView) dashboard.findViewById(AppResources.IdRes.dashboardGridViewServices);
        waitFor("the services grid", () -> grid.getAdapter() != null);
        return grid;
    }

    private void selectDrawerRow(DashBoardActivity dashboard, int rowId) {
        NavigationView drawer = (NavigationView) dashboard.findViewById(com.lordaza.utils.AppResources.Id.commonNavigationView);
        dashboard.onNavigationItemSelected(drawer.getMenu().findItem(rowId));
    }

    @Test
    public void dashboardShowsTheUsersServicesAndTiles() throws Exception {
        DashBoardActivity dashboard = logInToDashboard("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");

        int services = UserDetailsModel.get(app).getData().getServices().size();
        // The speech service is left out of the grid and the carousel.
        assertEquals(services - 1, grid(dashboard).getAdapter().getCount());
        assertEquals(1000, dashboard.getCarouselPager().getAdapter().getCount());
        // With no message yet, the partner's welcome message is saved and counted.
        assertEquals(1, MessagesActivity.getMessageCounts(app)[0]);
        assertEquals("1", ((TextView) dashboard.findViewById(AppResources.IdRes.dashboardMessagesTextView3)).getText().toString());

        dashboard.findViewById(AppResources.IdRes.dashboardMessagesLayout).performClick();
        assertEquals(MessagesActivity.class.getName(), nextStarted().getComponent().getClassName());
        dashboard.findViewById(AppResources.IdRes.dashboardStatisticsLayout).performClick();
        assertEquals(StatisticsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void tappingAServiceOpensItsScreen() throws Exception {
        DashBoardActivity dashboard = logInToDashboard("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");
        GridView grid = grid(dashboard);
        int position = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Services) grid.getAdapter().getItem(i)).getName().equals("Medical Manager")) position = i;
        }

        grid.performItemClick(null, position, position);

        Intent next = nextStarted();
        assertEquals(MedicalManagerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(((Services) grid.getAdapter().getItem(position)).getUuid(), next.getStringExtra("servicesID"));

        // The carousel page of the same service opens it too.
        ViewPager carousel = dashboard.getCarouselPager();
        carousel.setCurrentItem(carousel.getCurrentItem() - carousel.getCurrentItem() % grid.getAdapter().getCount() + position);
        waitFor("idle", () -> true);
        for (int i = 0; i < carousel.getChildCount(); i++) {
            TextView name = (TextView) carousel.getChildAt(i).findViewById(R.id.carouselServiceNameForeground);
            if (name.getText().toString().equals("Medical Manager")) carousel.getChildAt(i).performClick();
        }
        assertEquals(MedicalManagerActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aServiceMissingRequiredProfileFieldsLeadsToMyAccount() throws Exception {
        DashBoardActivity dashboard = logInToDashboard("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");
        UserDetailsModel.get(app).getData().getSubscriber().setPhoneNumber("");
        GridView grid = grid(dashboard);
        int position = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Services) grid.getAdapter().getItem(i)).getName().equals("Lost Wallet")) position = i;
        }

        grid.performItemClick(null, position, position);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = nextStarted();
        assertEquals(UnsavedChangesFragment.class.getName(), next.getStringExtra("passed_fragment_name"));
    }

    @Test
    public void drawerShowsMyServices() throws Exception {
        DashBoardActivity dashboard = logInToDashboard("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");

        selectDrawerRow(dashboard, AppResources.IdRes.dashboardDrawerLeftMyServicesRow);
        waitFor("idle", () -> true);

        ListView list = (ListView) dashboard.findViewById(R.id.myServicesListView);
        assertEquals(UserDetailsModel.get(app).getData().getServices().size(), list.getAdapter().getCount());
    }

    @Test
    public void logOutFromTheDrawerEndsTheSession() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        DashBoardActivity dashboard = logInToDashboard("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");

        selectDrawerRow(dashboard, AppResources.IdRes.dashboardDrawerLeftLogOutRow);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("POST /api/v1/logout/")));
        assertFalse(prefs.getBoolean("isUserLoggedIn"));
    }
}
