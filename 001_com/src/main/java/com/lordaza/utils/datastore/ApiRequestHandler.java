package com.lordaza.utils.datastore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.lordaza.utils.AppConstants;
import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.FileStore;
import com.lordaza.utils.InputValidator;
import com.lordaza.utils.LocaleHelper;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.R;
import com.lordaza.utils.ToastUtils;
import com.lordaza.utils.common.DialogBuilder;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.interfaces.AccessTokenRefreshInterface;
import com.lordaza.utils.interfaces.ApiByteArrayResponseInterface;
import com.lordaza.utils.interfaces.ApiResponseInterface;
import com.lordaza.utils.interfaces.CustomDialogInterface;
import com.lordaza.utils.interfaces.TaskFinishedCallback;
import com.lordaza.utils.model.SSOModel;
import com.lordaza.utils.analytics.Analytics;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NOTE:<br/>
 * + Use <u><b>one</b></u> Instance of this class per activity element at a time.<br/>
 * + Use <u><b>one</b></u> type of request (listener) per API call.
 */
public class ApiRequestHandler {

    private static final String TAG = ApiRequestHandler.class.getName();

    /**
     * This is static, so a Set-Cookie saved by one handler is sent by every handler with
     * setSaveCookie, until another response replaces it.
     */
    private static String sessionCookie;
    private final String setCookieHeader = "Set-Cookie";
    private final String cookieHeader = "Cookie";
    private HashMap<String, String> headers;
    private HashMap<String, String> params = new HashMap<>();
    private String url, contentType;
    private JSONObject body;
    private byte[] rawBody;
    private boolean appendParams, showErrorDialog, showCancelButton, showProgress = true;
    private boolean saveCookie, useLocale = true;
    private View targetView;
    private Window targetWindow;
    private ProgressDialog progressDialog;
    private Runnable cancelAction, skipAction;
    private boolean showOfflineButton;
    private SSOModel ssoModel;
    private boolean loading;
    private ApiResponseInterface responseListener;
    private ApiResponseInterface apiResponse;
    /**
     * 30 000 ms. addToQueue pairs it with zero retries, so each send is a single attempt with this
     * timeout.
     */
    private int timeoutMs = 3000 * 10;
    private Request request;
    private WeakReference<Context> contextRef;
    private FileStore imageStore;
    private Response.Listener<Bitmap> bitmapListener;
    private RequestFuture<String> stringCallback;
    private ApiByteArrayResponseInterface byteArrayResponse;
    /**
     * This is shared by all handlers; see beginProgress and endProgress for its sign rule.
     */
    public static int activeRequests;

    /**
     * Used for API Network calls.
     *
     * @param context Activity context.
     */
    public ApiRequestHandler(Context context) {
        // A weak reference, so a pending request does not keep the activity alive. Every use
        // checks for null and logs instead.
        contextRef = new WeakReference<>(context);
        // add locale to params
        params.put("locale", new LocaleHelper(context).getLocale());
    }

    /**
     * Prevents showing progressbar.
     */
    public void disableProgress() {
        showProgress = false;
    }

    /**
     * Set the Request content-type.
     *
     * @param contentType request body type
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Set headers for request.
     *
     * @param headerString message sent with request
     */
    public void setHeaders(HashMap<String, String> headerString) {
        this.headers = headerString;
    }

    /**
     * Set parameters for request.
     *
     * @param parameters message sent with request
     */
    public void addParams(HashMap<String, String> parameters) {
        params.putAll(parameters);
    }

    /**
     * Set the json Body for the request.
     *
     * @param body Custom Body for request
     */
    public void setBody(JSONObject body) {
        this.body = body;
    }

    public void setRawBody(@NonNull byte[] raw) {
        this.rawBody = raw;
    }

    /**
     * Set/change the url before sending request.
     *
     * @param url The Request URL.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Use the default loading message for the progress dialog.
     */
    public void showLoading() {
        showProgressDialog(R.string.com_lordaza_utils_loading);
    }

    /**
     * Show progress dialog.
     */
    public void showProgressDialog(int stringResource) {
        if (contextRef.get() != null) {
            progressDialog = createProgressDialog(contextRef.get(), stringResource);
        } else Logger2.logError(TAG, "contextWeakReference.get() is NULL", true);
    }

