package com.lordaza.walletlocator;

import android.content.Context;
import android.os.Bundle;

import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.model.SSOModel;
import com.lordaza.utils.module.ServiceOpener;
import com.pelrino.protag.managers.AppContext;
import com.pelrino.protag.managers.PushNotificationRegistrationManager;
import com.pelrino.protag.ui.ProtagActivationCallback;
import com.pelrino.protag.ui.ProtagLibraryAPI;

/**
 * Opens the wallet locator (the tag library) from the dashboard: activates the library with the
 * signed-in user's access token and, once the library's server has accepted it, shows the
 * library's main screen. A refused activation shows an error toast. The tag server's pushes, which
 * reach the host's Firebase receiver, go on to the library (handlePushMessage).
 */
public class WalletLocatorOpener implements ServiceOpener {

    @Override
    public void openService(final CommonActivity activity, Bundle bundle) {
        String token = SSOModel.getmSsoModel(activity).getAccessDetails().getAccess_token();
        ProtagLibraryAPI.activateProtagApp(activity, token, new ProtagActivationCallback() {
            @Override
            public void activationResult(boolean success) {
                if (success) {
                    ProtagLibraryAPI.startProtagActivity(activity);
                } else {
                    activity.displayNotPileableToast(R2.string.com_lordaza_utils_something_went_wrong);
                }
            }
        });
    }

    @Override
    public void handlePushMessage(Context context, Bundle bundle) {
        if (AppContext.appContext == null) {
            AppContext.appContext = context.getApplicationContext();
        }
        PushNotificationRegistrationManager.getInstance().handlePushMessage(bundle);
    }
}
