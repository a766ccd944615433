/*
 * Runs periodic connectivity probes on its own handler thread while a VPN service is up, and asks
 * that service to restart when every probe fails. prepareHandler binds a Handler to this thread's
 * looper, and startChecking then posts checkRunnable, which re-posts itself every 5 s while
 * enabled. It only probes once the first-check deadline or a screen-on deadline has passed and an
 * active network exists. Each probe runs in its own CheckThread that notifies a shared monitor
 * when done, and awaitChecks waits on that monitor until a probe succeeds, all finish, or 10 s
 * pass. checkConnectivitySync uses the same machinery for a one-off blocking check without ping.
 */
package org.strongswan.android.logic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.lordaza.utils.config.AppConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;

public class ConnectivityChecker extends HandlerThread {
    public static final int LOST_CONNECTIVITY_DELAY_SECS = 30;
    /**
     * Deadline offset for the first probe. The runnable first runs 5 s after startChecking, when
     * 5000 < 9000 so it is not yet due; the 10 s run is the first to probe.
     */
    public static final int FIRST_CONNECTIVITY_CHECK_DELAY_MILLIS = 9000;
    public static final int CONNECTIVITY_CHECK_DELAY_MILLIS = 5000;

    /**
     * The screen must have been off longer than 10 minutes before turning it on triggers an extra
     * check.
     */
    private static final int MIN_SCREEN_OFF_TIMEOUT_CHECK_MS = 10 * 60 * 1000;
    /**
     * How long a screen-triggered check waits after the screen turns on.
     */
    private static final int SCREEN_ON_OFF_ON_POSTPONE_DELAY_MS = 20 * 1000;
    private static final int PWF_SOCKET_TIMEOUT_MS = 5 * 1000;

    private static final String PWF_SERVER_NAME = "connectivity.vendor.example";
    private static final String CAPTIVE_PORTAL_SERVER_NAME = "clients3.google.com";
    private static final int CAPTIVE_PORTAL_SOCKET_TIMEOUT_MS = 5 * 1000;
    /**
     * Total upper bound for one awaitChecks call, however many wakeups happen.
     */
    private static final int CHECK_WAIT_TIMEOUT_MS = 10 * 1000;

    private static final String TAG = ConnectivityChecker.class.getSimpleName();
    private static final boolean debug = false;

    /**
     * Epoch milliseconds after which the first probe is due; 0 means no first probe is pending.
     */
    private long firstConnectivityCheckRequestTime;
    private long screenConnectivityCheckRequestTime;
    /**
     * Time the screen last went from on to off, or when checking started.
     */
    private long lastScreenOn;

    private CharonVpnService charonVpnService;
    private Handler checkHandler;
    private boolean isEnabled;

    private boolean wasScreenOn;

