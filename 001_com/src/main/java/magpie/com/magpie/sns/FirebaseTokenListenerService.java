/*
 * When Firebase refreshes the registration token, logs the new value and, if the AWS mobile client
 * instance exists, has its token helper update the token.
 */
package magpie.com.magpie.sns;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.lordaza.utils.Logger2;

public class FirebaseTokenListenerService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        // Display updated token
        Logger2.debug(FirebaseTokenListenerService.class.getName(), "onTokenRefresh: " + FirebaseInstanceId.getInstance().getToken());

        if (AwsMobileClient.getInstance() != null) {
            AwsMobileClient.getInstance().getTokenHelper().updateToken();
        }
    }
}
