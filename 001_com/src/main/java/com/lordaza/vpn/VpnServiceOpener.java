package com.lordaza.vpn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lordaza.utils.module.ServiceOpener;

/**
 * Opens the VPN screen; the dashboard reaches it through ActivityRouter.getVpnOpener.
 */
public class VpnServiceOpener implements ServiceOpener {

    @Override
    public void openFromContext(Context context, Bundle bundle) {
        Intent intent = new Intent(context, VpnMainActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
