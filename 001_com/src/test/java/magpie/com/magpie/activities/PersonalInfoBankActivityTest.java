package magpie.com.magpie.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.lordaza.utils.model.SSOModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import magpie.com.magpie.R;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoBankActivityTest extends ServiceSession {

    @Test
    public void theDevicesPageLoadsWithTheUsersToken() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        openDashboard();

        PersonalInfoBankActivity bank = openService("Personal Info Bank", PersonalInfoBankActivity.class);

        WebView page = (WebView) bank.findViewById(R.id.personalInfoBankWebView);
        assertEquals(server.baseUrl() + "/api/home/356938035643809", shadowOf(page).getLastLoadedUrl());
        assertEquals("Bearer " + SSOModel.getmSsoModel(app).getAccessDetails().getAccess_token(),
            shadowOf(page).getLastAdditionalHttpHeaders().get("Authorization"));
    }
}
