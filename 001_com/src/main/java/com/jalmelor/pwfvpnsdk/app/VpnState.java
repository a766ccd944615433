package com.jalmelor.pwfvpnsdk.app;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's view of the VPN connection: its state, its last error and the connection attempt they
 * belong to. Listeners hear each change on the main thread.
 */
public class VpnState {

    public enum State {
        DISABLED,
        REQUEST_CONFIG,
        CONNECTING,
        RESTARTING,
        CONNECTED,
        DISCONNECTING
    }

    public enum ErrorState {
        NO_ERROR,
        CONFIG_ERROR,
        PERMISSION_ERROR,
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
    private static long connectionId;

    public static synchronized State getState() {
        return state;
    }

    public static synchronized ErrorState getErrorState() {
        return errorState;
    }

    /** Counts the connection attempts; each start or restart begins a new one. */
    public static synchronized long getConnectionID() {
        return connectionId;
    }

    public static void registerListener(VpnStateListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public static void unregisterListener(VpnStateListener listener) {
        listeners.remove(listener);
    }

    /** Begins a new connection attempt, clearing the last error. */
    static synchronized void newConnection() {
        connectionId++;
        errorState = ErrorState.NO_ERROR;
    }

    static void setState(State newState, ErrorState newErrorState) {
        synchronized (VpnState.class) {
            state = newState;
            errorState = newErrorState;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyListeners();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyListeners();
                }
            });
        }
    }

    private static void notifyListeners() {
        for (VpnStateListener listener : listeners) {
            listener.stateChanged();
        }
    }
}
