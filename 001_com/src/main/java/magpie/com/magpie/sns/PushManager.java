package magpie.com.magpie.sns;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.SubscribeRequest;
import com.lordaza.utils.AppConstants;
import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.LocaleHelper;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.datastore.ApiRequestHandler;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.model.UserDetailsModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers this device for push messages: for each new push token it creates the SNS platform
 * endpoint, subscribes it to the default topic and the configured ones, keeps the endpoint's ARN
 * in pref "endpointArn" and sends the token to the app's push endpoint.
 */
class PushManager implements GCMTokenHelper.GCMTokenUpdateObserver {

    private static final String TAG = PushManager.class.getSimpleName();

    private final Context context;
    private final AmazonSNSClient snsClient;
    private final String platformApplicationArn;
    private final String defaultTopicArn;
    private final String[] topicArns;

    PushManager(Context context, GCMTokenHelper tokenHelper, CognitoCachingCredentialsProvider credentialsProvider,
                String platformApplicationArn, ClientConfiguration clientConfiguration, String defaultTopicArn,
                String[] topicArns) {
        this.context = context;
        this.snsClient = new AmazonSNSClient(credentialsProvider, clientConfiguration);
        this.platformApplicationArn = platformApplicationArn;
        this.defaultTopicArn = defaultTopicArn;
        this.topicArns = topicArns;
        tokenHelper.addTokenUpdateObserver(this);
    }

    @Override
    public void onGCMTokenUpdate(final String token, boolean didTokenChange) {
        final PreferenceStore prefs = new PreferenceStore(context, false);
        if (!didTokenChange && prefs.getString("endpointArn") != null) {
            return;
        }
        // The SNS calls block, so they run off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String endpointArn = snsClient.createPlatformEndpoint(new CreatePlatformEndpointRequest()
                        .withPlatformApplicationArn(platformApplicationArn)
                        .withToken(token)).getEndpointArn();
                    snsClient.subscribe(new SubscribeRequest(defaultTopicArn, "application", endpointArn));
                    for (String topicArn : topicArns) {
                        snsClient.subscribe(new SubscribeRequest(topicArn, "application", endpointArn));
                    }
                    sendTokenToServer(token, endpointArn);
                } catch (Exception e) {
                    Logger2.logException(TAG, e, false);
                }
            }
        }).start();
    }

    private void sendTokenToServer(final String token, final String endpointArn) throws JSONException {
        final JSONObject body = new JSONObject();
        body.put("userId", UserDetailsModel.get(context).getData().getSubscriber().getId());
        body.put("deviceId", CommonUtils.getDeviceId(context));
        body.put("platform", "ANDROID");
        body.put("token", token);
        body.put("endpointArn", endpointArn);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ApiRequestHandler api = new ApiRequestHandler(context);
                api.setUrl(AppConstants.addPushTokenUrl.replace("{locale}", new LocaleHelper(context).getLocale()));
                api.setUseLocale(false);
                api.setContentType("application/json;charset=utf8");
                api.disableProgress();
                api.setBody(body);
                api.postRequest(false, new ResponseCallback() {
                    @Override
                    public void onResponse(String response) {
                        new PreferenceStore(context, false).putString("endpointArn", endpointArn);
                        Logger2.debug(TAG, "Push token registered");
                    }
                });
            }
        });
    }
}
