package com.lordaza.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lordaza.utils.common.DialogBuilder;
import com.lordaza.utils.datastore.ApiRequestHandler;
import com.lordaza.utils.datastore.MultipartRequestBuilder;
import com.lordaza.utils.interfaces.ApiByteArrayResponseInterface;
import com.lordaza.utils.interfaces.ApiResponseInterface;
import com.lordaza.utils.interfaces.CustomDialogInterface;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.utils.model.singleModel.NodeModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudFileApi {
    /**
     * Fully qualified class name, used as the tag in every Logger2 call in this class so that
     * logged JSON and IO failures can be traced to this wrapper.
     */
    private final String className = CloudFileApi.class.getName();

    /**
     * Used by every request handler, every dialog, every string lookup and by resolveUrl for the
     * locale and user details. It is assigned only in the constructor, so all requests and dialogs
     * from one instance share it.
     */
    private Context context;

    /**
     * Only stores the context; no request is made until one of the operation methods is called.
     */
    public CloudFileApi(Context context) {
        this.context = context;
    }

    /**
     * Posts serviceUUID and, when nodePath is non-null, sourcePath to the getListUrl endpoint. A
     * null nodePath leaves sourcePath out of the body instead of sending a null value. The two
     * flags turn on the handler's loading indicator and dialog options. callOnRetry reaches the
     * handler only through setDialogOptions, so it has no effect when showDialog is false.
     */
    public ApiRequestHandler fetchNodeInfo(@Nullable String nodePath, @NonNull String serviceUUID, final boolean showLoading,
                                        final boolean showDialog, @NonNull final ApiResponseInterface callback,
                                        @Nullable final Runnable callOnRetry) {
        // A new handler is created for each call and none is cached, so separate calls never share
        // request state through this class.
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler(context);
        // resolveUrl reads the locale and the stored subscriber id, so this line already needs
        // user details to be loaded, even before any network work starts.
        apiRequestHandler.setUrl(resolveUrl(AppConstants.getListUrl));
        apiRequestHandler.setSaveCookie();
        // setSaveCookie and setUseLocale(false) are set the same way in every method here except
        // loadThumbnail, which sets neither. Any locale in the URL comes from the {locale} token
        // that resolveUrl fills.
        apiRequestHandler.setUseLocale(false);
        // The same UTF-8 JSON content type is used whether the request carries a JSON body or, as
        // in fetchFolderList and downloadFile, only parameters.
        apiRequestHandler.setContentType("application/json;charset=utf8");

        if (showLoading)
            apiRequestHandler.showLoading();
        // With showDialog false, setDialogOptions is skipped entirely, so the caller's callOnRetry
        // is never registered with the handler.
        if (showDialog)
            apiRequestHandler.setDialogOptions(true, true, false, null, callOnRetry);
        apiRequestHandler.disableProgress();
        // submit data to api
        JSONObject data = new JSONObject();
        try {
            data.put("serviceUUID", serviceUUID);
            // The key is omitted rather than set to null, so the server sees a body with
            // serviceUUID alone when no path is given.
            if (nodePath != null)
                data.put("sourcePath", nodePath);

            apiRequestHandler.setBody(data);
            // The leading false passed to postRequest, getRequest and putRequest is the same in
            // every call in this class. The raw response text is forwarded without parsing, so
            // interpreting it is left to the caller.
            apiRequestHandler.postRequest(false, new ResponseCallback() {
                @Override
                public void onSuccess(String response) throws JSONException {
                    callback.onSuccess(response);
                }

                @Override
                public void onError(VolleyError error) throws JSONException {
                    callback.onError(error);
                }
            });
        } catch (JSONException e) {
            // If building the body throws, setBody and postRequest are skipped and the exception
            // is only logged. No callback method is called in that case, and the handler below is
            // still returned.
            Logger2.logException(className, e, true);
        }

        // Returned so that the caller can keep the handler that carries this request.
        // fetchFolderList and searchFiles also return their handler; every other operation here
        // returns nothing.
        return apiRequestHandler;
    }

    /**
     * Sends a GET to getTreeUrl with a parameter map instead of a JSON body. For example,
     * fetchMessagesAndFiles true and serviceUUID "s1" give {includeFilesAndMessages="true",
     * serviceUUID="s1"}; with false the first key is absent, not set to "false". Unlike
     * fetchNodeInfo, this method never calls disableProgress.
     */
    public ApiRequestHandler fetchFolderList(final boolean showLoading, final boolean showDialog, final boolean fetchMessagesAndFiles,
                                String serviceUUID, @NonNull final ApiResponseInterface callback,
                                Runnable callOnRetry) {
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler(context);
        apiRequestHandler.setUrl(resolveUrl(AppConstants.getTreeUrl));
        apiRequestHandler.setSaveCookie();
        apiRequestHandler.setUseLocale(false);
        apiRequestHandler.setContentType("application/json;charset=utf8");

        // submit data to api
        HashMap<String, String> map = new HashMap<>();
        // String.valueOf(true) gives the text "true", because the map holds only strings.
        if (fetchMessagesAndFiles)
            map.put("includeFilesAndMessages", String.valueOf(true));
        // Put unconditionally. HashMap accepts a null value, so a null id is handed to addParams
        // as it is.
        map.put("serviceUUID", serviceUUID);
        apiRequestHandler.addParams(map);

        if (showLoading)
            apiRequestHandler.showLoading();
        // Like fetchNodeInfo, the dialog options and callOnRetry are registered only when
        // showDialog is true.
        if (showDialog)
            apiRequestHandler.setDialogOptions(true, true, false, null, callOnRetry);

        apiRequestHandler.getRequest(false, new ResponseCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                callback.onSuccess(response);
            }

            @Override
            public void onError(VolleyError error) throws JSONException {
                callback.onError(error);
            }
        });

        return apiRequestHandler;
    }

    /**
     * Creates folderName under parentFolder by posting sourceFolderPath, folderName, category and
     * an optional nested additionalData object. It handles failures itself. A connection error or
     * an unrecognised server code offers Retry, which calls createFolder again with the same
     * arguments and so builds a new handler and body. A recognised code shows a message, and
     * callback.onError is reached only after the user taps that dialog's positive button.
     */
    public void createFolder(final NodeModel parentFolder, @NonNull final String folderName,
                             @NonNull final String folderType, @Nullable final Map<String, String> additionalData,
                             @NonNull final ApiResponseInterface callback) {
        final ApiRequestHandler apiRequestHandler = new ApiRequestHandler(context);
        apiRequestHandler.setUrl(resolveUrl(AppConstants.addFolderUrl));
        apiRequestHandler.setSaveCookie();
        apiRequestHandler.setUseLocale(false);
        apiRequestHandler.setContentType("application/json;charset=utf8");

        // submit data to api
        JSONObject data = new JSONObject();
        try {
            // parentFolder must be non-null: its path is read here and its node name is read again
            // for the error message.
            data.put("sourceFolderPath", parentFolder.getPath());
            data.put("folderName", folderName);
            // additionalData becomes a nested object. For example, {color=red} is sent as
            // "additionalData":{"color":"red"}. uploadFile instead sends the same kind of map as
            // Base64 text, because its body is multipart.
            if (additionalData != null)
                data.put("additionalData", new JSONObject(additionalData));
            data.put("category", folderType);

            apiRequestHandler.setBody(data);
            // The loading indicator is shown unconditionally here, unlike fetchNodeInfo, where it
            // is optional.
            apiRequestHandler.showLoading();
            apiRequestHandler.postRequest(false, new ResponseCallback() {
                @Override
                public void onSuccess(String response) throws JSONException {
                    callback.onSuccess(response);
                }


                // A null cancel action means that tapping Cancel ends the attempt without calling
                // the caller's callback. Retry re-enters createFolder from the top, which creates
                // a new loading indicator and a new request.
                @Override
                public void onConnectionError() {
                    showRetryDialog(new Runnable() {
                        @Override
                        public void run() {
                            createFolder(parentFolder, folderName, folderType, additionalData, callback);
                        }
                    }, null);
                }

                @Override
                public void onServerError(VolleyError error) throws JSONException {
                    // The error message must be JSON text shaped like
                    // {"status":{"errorCode":"..."}}. If it is not, the constructor or
                    // getJSONObject/getString throws JSONException out of this handler before
                    // either dialog is shown.
                    JSONObject jsonObject = new JSONObject(error.getMessage());
                    String errorCode = jsonObject.getJSONObject("status").getString("errorCode");
                    // Membership in knownErrorCodes alone decides the branch. Any code not in that
                    // collection falls through to the Retry dialog, whatever its text says.
                    if (AppConstants.FieldRules.knownErrorCodes.contains(errorCode)) {
                        // The message comes from a resource string whose {folderName} and
                        // {drawerName} tokens are replaced. With folderName "Reports" and a parent
                        // named "Work", every occurrence of each token becomes that name, because
                        // String.replace substitutes all matches. A null node name would make
                        // replace throw NullPointerException.
                        new DialogBuilder(context)
                                .setCancelable(false)
                                .setTitle(R.string.com_lordaza_utils_error)
                                .setMessage(context.getString(R.string.com_lordaza_utils_drawer_already_has_folder)
                                        .replace("{folderName}", folderName).replace("{drawerName}", parentFolder.getNodeName()))
                                .setNegativeButton((String) null)
                                .show(new CustomDialogInterface() {
                                    @Override
                                    public void onPositiveClick() {
                                        // This is the only place where createFolder reports a
                                        // failure to the caller. The JSONException that onError
                                        // may throw is caught and logged here, because a dialog
                                        // listener cannot throw checked exceptions.
                                        try {
                                            callback.onError(error);
                                        } catch (JSONException e) {
                                            Logger2.logException(className, e, true);
                                        }
                                    }

                                    // The negative and neutral handlers are empty, so those taps
                                    // produce no callback.
                                    @Override
                                    public void onNegativeClick() {

                                    }

                                    @Override
                                    public void onNeutralClick() {

                                    }
                                });
                    } else
                        showRetryDialog(new Runnable() {
                            @Override
                            public void run() {
                                // The retry passes the same arguments, including the original
                                // callback, so a successful retry reports through onSuccess just
                                // as a successful first attempt would.
                                createFolder(parentFolder, folderName, folderType, additionalData, callback);
                            }
                        }, null);
                }
            });
        } catch (JSONException e) {
            // Logged only. The request has not been sent if the body failed to build, and the
            // caller is not notified.
            Logger2.logException(className, e, true);
        }
    }

    /**
     * newFolderPath is sent under sourceFolderPath and identifies the folder to change. folderName
     * and additionalData are added only when non-null, so a null leaves that attribute out of the
     * PUT body. Errors go straight to callback.onError, and no retry dialog is built here.
     */
    public void renameFolder(@NonNull String newFolderPath, @Nullable String folderName,
                             @Nullable Map<String, String> additionalData, @NonNull final ApiResponseInterface callback) {
        // ready request object
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler(context);
        apiRequestHandler.setUrl(resolveUrl(AppConstants.updateFolderUrl));
        apiRequestHandler.setSaveCookie();
        apiRequestHandler.setUseLocale(false);
        apiRequestHandler.setContentType("application/json;charset=utf8");

        // submit data to api
        JSONObject data = new JSONObject();
        try {
            data.put("sourceFolderPath", newFolderPath);
            if (folderName != null)
                data.put("folderName", folderName);
            if (additionalData != null)
                data.put("additionalData", new JSONObject(additionalData));

            apiRequestHandler.setBody(data);
            apiRequestHandler.showLoading();
            // The fifth argument, which fetchNodeInfo and searchFiles fill with the caller's
            // callOnRetry, is null here and in every other method that sets dialog options
            // unconditionally.
            apiRequestHandler.setDialogOptions(true, true, false, null, null);
            apiRequestHandler.putRequest(false, new ResponseCallback() {
                @Override
                public void onSuccess(String response) throws JSONException {
                    callback.onSuccess(response);
                }

                @Override
                public void onError(VolleyError error) throws JSONException {
                    callback.onError(error);
                }
            });
        } catch (JSONException e) {
            Logger2.logException(className, e, true);
        }
    }

    /**
     * force is sent as the JSON boolean deletePermanently, true or false rather than text. The
     * deletion is a PUT with a body to deleteFolderUrl, not an HTTP DELETE; of all the methods
     * here, only deleteNodeService uses deleteRequest.
     */
    public void deleteFolder(String folderPath, boolean force, @NonNull final ApiResponseInterface callback) {
        // ready request object
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler(context);
        apiRequestHandler.setUrl(resolveUrl(AppConstants.deleteFolderUrl));
        apiRequestHandler.setSaveCookie();
        apiRequestHandler.setUseLocale(false);
        apiRequestHandler.setContentType("application/json;charset=utf8");

        // submit data to api
        JSONObject data = new JSONObject();
        try {
            data.put("sourceFolderPath", folderPath);
            data.put("deletePermanently", force);

            apiRequestHandler.setBody(data);
            // A labelled progress dialog replaces showLoading. The delete, upload and update
            // methods use this style, except renameFolder, which, like the create, move, copy,
            // fetch and search methods, uses showLoading.
            apiRequestHandler.showProgressDialog(R.string.com_lordaza_utils_deleting);
            apiRequestHandler.setDialogOptions(true, true, false, null, null);
            apiRequestHandler.putRequest(false, new ResponseCallback() {
                @Override
                public void onSuccess(String response) throws JSONException {
                    callback.onSuccess(response);
                }

                @Override
                public void onError(VolleyError error) throws JSONException {
                    callback.onError(error);
                }
            });
        } catch (JSONException e) {
            Logger2.logException(className, e, true);
        }
    }

    /**
     * Moves the folder newFolder into parentFolder with a PUT of both paths to moveFolderUrl.
     * Failure handling matches createFolder: a recognised code shows a message and forwards the
     * error to callback.onError on the positive tap, and anything else offers Retry with the same
     * two nodes.
     */
    public void moveFolder(final NodeModel newFolder, final NodeModel parentFolder,
                          @NonNull final ApiResponseInterface callback) {
        // ready request object
        final ApiRequestHandler apiRequestHandler = new ApiRequestHandler(context);
        apiRequestHandler.setUrl(resolveUrl(AppConstants.moveFolderUrl));
        apiRequestHandler.setSaveCookie();
        apiRequestHandler.setUseLocale(false);
        apiRequestHandler.setContentType("application/json;charset=utf8");

        // submit data to api
        JSONObject data = new JSONObject();
        try {
            // newFolder is the folder being moved and parentFolder is the destination. Both node
            // names are also used to fill the message on a recognised error code.
            data.put("sourceFolderPath", newFolder.getPath());
            data.put("targetFolderPath", parentFolder.getPath());

            apiRequestHandler.setBody(data);
            apiRequestHandler.showLoading();
            apiRequestHandler.putRequest(false, new ResponseCallback() {

                @Override
                public void onSuccess(String response) throws JSONException {
                    callback.onSuccess(response);
                }

                @Override
                public void onServerError(VolleyError error) throws JSONException {
                    // Parsed exactly as in createFolder. A message that is not JSON with a
                    // status.errorCode throws JSONException here before any dialog appears.
                    JSONObject jsonObject = new JSONObject(error.getMessage());
                    String errorCode = jsonObject.getJSONObject("status").getString("errorCode");
                    if (AppConstants.FieldRules.knownErrorCodes.contains(errorCode)) {
                        new DialogBuilder(context)
                                .setCancelable(false)
                                .setTitle(R.string.com_lordaza_utils_error)
                                .setMessage(context.getString(R.string.com_lordaza_utils_drawer_already_has_folder)
                                        .replace("{folderName}", newFolder.getNodeName())
                                        .replace("{drawerName}", parentFolder.getNodeName()))
                                .setNegativeButton((String) null)
                                .show(new CustomDialogInterface() {
                                    @Override
                                    public void onPositiveClick() {
                                        try {
                                            // The caller hears of this failure only through this
                                            // positive tap; the dialog's other buttons call
                                            // nothing.
                                            callback.onError(error);
                                        } catch (JSONException e) {
                                            Logger2.logException(className, e, true);
                                        }
                                    }

                                    @Override
                                    public void onNegativeClick() {

                                    }

                                    @Override
                                    public void onNeutralClick() {

                                    }
                                });
                    } else
                        showRetryDialog(new Runnable() {
                            @Override
                            public void run() {
                                // Retry rebuilds the whole request from the same NodeModel
                                // objects, so their current paths are read again at retry time.
                                moveFolder(newFolder, parentFolder, callback);
                            }
                        }, null);
                }

                @Override
                public void onConnectionError() {
                    // Cancel passes null, so a connection failure followed by Cancel ends with
                    // neither onSuccess nor onError being called.
                    showRetryDialog(new Runnable() {
                        @Override
                        public void run() {
                            moveFolder(newFolder, parentFolder, callback);
                        }
                    }, null);
                }
            });
        } catch (JSONException e) {
            Logger2.logException(className, e, true);
        }
    }

    /**
     * Sends the same two paths as moveFolder, but to linkFolderUrl; only the URL differs from
     * moveFolder. Recovery follows the same pattern: a recognised code shows a message, and other
     * server errors and connection failures offer Retry.
     */
    public void copyFolder(final NodeModel newFolder, final NodeModel parentFolder,
                           @NonNull final ApiResponseInterface callback) {
        // ready request object
        final ApiRequestHandler apiRequestHandler = new ApiRequestHandler(context);
        apiRequestHandler.setUrl(resolveUrl(AppConstants.linkFolderUrl));
        apiRequestHandler.setSaveCookie();
        apiRequestHandler.setUseLocale(false);
        apiRequestHandler.setContentType("application/json;charset=utf8");

        // submit data to api
        JSONObject data = new JSONObject();
        try {
            data.put("sourceFolderPath", newFolder.getPath());
            data.put("targetFolderPath", parentFolder.getPath());

            apiRequestHandler.setBody(data);
            apiRequestHandler.showLoading();
            apiRequestHandler.putRequest(false, new ResponseCallback() {
                @Override
                public void onSuccess(String response) throws JSONException {
                    callback.onSuccess(response);
                }

                @Override
                public void onServerError(VolleyError error) throws JSONException {
                    JSONObject jsonObject = new JSONObject(error.getMessage());
                    String errorCode = jsonObject.getJSONObject("status").getString("errorCode");
                    if (AppConstants.FieldRules.knownErrorCodes.contains(errorCode)) {
                        // This is the only message dialog in the class whose positive button is
                        // relabelled with the skip string. Tapping it still only forwards the
                        // error to callback.onError, so any skipping is left to the caller.
                        new DialogBuilder(context)
                                .setCancelable(false)
                                .setTitle(R.string.com_lordaza_utils_error)
                                .setMessage(context.getString(R.string.com_lordaza_utils_drawer_already_has_folder)
                                        .replace("{folderName}", newFolder.getNodeName())
                                        .replace("{drawerName}", parentFolder.getNodeName()))
                                .setPositiveButton(R.string.com_lordaza_utils_skip)
                                .setNegativeButton((String) null)
                                .show(new CustomDialogInterface() {
                                    @Override
                                    public void onPositiveClick() {
                                        try {
                                            // As in moveFolder, this positive tap is the only
                                            // route by which this failure reaches the caller.
                                            callback.onError(error);
                                        } catch (JSONException e) {
                                            Logger2.logException(className, e, true);
                                        }
                                    }

                                    @Override
                                    public void onNegativeClick() {

                                    }

                                    @Override
                                    public void onNeutralClick() {

                                    }
                                });
                    } else
                        showRetryDialog(new Runnable() {
                            @Override
                            public void run() {
                                // A retry re-enters copyFolder with the same nodes and callback,
                                // so a later success is reported through the original callback.
                                copyFolder(newFolder, parentFolder, callback);
                            }
                        }, null);
                }

                @Override
                public void onConnectionError() {
                    showRetryDialog(new Runnable() {
                        @Override
                        public void run() {
                            copyFolder(newFolder, parentFolder, callback);
                        }
                    }, null);
                }
            });
        } catch (JSONException e) {
            Logger2.logException(className, e, true);
        }
    }

    /**
     * Takes plain path strings instead of NodeModel objects and PUTs them to removeLinkFolderUrl.
     * There is no local recovery: every error from onError goes straight to the caller.
     */
    public void moveFolderByPath(@NonNull String newFolderPath, @NonNull String parentFolderPath, @NonNull final ApiResponseInterface callback) {
        // ready request object
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler(context);
        apiRequestHandler.setUrl(resolveUrl(AppConstants.removeLinkFolderUrl));
        apiRequestHandler.setSaveCookie();
        apiRequestHandler.setUseLocale(false);
        // Dialog options are set here before the content type, but both are only settings applied
        // before putRequest is called below.
        apiRequestHandler.setDialogOptions(true, true, false, null, null);
        apiRequestHandler.setContentType("application/json;charset=utf8");

        // submit data to api
        JSONObject data = new JSONObject();
        try {
            data.put("sourceFolderPath", newFolderPath);
            data.put("targetFolderPath", parentFolderPath);

            apiRequestHandler.setBody(data);
            apiRequestHandler.showLoading();
            apiRequestHandler.putRequest(false, new ResponseCallback() {
                @Override
                public void onSuccess(String response) throws JSONException {
                    callback.onSuccess(response);
                }

                @Override
                public void onError(VolleyError error) throws JSONException {
                    callback.onError(error);
                }
            });
        } catch (JSONException e) {
            Logger2.logException(className, e, true);
        }
    }

    public void deleteNodeService(@NonNull String toDelete, String drawerPath, final ApiResponseInterface callback) {
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler(context);
        apiRequestHandler.setUrl(resolveUrl(AppConstants.deleteNodeFromBinUrl));
        apiRequestHandler.setSaveCookie();
        apiRequestHandler.setUseLocale(false);
        apiRequestHandler.setContentType("application/json;charset=utf8");

        HashMap<String, String> params = new HashMap<>();
        params.put("nodeUUID", toDelete);
        params.put("serviceUUID", drawerPath);
        // The two values travel as parameters through addParams, the same way fetchFolderList
        // sends its map, rather than as a body.
        apiRequestHandler.addParams(params);

        apiRequestHandler.showProgressDialog(R.string.com_lordaza_utils_deleting);
        apiRequestHandler.setDialogOptions(true, true, false, null, null);
        apiRequestHandler.deleteRequest(new ResponseCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                callback.onSuccess(response);
            }

            @Override
            public void onError(VolleyError error) throws JSONException {
                callback.onError(error);
            }
        });
    }

    /**
     * PUTs messagePath, messageId and content, plus subject and additionalData when they are
     * non-null. A connection error or an unrecognised code offers Retry with the same values. A
     * recognised code shows a message with no listener, so the caller's callback is not called on
     * that path.
     */
    public void updateMessage(@NonNull NodeModel message, @NonNull String messageId, @NonNull String content, @Nullable String subject,
                              @Nullable Map<String, String> additionalData, final ApiResponseInterface callback) {
        // ready request object
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler(context);
        apiRequestHandler.setUrl(resolveUrl(AppConstants.updateMessageUrl));
        apiRequestHandler.setSaveCookie();
        apiRequestHandler.setUseLocale(false);
        apiRequestHandler.setContentType("application/json;charset=utf8");

        // submit data to api
        JSONObject data = new JSONObject();
        try {
            // The message node supplies both the path sent here and, later, the name shown as
            // {drawerName} in the error message.
            data.put("messagePath", message.getPath());
            data.put("messageId", messageId);
            data.put("content", content);
            if (subject != null)
                data.put("subject", subject);
            if (additionalData != null)
                data.put("additionalData", new JSONObject(additionalData));

            apiRequestHandler.setBody(data);
            apiRequestHandler.showProgressDialog(R.string.com_lordaza_utils_updating);

            // The retry closure and the error branch read these copies. They hold the same values
            // as the parameters.
            final String finalSubject = subject;
            final Map<String, String> finalAdditionalData = additionalData;
            apiRequestHandler.putRequest(false, new ResponseCallback() {

                @Override
                public void onSuccess(String response) throws JSONException {
                    callback.onSuccess(response);
                }

                @Override
                public void onConnectionError() {
                    showRetryDialog(new Runnable() {
                        @Override
                        public void run() {
                            updateMessage(message, messageId, content, finalSubject, finalAdditionalData, callback);
                        }
                    }, null);
                }

                @Override
                public void onServerError(VolleyError error) throws JSONException {
                    JSONObject jsonObject = new JSONObject(error.getMessage());
                    String errorCode = jsonObject.getJSONObject("status").getString("errorCode");
                    // The subject fills {fileName}, so the message appears only when the subject
                    // is non-null. For example, a recognised code with subject "Minutes" shows the
                    // message, while the same code with a null subject shows the Retry dialog
                    // instead.
                    if (AppConstants.FieldRules.knownErrorCodes.contains(errorCode) && finalSubject != null) {
                        // No listener is passed to show, so nothing is forwarded to
                        // callback.onError after this dialog.
                        new DialogBuilder(context)
                                .setCancelable(false)
                                .setTitle(R.string.com_lordaza_utils_error)
                                .setMessage(context.getString(R.string.com_lordaza_utils_drawer_already_has_file)
                                        .replace("{fileName}", finalSubject)
                                        .replace("{drawerName}", message.getNodeName()))
                                .setPositiveButton((String) null)
                                .show();
                    } else
                        showRetryDialog(new Runnable() {
                            @Override
                            public void run() {
                                // A retry re-sends the same content, subject and additionalData to
                                // the same message path.
                                updateMessage(message, messageId, content, finalSubject, finalAdditionalData, callback);
                            }
                        }, null);
                }
            });
        } catch (JSONException e) {
            Logger2.logException(className, e, true);
        }
    }

    /**
     * Moves one file into targetFolder with a PUT of sourceFilePath and targetFolderPath. A
     * recognised code shows a message with no listener and calls no callback method, so the caller
     * gets neither onSuccess nor onError for that attempt. Anything else offers Retry with the
     * same nodes.
     */
    public void moveFile(NodeModel newFile, NodeModel targetFolder, @NonNull final ApiResponseInterface callback) {
        // ready request object
        final ApiRequestHandler apiRequestHandler = new ApiRequestHandler(context);
        apiRequestHandler.setUrl(resolveUrl(AppConstants.moveFileUrl));
        apiRequestHandler.setSaveCookie();
        apiRequestHandler.setUseLocale(false);
        apiRequestHandler.setContentType("application/json;charset=utf8");

        // submit data to api
        JSONObject data = new JSONObject();
        try {
            data.put("sourceFilePath", newFile.getPath());
            data.put("targetFolderPath", targetFolder.getPath());

            apiRequestHandler.setBody(data);
            apiRequestHandler.showLoading();
            apiRequestHandler.putRequest(false, new ResponseCallback() {
                @Override
                public void onSuccess(String response) throws JSONException {
                    callback.onSuccess(response);
                }

                @Override
                public void onConnectionError() {
                    showRetryDialog(new Runnable() {
                        @Override
                        public void run() {
                            // The parameters are not declared final, but they are never
                            // reassigned, so the anonymous classes can capture them.
                            moveFile(newFile, targetFolder, callback);
                        }
                    }, null);
                }

                @Override
                public void onServerError(VolleyError error) throws JSONException {
                    JSONObject jsonObject = new JSONObject(error.getMessage());
                    String errorCode = jsonObject.getJSONObject("status").getString("errorCode");
                    if (AppConstants.FieldRules.knownErrorCodes.contains(errorCode)) {
                        new DialogBuilder(context)
                                .setCancelable(false)
                                .setTitle(R.string.com_lordaza_utils_error)
                                .setMessage(context.getString(R.string.com_lordaza_utils_folder_already_has_file)
                                        .replace("{fileName}", newFile.getNodeName())
                                        .replace("{folderName}", targetFolder.getNodeName()))
                                .setPositiveButton((String) null)
                                .show();
                    } else
                        showRetryDialog(new Runnable() {
                            @Override
                            public void run() {
                                moveFile(newFile, targetFolder, callback);
                            }
                        }, null);
                }
            });
        } catch (JSONException e) {
            Logger2.logException(className, e, true);
        }
    }

    /**
     * Loads file content as an image into imageView. The path goes in the URL: the one-entry map
     * {sourcePath=urlPath} is turned into a JSONObject, converted to a query string by
     * CommonUtils.toQueryString and appended to the resolved getFileContentUrl. It sets no cookie,
     * locale or content-type option, and the result is delivered through the Volley
     * Response.Listener instead of ApiResponseInterface.
     */
    public void loadThumbnail(@NonNull String urlPath, String errorImageKey, ImageView imageView,
                           @NonNull Response.Listener<Bitmap> listener) {

        HashMap<String, String> params = new HashMap<>();
        params.put("sourcePath", urlPath);
        String url = resolveUrl(AppConstants.getFileContentUrl) + CommonUtils.toQueryString(new JSONObject(params));

        ApiRequestHandler apiRequestHandler = new ApiRequestHandler(context);
        apiRequestHandler.setUrl(url);
        apiRequestHandler.setTargetView(imageView);
        // 90 * 1000 evaluates to 90000. The same value is used by downloadFile and uploadFile, the
        // other two methods that move file content.
        apiRequestHandler.setTimeout(90 * 1000);
        // errorImageKey is handed to loadImage unchanged, along with the two flags. How it is used
        // is decided inside ApiRequestHandler.
        apiRequestHandler.loadImage(errorImageKey, false, true, listener);

    }

    /**
     * Reads the same getFileContentUrl endpoint as loadThumbnail, but sends sourcePath through
     * addParams and receives raw bytes through getBytes2. The wrapper only forwards, so callback
     * receives exactly the bytes or error that the handler produced. No body is attached, although
     * the JSON content type is set.
     */
    public void downloadFile(@NonNull String filePath, @NonNull final ApiByteArrayResponseInterface callback) {
        // ready request object
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler(context);
        apiRequestHandler.setUrl(resolveUrl(AppConstants.getFileContentUrl));
        apiRequestHandler.setSaveCookie();
        apiRequestHandler.setUseLocale(false);
        apiRequestHandler.showLoading();
        apiRequestHandler.setContentType("application/json;charset=utf8");

        // call api
        HashMap<String, String> params = new HashMap<>();
        params.put("sourcePath", filePath);
        apiRequestHandler.addParams(params);
        apiRequestHandler.setDialogOptions(true, true, false, null, null);
        apiRequestHandler.setTimeout(90 * 1000);
        // The wrapper catches no exceptions, because the byte interface's methods declare none.
        apiRequestHandler.getBytes2(new ApiByteArrayResponseInterface() {
            @Override
            public void onSuccess(byte[] bytes) {
                callback.onSuccess(bytes);

            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(error);
            }
        });
    }

    /**
     * Uploads file bytes into destinationFolder as a multipart body. The text fields
     * sourceFolderPath, fileName and category are always added, and metaTags and additionalData
     * only when given. callOnRetry is not run on Retry: it is passed to showRetryDialog as the
     * cancel action, so it runs when the user taps Cancel after a failure.
     */
    public void uploadFile(@NonNull final NodeModel destinationFolder, final byte[] file, @NonNull final String fileName,
                           @NonNull final String fileType, @Nullable final String contactInfo, @Nullable final Map<String, String> additionalData,
                           final Runnable callOnRetry, @NonNull final ApiResponseInterface callback) {
        // ready request object
        final ApiRequestHandler apiRequestHandler = new ApiRequestHandler(context);
        apiRequestHandler.setUrl(resolveUrl(AppConstants.addFileUrl));
        apiRequestHandler.setSaveCookie();
        apiRequestHandler.setUseLocale(false);

        String body;
        MultipartRequestBuilder multipartRequestBuilder;

        try {
            // submit data to api
            multipartRequestBuilder = new MultipartRequestBuilder();
            multipartRequestBuilder.addField("sourceFolderPath", destinationFolder.getPath());
            multipartRequestBuilder.addField("fileName", fileName);
            multipartRequestBuilder.addField("category", fileType);
            // The third argument to addFile is the current time in milliseconds written as decimal
            // text, not fileName. The name chosen by the user travels separately in the fileName
            // field above.
            multipartRequestBuilder.addFile(file, "file", String.valueOf(System.currentTimeMillis()));

            if (contactInfo != null)
                multipartRequestBuilder.addField("metaTags", contactInfo);
            // An empty map is skipped, the same as null. Otherwise the map becomes JSON text and
            // then Base64 with NO_WRAP, so the field is one line with no newline; for example,
            // {a=b} gives {"a":"b"} and then eyJhIjoiYiJ9. getBytes() uses the platform's default
            // charset.
            if (additionalData != null && !additionalData.isEmpty()) {
                body = new JSONObject(additionalData).toString();
                body = Base64.encodeToString(body.getBytes(), Base64.NO_WRAP);
                multipartRequestBuilder.addField("additionalData", body);
            }

            // The content type is taken from the builder, not the JSON type used elsewhere, so
            // that it describes the multipart body that getBody returns.
            apiRequestHandler.setContentType(multipartRequestBuilder.getContentType());
            apiRequestHandler.showProgressDialog(R.string.com_lordaza_utils_uploading);
            // setRawBody sends the builder's bytes as they are, whereas the JSON methods pass a
            // JSONObject to setBody.
            apiRequestHandler.setRawBody(multipartRequestBuilder.getBody());
            apiRequestHandler.setTimeout(90 * 1000);
            apiRequestHandler.postRequest(false, new ResponseCallback() {
                @Override
                public void onSuccess(String response) throws JSONException {
                    callback.onSuccess(response);
                }

                // Retry re-enters uploadFile with the same byte array, so the whole body is built
                // and sent again. Cancel runs the caller's callOnRetry, if one was given.
                @Override
                public void onConnectionError() {
                    showRetryDialog(new Runnable() {
                        @Override
                        public void run() {
                            uploadFile(destinationFolder, file, fileName, fileType, contactInfo,
                                    additionalData, callOnRetry, callback);
                        }
                    }, callOnRetry);
                }

                @Override
                public void onServerError(VolleyError error) throws JSONException {
                    JSONObject jsonObject = new JSONObject(error.getMessage());
                    String errorCode = jsonObject.getJSONObject("status").getString("errorCode");
                    // A recognised code shows the folder-already-has-file message with no
                    // listener, so neither callback nor callOnRetry runs on that path.
                    if (AppConstants.FieldRules.knownErrorCodes.contains(errorCode)) {
                        new DialogBuilder(context)
                                .setCancelable(false)
                                .setTitle(R.string.com_lordaza_utils_error)
                                .setMessage(context.getString(R.string.com_lordaza_utils_folder_already_has_file)
                                        .replace("{fileName}", fileName)
                                        .replace("{folderName}", destinationFolder.getNodeName()))
                                .setPositiveButton((String) null)
                                .show();
                    } else
                        showRetryDialog(new Runnable() {
                            @Override
                            public void run() {
                                uploadFile(destinationFolder, file, fileName, fileType, contactInfo,
                                        additionalData, callOnRetry, callback);
                            }
                        }, callOnRetry);
                }
            });
            // Logged after postRequest has been called. The size is bytes divided by 1000 with
            // integer division, so 2,500,000 bytes logs 2500KB and anything under 1000 bytes logs
            // 0KB. file must be non-null here, because file.length is read.
            Logger2.debug(className, "Uploading file: size = " + (file.length / 1000) + "KB, fileName = " + fileName
                    + ", category = " + fileType + ", sourceFolder = " + destinationFolder.getNodeName());
        } catch (IOException e) {
            // IOException, not JSONException, is the checked exception caught for this block. new
            // JSONObject(Map) declares no checked exception, so IOException must come from another
            // call in the try block. If it is thrown before postRequest, nothing is sent and the
            // caller is not notified.
            Logger2.logException(className, e, true);
        }
    }

    /**
     * PUTs sourceFilePath and only the attributes that are given: content as metaTags, fileName,
     * fileType as category, and a non-empty additionalData as a nested object. For example, only
     * fileName "a.pdf" gives a body with just sourceFilePath and fileName. targetFolderDisplayName
     * is never sent; it only fills {folderName} in the error message.
     */
    public void updateFile(@NonNull NodeModel sourceFile, @Nullable String content, @Nullable String fileName, @Nullable String fileType,
                           @Nullable Map<String, String> additionalData, final String targetFolderDisplayName, @NonNull final ApiResponseInterface callback) {
        // ready request object
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler(context);
        apiRequestHandler.setUrl(resolveUrl(AppConstants.updateFileUrl));
        apiRequestHandler.setSaveCookie();
        apiRequestHandler.setUseLocale(false);
        apiRequestHandler.setContentType("application/json;charset=utf8");

        // submit data to api
        JSONObject data = new JSONObject();
        try {
            data.put("sourceFilePath", sourceFile.getPath());
            if (content != null)
                data.put("metaTags", content);
            if (fileName != null)
                data.put("fileName", fileName);
            if (fileType != null)
                data.put("category", fileType);
            // An empty map is skipped, the same as null, so clearing all extra data cannot be
            // expressed by passing an empty map.
            if (additionalData != null && !additionalData.isEmpty())
                data.put("additionalData", new JSONObject(additionalData));

            apiRequestHandler.setBody(data);
            apiRequestHandler.showProgressDialog(R.string.com_lordaza_utils_updating);

            // These copies feed the retry closures and the error branch below; content and
            // sourceFile are captured directly.
            final String finalFileName = fileName;
            final String finalFileType = fileType;
            final Map<String, String> finalAdditionalData = additionalData;
            apiRequestHandler.putRequest(false, new ResponseCallback() {
                @Override
                public void onSuccess(String response) throws JSONException {
                    callback.onSuccess(response);
                }

                @Override
                public void onConnectionError() {
                    showRetryDialog(new Runnable() {
                        @Override
                        public void run() {
                            updateFile(sourceFile, content, finalFileName, finalFileType, finalAdditionalData, targetFolderDisplayName, callback);
                        }
                    }, null);
                }

                @Override
                public void onServerError(VolleyError error) throws JSONException {
                    JSONObject jsonObject = new JSONObject(error.getMessage());
                    String errorCode = jsonObject.getJSONObject("status").getString("errorCode");
                    // The null check keeps a null file name out of String.replace, which would
                    // throw NullPointerException. A recognised code with no new name therefore
                    // falls through to the Retry dialog.
                    if (AppConstants.FieldRules.knownErrorCodes.contains(errorCode) &&
                            finalFileName != null) {
                        new DialogBuilder(context)
                                .setCancelable(false)
                                .setTitle(R.string.com_lordaza_utils_error)
                                .setMessage(context.getString(R.string.com_lordaza_utils_folder_already_has_file)
                                        .replace("{fileName}", finalFileName)
                                        .replace("{folderName}", targetFolderDisplayName))
                                .setPositiveButton((String) null)
                                .show();
                    } else
                        showRetryDialog(new Runnable() {
                            @Override
                            public void run() {
                                // A retry re-sends exactly the same subset of attributes,
                                // including the original display name used in the message.
                                updateFile(sourceFile, content, finalFileName, finalFileType, finalAdditionalData, targetFolderDisplayName, callback);
                            }
                        }, null);
                }
            });
        } catch (JSONException e) {
            Logger2.logException(className, e, true);
        }
    }

    /**
     * Same shape as deleteFolder, keyed by sourceFilePath and sent as a PUT to deleteFileUrl.
     * deletePermanently carries force as a JSON boolean, and all failures go to callback.onError.
     */
    public void deleteFile(@NonNull String filePath, boolean force, @NonNull final ApiResponseInterface callback) {
        // ready request object
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler(context);
        apiRequestHandler.setUrl(resolveUrl(AppConstants.deleteFileUrl));
        apiRequestHandler.setSaveCookie();
        apiRequestHandler.setUseLocale(false);
        apiRequestHandler.setContentType("application/json;charset=utf8");

        // submit data to api
        JSONObject data = new JSONObject();
        try {
            data.put("sourceFilePath", filePath);
            data.put("deletePermanently", force);

            apiRequestHandler.setBody(data);
            apiRequestHandler.showProgressDialog(R.string.com_lordaza_utils_deleting);
            apiRequestHandler.setDialogOptions(true, true, false, null, null);
            apiRequestHandler.putRequest(false, new ResponseCallback() {
                @Override
                public void onSuccess(String response) throws JSONException {
                    callback.onSuccess(response);
                }

                @Override
                public void onError(VolleyError error) throws JSONException {
                    callback.onError(error);
                }
            });
        } catch (JSONException e) {
            Logger2.logException(className, e, true);
        }
    }

    /**
     * Same flow as moveFile, keyed by sourceMultiFilePath and sent to moveMultiFileUrl. On a
     * recognised code, the folder-already-has-file text is filled with the multi-file's node name
     * as {fileName}, and no callback is called.
     */
    public void moveMultiFile(NodeModel newMultiFile, NodeModel targetFolder, @NonNull final ApiResponseInterface callback) {
        // ready request object
        final ApiRequestHandler apiRequestHandler = new ApiRequestHandler(context);
        apiRequestHandler.setUrl(resolveUrl(AppConstants.moveMultiFileUrl));
        apiRequestHandler.setSaveCookie();
        apiRequestHandler.setUseLocale(false);
        apiRequestHandler.setContentType("application/json;charset=utf8");

        // submit data to api
        JSONObject data = new JSONObject();
        try {
            data.put("sourceMultiFilePath", newMultiFile.getPath());
            data.put("targetFolderPath", targetFolder.getPath());

            apiRequestHandler.setBody(data);
            apiRequestHandler.showLoading();
            apiRequestHandler.putRequest(false, new ResponseCallback() {
                @Override
                public void onSuccess(String response) throws JSONException {
                    callback.onSuccess(response);
                }

                @Override
                public void onConnectionError() {
                    showRetryDialog(new Runnable() {
                        @Override
                        public void run() {
                            // Retry reads the paths from the same NodeModel objects again and
                            // re-sends to the same endpoint.
                            moveMultiFile(newMultiFile, targetFolder, callback);
                        }
                    }, null);
                }

                @Override
                public void onServerError(VolleyError error) throws JSONException {
                    JSONObject jsonObject = new JSONObject(error.getMessage());
                    String errorCode = jsonObject.getJSONObject("status").getString("errorCode");
                    if (AppConstants.FieldRules.knownErrorCodes.contains(errorCode)) {
                        new DialogBuilder(context)
                                .setCancelable(false)
                                .setTitle(R.string.com_lordaza_utils_error)
                                .setMessage(context.getString(R.string.com_lordaza_utils_folder_already_has_file)
                                        .replace("{fileName}", newMultiFile.getNodeName())
                                        .replace("{folderName}", targetFolder.getNodeName()))
                                .setPositiveButton((String) null)
                                .show();
                    } else
                        showRetryDialog(new Runnable() {
                            @Override
                            public void run() {
                                moveMultiFile(newMultiFile, targetFolder, callback);
                            }
                        }, null);
                }
            });
        } catch (JSONException e) {
            Logger2.logException(className, e, true);
        }
    }

    /**
     * Unlike uploadFile, this sends no file bytes: it posts a JSON body with sourceFolderPath,
     * multiFileName, category, optional metaTags and optional additionalData. additionalData stays
     * a nested object rather than Base64 text, because the body is JSON. As in uploadFile,
     * callOnRetry is the cancel action of the Retry dialog.
     */
    public void uploadMultiFile(@NonNull final String multiFileName, NodeModel destinationFolder, @NonNull final String multiFileType,
                                @Nullable final String contactInfo, @Nullable final Map<String, String> additionalData,
                                final Runnable callOnRetry, @NonNull final ApiResponseInterface callback) {
        // ready request object
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler(context);
        apiRequestHandler.setUrl(resolveUrl(AppConstants.addMultiFileUrl));
        apiRequestHandler.setSaveCookie();
        apiRequestHandler.setUseLocale(false);

        // submit data to api
        JSONObject data = new JSONObject();
        try {
            data.put("sourceFolderPath", destinationFolder.getPath());
            data.put("multiFileName", multiFileName);
            data.put("category", multiFileType);

            if (contactInfo != null)
                data.put("metaTags", contactInfo);
            // A null or empty map leaves additionalData out of the body.
            if (additionalData != null && !additionalData.isEmpty()) {
                data.put("additionalData", new JSONObject(additionalData));
            }

            apiRequestHandler.setBody(data);
            apiRequestHandler.showProgressDialog(R.string.com_lordaza_utils_uploading);
            // The content type is set after setBody and showProgressDialog here, whereas the other
            // JSON methods set it first; every one of these calls comes before postRequest.
            apiRequestHandler.setContentType("application/json;charset=utf8");
            apiRequestHandler.postRequest(false, new ResponseCallback() {
                @Override
                public void onSuccess(String response) throws JSONException {
                    callback.onSuccess(response);
                }

                @Override
                public void onConnectionError() {
                    showRetryDialog(new Runnable() {
                        @Override
                        public void run() {
                            uploadMultiFile(multiFileName, destinationFolder, multiFileType, contactInfo, additionalData,
                                    callOnRetry, callback);
                        }
                    }, callOnRetry);
                }

                @Override
                public void onServerError(VolleyError error) throws JSONException {
                    JSONObject jsonObject = new JSONObject(error.getMessage());
                    String errorCode = jsonObject.getJSONObject("status").getString("errorCode");
                    // A recognised code shows the folder-already-has-file text with the
                    // multi-file's name and the destination's node name, without a listener.
                    // Neither callback nor callOnRetry runs on that path.
                    if (AppConstants.FieldRules.knownErrorCodes.contains(errorCode)) {
                        new DialogBuilder(context)
                                .setCancelable(false)
                                .setTitle(R.string.com_lordaza_utils_error)
                                .setMessage(context.getString(R.string.com_lordaza_utils_folder_already_has_file)
                                        .replace("{fileName}", multiFileName)
                                        .replace("{folderName}", destinationFolder.getNodeName()))
                                .setPositiveButton((String) null)
                                .show();
                    } else
                        showRetryDialog(new Runnable() {
                            @Override
                            public void run() {
                                uploadMultiFile(multiFileName, destinationFolder, multiFileType, contactInfo,
                                        additionalData, callOnRetry, callback);
                            }
                        }, callOnRetry);
                }
            });
        } catch (JSONException e) {
            Logger2.logException(className, e, true);
        }
    }

    /**
     * The multi-file counterpart of updateFile. contactInfo becomes metaTags, multiFileName and
     * multiFileType (as category) are added only when non-null, and a non-empty additionalData is
     * nested. targetFolderDisplayName is used only in the error message and is never sent.
     */
    public void updateMultiFile(NodeModel sourceMultiFile, @Nullable String contactInfo, @Nullable String multiFileName,
                                @Nullable String multiFileType, @Nullable Map<String, String> additionalData,
                                final String targetFolderDisplayName, @NonNull final ApiResponseInterface callback) {
        // ready request object
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler(context);
        apiRequestHandler.setUrl(resolveUrl(AppConstants.updateMultiFileUrl));
        apiRequestHandler.setSaveCookie();
        apiRequestHandler.setUseLocale(false);
        apiRequestHandler.setContentType("application/json;charset=utf8");

        // submit data to api
        JSONObject data = new JSONObject();
        try {
            data.put("sourceMultiFilePath", sourceMultiFile.getPath());
            if (contactInfo != null)
                data.put("metaTags", contactInfo);
            if (multiFileName != null)
                data.put("multiFileName", multiFileName);
            if (multiFileType != null)
                data.put("category", multiFileType);
            if (additionalData != null && !additionalData.isEmpty())
                data.put("additionalData", new JSONObject(additionalData));

            apiRequestHandler.setBody(data);
            apiRequestHandler.showProgressDialog(R.string.com_lordaza_utils_updating);

            final String finalMultiFileName = multiFileName;
            final String finalMultiFileType = multiFileType;
            final Map<String, String> finalAdditionalData = additionalData;
            apiRequestHandler.putRequest(false, new ResponseCallback() {

                @Override
                public void onSuccess(String response) throws JSONException {
                    callback.onSuccess(response);
                }

                @Override
                public void onConnectionError() {
                    showRetryDialog(new Runnable() {
                        @Override
                        public void run() {
                            updateMultiFile(sourceMultiFile, contactInfo, finalMultiFileName, finalMultiFileType,
                                    finalAdditionalData, targetFolderDisplayName, callback);
                        }
                    }, null);
                }

                @Override
                public void onServerError(VolleyError error) throws JSONException {
                    JSONObject jsonObject = new JSONObject(error.getMessage());
                    String errorCode = jsonObject.getJSONObject("status").getString("errorCode");
                    // As in updateFile, a null new name sends even a recognised code to the Retry
                    // dialog, so String.replace never receives a null.
                    if (AppConstants.FieldRules.knownErrorCodes.contains(errorCode) &&
                            finalMultiFileName != null) {
                        new DialogBuilder(context)
                                .setCancelable(false)
                                .setTitle(R.string.com_lordaza_utils_error)
                                .setMessage(context.getString(R.string.com_lordaza_utils_folder_already_has_file)
                                        .replace("{fileName}", finalMultiFileName)
                                        .replace("{folderName}", targetFolderDisplayName))
                                .setPositiveButton((String) null)
                                .show();
                    } else
                        showRetryDialog(new Runnable() {
                            @Override
                            public void run() {
                                updateMultiFile(sourceMultiFile, contactInfo, finalMultiFileName, finalMultiFileType,
                                        finalAdditionalData, targetFolderDisplayName, callback);
                            }
                        }, null);
                }
            });
        } catch (JSONException e) {
            Logger2.logException(className, e, true);
        }
    }

    /**
     * Same shape as deleteFile, keyed by sourceMultiFilePath and sent to deleteMultiFileUrl, with
     * force as the JSON boolean deletePermanently.
     */
    public void deleteMultiFile(@NonNull String multiFilePath, boolean force, @NonNull final ApiResponseInterface callback) {
        // ready request object
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler(context);
        apiRequestHandler.setUrl(resolveUrl(AppConstants.deleteMultiFileUrl));
        apiRequestHandler.setSaveCookie();
        apiRequestHandler.setUseLocale(false);
        apiRequestHandler.setContentType("application/json;charset=utf8");

        // submit data to api
        JSONObject data = new JSONObject();
        try {
            data.put("sourceMultiFilePath", multiFilePath);
            data.put("deletePermanently", force);

            apiRequestHandler.setBody(data);
            apiRequestHandler.showProgressDialog(R.string.com_lordaza_utils_deleting);
            apiRequestHandler.setDialogOptions(true, true, false, null, null);
            apiRequestHandler.putRequest(false, new ResponseCallback() {
                @Override
                public void onSuccess(String response) throws JSONException {
                    callback.onSuccess(response);
                }

                @Override
                public void onError(VolleyError error) throws JSONException {
                    callback.onError(error);
                }
            });
        } catch (JSONException e) {
            Logger2.logException(className, e, true);
        }
    }

    /**
     * Deletes by messagePath, the same key that updateMessage uses, with force as the JSON boolean
     * deletePermanently. The request is a PUT to deleteMessageUrl, and all errors go to
     * callback.onError.
     */
    public void deleteMessage(@NonNull String messagePath, boolean force, @NonNull final ApiResponseInterface callback) {
        // ready request object
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler(context);
        apiRequestHandler.setUrl(resolveUrl(AppConstants.deleteMessageUrl));
        apiRequestHandler.setSaveCookie();
        apiRequestHandler.setUseLocale(false);
        apiRequestHandler.setContentType("application/json;charset=utf8");

        // submit data to api
        JSONObject data = new JSONObject();
        try {
            data.put("messagePath", messagePath);
            data.put("deletePermanently", force);

            apiRequestHandler.setBody(data);
            apiRequestHandler.showProgressDialog(R.string.com_lordaza_utils_deleting);
            apiRequestHandler.setDialogOptions(true, true, false, null, null);
            apiRequestHandler.putRequest(false, new ResponseCallback() {
                @Override
                public void onSuccess(String response) throws JSONException {
                    callback.onSuccess(response);
                }

                @Override
                public void onError(VolleyError error) throws JSONException {
                    callback.onError(error);
                }
            });
        } catch (JSONException e) {
            Logger2.logException(className, e, true);
        }
    }

    public void moveMessage(@NonNull NodeModel newMessage, @NonNull NodeModel targetFolder, final ApiResponseInterface callback) {
        // ready request object
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler(context);
        apiRequestHandler.setUrl(resolveUrl(AppConstants.moveMessageUrl));
        apiRequestHandler.setSaveCookie();
        apiRequestHandler.setUseLocale(false);
        apiRequestHandler.setContentType("application/json;charset=utf8");

        // submit data to api
        JSONObject data = new JSONObject();
        try {
            data.put("sourceMessagePath", newMessage.getPath());
            data.put("targetFolderPath", targetFolder.getPath());

            apiRequestHandler.setBody(data);
            apiRequestHandler.showLoading();
            apiRequestHandler.putRequest(false, new ResponseCallback() {

                @Override
                public void onSuccess(String response) throws JSONException {
                    callback.onSuccess(response);
                }

                @Override
                public void onServerError(VolleyError error) throws JSONException {
                    JSONObject jsonObject = new JSONObject(error.getMessage());
                    String errorCode = jsonObject.getJSONObject("status").getString("errorCode");
                    // This branch uses the drawer wording with {drawerName}, whereas file and
                    // multi-file moves use the folder wording with {folderName}. Each resource
                    // string must contain the tokens that its branch replaces.
                    if (AppConstants.FieldRules.knownErrorCodes.contains(errorCode)) {
                        new DialogBuilder(context)
                                .setCancelable(false)
                                .setTitle(R.string.com_lordaza_utils_error)
                                .setMessage(context.getString(R.string.com_lordaza_utils_drawer_already_has_file)
                                        .replace("{fileName}", newMessage.getNodeName())
                                        .replace("{drawerName}", targetFolder.getNodeName()))
                                .setPositiveButton((String) null)
                                .show();
                    } else
                        showRetryDialog(new Runnable() {
                            @Override
                            public void run() {
                                moveMessage(newMessage, targetFolder, callback);
                            }
                        }, null);
                }

                @Override
                public void onConnectionError() {
                    showRetryDialog(new Runnable() {
                        @Override
                        public void run() {
                            moveMessage(newMessage, targetFolder, callback);
                        }
                    }, null);
                }
            });
        } catch (JSONException e) {
            Logger2.logException(className, e, true);
        }
    }

    /* ...............................SEARCH.....................................*/
    public ApiRequestHandler searchFiles(@Nullable String fileName, long uploadDate, @Nullable String fileType,
                                         @Nullable String contactInfo, String drawerPath, @NonNull final ApiResponseInterface callback,
                                         @Nullable Runnable callOnRetry) {
        // ready request object
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler(context);
        // Search: the criteria gathered below are sent as the JSON body of a POST to searchUrl,
        // and the handler is returned to the caller. Every criterion except serviceUUID is
        // optional and left out when absent. callOnRetry reaches the handler through
        // setDialogOptions, because this method builds no retry dialog of its own.
        apiRequestHandler.setUrl(resolveUrl(AppConstants.searchUrl));
        apiRequestHandler.setSaveCookie();
        apiRequestHandler.setUseLocale(false);
        apiRequestHandler.setContentType("application/json;charset=utf8");

        // submit data to api
        HashMap<String, String> queryParams = new HashMap<>();
        if (fileName != null)
            queryParams.put("fileName", fileName);
        // -1 is the only value that means no date. Any other number, including 0, is sent as text,
        // so 0 becomes createdDate "0".
        if (uploadDate != -1)
            queryParams.put("createdDate", String.valueOf(uploadDate));
        if (fileType != null)
            queryParams.put("category", fileType);
        if (contactInfo != null)
            queryParams.put("metaTags", contactInfo);
        // drawerPath is sent under serviceUUID and is always included, even when it is null.
        queryParams.put("serviceUUID", drawerPath);

        // For example, fileName "invoice", uploadDate -1, other criteria null and drawerPath "d1"
        // give {"fileName":"invoice","serviceUUID":"d1"}. Values remain strings in the JSON,
        // including the date.
        apiRequestHandler.setBody(new JSONObject(queryParams));
        apiRequestHandler.showLoading();
        apiRequestHandler.setDialogOptions(true, true, false, null, callOnRetry);
        apiRequestHandler.postRequest(false, new ResponseCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                callback.onSuccess(response);
            }

            @Override
            public void onError(VolleyError error) throws JSONException {
                callback.onError(error);
            }
        });

        return apiRequestHandler;
    }

    /**
     * Fills the {locale} and {userId} tokens of an endpoint template. Both replacement values are
     * computed on every call, even when the template has neither token, so the user details and
     * subscriber must be loaded before any method here runs; a null anywhere in that chain throws
     * NullPointerException. For example, "/{locale}/u/{userId}/tree" with locale "en" and id 42
     * gives "/en/u/42/tree".
     */
    private String resolveUrl(String url) {
        return url.replace("{locale}", new LocaleHelper(context).getLocale())
                .replace("{userId}", String.valueOf(UserDetailsModel.get(context).getData().getSubscriber().getId()));
    }

    /**
     * The shared prompt for every method that handles failures itself, built with
     * setCancelable(false) and Retry and Cancel buttons. Retry runs callOnRetry, which in every
     * caller re-invokes the same operation from the start. Cancel runs callOnCancel only when one
     * was given, so with null the flow simply ends. The neutral handler is empty.
     */
    private void showRetryDialog(@NonNull final Runnable callOnRetry, @Nullable final Runnable callOnCancel) {
        new DialogBuilder(context)
                .setCancelable(false)
                .setMessage(R.string.com_lordaza_utils_something_went_wrong)
                .setPositiveButton(R.string.com_lordaza_utils_retry)
                .setNegativeButton(context.getString(R.string.com_lordaza_utils_cancel))
                .show(new CustomDialogInterface() {
                    @Override
                    public void onPositiveClick() {
                        // Retries are not limited. Each tap starts a new request, which can bring
                        // this dialog back again if it fails.
                        callOnRetry.run();
                    }

                    @Override
                    public void onNegativeClick() {
                        // uploadFile and uploadMultiFile pass their caller's callOnRetry here.
                        // Every other caller passes null, so Cancel does nothing for them.
                        if (callOnCancel != null)
                            callOnCancel.run();
                    }

                    @Override
                    public void onNeutralClick() {

                    }
                });
    }
}
