package magpie.com.magpie.sns;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds this device's push token (FCM) and tells its observers the token, and whether it changed
 * since the last one seen, at start and on every refresh.
 */
class GCMTokenHelper {

    private static final String TAG = GCMTokenHelper.class.getSimpleName();
    private static final String KEY_TOKEN = "gcmToken";

    interface GCMTokenUpdateObserver {
        void onGCMTokenUpdate(String token, boolean didTokenChange);
    }

    private final Context context;
    private final String senderId;
    private final List<GCMTokenUpdateObserver> observers = new ArrayList<>();

    GCMTokenHelper(Context context, String senderId) {
        this.context = context;
        this.senderId = senderId;
    }

    void addTokenUpdateObserver(GCMTokenUpdateObserver observer) {
        observers.add(observer);
    }

    void init() {
        updateToken();
    }

    /**
     * Reads the current token; without one yet (it arrives later through onTokenRefresh) there is
     * nothing to tell.
     */
    void updateToken() {
        String token = FirebaseInstanceId.getInstance().getToken();
        Logger2.debug(TAG, "Push token for sender " + senderId + ": " + token);
        if (token == null) {
            return;
        }
        PreferenceStore prefs = new PreferenceStore(context, false);
        boolean changed = !token.equals(prefs.getString(KEY_TOKEN));
        prefs.putString(KEY_TOKEN, token);
        for (GCMTokenUpdateObserver observer : observers) {
            observer.onGCMTokenUpdate(token, changed);
        }
    }
}
