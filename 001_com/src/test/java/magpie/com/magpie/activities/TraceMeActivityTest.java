package magpie.com.magpie.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import magpie.com.magpie.AppResources;
import magpie.com.magpie.R;
import magpie.com.magpie.services.traceMe.MyTagsFragment;
import magpie.com.magpie.services.traceMe.RegisterTagFragment;
import magpie.com.magpie.services.traceMe.TagDetailsFragment;
import magpie.com.magpie.services.traceMe.TraceMeActivity;

@RunWith(RobolectricTestRunner.class)
public class TraceMeActivityTest extends ServiceSession {

    private static View shown(TraceMeActivity screen, Class<? extends Fragment> expected) throws Exception {
        waitFor("idle", () -> true);
        Fragment fragment = screen.getSupportFragmentManager().findFragmentById(com.lordaza.utils.AppResources.Id.mainFragment);
        assertEquals(expected, fragment.getClass());
        return fragment.getView();
    }

    private static void register(TraceMeActivity screen, String... parts) throws Exception {
        View form = shown(screen, RegisterTagFragment.class);
        int[] ids = {AppResources.IdRes.edtTxtTagNo1, AppResources.IdRes.edtTxtTagNo2, AppResources.IdRes.edtTxtTagNo3, AppResources.IdRes.edtTxtTagNo4};
        for (int i = 0; i < ids.length; i++) ((EditText) form.findViewById(ids[i])).setText(parts[i]);
        ShadowToast.reset();
        screen.findViewById(AppResources.IdRes.btnTagRegister).performClick();
    }

    private long registrations() {
        return server.requests().stream().filter(r -> r.equals("POST /api/user/register")).count();
    }

    @Test
    public void aFourteenCharacterSerialIsRegisteredListedAndShown() throws Exception {
        openDashboard();
        TraceMeActivity screen = openService("Luggage Tags", TraceMeActivity.class);
        waitFor("the tag session", () -> server.requests().contains("POST /api/user/tagdata"));
        View list = shown(screen, MyTagsFragment.class);
        assertEquals(View.VISIBLE, list.findViewById(AppResources.IdRes.txtNoTags).getVisibility());

        list.findViewById(AppResources.IdRes.regTagsBtnLayout).performClick();
        register(screen, "0475", "8423", "1598", "7");
        assertEquals("Invalid serial number", ShadowToast.getTextOfLatestToast());
        assertEquals(0, registrations());

        // Right lengths but a character the tag service refuses: its code gives the same message.
        register(screen, "0475", "84-3", "1598", "75");
        waitFor("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals(1, registrations());
        assertEquals("Invalid serial number", ShadowToast.getTextOfLatestToast());

        register(screen, "0475", "8423", "1598", "75");
        waitFor("the registration", () -> "Tag registered".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("the new tag list", () -> server.requests().stream().filter(r -> r.equals("POST /api/user/tagdata")).count() == 2);
        list = shown(screen, MyTagsFragment.class);
        ListView tags = (ListView) list.findViewById(AppResources.IdRes.lstViewTags);
        waitFor("the listed tag", () -> tags.getAdapter() != null);
        assertArrayEquals(new String[]{"04758423159875"}, rowTexts(tags, R.id.luggageTagSerial));
        assertArrayEquals(new String[]{"Dev One"}, rowTexts(tags, R.id.luggageTagContact));

        tags.performItemClick(null, 0, 0);
        View details = shown(screen, TagDetailsFragment.class);
        assertEquals("0475 8423 1598 75", ((TextView) details.findViewById(AppResources.IdRes.txtSerialNo)).getText().toString());
        assertFalse(((TextView) details.findViewById(AppResources.IdRes.txtRenewalDate)).getText().toString().isEmpty());
        assertTrue(((TextView) details.findViewById(AppResources.IdRes.txtEmail)).getText().toString().equals("dev.one@company.example"));
    }
}
