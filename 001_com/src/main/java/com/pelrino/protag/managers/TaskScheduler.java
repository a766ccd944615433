/*
 * Runs DelayedTask objects after a delay or repeatedly, using AlarmManager wake-up alarms that
 * send a broadcast back into this process. Each task is identified by its hashCode, which serves
 * as both the PendingIntent request code and the "id" extra. The tasks list records what is still
 * scheduled, and the receiver registered in the constructor runs a fired task only if the task is
 * still in that list. One-shot tasks are removed just before they run; repeating ones stay until
 * cancelTask is called.
 */
package com.pelrino.protag.managers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.pelrino.protag.util.DelayedTask;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Schedules DelayedTasks through AlarmManager broadcasts and runs them on the main thread.
 */
public class TaskScheduler {
    private static TaskScheduler instance;

    /**
     * Scheduled tasks. addIfAbsent compares with equals, so the same task cannot be scheduled
     * twice. The list is copy-on-write because scheduling calls may come from any thread while the
     * receiver reads it.
     */
    private final CopyOnWriteArrayList tasks;
    private final AlarmManager alarmManager;

    public static synchronized TaskScheduler getInstance() {
        if(instance == null) {
            instance = new TaskScheduler();
        }
        return instance;
    }

    private TaskScheduler() {
        tasks = new CopyOnWriteArrayList<>();
        alarmManager = (AlarmManager) AppContext.appContext.getSystemService(Context.ALARM_SERVICE);

        // Registered with the application context once, when the singleton is built.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                if(intent == null || intent.getAction() == null) {
                    ProtagLog.logError(instance, "taskReceiver, intent is null or getAction is null");
                    return;
                }
                if(intent.getAction().equals("delayed_task_filter")) {
                    // Get ID and find target.
                    int id = intent.getIntExtra("id", Integer.MIN_VALUE);
                    // Integer.MIN_VALUE is the value used when the broadcast carries no "id"
                    // extra, and such a broadcast is ignored.
                    if(id != Integer.MIN_VALUE) {
                        // Run on main thread.
                        for(int i = 0; i < tasks.size(); i++) {
                            final DelayedTask task = (DelayedTask) tasks.get(i);
                            // Tasks are matched by hashCode, and the break below means only the
                            // first matching task is run.
                            if(task.hashCode() == id) {
                                Handler mainHandler = new Handler(Looper.getMainLooper());
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!tasks.contains(task)) {
                                            return; // cancelled after its alarm fired
                                        }
                                        if(!intent.getBooleanExtra("interval", false)) {
                                            // Non-repeating task so we have to remove it from list.
                                            cancelTask(task);
                                        }
                                        // A one-shot task has already left the list by now, so its
                                        // run() can schedule the same task again without
                                        // addIfAbsent refusing it.
                                        task.run();
                                    }
                                });
                                break;
                            }
                        }
                    }
                }
            }
        };

        // From API 33 a receiver of the app's own broadcasts is registered as not exported.
        if (Build.VERSION.SDK_INT >= 33) {
            AppContext.appContext.registerReceiver(receiver, new IntentFilter("delayed_task_filter"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            AppContext.appContext.registerReceiver(receiver, new IntentFilter("delayed_task_filter"));
        }

    }

    private PendingIntent createPendingIntent(int id, boolean isInterval) {
        // PendingIntent matching uses the Intent's filter fields and the request code, not its
        // extras. Each task's hashCode therefore gives it its own alarm, and FLAG_UPDATE_CURRENT
        // refreshes the extras when the same id is reused. From Android 12 a mutability flag must
        // be given.
        Intent alarmIntent = new Intent("delayed_task_filter");
        alarmIntent.putExtra("id", id);
        alarmIntent.putExtra("interval", isInterval);
        return PendingIntent.getBroadcast(AppContext.appContext, id, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private long getTriggerTimeMillis(int delayMilliseconds) {
        // Wall-clock time to match RTC_WAKEUP: a 5000 ms delay requested at time t fires at t +
        // 5000.
        return System.currentTimeMillis() + delayMilliseconds;
    }

    public void runTaskAfterDelay(@NonNull DelayedTask task, @IntRange int delayMilliseconds) {
        if (alarmManager == null) {
            ProtagLog.logError(this, "runTaskAfterDelay, alarmManager is null");
        }
        else {

            ProtagLog.logVerbose(this, "TaskManager, runTaskAfterDelay: " + task);
            // A task equal to one already scheduled is refused, so the existing alarm keeps its
            // first trigger time.
            if (!tasks.addIfAbsent(task)) {
                ProtagLog.logWarning(this, "runTaskAfterDelay, duplicate DelayedTask");
            }
            else {
                // setExact is available from API 19.
                if (Build.VERSION.SDK_INT >= 19) {
                    // From API 19 the system may defer an alarm set with set(), so setExact keeps
                    // the requested time.
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, getTriggerTimeMillis(delayMilliseconds), createPendingIntent(task.hashCode(), false));
                }
                else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, getTriggerTimeMillis(delayMilliseconds), createPendingIntent(task.hashCode(), false));
                }

            }
        }
    }

    public void runTaskAtInterval(@NonNull DelayedTask task, @IntRange int delayMilliseconds, @IntRange int intervalMilliseconds) {
        if (alarmManager == null) {
            ProtagLog.logError(this, "runTaskAfterDelay, alarmManager is null");
        }
        else {
            ProtagLog.logVerbose(this, "runTaskInterval");
            if (!tasks.addIfAbsent(task)) {
                ProtagLog.logWarning(this, "runTaskAfterDelay, duplicate DelayedTask");
            }
            else {
                // Repeating alarms are inexact from API 19. The interval extra set to true keeps
                // the task in the list each time the alarm fires.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, getTriggerTimeMillis(delayMilliseconds), intervalMilliseconds, createPendingIntent(task.hashCode(), true));
            }
        }
    }

    public void cancelTask(@NonNull DelayedTask task) {
        tasks.remove(task);
        // The PendingIntent is built with isInterval false, yet it also matches a repeating task's
        // PendingIntent, because extras are ignored when matching. The receiver also calls this
        // method for a one-shot task whose alarm has already fired.
        alarmManager.cancel(createPendingIntent(task.hashCode(), false));
    }
}
