/*
 * Wraps a Cognito caching credentials provider that the constructor creates once, for a fixed
 * identity pool, SnsConfig.region and the caller's ClientConfiguration. AwsMobileClient hands this
 * provider to PushManager.
 */
package magpie.com.magpie.sns;

import android.content.Context;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.lordaza.utils.Logger2;

class IdentityManager {
    private static final String TAG = IdentityManager.class.getSimpleName();
    private CognitoCachingCredentialsProvider credentialsProvider;


    IdentityManager(Context context, ClientConfiguration clientConfiguration) {
        Logger2.debug(TAG, "IdentityManager init");
        createProvider(context, clientConfiguration);
    }

    private void createProvider(Context context, ClientConfiguration clientConfiguration) {
        this.credentialsProvider = new CognitoCachingCredentialsProvider(context,
                "us-east-1:YOUR_IDENTITY_POOL_ID",
                SnsConfig.region, clientConfiguration);
    }

    /**
     * Never null after construction, since the constructor always creates the provider.
     */
    CognitoCachingCredentialsProvider getCredentialsProvider() {
        return credentialsProvider;
    }
}
