package com.jalmelor.pwfvpnsdk;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

/**
 * Asks the user for the VPN consent when PwfAPIService could not get it itself, and returns
 * RESULT_OK once it is given.
 */
public class GrantPermissionsActivity extends Activity {
    private static final int REQUEST_VPN_CONSENT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent consent = VpnService.prepare(this);
        if (consent == null) {
            setResult(RESULT_OK);
            finish();
        } else {
            startActivityForResult(consent, REQUEST_VPN_CONSENT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VPN_CONSENT) {
            setResult(resultCode);
            finish();
        }
    }
}
