/*
 * Hands one lock to callers in arrival order: acquire queues a Waiter and blocks in wait() until
 * release marks it ready, and release passes ownership to the next queued Waiter and wakes every
 * waiting thread. Each successful acquire schedules releaseTask, which frees the holder after
 * 30000 ms unless an earlier release cancels it.
 */
package com.pelrino.protag.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pelrino.protag.managers.ProtagLog;
import com.pelrino.protag.managers.TaskScheduler;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Mutex handed to waiters in queue order; the owner is released automatically after 30 seconds.
 */
public class FairMutex {
    @Nullable private Waiter owner = null;
    /**
     * Waiters in arrival order. The owner stays at index 0 until release removes it, so the new
     * head is always the next in line.
     */
    private final CopyOnWriteArrayList waiters = new CopyOnWriteArrayList<Waiter>();
    private final CopyOnWriteArrayList deferred = new CopyOnWriteArrayList<>();
    /**
     * Runs on TaskScheduler after the 30-second delay. It takes the mutex monitor so that it
     * cannot interleave with acquire or release.
     */
    final private DelayedTask releaseTask =  new DelayedTask() {
        @Override
        public void run() {
            synchronized (FairMutex.this) {
                if (!isFree()) {
                    release(owner.holder);
                }
            }
        }
    };

    public synchronized void release(@NonNull Object object) {
        ProtagLog.logInfo(this, "free " +  object.getClass());
        // A release by an object that does not hold the lock is not applied now. It is kept in
        // deferred, and that object gives the lock back as soon as it next acquires it.
        if (owner != null && owner.holder != object) {
            deferred.add(object);
            return;
        }
        TaskScheduler.getInstance().cancelTask(releaseTask);
        waiters.remove(owner);

        if (waiters.isEmpty()) {
            owner = null;
        } else {
            owner = (Waiter) waiters.get(0);
            owner.ready = true;
        }

        // Wakes every waiter. Only the one whose ready flag was just set leaves its wait loop, and
        // the rest wait again.
        notifyAll();
    }

    public synchronized void acquire(@NonNull Object object) throws InterruptedException {
        ProtagLog.logInfo(this, "wait to take " + object.getClass());

        final Waiter me = new Waiter(object);
        waiters.add(me);

        if (isFree()) { // free mutex
            me.ready = true;
        }

        try {
            while (!me.ready) { // wait for mutex
                wait();
            }
        } catch (InterruptedException e) {
            // Ownership may have been handed to this waiter just before the interrupt. Taking it
            // and releasing it at once passes it on, so the next waiter is not left blocked.
            if (me.ready) {
                owner = me;
                release(object);
            } else {
                waiters.remove(me);
            }
            throw e;
        }

        owner = me;

        TaskScheduler.getInstance().runTaskAfterDelay(releaseTask, 30000);

        if(deferred.remove(object)){
            ProtagLog.logError(this, "BAD IMPLEMENTATION: " + object.getClass());
            release(object);
        }

        ProtagLog.logInfo(this, object.getClass()  + " take");
    }

    public boolean isFree() {
        return owner == null;
    }

    private class Waiter{
        boolean ready = false; // set when this waiter may take the mutex
        final Object holder;

        public Waiter (Object object) {
            this.holder = object;
        }
    }
}
