/*
 * Keeps the current user's cards in one process-wide instance, seeded from the list saved in
 * AppPreferences when first created, alongside a list of card/time pairs that marks when each card
 * was timestamped. Card lookup matches MAC addresses ignoring case, while the timestamp methods
 * compare addresses exactly and checkCardTimer compares card objects. Removing a card tears down
 * its connection, reconnect and wake-lock tracking and observers; clearing closes every connection
 * and records which addresses had the out-of-range alarm off. Copy-on-write lists let loops here
 * run while other calls add or remove entries.
 */
package com.pelrino.protag.managers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.pelrino.protag.bluetooth.connection.DuetProtag;
import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.bluetooth.connection.RfcommConnection;
import com.pelrino.protag.observables_and_observers.ProtagManagerObservable;
import com.pelrino.protag.util.DelayedTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import hirondelle.date4j.DateTime;

public class CardManager extends ProtagManagerObservable {

    private static CardManager instance;
    /**
     * Holds ProtagCard objects; getCards hands out this live list itself, so callers see later
     * changes and can change it directly.
     */
    private final CopyOnWriteArrayList cards;
    /**
     * Holds Pair<ProtagCard, DateTime> entries, at most one per MAC address because
     * addCardTimestamp skips addresses already present.
     */
    private final CopyOnWriteArrayList cardTimestamps;
    /**
     * Static and set only at the end of the constructor, so it reports whether getInstance has
     * ever built the manager; resetting the instance is not handled here.
     */
    private static boolean initialized = false;


    private CardManager(){
        cards = new CopyOnWriteArrayList();
        cardTimestamps = new CopyOnWriteArrayList();
        cards.addAll(AppPreferences.getInstance().getMyProtags());
        initialized = true;
    }

    public synchronized static CardManager getInstance(){
        if(instance == null){
            instance = new CardManager();
        }
        return instance;
    }

    public static boolean isInitialized(){
        return initialized;
    }

    public void addCard(@NonNull ProtagCard card){
        // A card whose address is already present, in any letter case, is ignored; a newly added
        // card loses any pending timestamp.
        if(getCardByAddress(card.getMacAddress()) == null) {
            removeCardTimestamp(card);
            cards.add(card);
        }
    }

    @NonNull
    public List getCards(){
        return cards;
    }

    @NonNull
    public List getCardsByType(@NonNull ProtagCard.ProtagStatus status){
        List list = new ArrayList();
        for(ProtagCard card: (CopyOnWriteArrayList<ProtagCard>)cards){
            if(card.getStatus() == status){
                list.add(card);
            }
        }
        return list;
    }

    public int getCardCount(){
        return cards.size();
    }

    public int getConnectedCount(){
        int connectedCount = 0;
        for(ProtagCard protagCard: (CopyOnWriteArrayList<ProtagCard>)cards){
            if(protagCard.isOnline()) {
                connectedCount++;
            }
        }
        return connectedCount;
    }

    public void removeCard(@NonNull ProtagCard card){

        // The temporary G1 pairing ignore is set even if the card turns out not to be in the list;
        // the delayed task lifts it after 5000 ms.
        if(card.getType().equals(ProtagCard.ProtagType.G1)){
            //ignore manual pairing for this G1 for a short while
            AppPreferences.getInstance().addG1ManualPairIgnore(card.getMacAddress());
            TaskScheduler.getInstance().runTaskAfterDelay(new DelayedTask() {
                @Override
                public void run() {
                    AppPreferences.getInstance().removeG1ManualPairIgnore(card.getMacAddress());
                }
            }, 5000);
        }
        // Teardown runs only when the card was actually held, so removing an unknown card has no
        // further effect.
        if(cards.remove(card)) {

            if(card.getType().equals(ProtagCard.ProtagType.DUET)){
                ((DuetProtag)card).setRemoved(true);
            } else if(card.getType().equals(ProtagCard.ProtagType.G1)){
                ((RfcommConnection)card).unpair();
            }
            //remove all info from card tracking managers
            WakeLockManager.getInstance().removeBluetoothClient(card);
            ReconnectManager.getInstance().removeFromReconnectList(card);
            card.closeConnection();
            card.clearObservers();
        }
    }

    @Nullable
    public ProtagCard getCardByAddress(@NonNull String address){
        for(ProtagCard card: (CopyOnWriteArrayList<ProtagCard>)cards){
            if(card.getMacAddress().equalsIgnoreCase(address)){
                return card;
            }
        }
        return null;
    }


