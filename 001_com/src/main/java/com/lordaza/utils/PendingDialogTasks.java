package com.lordaza.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.WindowManager;

import com.lordaza.utils.analytics.Analytics;
import com.lordaza.utils.datastore.ApiRequestHandler;

import java.util.ArrayList;

/**
 * Queues UI tasks and runs them one after another while a progress dialog is shown.
 */
public class PendingDialogTasks
{
    private static final String tag = PendingDialogTasks.class.getName();
    private static ArrayList<Runnable> pendingTasks = new ArrayList<>();
    private static FragmentManager fragmentManager;

    /**
     * If the dialog cannot be shown, the tasks still run.
     */
    public static void runPendingTasks(@NonNull Context context)
    {
        if (!pendingTasks.isEmpty())
        {
            final ProgressDialog progressDialog = ApiRequestHandler.createProgressDialog(context, R.string.com_lordaza_utils_loading);
            try
            {
                progressDialog.show();
            }
            catch (WindowManager.BadTokenException e)
            {
                Logger2.logException(tag, e, true);
            }
            runNext(progressDialog);
        }
    }


    private static void runNext(final ProgressDialog progressDialog)
    {
        if (!pendingTasks.isEmpty())
        {
            // A task that throws stays at the head of the queue and is run again on the next call.
            Runnable next = pendingTasks.get(0); // Read the next task without removing it from the queue
            // While f() returns true, this retries every 500 ms with no limit. Only the
            // FragmentManager from the latest queued enqueue is checked.
            if (fragmentManager == null || !fragmentManager.isStateSaved())
            {
                next.run();
                pendingTasks.remove(0); // Removes task from queue now that it has completed
                // Recursion depth grows with the number of queued tasks.
                runNext(progressDialog); // Recursive call runs the next task
            }
            else // Retry later while the fragment manager can't take the task
            {
                // Handler() binds to the calling thread's Looper, so runNext must run on a Looper
                // thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        runNext(progressDialog);
                    }
                }, 500);
            }
        }
        else // Base case
        {
            // Cleared so the next batch starts with no FragmentManager.
            fragmentManager = null;
            if (progressDialog != null && progressDialog.isShowing())
            {
                try // The dialog may be destroyed prior
                {
                    progressDialog.dismiss();
                }
                catch (IllegalArgumentException e)
                {
                    Logger2.logException(tag, e, true);
                }
            }
        }
    }


    public static void enqueue(FragmentManager m, Runnable runnable)
    {
        // A task run immediately does not replace the stored FragmentManager.
        if (Analytics.isAppInForeground()) runnable.run();
        else
        {
            fragmentManager = m;
            pendingTasks.add(runnable);
        }
    }


    public static boolean hasPendingTasks()
    {
        return pendingTasks.size() > 0;
    }
}
