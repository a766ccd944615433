package magpie.com.magpie.menuFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.lordaza.utils.AppResources;
import com.lordaza.utils.account.PasswordChangeFragment;
import com.lordaza.utils.account.UnsavedChangesFragment;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.model.UserDetailsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import magpie.com.magpie.HostSession;
import magpie.com.magpie.activities.DashBoardActivity;
import magpie.com.magpie.webservice.LMWebService;

@RunWith(RobolectricTestRunner.class)
public class MyAccountTest extends HostSession {
    private DashBoardActivity dashboard;

    /** Opens My account from the dashboard's drawer. */
    private UnsavedChangesFragment openMyAccount() throws Exception {
        dashboard = logInToDashboard("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");
        NavigationView drawer = (NavigationView) dashboard.findViewById(AppResources.Id.commonNavigationView);
        dashboard.onNavigationItemSelected(drawer.getMenu().findItem(magpie.com.magpie.AppResources.IdRes.dashboardDrawerLeftMyAccountRow));
        waitFor("idle", () -> true);
        UnsavedChangesFragment account = (UnsavedChangesFragment) dashboard.getSupportFragmentManager()
            .findFragmentByTag(UnsavedChangesFragment.class.getCanonicalName());
        assertNotNull(account);
        return account;
    }

    private EditText field(UnsavedChangesFragment account, int id) {
        return (EditText) account.getView().findViewById(id);
    }

    /** Back with unsaved edits asks to save them; answers Save. */
    private void backAndSave() {
        dashboard.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void editedProfileIsSavedOnTheServer() throws Exception {
        UnsavedChangesFragment account = openMyAccount();
        long me = UserDetailsModel.get(app).getData().getSubscriber().getId();
        field(account, AppResources.Id.myAccountFirstNameEditText).setText("Robin");
        field(account, AppResources.Id.myAccountAddressLine1EditText).setText("1 Park Row");
        field(account, AppResources.Id.myAccountAddressCityEditText).setText("Leeds");
        assertTrue(account.hasUnsavedChanges());

        backAndSave();
        waitFor("the save", () -> !account.hasUnsavedChanges());
        // Outside es_MX the second name is hidden, so it is not sent to be wiped
        String sent = server.bodies(server.requests().stream().filter(r -> r.startsWith("PUT /api/")).findFirst().get()).get(0);
        assertFalse(sent, sent.contains("secondName"));

        // The server keeps the change: the details fetched again carry it over a local one.
        UserDetailsModel.get(app).getData().getSubscriber().setFirstName("Unsaved");
        final boolean[] fetched = new boolean[1];
        LMWebService.getUserDetails(true, app, false, false, null, me, new com.lordaza.utils.interfaces.ResponseCallback() {
            @Override
            public void onResponse(String response) {
                fetched[0] = true;
            }
        });
        waitFor("the details", () -> fetched[0]);
        assertEquals("Robin", UserDetailsModel.get(app).getData().getSubscriber().getFirstName());
        assertEquals("Leeds", UserDetailsModel.get(app).getData().getSubscriber().getAddress().getCity());
    }

    @Test
    public void anEmptyRequiredFieldIsNotSent() throws Exception {
        UnsavedChangesFragment account = openMyAccount();
        EditText lastName = field(account, AppResources.Id.myAccountLastNameEditText);
        lastName.setText("");

        backAndSave();
        waitFor("idle", () -> true);

        assertEquals(app.getString(com.lordaza.utils.R.string.com_lordaza_utils_toast_enter_last_name), String.valueOf(lastName.getError()));
        assertFalse(server.requests().stream().anyMatch(r -> r.startsWith("PUT /api/")));
        assertTrue(account.hasUnsavedChanges());
    }

    @Test
    public void thePasswordChangeTakesTheNewPassword() throws Exception {
        UnsavedChangesFragment account = openMyAccount();
        account.onOptionsItemSelected(new RoboMenuItem(AppResources.Id.action_password_change));
        Intent next = nextStarted();
        assertEquals(PasswordChangeFragment.class.getName(), next.getStringExtra("passed_fragment_name"));
        CommonActivity screen = Robolectric.buildActivity(CommonActivity.class, next).setup().get();
        waitFor("idle", () -> true);

        ((EditText) screen.findViewById(com.lordaza.utils.R.id.passwordCurrentEditText)).setText("PLACEHOLDER_PASSWORD_1");
        ((EditText) screen.findViewById(com.lordaza.utils.R.id.passwordNewEditText)).setText("Fresh-Pass-42");
        ((EditText) screen.findViewById(com.lordaza.utils.R.id.passwordNewConfirmEditText)).setText("Fresh-Pass-42");
        screen.findViewById(com.lordaza.utils.R.id.passwordChangeButton).performClick();
        waitFor("the change", screen::isFinishing);

        logIn("dev.one@company.example", "Fresh-Pass-42");
    }
}
