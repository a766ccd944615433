package magpie.com.magpie.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;

import com.lordaza.utils.ServiceKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import magpie.com.magpie.R;
import magpie.com.magpie.models.PersonalAssistantModel;

@RunWith(RobolectricTestRunner.class)
public class PersonalAssistantActivityTest extends ServiceSession {

    private PersonalAssistantActivity openGoldCard() {
        return Robolectric.buildActivity(PersonalAssistantActivity.class, new Intent(app, PersonalAssistantActivity.class)
            .putExtra("servicesID", ServiceKeys.getInstance().getServiceUuid("servicePersonalAssistantGoldKey"))).setup().get();
    }

    @Test
    public void theGoldCardListsItsServicesAndDialsAHelpline() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        openDashboard();
        PersonalAssistantActivity assistant = openService("Gold Assistant", PersonalAssistantActivity.class);

        ListView services = (ListView) assistant.findViewById(R.id.lvServices);
        assertEquals(3, services.getAdapter().getCount());
        assertEquals("Card services", ((PersonalAssistantModel.Service) services.getAdapter().getItem(1)).getName());

        assistant.findViewById(R.id.ivCallPhone).performClick();
        ListView helplines = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lvHelplines);
        assertEquals(3, helplines.getAdapter().getCount());
        helplines.getAdapter().getView(1, null, helplines).performClick();

        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+15550101", call.getDataString());
    }

    @Test
    public void withoutThePhonePermissionTheScreenCloses() throws Exception {
        logIn("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");
        PersonalAssistantActivity assistant = openGoldCard();

        assistant.onRequestPermissionsResult(221, new String[]{Manifest.permission.CALL_PHONE}, new int[]{-1});

        assertTrue(assistant.isFinishing());
        assertEquals(null, ((ListView) assistant.findViewById(R.id.lvServices)).getAdapter());
    }
}
