package com.jalmelor.pwfvpnsdk.app;

import android.content.Context;
import android.content.Intent;

import org.strongswan.android.logic.CharonVpnService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Joins the SDK to the tunnel (strongSwan's CharonVpnService): starts it with a server's
 * connection settings, takes it down, tells it about network changes, and turns its states into
 * VpnState before telling its own listeners.
 */
public class VpnIntegratorImpl implements CharonVpnService.VpnStateListener {

    public interface VpnStateListener {
        void stateChanged();
    }

    private final List<VpnStateListener> listeners = new CopyOnWriteArrayList<>();

    public VpnIntegratorImpl() {
        CharonVpnService.registerListener(this);
    }

    public void registerListener(VpnStateListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unregisterListener(VpnStateListener listener) {
        listeners.remove(listener);
    }

    void connect(Context context, String gateway, String settings) {
        context.startService(new Intent(context, CharonVpnService.class)
                .putExtra(CharonVpnService.KEY_GATEWAY, gateway)
                .putExtra(CharonVpnService.KEY_SETTINGS, settings));
    }

    void disconnect(Context context) {
        context.startService(new Intent(context, CharonVpnService.class).setAction(CharonVpnService.DISCONNECT_ACTION));
    }

    /** Tells a running tunnel that the device moved to another network. */
    public void sendRoamEvent(Context context) {
        if (CharonVpnService.getState() == CharonVpnService.State.CONNECTED) {
            context.startService(new Intent(context, CharonVpnService.class).setAction(CharonVpnService.ROAM_ACTION));
        }
    }

    @Override
    public void stateChanged() {
        switch (CharonVpnService.getState()) {
            case CONNECTING:
                VpnState.setState(VpnState.State.CONNECTING, VpnState.ErrorState.NO_ERROR);
                break;
            case CONNECTED:
                VpnState.setState(VpnState.State.CONNECTED, VpnState.ErrorState.NO_ERROR);
                break;
            case DISCONNECTING:
                VpnState.setState(VpnState.State.DISCONNECTING, VpnState.ErrorState.NO_ERROR);
                break;
            default:
                VpnState.setState(VpnState.State.DISABLED, toErrorState(CharonVpnService.getErrorState()));
                break;
        }
        for (VpnStateListener listener : listeners) {
            listener.stateChanged();
        }
    }

    private static VpnState.ErrorState toErrorState(CharonVpnService.ErrorState error) {
        switch (error) {
            case AUTH_FAILED:
                return VpnState.ErrorState.AUTH_FAILED;
            case LOOKUP_FAILED:
                return VpnState.ErrorState.LOOKUP_FAILED;
            case UNREACHABLE:
                return VpnState.ErrorState.UNREACHABLE;
            case GENERIC_ERROR:
                return VpnState.ErrorState.GENERIC_ERROR;
            default:
                return VpnState.ErrorState.NO_ERROR;
        }
    }
}
