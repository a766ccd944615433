package com.pelrino.protag.observables_and_observers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * observable base contains common methods and attributes that observables need to function
 */
public abstract class ObservableBase {
    /**
     * Copy-on-write, so notifying iterates a snapshot and observers may add or remove themselves
     * during a callback.
     */
    protected final CopyOnWriteArrayList observers = new CopyOnWriteArrayList();
    protected final Handler handler = new Handler(Looper.getMainLooper());

    //add observer to the list
    public synchronized void addObserver(@NonNull Object observer) {
        // Synchronized check-then-add, so an observer is never registered twice.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    //remove observer from the list
    public void removeObserver(@NonNull Object observer) {
        observers.remove(observer);
    }

    //return if the component is UI or not
    private boolean isUiComponent(Object container) {
        // Any Context counts, so services and the application are also notified on the main
        // thread.
        return (container instanceof Fragment ||
                container instanceof Activity ||
                container instanceof Dialog ||
                container instanceof Context ||
                container instanceof ActionBar);
    }

    //invoke provided callback directly for non-UI observers and on the ui thread for UI observers
    void notifyObservers(@NonNull final ObserverCallback callback) {
        // Non-UI observers run synchronously on the caller's thread; UI observers run later on the
        // main thread, even when the caller is already there.
        final ArrayList uiObservers = new ArrayList();

        for (Object observer : observers) {
            if (isUiComponent(observer)) {
                uiObservers.add(observer);
            } else {
                callback.accept(observer);
            }
        }

        // The UI list is fixed here, so an observer removed before the post runs is still called.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Object observer : uiObservers) {
                    callback.accept(observer);
                }
            }
        });
    }

    interface ObserverCallback {
        void accept(Object observer);
    }

}
