/*
 * Sends one JSON request to the server on a background thread and hands the result to a callback
 * on the main thread. Subclasses put their fields into a credentials object through addParameters,
 * and execute2 turns that object into a request through ServerManager, sends it on the shared
 * OkHttp client and routes the reply through the common status check, processResponse and
 * handleResponse. The response body is read once and cached per instance, so several steps can
 * look at the same parsed JSON. If a send fails with SSLPeerUnverifiedException, the shared client
 * is replaced once and the send is retried.
 */
package com.pelrino.protag.server_connections;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.managers.ProtagLog;
import com.pelrino.protag.managers.ServerManager;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import hirondelle.date4j.DateTime;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ServerRequest {

    /**
     * One client is shared by every request instance and is created lazily by the first
     * constructor call; afterwards it is only swapped by replaceHttpClientWithInsecureHttpClient.
     */
    protected static OkHttpClient httpClient;
    protected static boolean usingInsecureClient;

    /**
     * Subclasses set this to true to skip ServerManager.handleCommonStatusCode and go straight to
     * processResponse.
     */
    protected boolean skipCommonStatusCheck = false;

    public ServerRequest() {
        initHttpClient();
        // Clears the per-instance JSON cache so this instance starts with no parsed response.
        responseJson = null;
    }

    /**
     * Synchronized so that two requests built at the same time on different threads cannot both
     * see null and create two clients; every timeout is 10 seconds.
     */
    private static synchronized void initHttpClient() {
        if (httpClient == null) {
            usingInsecureClient = false;
            httpClient = new OkHttpClient();
            httpClient.setConnectTimeout(10000, TimeUnit.MILLISECONDS);
            httpClient.setReadTimeout(10000, TimeUnit.MILLISECONDS);
            httpClient.setWriteTimeout(10000, TimeUnit.MILLISECONDS);
        }
    }

    //replaces the shared client with one that uses the platform's default certificate and host name checks
    @SuppressLint("TrulyRandom")
    protected synchronized void replaceHttpClientWithInsecureHttpClient() {
        ProtagLog.logDebug(this, "replaceHttpClientWithInsecureHttpClient");
        // The flag is set before the try block, so even if building the new client throws, later
        // calls skip the rebuild and execute2 will not retry again.
        if (!usingInsecureClient) {
            usingInsecureClient = true;
            try {
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init((KeyStore) null);
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                SSLContext sc = SSLContext.getInstance("SSL");
                sc.init(null, trustManagers, new SecureRandom());
                SSLSocketFactory sslSocketFactory = sc.getSocketFactory();
                OkHttpClient newHttpClient = new OkHttpClient();
                newHttpClient.setConnectTimeout(10000, TimeUnit.MILLISECONDS);
                newHttpClient.setReadTimeout(10000, TimeUnit.MILLISECONDS);
                newHttpClient.setWriteTimeout(10000, TimeUnit.MILLISECONDS);
                newHttpClient.setSslSocketFactory(sslSocketFactory);
                newHttpClient.setHostnameVerifier(null);
                newHttpClient.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                });
                // Only requests started after this assignment use the new client.
                httpClient = newHttpClient;
            } catch (Exception e) {
                ProtagLog.logError(this, "Failed to create custom SSLSocketFactory, falling back to previous connection setups");
            }
        }
    }

    /**
     * A non-null response is mapped through ServerManager.fromStatusCode; only SUCCESS passes the
     * parsed body to the callback, and any other status passes null JSON. A null response means
     * the send itself failed and is reported as FAILED_TO_SEND_TO_SERVER.
     */
    protected void handleResponse(@Nullable final ServerActionsCallback callback, @Nullable Response response) {
        if (response != null) {
            final Response finalResponse = response;
            final int statusCode = finalResponse.code();
            final ServerManager.ServerResponseCode status = ServerManager.fromStatusCode(statusCode);
            ProtagLog.logDebug(ServerRequest.this, "status: " + status.name());
            if (callback != null) {
                if (status == ServerManager.ServerResponseCode.SUCCESS) {
                    performCallbackOnUI(callback, status, convertResponseToJSON(finalResponse));
                } else {
                    // The log builds its text from convertResponseToJSON, which reads and caches
                    // the body even on failure.
                    ProtagLog.logError(this, "server did not response success, possible json: " + convertResponseToJSON(finalResponse).toString());
                    performCallbackOnUI(callback, status, null);
                }
            } else {
                // Reading the body releases the connection; the parsed result stays cached.
                convertResponseToJSON(finalResponse);
            }
        } else {
            if (callback != null) {
                ProtagLog.logDebug(this, "Failed to send to server");
                performCallbackOnUI(callback, ServerManager.ServerResponseCode.FAILED_TO_SEND_TO_SERVER, null);
            }
        }
    }

    /**
     * Runs on the caller's thread, normally the worker thread from execute2, and posts to the main
     * looper, so callback.onResult always runs on the UI thread after this method returns.
     */
    protected void performCallbackOnUI(final ServerActionsCallback callback,
                                       final ServerManager.ServerResponseCode code,
                                       final JSONObject json) {
        ProtagLog.logVerbose(this, "performCallbackOnUI");
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                if (callback != null) {
                    callback.onResult(code, json);
                }
            }
        });
    }

    /**
     * Holds the body parsed from the first convertResponseToJSON call, because an OkHttp body can
     * be read only once; later calls on this instance return this object.
     */
    @Nullable
    private JSONObject responseJson;
    @NonNull
    protected JSONObject convertResponseToJSON(@NonNull Response response) {
        if (responseJson == null) {
            try {
                String jsonString = response.body().string();
                if (jsonString.length() > 0) {
                    try {
                        responseJson = new JSONObject(jsonString);
                    } catch (Exception e) {
                        responseJson = new JSONObject();
                        ProtagLog.logError(this, "convertResponseToJSON error: " + e + " unable to convert json string to json object");
                        ProtagLog.logError(this, "convertResponseToJSON jsonString: " + jsonString);
                    }
                } else {
                    responseJson = new JSONObject();
                }
            } catch (Exception e) {
                responseJson = new JSONObject();
                ProtagLog.logError(this, "convertResponseToJSON error: " + e + " unable to get string from response");
            }
        }
        return responseJson;
    }

    /**
     * Default handling after the status check; subclasses override it to act on the reply, for
     * example by updating local state, and then call handleResponse themselves.
     */
    protected void processResponse(@NonNull Response response, @Nullable ServerActionsCallback callback) {
        handleResponse(callback, response);
    }

    /**
     * Adds the request's own fields to the credentials object from ServerManager. Any exception
     * thrown here stops the send, and execute2 reports it as FAILED_TO_SEND_TO_SERVER.
     */
    abstract protected void addParameters(
            @NonNull final JSONObject parameterJson) throws JSONException;


    /**
     * Starts a new thread for each call: it builds the parameters, sends the request synchronously
     * and passes the response on. Any exception ends in handleResponse with a null response,
     * except the first SSLPeerUnverifiedException, which triggers one retry.
     */
    public void execute2(@Nullable final ServerActionsCallback callback) {
        ProtagLog.logVerbose(this, "execute");
        Thread serverThread = new Thread(new Runnable() {
            @Override
            public void run() {

                //Generate Connection/Request
                JSONObject parameterJson = ServerManager.getInstance().getCredentials();
                try {
                    addParameters(parameterJson);
                    Request request = ServerManager.getInstance().newRequest(parameterJson);
                    //Send Request Out and Wait for reply
                    final Response response = httpClient.newCall(request).execute();
                    // With the check on, processResponse runs only when ServerManager calls
                    // proceed on the callback.
                    if (!skipCommonStatusCheck) {
                        ServerManager.getInstance().handleCommonStatusCode(response.code(), new HandleCommonStatusCodeCallback() {
                            @Override
                            public void proceed() {
                                processResponse(response, callback);
                            }
                        });
                    } else {
                        processResponse(response, callback);
                    }
                } catch (Exception e) {
                    ProtagLog.logError(ServerRequest.this, "execute, exception: " + e);
                    //handle if we failed due to SSLPeerUnverifiedException
                    if ((!usingInsecureClient) &&
                            e != null &&
                            e.toString() != null &&
                            e.toString().contains("javax.net.ssl.SSLPeerUnverifiedException")) {
                        //try again, but for the second attempt use a freshly configured client
                        ProtagLog.logDebug(this, "SSLPeerUnverifiedException detected, changing okHTTPClient to adapt to situation");
                        // After this call usingInsecureClient is true, so if the retry fails again
                        // the else branch reports a failure instead of looping.
                        replaceHttpClientWithInsecureHttpClient();
                        // The retry starts another thread with the same callback; this thread then
                        // ends.
                        execute2(callback);
                    } else {
                        handleResponse(callback, null);
                    }
                }
            }
        });
        serverThread.start();
    }

    /**
     * Upper-cases with Locale.ENGLISH so that, for example, "lost" becomes "LOST" under any device
     * locale before valueOf; an unknown name is logged and gives null.
     */
    protected static @Nullable ProtagCard.ProtagType convertStringToProtagType(@NonNull String typeString) {
        ProtagCard.ProtagType type = null;
        try {
            type = ProtagCard.ProtagType.valueOf(typeString.toUpperCase(Locale.ENGLISH));
        } catch (Exception e) {
            ProtagLog.logError(ServerRequest.class, "convertStringToProtagType error: " + e);
        }
        return type;
    }

    /**
     * Unlike the type conversion, an unknown or unsupported name falls back to OTHERS instead of
     * null.
     */
    protected static @NonNull ProtagCard.ItemCategory convertStringToPictureChoice(@NonNull String pictureChoiceString) {
        ProtagCard.ItemCategory choice = ProtagCard.ItemCategory.OTHERS;
        try {
            choice = ProtagCard.ItemCategory.valueOf(pictureChoiceString.toUpperCase(Locale.ENGLISH));
        } catch (Exception e) {
            ProtagLog.logError(ServerRequest.class, "convertStringToPictureChoice error: " + e);
        }
        return choice;
    }

    /**
     * Reads the string as a Singapore wall-clock time and converts it to the device's zone; with
     * the device on UTC, 10:30 becomes 02:30.
     */
    protected static @NonNull DateTime parseSingaporeDate(@NonNull String singaporetime) {
        return new DateTime(singaporetime).changeTimeZone(TimeZone.getTimeZone("Asia/Singapore"), TimeZone.getDefault());
    }

    /**
     * Takes milliseconds since the epoch and writes the instant on the Singapore clock with a
     * 24-hour hh field, so an instant that reads 02:30 on a UTC device is written as 10:30.
     */
    protected static @Nullable String formatTimestamp(long timestamp) {
        return DateTime.forInstant(timestamp, TimeZone.getDefault()).changeTimeZone(TimeZone.getDefault(), TimeZone.getTimeZone("Asia/Singapore")).format("YYYY-MM-DD hh:mm:ss");
    }

    /**
     * Treats the DateTime as local device time and writes it as Singapore time in the same format
     * as formatTimestamp.
     */
    protected static @NonNull String formatDateTime(@NonNull DateTime dateTime) {
        return dateTime.changeTimeZone(TimeZone.getDefault(), TimeZone.getTimeZone("Asia/Singapore")).format("YYYY-MM-DD hh:mm:ss");
    }

}