    public ConnectivityChecker(CharonVpnService charonVpnService) {
        super(TAG);

        this.charonVpnService = charonVpnService;
    }

    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            // Uses the same monitor as startChecking and stopChecking, and passes it to the check
            // threads as syncObject. awaitChecks' wait releases it so finishing threads can lock
            // it and notify.
            synchronized (ConnectivityChecker.this) {
                boolean postCheck = true;

                boolean screenSwitchedOn = screenConnectivityCheckRequestTime != 0
                        && (System.currentTimeMillis() > screenConnectivityCheckRequestTime);

                if (screenSwitchedOn)
                    Log.d(TAG, "Connectivity check after screen on/off/on.");

                boolean firstCheckDue = (firstConnectivityCheckRequestTime != 0)
                        && (System.currentTimeMillis() > firstConnectivityCheckRequestTime);

                if (firstCheckDue) {
                    Log.d(TAG, "First connectivity check after "
                            + FIRST_CONNECTIVITY_CHECK_DELAY_MILLIS + "ms");
                }

                // Both deadlines are cleared only when probing actually starts. Without an active
                // network they stay set and the next 5 s run retries.
                if ((firstCheckDue || screenSwitchedOn) && hasPhysicalConnectivity()) {
                    screenConnectivityCheckRequestTime = 0;
                    firstConnectivityCheckRequestTime = 0;

                    Log.d(TAG, "Check if data is available");

                    CaptivePortalCheckThread captivePortalCheckThread =
                            new CaptivePortalCheckThread(ConnectivityChecker.this);

                    PingCheckThread pingCheckThread = new PingCheckThread(ConnectivityChecker.this);

                    PwfConnectivityCheckThread pwfConnectivityCheckThread =
                            new PwfConnectivityCheckThread(ConnectivityChecker.this);

                    captivePortalCheckThread.start();

                    pingCheckThread.start();

                    pwfConnectivityCheckThread.start();

                    try {
                        // This returns after 10 s, as soon as any check passes, or once all check
                        // threads have finished. Threads that have not finished yet still report false.
                        awaitChecks(ConnectivityChecker.this, captivePortalCheckThread,
                                pingCheckThread, pwfConnectivityCheckThread);
                    } catch (InterruptedException e) {
                        Log.e(TAG, "Check interrupted", e);
                    }

                    // Late-finishing threads then skip their notify; the results below are read
                    // once, so a probe that succeeds after this point is ignored.
                    captivePortalCheckThread.setRunning(false);

                    pingCheckThread.setRunning(false);

                    pwfConnectivityCheckThread.setRunning(false);

                    boolean captivePortalSuccess = captivePortalCheckThread.isResult();

                    boolean pingSuccess = pingCheckThread.isResult();
                    boolean pwfSuccess = pwfConnectivityCheckThread.isResult();

                    // Only when every probe failed: checking stops and postCheck stays false so
                    // nothing is re-posted. On the first check the current server is also
                    // blacklisted before the restart.
                    if (!captivePortalSuccess && !pingSuccess && !pwfSuccess) {
                        stopChecking();

                        if (firstCheckDue) {
                            Log.d(TAG, "No connectivity after first connectivity check. Request restart. Blacklist server.");
                            VpnConfiguration.getVpnReconnectStrategy().blackListCurrentServer();
                            charonVpnService.requestRestart();
                        } else {
                            Log.d(TAG, "No connectivity. Request reauth. Stop self");
                            charonVpnService.requestRestart();
                        }

                        postCheck = false;
                    } else {
                        Log.d(TAG, "Connectivity is ok");
                        // A successful first check clears the blacklist built up by earlier failed
                        // first checks.
                        if (firstCheckDue) {
                            VpnConfiguration.getVpnReconnectStrategy().resetServersBlackList();
                        }
                    }
                }
                // Re-posts only while enabled, so a stopChecking call from another thread ends the
                // cycle after this run.
                if (postCheck && isEnabled)
                    checkHandler.postDelayed(this, CONNECTIVITY_CHECK_DELAY_MILLIS);
            }
        }
    };

    /** scheme://host of a probe: the local server when AppConfig.localServer is set. */
    private static String probeBase(String serverName) throws UnknownHostException {
        // Resolves the name before building the URL, so the URL carries a literal address. A
        // failed lookup throws UnknownHostException, an IOException, which the probes turn into
        // false.
        return AppConfig.localServer != null ? AppConfig.localServer : "http://" + getServerIPForURL(serverName);
    }

    private static String getServerIPForURL(String serverName)
            throws UnknownHostException {
        // An IPv6 literal such as ::1 becomes [::1], so the URL parser does not read its colons as
        // a port separator.
        InetAddress inetAddress = InetAddress.getByName(serverName);
        /* for IPv6 we need braces */
        return (inetAddress instanceof Inet6Address) ?
                "[" + inetAddress.getHostAddress() + "]" : inetAddress.getHostAddress();
    }

    /**
     * Same monitor rule as awaitChecks: the caller must hold syncObject's lock, or wait throws
     * IllegalMonitorStateException. Returns true if either probe succeeded within the wait.
     */
    public static boolean checkConnectivitySync(Object syncObject) {
        Log.d(TAG, "Check if data is available");

        CaptivePortalCheckThread captivePortalCheckThread = new CaptivePortalCheckThread(syncObject);

        PwfConnectivityCheckThread pwfConnectivityCheckThread =
                new PwfConnectivityCheckThread(syncObject);

        captivePortalCheckThread.start();
        pwfConnectivityCheckThread.start();

        try {
            awaitChecks(syncObject, captivePortalCheckThread, pwfConnectivityCheckThread);
        } catch (InterruptedException e) {
            Log.e(TAG, "Check interrupted", e);
        }

        captivePortalCheckThread.setRunning(false);

        pwfConnectivityCheckThread.setRunning(false);

        boolean captivePortalSuccess = captivePortalCheckThread.isResult();

        boolean pwfSuccess = pwfConnectivityCheckThread.isResult();

        if (!captivePortalSuccess && !pwfSuccess) {
            Log.d(TAG, "No connectivity.");
            return false;
        } else {
            Log.d(TAG, "Connectivity is ok");
            return true;
        }
    }

    /** The caller must hold syncObject's monitor. */
    private static void awaitChecks(Object syncObject, CheckThread... threads)
            throws InterruptedException {
        // The deadline is fixed once, so repeated notifies or spurious wakeups never extend the
        // total wait beyond 10 s.
        long deadline = System.currentTimeMillis() + CHECK_WAIT_TIMEOUT_MS;
        while (true) {
            boolean pending = false;
            for (CheckThread thread : threads) {
                // Any single success ends the wait at once, even if other threads are still
                // running.
                if (thread.isResult()) {
                    return;
                }
                pending |= !thread.isFinished();
            }
            long remaining = deadline - System.currentTimeMillis();
            // Returns when no thread is still running or time is up. remaining is always positive
            // at the wait, which matters because wait(0) would block with no timeout.
            if (!pending || remaining <= 0) {
                return;
            }
            syncObject.wait(remaining);
        }
    }

    public void prepareHandler() {
        // Must run after start(), so getLooper returns this thread's looper, and before
        // startChecking, which posts to checkHandler.
        checkHandler = new Handler(getLooper());
    }

    public synchronized void startChecking() {
        if (!isEnabled) {
            Log.d(TAG, "Start connectivity checking");

            // Resets the screen-off reference so the 10-minute window is measured from the start
            // of checking at the earliest.
            lastScreenOn = System.currentTimeMillis();
            firstConnectivityCheckRequestTime =
                    System.currentTimeMillis() + FIRST_CONNECTIVITY_CHECK_DELAY_MILLIS;
            checkHandler.postDelayed(checkRunnable, CONNECTIVITY_CHECK_DELAY_MILLIS);
            isEnabled = true;
        }
    }

    public synchronized void stopChecking() {
        if (isEnabled) {
            Log.d(TAG, "Stop connectivity checking");
            checkHandler.removeCallbacks(checkRunnable);
            isEnabled = false;
        }
    }

    public void updateScreenState(final boolean isScreenInteractive) {
        // While disabled, screen events are dropped entirely, including the wasScreenOn update.
        if (!isEnabled) {
            return;
        }

        final long time = System.currentTimeMillis();

        // On an off-to-on transition after more than 10 minutes: screen off at t and on at t+11
        // min schedules a check at t+11 min+20 s. The runnable's next 5 s tick after that picks it
        // up.
        if (!wasScreenOn && isScreenInteractive
                && time - lastScreenOn > MIN_SCREEN_OFF_TIMEOUT_CHECK_MS) {
            screenConnectivityCheckRequestTime = time + SCREEN_ON_OFF_ON_POSTPONE_DELAY_MS;
        }

        if (wasScreenOn && !isScreenInteractive) {
            lastScreenOn = time;
        }

        wasScreenOn = isScreenInteractive;
    }

    public boolean hasPhysicalConnectivity() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                charonVpnService.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting also counts as physical connectivity.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    private static class PingCheckThread extends CheckThread {
        public PingCheckThread(Object syncObject) {
            super(syncObject);
        }

        @Override
        public boolean performCheck() {
            boolean res = false;

            Runtime runtime = Runtime.getRuntime();
            try {
                // Sends one echo request to the local server's host, or else to a fixed address.
                // Exit code 0 means a reply came back; any exception leaves res false.
                Process proc = runtime.exec("/system/bin/ping -c 1 " + (AppConfig.localServer != null
                        ? URI.create(AppConfig.localServer).getHost() : "8.8.8.8"));
                res = proc.waitFor() == 0;
            } catch (Exception e) {
            }
            return res;
        }
    }

    private static class PwfConnectivityCheckThread extends CheckThread {
        public PwfConnectivityCheckThread(Object syncObject) {
            super(syncObject);
        }

        @Override
        public boolean performCheck() {
            HttpURLConnection connection = null;
            try {
                URL url =
                        new URL(probeBase(PWF_SERVER_NAME) + "/vendor/confirm " /*gen for 200*/);
                connection = (HttpURLConnection) url.openConnection();
                // Redirects are not followed, so a redirect to another page fails the status check
                // instead of being chased.
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(PWF_SOCKET_TIMEOUT_MS);
                connection.setReadTimeout(PWF_SOCKET_TIMEOUT_MS);
                connection.setUseCaches(false);

                // For error statuses (400 and up) getInputStream throws IOException, which yields
                // false.
                InputStream is = connection.getInputStream();

                // Needs status 200 and a first response line containing "confirmed".
                if (connection.getResponseCode() == 200) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    String data = reader.readLine();
                    return data.contains("confirmed");
                }
            } catch (IOException e) {
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return false;
        }
    }

    private static class CaptivePortalCheckThread extends CheckThread {
        public CaptivePortalCheckThread(Object syncObject) {
            super(syncObject);
        }

        @Override
        public boolean performCheck() {
            HttpURLConnection connection = null;
            boolean mResult = false;

            try {
                URL url =
                        new URL(probeBase(CAPTIVE_PORTAL_SERVER_NAME) + "/generate_204"/*gen for 204 if internet connected*/);
                connection = (HttpURLConnection) url.openConnection();
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(CAPTIVE_PORTAL_SOCKET_TIMEOUT_MS);
                connection.setReadTimeout(CAPTIVE_PORTAL_SOCKET_TIMEOUT_MS);
                connection.setUseCaches(false);

                InputStream is = connection.getInputStream();

                // Only an empty 204 answer counts. A portal answering with its own page or a
                // redirect gives another code and fails.
                if (connection.getResponseCode() == 204) {
                    mResult = true;
                }
            } catch (IOException e) {
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return mResult;
        }
    }

    /**
     * Runs one probe on its own thread and reports completion to the waiter through syncObject's
     * monitor.
     */
    private static abstract class CheckThread extends Thread {
        private boolean running = true;
        private final Object syncObject;
        private boolean result = false;
        private boolean finished = false;

        public CheckThread(Object syncObject) {
            this.syncObject = syncObject;
        }

        public abstract boolean performCheck();

        @Override
        public void run() {
            try {
                // result is stored before the lock is taken, so a woken waiter sees it when it
                // rechecks.
                result = performCheck();
                synchronized (syncObject) {
                    finished = true;
                    // Notifies only while the waiter still wants results; notify wakes one thread
                    // waiting on syncObject.
                    if (running /* active waiting */) {
                        syncObject.notify();
                    }
                }
            } catch (Exception e) {
                // If performCheck throws an unchecked exception, finished stays false, so
                // awaitChecks treats this thread as pending until its 10 s deadline.
                Log.e(TAG, "Exception occured", e);
            }
        }

        public boolean isResult() {
            return result;
        }

        public boolean isFinished() {
            return finished;
        }

        public void setRunning(boolean running) {
            this.running = running;
        }
    }

}
