/*
 * Sets up the app's AWS push-notification client. initialize creates a shared ClientConfiguration
 * and a Cognito-backed IdentityManager, and passes them through the nested builder to the private
 * constructor. The constructor makes a GCM token helper and hands it, with the credentials
 * provider, SNS ARNs and configuration, to a new PushManager; it then starts the helper. The
 * resulting client sits in a static field that getInstance reads.
 */
package magpie.com.magpie.sns;

import android.content.Context;

import com.amazonaws.ClientConfiguration;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.PreferenceStore;

public class AwsMobileClient {

    private static AwsMobileClient instance;
    private static final String TAG = AwsMobileClient.class.getSimpleName();
    private GCMTokenHelper tokenHelper;



    /**
     * identityManager must be non-null, since its credentials provider is read here;
     * tokenHelper.init runs only after PushManager has received the helper.
     */
    private AwsMobileClient(Context appContext, IdentityManager identityManager, ClientConfiguration clientConfiguration) {
        this.tokenHelper = new GCMTokenHelper(appContext,
                "YOUR_GCM_SENDER_ID");
        new PushManager(appContext,
                tokenHelper,
                identityManager.getCredentialsProvider(),
                "arn:aws:sns:us-east-1:YOUR_AWS_ACCOUNT_ID:app/GCM/YOUR_PLATFORM_APPLICATION_NAME",
                clientConfiguration, "arn:aws:sns:us-east-1:YOUR_AWS_ACCOUNT_ID:YOUR_DEFAULT_TOPIC_NAME",
                SnsConfig.emptyArray);
        tokenHelper.init();
    }

    public static void initialize(Context appContext) {
       // Rebuilds when no client exists or no "endpointArn" preference is saved, so every call
       // made before that value exists creates a new client.
       if(instance == null || new PreferenceStore(appContext, false).getString("endpointArn") == null) {
           Logger2.debug(TAG, "Initializing AWS Mobile Client...");
           ClientConfiguration clientConfiguration = new ClientConfiguration()
                   .withUserAgent("MobileHub YOUR_MOBILEHUB_PROJECT_ID aws-my-sample-app-android-v0.4");

           IdentityManager identityManager = new IdentityManager(appContext,
                   clientConfiguration);
           AwsMobileClient.instance =
                   new AwsMobileClient.AwsMobileClientBuilder(appContext).
                           setIdentityManager(identityManager)
                           .setConfiguration(clientConfiguration)
                           .build();
       }
        Logger2.debug(TAG, "AWS Mobile Client is OK");
    }

    /**
     * Null until initialize has run.
     */
    static AwsMobileClient getInstance() {
        return AwsMobileClient.instance;
    }

    GCMTokenHelper getTokenHelper() {
        return tokenHelper;
    }



    public static class AwsMobileClientBuilder {
        private Context context;
        private IdentityManager identityManager;
        private ClientConfiguration configuration;

        public AwsMobileClientBuilder(Context context) {
            // Keeps the application context, so an Activity passed in here is not retained by the
            // client.
            this.context = context.getApplicationContext();
        }

        AwsMobileClient.AwsMobileClientBuilder setIdentityManager(IdentityManager identityManager) {
            this.identityManager = identityManager;
            return this;
        }

        AwsMobileClient.AwsMobileClientBuilder setConfiguration(ClientConfiguration configuration) {
            this.configuration = configuration;
            return this;
        }

        /**
         * If setIdentityManager was never called, the constructor throws a NullPointerException.
         */
        public AwsMobileClient build() {
            return new AwsMobileClient(context, identityManager, configuration);
        }
    }
}