    /**
     *
     * @return all protags except protag radar, protags that can produce out of range alarm
     */
    @NonNull
    public List getSortedNormalCards(){
        // Despite the method name, only offline cards with NORMAL status, the out-of-range alarm
        // enabled and not a radar are kept.
        List list = new ArrayList();
        for(ProtagCard protagCard: (CopyOnWriteArrayList<ProtagCard>) cards){
            if(protagCard.isOnline() == false && protagCard.getStatus().equals(ProtagCard.ProtagStatus.NORMAL) && protagCard.isOutOfRangeAlarmEnabled() && !protagCard.isRadar()){
                list.add(protagCard);
            }
        }

        // Sorts by last known location date ascending, with cards lacking a date placed last; for
        // example dates 10:00, 09:00 and none sort as 09:00, 10:00, none.
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {

                ProtagCard leftCard = (ProtagCard) lhs;
                ProtagCard rightCard = (ProtagCard) rhs;

                if (leftCard.getLastKnownLocationDate() != null && rightCard.getLastKnownLocationDate() != null)
                    return leftCard.getLastKnownLocationDate().compareTo(rightCard.getLastKnownLocationDate());
                if (leftCard.getLastKnownLocationDate() == null && rightCard.getLastKnownLocationDate() == null)
                    return 0;

                return leftCard.getLastKnownLocationDate() == null ? 1: -1;
            }
        });
        return list;
    }

    /**
     * clears all cards from the manager, saves ignored out of range macs for later rebind
     */
    public void clearAllCards(){

        //set of macAddresses the user has set to disable out of range alarm
        List<String> helper = new ArrayList<>();
        // Every connection is closed before the list is emptied, and addresses with the alarm
        // disabled are remembered for rebinding later.
        for(ProtagCard protagCard: (CopyOnWriteArrayList<ProtagCard>)cards){
            protagCard.closeConnection();
            if(!protagCard.isOutOfRangeAlarmEnabled()){
                helper.add(protagCard.getMacAddress());
            }
        }
        cards.clear();
        cardTimestamps.clear();
        // Saving happens after both lists are cleared, so it runs once the manager holds no cards.
        AppPreferences.getInstance().saveMyProtags();
        AppPreferences.getInstance().setMacAddressesWithAlarmOffOnLogout(helper);
    }



    public void addCardTimestamp(@NonNull ProtagCard card){
        // Only the first timestamp per address counts; later calls for the same address keep the
        // original time.
        for(Pair<ProtagCard, DateTime> pair: (CopyOnWriteArrayList<Pair<ProtagCard, DateTime>>)cardTimestamps){
            if(pair.first.getMacAddress().equals(card.getMacAddress())){
                return;
            }
        }
        //time stamp current time for protag in question
        cardTimestamps.add(new Pair(card, DateTime.now(TimeZone.getDefault())));
    }

    public void removeCardTimestamp(@NonNull ProtagCard card){
        for(Pair<ProtagCard, DateTime> pair: (CopyOnWriteArrayList<Pair<ProtagCard, DateTime>>)cardTimestamps){
            if(pair.first.getMacAddress().equals(card.getMacAddress())){
                // Stops after the first match, which is enough because addCardTimestamp never
                // stores two pairs for one address.
                cardTimestamps.remove(pair);
                break;
            }
        }
    }

    public boolean hasCardTimestamp(@NonNull ProtagCard card){
        for(Pair<ProtagCard, DateTime> pair: (CopyOnWriteArrayList<Pair<ProtagCard, DateTime>>)cardTimestamps){
            if(pair.first.getMacAddress().equals(card.getMacAddress())){
                return true;
            }
        }
        return false;
    }

    public boolean checkCardTimer(@NonNull ProtagCard card, @NonNull DateTime dateFormatter){
        boolean equals = false;
        // Returns true only when the first pair whose card equals the given card holds a DateTime
        // equal to the argument; no matching pair gives false.
        for(int pairList = 0; pairList < cardTimestamps.size(); pairList++){
            if (((ProtagCard)(((Pair)(cardTimestamps.get(pairList))).first)).equals(card)) {
                equals = ((DateTime)(((Pair)(cardTimestamps.get(pairList))).second)).equals(dateFormatter);
                break;
            }
        }

        return equals;
    }

}
