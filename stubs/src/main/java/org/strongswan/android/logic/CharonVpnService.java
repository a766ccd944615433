package org.strongswan.android.logic;

import android.content.Intent;
import android.net.VpnService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for strongSwan's CharonVpnService, the VPN tunnel with its native charon daemon: a
 * device part that can't run here, so no tunnel is built and no packet moves. Started with a
 * gateway and connection settings, it keeps them and goes through the states a tunnel reports:
 * CONNECTING, then CONNECTED, or DISABLED with UNREACHABLE when it is given no gateway or no
 * settings. DISCONNECT_ACTION takes it down (DISCONNECTING, then DISABLED), ROAM_ACTION counts a
 * network change while it is up, and requestRestart goes through CONNECTING again. Listeners hear
 * each change.
 */
public class CharonVpnService extends VpnService {
    public static final String DISCONNECT_ACTION = "org.strongswan.android.CharonVpnService.DISCONNECT";
    public static final String ROAM_ACTION = "org.strongswan.android.CharonVpnService.ROAM";
    public static final String KEY_GATEWAY = "gateway";
    public static final String KEY_SETTINGS = "settings";

    public enum State {
        DISABLED,
        CONNECTING,
        CONNECTED,
        DISCONNECTING
    }

    public enum ErrorState {
        NO_ERROR,
        AUTH_FAILED,
        LOOKUP_FAILED,
        UNREACHABLE,
        GENERIC_ERROR
    }

    public interface VpnStateListener {
        void stateChanged();
    }

    private static final List<VpnStateListener> listeners = new CopyOnWriteArrayList<>();
    private static State state = State.DISABLED;
    private static ErrorState errorState = ErrorState.NO_ERROR;
    private static String gateway;
    private static String settings;
    private static int roamCount;

    public static void registerListener(VpnStateListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public static void unregisterListener(VpnStateListener listener) {
        listeners.remove(listener);
    }

    public static synchronized State getState() {
        return state;
    }

    public static synchronized ErrorState getErrorState() {
        return errorState;
    }

    /** The gateway of the current or last tunnel. */
    public static synchronized String getGateway() {
        return gateway;
    }

    /** The connection settings of the current or last tunnel. */
    public static synchronized String getSettings() {
        return settings;
    }

    /** Network changes seen while the tunnel was up. */
    public static synchronized int getRoamCount() {
        return roamCount;
    }

    private static void setState(State newState, ErrorState newError) {
        synchronized (CharonVpnService.class) {
            state = newState;
            errorState = newError;
        }
        for (VpnStateListener listener : listeners) {
            listener.stateChanged();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (DISCONNECT_ACTION.equals(action)) {
            if (getState() != State.DISABLED) {
                setState(State.DISCONNECTING, ErrorState.NO_ERROR);
                setState(State.DISABLED, ErrorState.NO_ERROR);
            }
            stopSelf();
        } else if (ROAM_ACTION.equals(action)) {
            synchronized (CharonVpnService.class) {
                if (state == State.CONNECTED) roamCount++;
            }
        } else if (intent != null) {
            synchronized (CharonVpnService.class) {
                gateway = intent.getStringExtra(KEY_GATEWAY);
                settings = intent.getStringExtra(KEY_SETTINGS);
            }
            connect();
        }
        return START_NOT_STICKY;
    }

    private void connect() {
        setState(State.CONNECTING, ErrorState.NO_ERROR);
        if (getGateway() == null || getSettings() == null) {
            setState(State.DISABLED, ErrorState.UNREACHABLE);
        } else {
            setState(State.CONNECTED, ErrorState.NO_ERROR);
        }
    }

    /** Brings the tunnel up again with the settings it has. */
    public void requestRestart() {
        connect();
    }

    @Override
    public void onRevoke() {
        setState(State.DISABLED, ErrorState.NO_ERROR);
        stopSelf();
    }
}
