package com.pelrino.protag.managers;

import android.support.annotation.NonNull;

import com.pelrino.protag.alarm.AlarmDialogOutOfRange;
import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.bluetooth.connection.RfcommConnection;
import com.pelrino.protag.util.DelayedTask;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.pelrino.protag.managers.AppContext.appContext;

public class ReconnectManager {

    private static ReconnectManager instance;
    private boolean running;
    private final CopyOnWriteArrayList disconnectedCards;
    @NonNull
    private final DelayedTask reconnectTask;

    private ReconnectManager(){
        running = false;
        disconnectedCards = new CopyOnWriteArrayList();
        // Each pass reschedules itself, even when Bluetooth is off or permissions are missing. The
        // cycle only ends through cancellation, stopping, or a missing token in scheduleReconnect.
        reconnectTask = new DelayedTask() {
            @Override
            public void run() {
                //only reconnect while bluetooth is enabled and essential permissions are granted
                if(BluetoothController.getInstance().getAdapter() != null &&
                        BluetoothController.getInstance().getAdapter().isEnabled()){
                    if(PermissionManager.getInstance().hasEssentialPermissions(appContext)) {
                        ProtagLog.logVerbose(ReconnectManager.this, "connecting to all disconnected cards: " + disconnectedCards.size());
                        // try to connect to all disconnected cards
                        for(ProtagCard protagCard: (CopyOnWriteArrayList<ProtagCard>)disconnectedCards){
                            if(protagCard.getType() == ProtagCard.ProtagType.G1){
                                RfcommConnection g1 = (RfcommConnection)protagCard;
                                if(g1.isBonded()){
                                    g1.requestConnection();
                                } else {
                                    ProtagLog.logDebug(this, "g1 not paired, attempting to pair first");
                                    // An unbonded G1 is asked to bond first instead of being
                                    // connected.
                                    g1.pair();
                                }
                            } else {
                                protagCard.requestConnection();
                            }
                        }
                    } else {
                        ProtagLog.logWarning(ReconnectManager.this, "cannot perform reconnection due to insufficient permission");
                    }
                }
                synchronized (ReconnectManager.this) {
                    if (running) {
                        scheduleReconnect();
                    }
                }
            }
        };
    }

    public static synchronized ReconnectManager getInstance() {
        if (instance == null) {
            instance = new ReconnectManager();
        }
        return instance;
    }

    /**
     * adds the given protagCard to a list of disconnected cards.
     * This does not starts the ProtagCard or actually trigger a connection.
     * Rather, add the card to a list of cards to try to reconnect when it is safe to do so.
     * Refer to {@link #startReconnecting()}
     * @param protagCard card to add into the list
     */
    public synchronized void addToReconnectList(@NonNull ProtagCard protagCard){
        // Skips duplicates, cards not held by CardManager, and callers without a server token. A
        // card added while stopped waits for startReconnecting.
        if(!disconnectedCards.contains(protagCard) && CardManager.getInstance().getCards().contains(protagCard) && ServerManager.getInstance().hasToken()){
            ProtagLog.logVerbose(this, "addToReconnectList, " + protagCard.getName());
            disconnectedCards.add(protagCard);
            if(running){
                scheduleReconnect();
            }
        }
    }

    public void removeFromReconnectList(@NonNull ProtagCard card){
        disconnectedCards.remove(card);
        // The pending pass is cancelled when stopped or when no cards remain. Otherwise the cycle
        // keeps going for the others.
        if(!running || disconnectedCards.isEmpty()){
            TaskScheduler.getInstance().cancelTask(reconnectTask);
        }
    }

    public void clearReconnectList(){
        disconnectedCards.clear();
        // Clears the list and cancels any pending pass. The running flag stays as it was.
        TaskScheduler.getInstance().cancelTask(reconnectTask);
    }

    public boolean isInReconnectList(@NonNull ProtagCard protagCard){
        return disconnectedCards.contains(protagCard);
    }

    @NonNull
    public ArrayList getReconnectDescriptions(){
        ArrayList descriptions = new ArrayList();
        for(ProtagCard protagCard: (CopyOnWriteArrayList<ProtagCard>) disconnectedCards){
            descriptions.add(protagCard.getName() + "<" + protagCard.getMacAddress() + ">");
        }
        return descriptions;
    }

    private void scheduleReconnect(){
        // Without a token nothing is scheduled, which stops the cycle.
        if(ServerManager.getInstance().hasToken()) {
            int delay;
            if (AppState.getInstance().isInForeground()) {
                if (AlertManager.getInstance().isAlarmActive(AlarmDialogOutOfRange.class)) {
                    // Delays: 8 s in the foreground while an out-of-range alarm shows, 15 s in the
                    // foreground otherwise, and 50 s in the background.
                    delay = 8000;
                } else {
                    delay = 15000;
                }
            } else {
                delay = 50000;
            }
            TaskScheduler.getInstance().runTaskAfterDelay(reconnectTask, delay);
        }
    }

    public synchronized void startReconnecting(){
        if(!running) {
            ProtagLog.logDebug(this, "ReconnectManager, starting with size: " + disconnectedCards.size());
            running = true;
            if(!disconnectedCards.isEmpty()) {
                // The first pass runs at once on the caller's thread. With an empty list nothing
                // is scheduled until a card is added.
                reconnectTask.run();
            }
        }
    }

    public synchronized void stopReconnecting(){
        if(running) {
            ProtagLog.logDebug(this, "ReconnectManager, stopping");
            running = false;
            // The list is kept, so a later startReconnecting resumes with the same cards.
            TaskScheduler.getInstance().cancelTask(reconnectTask);
        }
    }
}