    public void setAppendParams() {
        appendParams = true;
    }

    /**
     * Configure ProgressDialog
     *
     * @return the configured ProgressDialog
     */
    public static ProgressDialog createProgressDialog(Context context, int stringResource) {
        final ProgressDialog return_ = new ProgressDialog(context);
        return_.setMessage(context.getString(stringResource));
        // Not cancelable, so it closes only through endProgress or when dropped.
        return_.setCancelable(false);
        // The progress view exists only after the dialog is shown, so the tint is applied from the
        // show listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return_.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    ProgressBar progressBar = (ProgressBar) return_.findViewById(android.R.id.progress);
                    CmsThemeHelper.applyColorFilter(context, progressBar.getIndeterminateDrawable(), 10);
                }
            });
        }
        return return_;
    }

    /**
     * Set a timeout for the request
     *
     * @param timeoutMs time in milliseconds
     */
    public void setTimeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    /**
     * Set SSO model
     *
     * @param ssoModel the user's sso model after login
     */
    public void setSsoModel(SSOModel ssoModel) {
        this.ssoModel = ssoModel;
    }

    /**
     * Determine whether to use locale or not
     *
     * @param b must use locale or not
     */
    public void setUseLocale(boolean b) {
        this.useLocale = b;
    }

    /**
     * Set callback for request.
     *
     * @param stringFuture request callback
     */
    public void setStringCallback(RequestFuture<String> stringFuture) {
        this.stringCallback = stringFuture;
    }

    /**
     * Save the responses session cookie, and send it with consecutive requests.
     */
    public void setSaveCookie() {
        saveCookie = true;
    }

    /**
     * Set optional view for intermediary actions (e.g. setting background to set resource)<br/>
     * Rendered View becomes {@code VISIBLE} after task execution.
     *
     * @param view The View/ImageView to perform actions on
     */
    public void setTargetView(View view) {
        targetView = view;
    }

    /**
     * Set optional window for intermediary actions (e.g. setting background to set resource)<br/>
     * Rendered View becomes {@code VISIBLE} after task execution.
     *
     * @param window The Window to perform actions on
     */
    public void setTargetWindow(Window window) {
        targetWindow = window;
    }

    /**
     * Determine which default error dialog options to show or not.
     *
     * @param showErrorDialog show Error dialog or not
     * @param showCancelCTA   show the cancel cta in bottom bar button
     */
    public void setErrorFlags(boolean showErrorDialog, boolean showCancelCTA) {
        this.showErrorDialog = showErrorDialog;
        this.showCancelButton = showCancelCTA;
    }

    /**
     * Choose which error dialog options to show or not.
     *
     * @param showErrorDialog  show retry dialog or not
     * @param showCancelButton show the cancel cta in bottom bar button
     * @param showOfflineCTA   show the offline cta in the bottom bar button
     * @param cancelAction     runnable for the dialog's cancel action
     * @param skipAction       runnable for the dialog's other action
     */
    public void setDialogOptions(boolean showErrorDialog, boolean showCancelButton, boolean showOfflineCTA,
                                 @Nullable Runnable cancelAction, @Nullable Runnable skipAction) {
        this.showErrorDialog = showErrorDialog;
        this.showCancelButton = showCancelButton;
        this.showOfflineButton = showOfflineCTA;
        this.cancelAction = cancelAction;
        this.skipAction = skipAction;
    }

    /**
     * Send a Post Request with the given headers or parameters.
     *
     * @param showErrorDialog  enable showing error dialog to user after an error or not.
     * @param responseListener Listener to receive the JSON response.
     */
    public void postRequest(boolean showErrorDialog, ApiResponseInterface responseListener) {
        this.responseListener = responseListener;
        executeRequest(showErrorDialog, Method.POST, false, false);
    }

    /**
     * Send a Put Request with the given headers or parameters.
     *
     * @param showErrorDialog  enable showing error dialog to user after an error or not.
     * @param responseListener Listener to receive the JSON response.
     */
    public void putRequest(boolean showErrorDialog, ApiResponseInterface responseListener) {
        this.responseListener = responseListener;
        executeRequest(showErrorDialog, Method.PUT, false, false);
    }

    /**
     * Send a GET Request with the given headers or parameters.
     *
     * @param showErrorDialog  enable showing error dialog to user after an error or not.
     * @param responseListener Listener to receive the JSON response.
     */
    public void getRequest(boolean showErrorDialog, ApiResponseInterface responseListener) {
        this.responseListener = responseListener;
        setAppendParams();
        // For GET the Content-Type goes in as an explicit header, since the params travel in the
        // URL.
        if (headers == null) this.headers = new HashMap<>();
        this.headers.put("Content-Type", contentType != null ?
                contentType : "application/x-www-form-urlencoded;charset=utf8");
        executeRequest(showErrorDialog, Method.GET, false, false);
    }

    /**
     * Send a GET Request with the given headers or parameters.
     *
     * @param responseListener Listener to receive the bytes array response.
     */
    public void getBytes2(ApiByteArrayResponseInterface responseListener) {
        this.byteArrayResponse = responseListener;
        setAppendParams();
        executeRequest(false, Method.GET, false, false);
    }

    /**
     * Send a DELETE Request with the given headers or parameters.
     *
     * @param responseListener Listener to receive the JSON response.
     */
    public void deleteRequest(ApiResponseInterface responseListener) {
        this.responseListener = responseListener;
        setAppendParams();
        executeRequest(false, Method.DELETE, false, false);
    }

    /**
     * Exposes loading state.
     *
     * @return isLoading {@code boolean}
     */
    public boolean isLoading() {
        return loading;
    }

    /**
     * You can expose request cancellation here.
     */
    public void cancel() {
        // reset clears the listeners, so a response arriving after cancel reaches none of them.
        if (request != null) {
            request.cancel();
            if (loading && !(request instanceof ImageRequest)) endProgress();
            loading = false;
            reset();
        }
    }

    /**
     * Use when request methods return and empty Response Listener.
     *
     * @param loadImage       begin the progress before attaching the listener or not.
     * @param responseHandler the separate response listener in case of an action split in the view.
     */
    public void setResponseListenerIfIdle(boolean loadImage, @NonNull ApiResponseInterface responseHandler) {
        // request is dereferenced unguarded, so this must only be called after a request has been
        // sent. The listener is kept when request.v() is true, unless a load is running with a
        // debug counter above zero.
        if (request.hasHadResponseDelivered() && !(loading && AppConstants.CounterState.counter > 0)) return;
        if (loadImage) {
            beginProgress();
        }
        this.responseListener = responseHandler;
    }

    /**
     * Use when request methods return and empty Response Listener.
     *
     * @param loadImage       begin the progress before attaching the listener or not.
     * @param responseHandler the separate response listener in case of an action split in the view.
     */
    public void setApiListenerIfIdle(boolean loadImage, @NonNull ApiResponseInterface responseHandler) {
        if (request.hasHadResponseDelivered() && !(loading && AppConstants.CounterState.counter > 0)) return;
        if (loadImage) {
            beginProgress();
        }
        this.apiResponse = responseHandler;
    }

    /**
     * Load a bitmap from the stored file, or from the URL if no stored file exists.
     *
     * @param deleteAfterUse  hide the target view until the image has been set.
     * @param storeLocally    storage mode used when reading and saving the image file
     * @param responseHandler the listener for response bitmap
     */
    public void loadImage(@NonNull String targetId, boolean deleteAfterUse, boolean storeLocally, @Nullable Response.Listener<Bitmap> responseHandler) {
        if (responseHandler != null) this.bitmapListener = responseHandler;
        if (targetView != null && deleteAfterUse) targetView.setVisibility(View.INVISIBLE);
        if (contextRef.get() != null) {
            imageStore = new FileStore(contextRef.get()).setFileName(targetId);
            // A non-null export means a stored file exists, so the image is read from disk and no
            // network call is made.
            if (imageStore.exportFile(false, null, false, null) != null) {
                Logger2.debug(TAG, targetId + " loaded from stored file");
                if (targetView != null || bitmapListener != null) {
                    new BitmapLoadTask(storeLocally, new TaskFinishedCallback() {
                        @Override
                        public void onTaskFinished(@NonNull Object[] data) {
                            Bitmap bitmap = (Bitmap) data[0];
                            if (bitmap != null && targetView != null) {
                                if (targetWindow != null) {
                                    if (contextRef.get() != null) {
                                        if (contextRef.get() instanceof Activity) {
                                            setWindowBackground(bitmap);
                                        }
                                    } else Logger2.logError(TAG, "contextWeakReference.get() is NULL", true);

                                } else {
                                    if (targetView instanceof ImageView) {
                                        ((ImageView) targetView).setImageBitmap(bitmap);
                                    } else {
                                        if (contextRef.get() != null)
                                            ViewCompat.setBackground(targetView, new BitmapDrawable(contextRef.get().getResources(), bitmap));
                                        else Logger2.logError(TAG, "contextWeakReference.get() is NULL", true);
                                    }
                                }
                            }
                            if (bitmapListener != null) bitmapListener.onResponse(bitmap);
                            if (targetView != null) targetView.setVisibility(View.VISIBLE);
                            reset();
                        }
                    }).execute(imageStore);
                }
            } else {
                if ((url == null || url.isEmpty())) {
                    Logger2.logError(TAG, "Image Request URL is NULL/EMPTY", true);
                } else {
                    Logger2.debug(TAG, "URL: " + url);
                    executeRequest(false, Method.GET, true, storeLocally);
                }
            }
        } else Logger2.logError(TAG, "contextWeakReference.get() is NULL", true);
    }

    /**
     * Requires both targetView and targetWindow. The view is only used to measure the visible
     * display frame and to get resources.
     */
    private void setWindowBackground(Bitmap bitmap) {
        Rect rect = new Rect();
        targetView.getWindowVisibleDisplayFrame(rect);
        int height = rect.bottom - rect.top;
        int width = rect.right - rect.left;

        int adjHeight;
        int adjWidth;
        // The display frame is cropped to the bitmap's aspect ratio. For a 1080x1920 frame and a
        // 1000x1000 bitmap, 1.92 > 1.08, so the crop is 562x1000 (1000*1080/1920, truncated). Both
        // frame sides must be non-zero.
        if ((height / (float) bitmap.getHeight()) > (width / (float) bitmap.getWidth())) {
            adjHeight = bitmap.getHeight();
            adjWidth = adjHeight * width / height;
        } else {
            adjWidth = bitmap.getWidth();
            adjHeight = adjWidth * height / width;
        }
        BitmapDrawable backgroundDrawable = new BitmapDrawable(targetView.getContext().getResources(),
                ThumbnailUtils.extractThumbnail(bitmap, adjWidth, adjHeight));
        // 85 of 255 is about one third opacity, so the image shows washed out over the white layer
        // beneath it.
        backgroundDrawable.setAlpha(85);
        LayerDrawable compositeDrawable = new LayerDrawable(new Drawable[]{
                new ColorDrawable(Color.WHITE),
                backgroundDrawable
        });
        targetWindow.setBackgroundDrawable(compositeDrawable);
    }

    private void executeRequest(boolean showErrorDialog, int method, boolean loadImage, boolean isPermanent) {
        // Only "/api/" URLs on the auth backend (authBaseUrl) get a token refresh before sending. Other
        // URLs go out with whatever headers were set.
        if (url.contains("/api/") && url.startsWith(String.valueOf(AppConstants.authBaseUrl))) { // AsyncTask: Refresh Token
            new TokenRefreshTask(ssoModel, progressDialog != null, new AccessTokenRefreshInterface() {
                @Override
                public void onTokenRefreshed(SSOModel sso) {
                    // Any old bearer token is dropped before the refreshed one is added. headers
                    // is created here when the caller set none.
                    if (headers != null) headers.remove("Authorization");
                    else headers = new HashMap<>();
                    headers.put("Authorization", "Bearer " + resolveAccessToken(sso));
                    if (!loadImage) sendRequest(showErrorDialog, method);
                    else loadBitmapRequest(isPermanent);
                }

                @Override
                public void onRefreshFailed() throws JSONException {
                    // On a failed refresh, apiResponse is told only when responseListener is also
                    // set, matching how responses are delivered.
                    try {
                        if (responseListener != null) {
                            responseListener.onError(null);
                            if (apiResponse != null) apiResponse.onError(null);
                        } else if (byteArrayResponse != null) {
                            byteArrayResponse.onError(null);
                        } else if (bitmapListener != null) bitmapListener.onResponse(null);
                    } finally {
                        showRetryDialog(showErrorDialog, method);
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, contextRef.get());
        } else {
            if (!loadImage) sendRequest(showErrorDialog, method);
            else loadBitmapRequest(isPermanent);
        }
    }

    private void loadBitmapRequest(boolean isPermanent) {
        // Max width and height of 0 leave the decoded bitmap at its full size.
        request = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                // Permanent images are stored as JPEG at quality 100 off the main thread.
                // Otherwise they are saved as PNG here, before the view is updated.
                final FileStore store = imageStore;
                if (isPermanent) new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        response.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                        try {
                            store.saveBytes(byteArrayOutputStream.toByteArray(), true, true, null);
                        } catch (RuntimeException | OutOfMemoryError runtimeException) {
                            Logger2.logException(TAG, runtimeException, true);
                        }
                        return null;
                    }
                }.execute();
                else imageStore.saveBitmap(response, Bitmap.CompressFormat.PNG, null);
                if (targetView != null) {
                    if (targetWindow != null) {
                        if (contextRef.get() != null) {
                            if (contextRef.get() instanceof Activity) {
                                setWindowBackground(response);
                            }
                        } else Logger2.logError(TAG, "contextWeakReference.get() is NULL", true);
                    } else {
                        if (targetView instanceof ImageView) {
                            ((ImageView) targetView).setImageBitmap(response);
                        } else {
                            if (contextRef.get() != null)
                                ViewCompat.setBackground(targetView, new BitmapDrawable(contextRef.get().getResources(), response));
                            else Logger2.logError(TAG, "contextWeakReference.get() is NULL", true);
                        }
                    }
                    targetView.setVisibility(View.VISIBLE);
                }
                if (bitmapListener != null) bitmapListener.onResponse(response);
                // reset drops targetView and imageStore, so it must run after the view and file
                // work above.
                reset();
                loading = false;
            }
        }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger2.debug(TAG, "Image Error: " + error);
                if (bitmapListener != null) bitmapListener.onResponse(null);
                reset();
                loading = false;
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers != null ? headers : super.getHeaders();
            }

        };
        if (contextRef.get() != null) {
            request.setShouldCache(false);

            addToQueue(contextRef.get(), request, timeoutMs);
        } else Logger2.logError(TAG, "contextWeakReference.get() is NULL", true);
    }

    private void sendRequest(final boolean showErrorDialog, final int method) {
        // params may already be null from an earlier append, so the guard is needed before
        // removing the locale.
        if (!useLocale && params != null) {
            params.remove("locale");
        }
        // The params are appended to the URL once and then set to null. A retry reuses the already
        // extended url, and the param overrides below then fall back to the defaults.
        if (params != null && params.size() > 0 && appendParams) {
            url += CommonUtils.toQueryString(new JSONObject(params));
            params = null;
        }

        beginProgress();
        Logger2.debug(TAG, "URL: " + url);
        String strMethod = "";
        switch (method) {
            case Method.GET:
                strMethod = "GET";
                break;
            case Method.POST:
                strMethod = "POST";
                break;
            case Method.PUT:
                strMethod = "PUT";
                break;
            case Method.DELETE:
                strMethod = "DELETE";
                break;
            case Method.PATCH:
                strMethod = "PATCH";
                break;
            default:
                break;
        }
        Logger2.debug(TAG, "Method: " + strMethod);
        // responseListener takes priority. A byte listener is used only when no string listener is
        // set, and with neither set nothing is sent.
        if (responseListener != null) sendVolleyRequest(showErrorDialog, method);
        else if (byteArrayResponse != null) {
            sendByteRequest(method);
        }
    }

    private void sendVolleyRequest(final boolean showErrorDialog, final int method) {
        request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                // Simulate / introduce artificial delay
                if (AppConstants.CounterState.active && AppConstants.CounterState.counter > 0) {
                    // The debug latency delays delivery by counter seconds, e.g. 3 gives 3000 ms.
                    // The Handler posts to the looper of the thread delivering the response.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handleResponse(response);
                        }
                    }, AppConstants.CounterState.counter * 1000);
                } else {
                    handleResponse(response);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleError(error, method, showErrorDialog);
            }
        }) {
            @Override
            @NonNull
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                if (AppConstants.CounterState.logHeaders) Logger2.debug(TAG, "Response Headers: " + response.headers);
                // Only the Set-Cookie header value as delivered in the headers map is stored.
                // Responses without it keep the earlier cookie.
                if (saveCookie && response.headers.get(setCookieHeader) != null) {
                    sessionCookie = response.headers.get(setCookieHeader);
                }
                // The body is decoded with the device default charset, whatever charset the
                // response declares.
                return Response.success(new String(response.data, Charset.defaultCharset()),
                        HttpHeaderParser.parseCacheHeaders(response));
            }

            /**
             * Passing some request headers among which we can pass our access-token
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (headers != null) {
                    // The cookie is added only when the caller supplied headers. With headers
                    // null, no cookie is sent.
                    if (saveCookie && sessionCookie != null) {
                        headers.put(cookieHeader, sessionCookie);
                    }
                    Logger2.debug(TAG, "Headers: " + headers.keySet());
                    return headers;
                } else {
                    return super.getHeaders();
                }

            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                if (params != null) {
                    Logger2.debug(TAG, "Params: " + params.toString());
                    return params;
                } else return super.getParams();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                if (rawBody != null) return rawBody;
                else if (body != null) {
                    Logger2.debug(TAG, "Body: " + body.toString());
                    return body.toString().getBytes();
                } else return super.getBody();
            }

            @Override
            public String getBodyContentType() {
                return (contentType != null) ? contentType : "application/x-www-form-urlencoded;charset=utf8";
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // When the server sent an error body, the error is replaced by one whose message
                // is that body. handleError tests that message, so errors with a body skip the
                // delayed auto-retry and the generic toast.
                if (volleyError.networkResponse == null || volleyError.networkResponse.data == null)
                    return super.parseNetworkError(volleyError);
                else return new VolleyError(new String(volleyError.networkResponse.data));
            }

        };
        if (contextRef.get() != null) {
            request.setShouldCache(false);
            addToQueue(contextRef.get(), request, timeoutMs);
        } else Logger2.logError(TAG, "contextWeakReference.get() is NULL", true);
    }

    private void handleResponse(final String response) {
        // The response is logged in 4000-character pieces. A 9000-character response logs 4000,
        // 4000 and 1000; exactly 4000 characters is logged in one line.
        if (response.length() > 4000) {
            String temp = response;
            while (temp.length() > 0) {
                if (temp.length() >= 4000) {
                    Logger2.debug(TAG, "onResponse :: " + temp.substring(0, 4000));
                    temp = temp.substring(4000);
                } else {
                    Logger2.debug(TAG, "onResponse :: " + temp);
                    temp = "";
                }
            }
        } else Logger2.debug(TAG, "onResponse :: " + response);
        try {
            endProgress();
            // Listeners see only responses that pass InputValidator. stringCallback below receives
            // every response, valid or not.
            if (InputValidator.isValid(response)) {
                if (responseListener != null) {
                    responseListener.onResponse(response);
                    if (apiResponse != null) apiResponse.onResponse(response);
                }
            }
        } catch (JSONException e) {
            Logger2.logException(TAG, e, true);
        }
        if (stringCallback != null) {
            stringCallback.onResponse(response);
        }
        reset();
        loading = false;
    }

    private void handleError(VolleyError error, final int method, final boolean showErrorDialog) {
        Logger2.logError(TAG, "onErrorResponse: " + error, false);
        boolean retryScheduled = false;
        // This branch needs all of: no usable error message, the showErrorDialog argument set, and
        // a logged-in user. It re-sends after 30 000 ms instead of notifying listeners, so none of
        // the listeners hear about this failure.
        if (!InputValidator.isValid(error.getMessage()) && showErrorDialog && contextRef.get() != null
                && new PreferenceStore(contextRef.get(), false).getBoolean("isUserLoggedIn")) {
            // Retry later while the user is still logged in
            retryScheduled = true;
            endProgress();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The login flag is read again at fire time, so a logout within the 30 s delay
                    // stops the re-send.
                    if (contextRef.get() != null) {
                        if (new PreferenceStore(contextRef.get(), false).getBoolean("isUserLoggedIn"))
                            executeRequest(true, method, false, false);
                    } else Logger2.logError(TAG, "contextWeakReference.get() is NULL", true);
                }
            }, 30000L);
        } else if (contextRef.get() == null) {
            Logger2.logError(TAG, "contextWeakReference.get() is NULL", true);
        } else {
            if (responseListener != null) {
                try {
                    responseListener.onError(error);
                } catch (JSONException e) {
                    Logger2.logException(TAG, e, true);
                }
                if (apiResponse != null) {
                    try {
                        apiResponse.onError(error);
                    } catch (JSONException e) {
                        Logger2.logException(TAG, e, true);
                    }
                }
            } else if (byteArrayResponse != null) {
                byteArrayResponse.onError(error);
            }
            // This tests the showErrorDialog field, not the argument. The toast appears only when
            // no retry dialog will be shown, progress is enabled and the error carried no server
            // message.
            if (!InputValidator.isValid(error.getMessage()) && showProgress && !this.showErrorDialog) {
                if (contextRef.get() != null)
                    ToastUtils.showToast(contextRef.get(), contextRef.get().getString(R.string.com_lordaza_utils_error_msg));
                else Logger2.logError(TAG, "contextWeakReference.get() is NULL", true);
            }
            endProgress();
        }
        if (stringCallback != null) {
            stringCallback.onErrorResponse(error);
        }
        // Runs on every path except the delayed retry with the field off, which keeps its
        // listeners for the re-send. It uses the field from
        // setErrorFlags or setDialogOptions, and with that field off it only resets listeners.
        if (!retryScheduled || this.showErrorDialog) showRetryDialog(showErrorDialog, method);
        loading = false;
    }

    private void beginProgress() {
        // The dialog is shown only while the app is visible. A BadTokenException means its window
        // is gone, so the dialog is dropped.
        if (progressDialog != null && Analytics.isAppInForeground()) {
            try {
                progressDialog.show();
            } catch (WindowManager.BadTokenException e) {
                Logger2.logException(TAG, e, true);
                progressDialog = null;
            }
        }
        // The count is kept negative while a request is in progress and positive once it ends.
        // With one request at a time, 0 becomes -1 here and 1 after endProgress; the next request
        // gives -2, then 2.
        if (activeRequests > 0) activeRequests = -activeRequests;
        activeRequests--;
    }

    private void endProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                Logger2.logException(TAG, e, true);
            }
        }
        // The sign flips back rather than the count going down, so the magnitude keeps counting
        // the requests begun. A finished request leaves a positive value.
        activeRequests = -activeRequests;
    }

    /**
     * Adds a request to the request queue.
     *
     * @param context   context for the queue.
     * @param req       the request.
     * @param timeoutMs timeout of the request in milliseconds.
     */
    private void addToQueue(Context context, Request req, int timeoutMs) {
        // Set a retry policy with the given timeout
        req.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, 0.0F));

        // Add Request to the Queue for execution
        Analytics.addToRequestQueue(context, req);
        // Set only after queueing, and cleared by the response and error handlers or cancel, not by reset.
        // isLoading is true from here until one of them runs.
        loading = true;
    }

    public HashMap<String, String> getAuthHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        // This always uses the stored SSO model, not the one set through setSsoModel.
        headers.put("Authorization", "Bearer " + resolveAccessToken(null));
        return headers;
    }

    @Nullable
    private String resolveAccessToken(SSOModel ssoModel) {
        // With no model passed, the stored SSO model is read. A cleared context gives a null
        // token, sent as "Bearer null".
        String accessToken;
        if (ssoModel == null) {
            if (contextRef.get() != null)
                accessToken = SSOModel.getmSsoModel(contextRef.get()).getAccessDetails().getAccess_token();
            else {
                Logger2.logError(TAG, "contextWeakReference.get() is NULL", true);
                accessToken = null;
            }
        } else accessToken = ssoModel.getAccessDetails().getAccess_token();
        return accessToken;
    }

    /**
     * Shows the retry dialog.
     *
     * @param showErrorDialog passed on to the retried request.
     * @param method          the request method.
     */
    private void showRetryDialog(final boolean showErrorDialog, final int method) {
        if (contextRef.get() != null) {
            if (this.showErrorDialog) {
                new DialogBuilder(contextRef.get())
                        .setCancelable(false)
                        .setMessage(R.string.com_lordaza_utils_something_went_wrong)
                        .setPositiveButton(R.string.com_lordaza_utils_retry)
                        .setCancelButton(showCancelButton ? contextRef.get().getString(R.string.com_lordaza_utils_cancel) : null)
                        .setOfflineButton(showOfflineButton ? contextRef.get().getString(R.string.com_lordaza_utils_offline) : null).
                        show(new CustomDialogInterface() {
                            @Override
                            public void onRetry() {
                                // A retry re-runs the whole path, including the token refresh,
                                // with the url already holding any appended params.
                                executeRequest(showErrorDialog, method, false, false);
                            }

                            @Override
                            public void onSkip() {
                                if (skipAction != null) skipAction.run();
                                reset();
                            }

                            @Override
                            public void onCancel() {
                                if (cancelAction != null) cancelAction.run();
                                reset();
                            }
                        });
            } else reset();
        } else Logger2.logError(TAG, "contextWeakReference.get() is NULL", true);
    }

    private void sendByteRequest(final int method) {
        request = new ByteArrayRequest(method, url, new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] response) {
                // The listener is called before the progress ends and before reset clears it.
                byteArrayResponse.onSuccess(response);
                endProgress();
                loading = false;
                reset();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleError(error, method, false);
            }
        }) {
            @Override
            protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
                if (AppConstants.CounterState.logHeaders) Logger2.debug(TAG, "Response Headers: " + response.headers);
                if (saveCookie && response.headers.get(setCookieHeader) != null) {
                    sessionCookie = response.headers.get(setCookieHeader);
                }
                return super.parseNetworkResponse(response);
            }

            /**
             * Passing some request headers among which we can pass our access-token
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (headers != null) {
                    if (saveCookie && sessionCookie != null) {
                        headers.put(cookieHeader, sessionCookie);
                    }
                    Logger2.debug(TAG, "Headers: " + headers.keySet());
                    return headers;
                } else {
                    return super.getHeaders();
                }

            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                if (params != null) {
                    Logger2.debug(TAG, "Params: " + params.toString());
                    return params;
                } else return super.getParams();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                if (rawBody != null) return rawBody;
                else if (body != null) {
                    Logger2.debug(TAG, "Body: " + body.toString());
                    return body.toString().getBytes();
                } else return super.getBody();
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                if (volleyError.networkResponse == null || volleyError.networkResponse.data == null)
                    return super.parseNetworkError(volleyError);
                else return new VolleyError(new String(volleyError.networkResponse.data));
            }

        };
        if (contextRef.get() != null) {
            request.setShouldCache(false);
            addToQueue(contextRef.get(), request, timeoutMs);
        } else Logger2.logError(TAG, "contextWeakReference.get() is NULL", true);
    }

    /**
     * This clears listeners, the dialog, the target view and the image store, so late callbacks
     * find nothing to call. url, headers, params, body and targetWindow stay as set.
     */
    private void reset() {
        responseListener = null;
        apiResponse = null;
        byteArrayResponse = null;
        bitmapListener = null;
        stringCallback = null;
        progressDialog = null;
        skipAction = cancelAction = null;
        targetView = null;
        imageStore = null;
    }

    private static class BitmapLoadTask extends AsyncTask<FileStore, Void, Bitmap> {

        private TaskFinishedCallback callback;
        private boolean storeLocally;

        BitmapLoadTask(boolean storeLocally, TaskFinishedCallback callback) {
            this.storeLocally = storeLocally;
            this.callback = callback;
        }

        @Override
        protected Bitmap doInBackground(FileStore... fileStores) {
            try {
                // Out-of-memory while decoding is caught, and a null bitmap is delivered to the
                // callback.
                return fileStores[0].loadBitmap(storeLocally);
            } catch (RuntimeException | OutOfMemoryError ex) { // OOM during image processing
                Logger2.logException(TAG, ex, true);
            }
            return null;
        }

        @Override
        protected void onPostExecute(@Nullable Bitmap result) {
            callback.onTaskFinished(new Object[]{result});
        }
    }
}
