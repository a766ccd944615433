package magpie.com.magpie.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordaza.utils.account.UnsavedChangesFragment;
import com.lordaza.utils.activity.MessagesActivity;
import com.lordaza.utils.activity.StatisticsActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lordaza.utils.ServiceKeys;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.utils.tasks.TasksActivity;
import com.lordaza.utils.model.UserDetailsModel.Data.Services;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import magpie.com.magpie.AppResources;
import magpie.com.magpie.HostSession;
import magpie.com.magpie.R;
import magpie.com.magpie.dynamicService.DynamicServiceMenuActivity;
import magpie.com.magpie.menuFragments.ServiceWebFragment;
import magpie.com.magpie.services.ServiceInfoFragment;
import magpie.com.magpie.utilities.ServiceOpenerUtil;
import magpie.com.magpie.signup.LoginActivity;
import magpie.com.magpie.sns.FirebaseMessagingListenerService;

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
        int position = -1, medical = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Services) grid.getAdapter().getItem(i)).getName().equals("Lost Wallet")) position = i;
            if (((Services) grid.getAdapter().getItem(i)).getName().equals("Medical Manager")) medical = i;
        }
        // Only the services that call or text need the phone number.
        grid.performItemClick(null, medical, medical);
        assertEquals(MedicalManagerActivity.class.getName(), nextStarted().getComponent().getClassName());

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
        // Chosen again while shown, the screen stays
        selectDrawerRow(dashboard, AppResources.IdRes.dashboardDrawerLeftMyServicesRow);
        waitFor("idle", () -> true);
        list = (ListView) dashboard.findViewById(R.id.myServicesListView);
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

    @Test
    public void aTaskOpensItsServiceWhichMarksItDoneOnTheServer() throws Exception {
        DashBoardActivity dashboard = logInToDashboard("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");
        final ProgressBar progress = (ProgressBar) dashboard.findViewById(AppResources.IdRes.dashboardProgressBar);
        waitFor("the tasks", () -> TasksActivity.isTasksAvailable(app));
        final int[] before = TasksActivity.getTaskProgress(app);
        waitFor("the tile's progress", () -> progress.getProgress() == before[1] * 100 / before[0]);
        // After a failed load the tile retries once tapped, and a good retry gives it back its job
        View tile = dashboard.findViewById(AppResources.IdRes.dashboardTasksLayout);
        dashboard.showTasksError();
        tile.performClick();
        waitFor("the retry", tile::isEnabled);

        tile.performClick();
        Intent open = nextStarted();
        TasksActivity tasks = Robolectric.buildActivity(TasksActivity.class, open).setup().get();
        String medical = app.getString(ServiceKeys.getInstance().getServiceName("serviceMedicalManagerKey"));
        TableLayout table = (TableLayout) tasks.findViewById(com.lordaza.utils.R.id.tasksTableLayout);
        for (int i = 0; i < table.getChildCount(); i++) {
            if (((TextView) table.getChildAt(i).findViewById(com.lordaza.utils.R.id.taskTextView2)).getText().toString().equals(medical)) {
                table.getChildAt(i).performClick();
                break;
            }
        }
        ShadowActivity shadowTasks = shadowOf(tasks);
        assertEquals(Activity.RESULT_OK, shadowTasks.getResultCode());
        shadowOf(dashboard).receiveResult(open, Activity.RESULT_OK, shadowTasks.getResultIntent());

        assertEquals(MedicalManagerActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(before[1] + 1, TasksActivity.getTaskProgress(app)[1]);
        // The list read back from the server keeps the task done; it is read again while the
        // store's request may still be on its way.
        final int[] loads = new int[2];
        waitFor("the stored tasks", () -> {
            if (loads[0] > loads[1]) return false;
            if (loads[1] > 0 && TasksActivity.getTaskProgress(app)[1] == before[1] + 1) return true;
            loads[0]++;
            TasksActivity.loadTasks(app, new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    loads[1]++;
                }
            });
            return false;
        });
        assertEquals(before[1] + 1, TasksActivity.getTaskProgress(app)[1]);
    }

    @Test
    public void openingAnUnreadMessageMarksItRead() throws Exception {
        DashBoardActivity dashboard = logInToDashboard("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");
        Bundle push = new Bundle();
        push.putString("customerId", String.valueOf(UserDetailsModel.get(app).getData().getSubscriber().getId()));
        push.putString("title", "Card ready");
        push.putString("message", "Your new card is ready");
        Robolectric.buildService(FirebaseMessagingListenerService.class).create().get().onMessageReceived(new RemoteMessage(push));
        int unread = MessagesActivity.getMessageCounts(app)[1];

        dashboard.findViewById(AppResources.IdRes.dashboardMessagesLayout).performClick();
        MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class, nextStarted()).setup().get();
        // The newest message is at the top.
        TableLayout table = (TableLayout) messages.findViewById(com.lordaza.utils.AppResources.Id.messagesTableLayout);
        table.getChildAt(0).performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your new card is ready", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(unread - 1, MessagesActivity.getMessageCounts(app)[1]);
        // Opening it again changes nothing.
        table.getChildAt(0).performClick();
        assertEquals(unread - 1, MessagesActivity.getMessageCounts(app)[1]);
    }

    /** A service of the given key as the user details carry it. */
    private static Services service(String key, String status) {
        JsonObject json = new JsonObject();
        json.addProperty("uuid", key == null ? "00000000-0000-0000-0000-000000000000" : ServiceKeys.getInstance().getServiceUuid(key));
        json.addProperty("name", key);
        json.addProperty("thirdPartyAppUrl", "https://fleet.example/" + key);
        json.addProperty("serviceStatus", status);
        return new Gson().fromJson(json, Services.class);
    }

    @Test
    public void servicesAreRoutedByTheirKey() throws Exception {
        DashBoardActivity dashboard = logInToDashboard("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");
        while (shadowOf(app).getNextStartedActivity() != null) { }

        ServiceOpenerUtil.openService(dashboard, service("serviceBluecomerCarKey", "ACTIVE"));
        Intent web = nextStarted();
        assertEquals(com.lordaza.utils.webView.WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://fleet.example/serviceBluecomerCarKey", web.getStringExtra("servicesURL"));

        ServiceOpenerUtil.openService(dashboard, service("serviceMyPolicyKey", "ACTIVE"));
        assertEquals(DynamicServiceMenuActivity.class.getName(), nextStarted().getComponent().getClassName());

        ServiceOpenerUtil.openService(dashboard, service("serviceUpsellKey", "ACTIVE"));
        assertEquals(ServiceWebFragment.class.getName(), nextStarted().getStringExtra("passed_fragment_name"));

        ServiceOpenerUtil.openService(dashboard, service("serviceSmartWallitKey", "INACTIVE"));
        assertEquals(ServiceInfoFragment.class.getName(), nextStarted().getStringExtra("passed_fragment_name"));

        ServiceOpenerUtil.openService(dashboard, service(null, "ACTIVE"));
        assertEquals("Service not configured", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
