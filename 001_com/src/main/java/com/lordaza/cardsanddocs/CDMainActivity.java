/*
 * Hosts the cards-and-docs screens as one fragment back stack in cd_fragmentContainer. On a fresh
 * start it loads the root node, from the cache or else from the server, and shows it in a
 * DrawerViewFragment. The floating button's add sheet leads to card scanning, file picking, and
 * drawer or folder creation. setupMenu gives each screen's overflow menu a node type code, which
 * decides the rename, colour, move, delete, portal, email and export options; each option calls
 * CloudFileApi and then updates the fragments on the stack. Before a screen is pushed, its node
 * arguments are written to nodeStorage under keys that end in that numeric code, and fragments are
 * found again by their back-stack entry names.
 */
package com.lordaza.cardsanddocs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordaza.cardsanddocs.customView.AddItemBottomSheet;
import com.lordaza.cardsanddocs.customView.InstitutionFormBuilder;
import com.lordaza.cardsanddocs.fragments.ArtifactInfoFragment;
import com.lordaza.cardsanddocs.fragments.CardScanFragment;
import com.lordaza.cardsanddocs.fragments.DrawerViewFragment;
import com.lordaza.cardsanddocs.fragments.EmailAddressFragment;
import com.lordaza.cardsanddocs.fragments.FileViewFragment;
import com.lordaza.cardsanddocs.fragments.FolderActionFragment;
import com.lordaza.cardsanddocs.fragments.FolderSelectionFragment;
import com.lordaza.cardsanddocs.fragments.FolderViewFragment;
import com.lordaza.cardsanddocs.fragments.NodeFragment;
import com.lordaza.cardsanddocs.fragments.ScanFragment;
import com.lordaza.cardsanddocs.fragments.SearchFragment;
import com.lordaza.cardsanddocs.fragments.TemplateFragment;
import com.lordaza.cardsanddocs.model.MultiFileMapping;
import com.lordaza.utils.AppConstants;
import com.lordaza.utils.CameraUtils;
import com.lordaza.utils.CloudFileApi;
import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.FileStore;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.PendingDialogTasks;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.ServiceKeys;
import com.lordaza.utils.UriUtils;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.common.DialogBuilder;
import com.lordaza.utils.datastore.ApiRequestHandler;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.interfaces.ApiByteArrayResponseInterface;
import com.lordaza.utils.interfaces.CustomDialogInterface;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.interfaces.TaskFinishedCallback;
import com.lordaza.utils.model.ScanMapping;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.utils.model.singleModel.NodeModel;
import com.lordaza.utils.permissions.PermissionHelper;
import com.lordaza.utils.webView.WebViewActivity;

import io.card.payment.CDCardIOUtil;
import io.card.payment.CardIOFragment;
import io.card.payment.CreditCard;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Contract;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses members it does not declare (getCommonFab, getCommonToolbarCustomButton, commonAppBar,
 * commonToolbarTextView, displayNotPileableToast), which come from CommonActivity. Its onClick and
 * relayData overrides are the entry points that the superclass and the fragments call back into.
 */
public class CDMainActivity extends CommonActivity {

    private final String logTag = CDMainActivity.class.getName();

    /**
     * Activity-result request codes, checked in onActivityResult. GET_FILE_REQUEST is for the
     * content picker and CREATE_DOCUMENT_REQUEST is for the export target picker.
     */
    private int GET_FILE_REQUEST = 0;
    private int CREATE_DOCUMENT_REQUEST = 1;
    /**
     * Permission request codes, checked in onRequestPermissionsResult. They repeat the values 0
     * and 1 used by the activity-result codes, but each set goes to a different callback, so they
     * do not meet.
     */
    private int CAMERA_PERMISSION_REQUEST = 0;
    private int READ_STORAGE_PERMISSION_REQUEST = 1;
    private int WRITE_STORAGE_PERMISSION_REQUEST = 2;

    /**
     * Holds the cached root node under SHARED_PREF_CD_ROOT and the node waiting to be exported
     * under fileToExportKey.
     */
    private PreferenceStore cacheStorage;
    /**
     * Store for the per-screen node arguments written by saveNodeArgs and saveSelectedFolders and
     * read back by fragments through getNodeArg and getSelectedFolders.
     */
    private PreferenceStore nodeStorage;
    private CloudFileApi apiClient;
    /**
     * Last request kept from onCreate's root loading, so that onDestroy can cancel it. Only the
     * calls that assign it are tracked; later calls are not.
     */
    private ApiRequestHandler nodeStateStore;

    /**
     * Created on the first fab tap and reused after that. Its buttons send their clicks back into
     * onClick, which is why most onClick branches dismiss it after acting.
     */
    private AddItemBottomSheet addItemDialog;

    /**
     * Key in cacheStorage for the node picked for export. It is written before the document picker
     * opens and read back by downloadFile once the target path is known.
     */
    private String fileToExportKey = "FILE_TO_EXPORT";
    /**
     * Path of the root child whose category is "Bin", set by showDrawerFragment. deleteCachedFiles
     * uses it to look up deleted multi-file nodes. It stays null until a root with such a child
     * has been shown.
     */
    private String binPath;

    /**
     * Sets up the toolbar, the fab and the progress spinner, then builds the first drawer screen
     * unless the fragment manager already restored one.
     */
    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        setContentView(R.layout.com_lordaza_cd_main_activity);

        // Two stores are built with different constructor arguments: cacheStorage for the root
        // cache and export state, nodeStorage for screen arguments.
        cacheStorage = new PreferenceStore(this);
        nodeStorage = new PreferenceStore(this, false);

        setupActionBar(UserDetailsModel.getServiceName(this, "serviceCardsAndDocsKey"), true, false, false);
        setupToolbarButton();

        apiClient = new CloudFileApi(CDMainActivity.this);

        // The fab is shown with a plus icon and stays wired to onClick for the whole life of the
        // activity.
        getCommonFab().setImageResource(R.drawable.com_lordaza_utils_add_plus_24dp);
        // The add sheet opens from onClick; screens that borrow the fab hand it back the same way.
        getCommonFab().setOnClickListener(this);
        getCommonFab().show();

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.cd_mainProgressBar);
        CmsThemeHelper.applyColorFilter(CDMainActivity.this, progressBar.getIndeterminateDrawable(), 1);

        // An empty back stack means a fresh start rather than a recreation with restored
        // fragments. Only then are the folder prefs, the stored document and the scan temp files
        // cleared and the root loaded.
        if (getCurrentFragment() == null) {
            CommonUtils.clearFolderPrefs(CDMainActivity.this);
            FileStore.deleteDocument(CDMainActivity.this);
            FileStore.deleteScanTemps(CDMainActivity.this);

            // The cached root is read off the main thread. The callback then either shows it right
            // away or, when nothing is cached, fetches it in two server steps.
            LoadRootTask loadRootTask = new LoadRootTask(new TaskFinishedCallback() {
                @Override
                public void onTaskFinished(@NonNull Object[] results) {
                    NodeModel rootModel = (NodeModel) results[0];

                    // No cached root. First the root node info is fetched with a null path, then
                    // the folder list. Both steps finish the activity if they fail.
                    if (rootModel == null) {
                        nodeStateStore = apiClient.fetchNodeInfo(null, ServiceKeys.getInstance().getServiceUuid("serviceCardsAndDocsKey"), false, true, new ResponseCallback() {
                            @Override
                            public void onResponse(String responseString) throws JSONException {
                                final JSONObject privateContentResponse = new JSONObject(responseString);
                                Gson gson = new Gson();
                                // This root model is captured by the inner callback and is the one
                                // the drawer finally shows.
                                final NodeModel rootModel = gson.fromJson(privateContentResponse.getJSONObject("data").toString(), NodeModel.class);

                                //Fetching drawer folder list
                                nodeStateStore = apiClient.fetchFolderList(false, true, true, ServiceKeys.getInstance().getServiceUuid("serviceCardsAndDocsKey"), new ResponseCallback() {
                                    @Override
                                    public void onResponse(final String responseString) throws JSONException {
                                        // The fragment change is queued through PendingDialogTasks
                                        // with the fragment manager instead of being committed
                                        // inside the network callback. Most callbacks in this
                                        // class that change the back stack do the same.
                                        PendingDialogTasks.enqueue(getSupportFragmentManager(), new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    JSONObject privateContentResponse = new JSONObject(responseString);
                                                    NodeModel completeRootModel = new Gson().fromJson(privateContentResponse.getJSONObject("data").toString(), NodeModel.class);

                                                    // The folder-list model receives the child nodes of
                                                    // the first response's root. The drawer shown next
                                                    // is built from rootModel, with isOffline false.
                                                    CardNodeUtils.mergeChildNodes(completeRootModel, rootModel.getChildNodes());

                                                    showDrawerFragment(rootModel, false);

                                                    progressBar.setVisibility(View.GONE);
                                                } catch (JSONException e) {
                                                    Logger2.logException(logTag, e, true);
                                                }
                                            }
                                        });
                                    }
                                }, new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                });
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    } else {
                        // A cached root is passed with isOffline true, which becomes
                        // REFRESH_REQUIRED true in the drawer's arguments. Roots loaded from the
                        // server pass false.
                        showDrawerFragment(rootModel, true);
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
            // The cache store is passed as the task's only argument. loadRootNode reads it as
            // args[0].
            loadRootTask.execute(new PreferenceStore[]{cacheStorage});
        } else {
            // Restored fragments are already in place, so only the spinner needs hiding.
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Raw AsyncTask that reads the cached root node in doInBackground and hands it to the callback
     * in onPostExecute, on the main thread. As a static nested class it holds no implicit
     * reference to the activity; it reaches the activity only through the callback.
     */
    private static class LoadRootTask extends AsyncTask {
        private TaskFinishedCallback callback;

        LoadRootTask(@NonNull TaskFinishedCallback taskCallback) {
            callback = taskCallback;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadRootNode((PreferenceStore[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            deliverResult((NodeModel) result);
        }

        /**
         * Reads the root saved by onDestroy under SHARED_PREF_CD_ROOT. onCreate treats a null
         * result as "nothing cached".
         */
        protected NodeModel loadRootNode(PreferenceStore... args) {
            return args[0].getObject("SHARED_PREF_CD_ROOT", NodeModel.class);
        }

        /**
         * The callback contract passes results as an array, so the single node is wrapped in a
         * one-element array and read back as results[0].
         */
        protected void deliverResult(NodeModel rootNode) {
            callback.onTaskFinished(new Object[]{rootNode});
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.setTheme(R.style.magpie_com_magpie_AppTheme);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Cancels the root-loading request if one was made, then saves the drawer's current root. The
     * fresh start in onCreate reads that root back from the cache before it tries the server.
     */
    @Override
    protected void onDestroy() {
        if (nodeStateStore != null) {
            nodeStateStore.cancel();
        }

        if (getDrawerFragment() != null) {
            cacheStorage.putObject("SHARED_PREF_CD_ROOT", getDrawerFragment().getMainNode());
        }

        super.onDestroy();
    }

    /**
     * Only when the biometric-lock-only flag is off: puts the custom toolbar button to the right
     * of the back button, with the root icon and a tint, and sends its clicks to onClick, which
     * goes home. The new LayoutParams copy only the width and height, so any other layout rules on
     * the button are replaced by the single RIGHT_OF rule.
     */
    private void setupToolbarButton() {
        if (!AppConstants.Flags.cdBiometricLockOnly) {
            RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(((RelativeLayout.LayoutParams)getCommonToolbarCustomButton().getLayoutParams()).width, ((RelativeLayout.LayoutParams)getCommonToolbarCustomButton().getLayoutParams()).height);
            newParams.addRule(RelativeLayout.RIGHT_OF, R.id.commonToolbarBackButton);
            getCommonToolbarCustomButton().setLayoutParams(newParams);
            getCommonToolbarCustomButton().setImageResource(R.drawable.com_lordaza_cd_root_first_page);
            getCommonToolbarCustomButton().setOnClickListener(this);
            CmsThemeHelper.setImageTint(getCommonToolbarCustomButton(), 15);
        }
    }

    /**
     * Makes the custom button visible and pushes the title's left margin past both buttons, minus
     * 2dp. For example, with 48px buttons at a density where 2dp is 6px, the margin is 48 + 48 - 6
     * = 90px.
     */
    private void showToolbarButton() {
        if (!AppConstants.Flags.cdBiometricLockOnly) {
            getCommonToolbarCustomButton().setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) getCommonToolbarCustomButton().getLayoutParams();
            RelativeLayout.LayoutParams backButtonParams = (RelativeLayout.LayoutParams) ((ImageView)findViewById(R.id.commonToolbarBackButton)).getLayoutParams();
            RelativeLayout.LayoutParams labelParams = (RelativeLayout.LayoutParams) commonToolbarTextView.getLayoutParams();
            labelParams.setMargins(buttonParams.width + backButtonParams.width - CommonUtils.dpToPx(this, 2.0F), 0, 0, 0);
            commonToolbarTextView.requestLayout();
        }
    }

    /**
     * Hides the custom button and moves the title back so it clears only the back button, minus
     * 2dp. For example, 48 - 6 = 42px with the same sizes as in showToolbarButton.
     */
    private void hideToolbarButton() {
        if (!AppConstants.Flags.cdBiometricLockOnly) {
            getCommonToolbarCustomButton().setVisibility(View.GONE);

            RelativeLayout.LayoutParams backButtonParams = (RelativeLayout.LayoutParams) ((ImageView)findViewById(R.id.commonToolbarBackButton)).getLayoutParams();
            RelativeLayout.LayoutParams labelParams = (RelativeLayout.LayoutParams) commonToolbarTextView.getLayoutParams();
            labelParams.setMargins(backButtonParams.width - CommonUtils.dpToPx(this, 2.0F), 0, 0, 0);
            commonToolbarTextView.requestLayout();
        }
    }

    /**
     * Pushes a new DrawerViewFragment for the given root and records where the root's Bin child
     * lives.
     */
    private void showDrawerFragment(final NodeModel rootModel, final boolean isOffline) {
        Bundle drawerArgs = new Bundle();
        drawerArgs.putBoolean("REFRESH_REQUIRED", isOffline);

        DrawerViewFragment newDrawer = new DrawerViewFragment();
        newDrawer.setArguments(drawerArgs);

        // The root is stored as the type-0 main node before the transaction is committed, so the
        // argument is in place when the new drawer reads it.
        saveNodeArgs(0, rootModel, null, null);

        // Each transaction uses a millisecond timestamp as both the fragment tag and the
        // back-stack name. getCurrentFragment, getDrawerFragment and getSearchFragment depend on
        // that match to find fragments with findFragmentByTag(entry.getName()).
        String drawerTransactionTag = String.valueOf(System.currentTimeMillis());
        getSupportFragmentManager().beginTransaction().replace(R.id.cd_fragmentContainer, newDrawer, drawerTransactionTag).addToBackStack(drawerTransactionTag).commit();

        // The first child with category "Bin" wins. If there is none, binPath keeps whatever value
        // it had before.
        for (NodeModel child : rootModel.getChildNodes()) {
            if ("Bin".equals(child.getCategory())) {
                binPath = child.getPath();
                break;
            }
        }
    }

    /**
     * Routes clicks from the fab, the add sheet's buttons and the custom toolbar button. Each
     * sheet action has two ids, one for its icon and one for its text label, and both lead to the
     * same action.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.commonFab) {
            if (addItemDialog == null) {
                addItemDialog = new AddItemBottomSheet();
                addItemDialog.setActivity(this);
            }

            // The isAdded check stops a second tap from showing the sheet again while it is
            // already up.
            if (!addItemDialog.isAdded()) {
                addItemDialog.show(getSupportFragmentManager(), addItemDialog.getTag());
            }

        } else if (view.getId() == R.id.cd_bottom_camera || view.getId() == R.id.cd_bottom_cameraText) {
            // findCameraId returns -1 when no camera is found. A scan starts only once the CAMERA
            // permission is held; otherwise the request's result comes back through
            // onRequestPermissionsResult.
            if (CameraUtils.findCameraId() != -1) {

                if (PermissionHelper.hasPermission(this, "android.permission.CAMERA")) {
                    startCardScan();
                } else {
                    PermissionHelper.requestPermission(this, "android.permission.CAMERA", CAMERA_PERMISSION_REQUEST);
                }

            } else {
                displayNotPileableToast(R.string.com_lordaza_cd_no_camera_found);
            }
        } else if (view.getId() == R.id.cd_bottom_email || view.getId() == R.id.cd_bottom_emailText) {
            // The email action only shows an information dialog with an OK button that closes it.
            final InstitutionFormBuilder dialog = new InstitutionFormBuilder(CDMainActivity.this, getString(R.string.com_lordaza_cd_emailing_files));
            dialog.addLabel(getString(R.string.com_lordaza_cd_email_upload));
            dialog.addButton(getString(R.string.com_lordaza_utils_ok), null, new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            });
            dialog.show();
            addItemDialog.dismiss();
        } else if (view.getId() == R.id.cd_bottom_drawerAdd || view.getId() == R.id.cd_bottom_drawerAddText) {
            showCreateDialog(0);
            addItemDialog.dismiss();
        } else if (view.getId() == R.id.cd_bottom_fileUpload || view.getId() == R.id.cd_bottom_fileUploadText) {
            // READ_EXTERNAL_STORAGE became a permission at API 16, so it is checked only from
            // there on. When the permission is missing, the picker is started later from
            // onRequestPermissionsResult once it is granted.
            if (Build.VERSION.SDK_INT >= 16 && !PermissionHelper.hasPermission(this, "android.permission.READ_EXTERNAL_STORAGE")) {
                PermissionHelper.requestPermission(this, "android.permission.READ_EXTERNAL_STORAGE", READ_STORAGE_PERMISSION_REQUEST);
            } else {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), GET_FILE_REQUEST);
            }
            addItemDialog.dismiss();
        } else if (view.getId() == R.id.cd_bottom_folderAdd || view.getId() == R.id.cd_bottom_folderAddText) {
            showCreateDialog(1);
            addItemDialog.dismiss();
        } else if (view.getId() == R.id.commonToolbarCustomButton) {
            navigateHome(false);
        }
    }

    /**
     * When more than one entry is on the back stack, it handles the press itself: a
     * TemplateFragment with type code -1 that reports ready asks for confirmation before popping,
     * and a search screen jumps back to the drawer. Any other screen pops one entry. With one
     * entry or none, the press goes to the superclass and the folder prefs are cleared.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            if (getCurrentFragment() instanceof TemplateFragment && ((TemplateFragment) getCurrentFragment()).getNodeTypeCode() == -1 && ((TemplateFragment) getCurrentFragment()).getReady()) {
                new DialogBuilder(CDMainActivity.this).setTitle(R.string.com_lordaza_cd_leave_page_title).setMessage(R.string.com_lordaza_cd_leave_page).setPositiveButton(R.string.com_lordaza_cd_leave).show(new CustomDialogInterface() {
                    @Override
                    public void onPositiveClick() {
                        // Only the positive button leaves the form. A negative click or a
                        // dismissal keeps the form on screen.
                        getSupportFragmentManager().popBackStackImmediate();
                    }

                    @Override
                    public void onNegativeClick() {}

                    @Override
                    public void onDismissed() {}
                });
            } else if (getCurrentFragment() instanceof SearchFragment) {
                CommonUtils.hideKeyboard(this);
                navigateHome(false);
            } else {
                getSupportFragmentManager().popBackStackImmediate();
            }
        } else {
            super.onBackPressed();
            CommonUtils.clearFolderPrefs(CDMainActivity.this);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Turns the picked content into a byte array, at most 4 MiB when read raw, and opens a
        // TemplateFragment form with it. A FileNotFoundException shows the virtual-files toast;
        // any other IOException is only logged.
        if ((requestCode == GET_FILE_REQUEST) && (resultCode == RESULT_OK)) {
            try {
                if (data.getData() != null) {
                    // The display name is used only to decide from its extension whether the file
                    // is an image, and later to spot ".mp4" names.
                    String mPath = UriUtils.getFileName(this, data.getData());

                    boolean isImageFile = false;
                    long mPhotoSize = -1;
                    ExifInterface exif = null;
                    InputStream inputStream = null;
                    byte[] bytesArray = null;

                    if (mPath != null) {
                        String mFileExtension = UriUtils.getExtension(mPath);
                        isImageFile = CardNodeUtils.IMAGE_EXTENSIONS.contains(mFileExtension);
                    }

                    // For images, only a content path that resolves to a local file gives an EXIF
                    // reader and a real size. In every other case mPhotoSize stays -1.
                    if (isImageFile) {
                        String mPhotoPath = UriUtils.getPath(this, data.getData());
                        boolean isLocalFile = false;

                        if (mPhotoPath != null) {
                            isLocalFile = UriUtils.isLocalPath(mPhotoPath);

                            if (isLocalFile) {
                                exif = new ExifInterface(mPhotoPath);
                                mPhotoSize = new File(mPhotoPath).length();
                            } else Logger2.logError(logTag, "path is NOT local", true);
                        } else Logger2.logError(logTag, "path is NULL", true);
                    }

                    // && binds tighter than ||, so non-images are always read raw, and images are
                    // read raw only when their size is known and at most 4,194,304 bytes. For
                    // example, a 3,000,000-byte local JPEG is read raw, while a 5,000,000-byte one
                    // or an image with an unresolvable path (size -1) goes to the downscale
                    // branch.
                    if (!isImageFile || mPhotoSize != -1 && mPhotoSize <= 1024 * 1024 * 4) {
                        //Read the file as it is
                        inputStream = getContentResolver().openInputStream(data.getData());
                        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                        // The file is read in 512 KiB chunks.
                        int bufferSize = 1024 * 512;
                        byte[] buffer = new byte[bufferSize];

                        int len = 0;

                        //Files above 4MB are rejected
                        try {
                            if (inputStream != null) {
                                while ((len = inputStream.read(buffer)) != -1) {
                                    byteBuffer.write(buffer, 0, len);

                                    // The size is checked after each chunk, so an oversized file
                                    // stops early and no form opens. With full 524,288-byte reads,
                                    // the eighth chunk brings the total to exactly 4,194,304,
                                    // which is still allowed; the ninth makes 4,718,592 and is
                                    // rejected.
                                    if (byteBuffer.size() > 1024 * 1024 * 4) {
                                        displayNotPileableToast(R.string.com_lordaza_cd_file_too_big_4mb);
                                        return;
                                    }
                                }
                                bytesArray = byteBuffer.toByteArray();
                            } else {
                                Logger2.logError(logTag, "inputStream is NULL", true);
                                return;
                            }
                        } finally {
                            if (inputStream != null) inputStream.close();
                        }

                    } else {
                        // First pass: with inJustDecodeBounds set, only the image's dimensions are
                        // read into outWidth and outHeight, and no pixels are decoded.
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inJustDecodeBounds = true;
                        inputStream = getContentResolver().openInputStream(data.getData());
                        try {
                            BitmapFactory.decodeStream(inputStream, null, opts);
                        } finally {
                            if (inputStream != null) inputStream.close();
                        }
                        int origWidth = opts.outWidth;
                        int origHeight = opts.outHeight;
                        int inSampleSize = 1;

                        // inSampleSize doubles until both scaled sides are at most 3072. For an
                        // 8000x6000 image: at 1, 8000 > 3072; at 2, 4000 > 3072; at 4, 2000x1500
                        // fits, so the image is decoded at a quarter of each side.
                        while ((origWidth / inSampleSize) > 3072 || (origHeight / inSampleSize) > 3072) {
                            inSampleSize *= 2;
                        }

                        //Image is larger than 4MB or its size is unknown: downscale and re-encode
                        opts.inJustDecodeBounds = false;
                        opts.inSampleSize = inSampleSize;

                        // The first stream was used up and closed by the bounds pass, so the
                        // content is opened again for the real decode.
                        inputStream = getContentResolver().openInputStream(data.getData());
                        final Bitmap bitmap;
                        try {
                            bitmap = BitmapFactory.decodeStream(inputStream, null, opts);
                        } finally {
                            if (inputStream != null) inputStream.close();
                        }

                        Bitmap rotatedBitmap = bitmap;
                        // The EXIF orientation is available only for local paths. Without it, the
                        // decoded bitmap is re-encoded as it is.
                        if (exif != null) {
                            rotatedBitmap = FileStore.scaleAndRotate(bitmap, null, exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL), false, true);
                        }

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The image is re-encoded as JPEG at quality 100, and those bytes become
                        // the artifact binary.
                        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        bytesArray = baos.toByteArray();
                    }

                    Bundle artifactDetails = new Bundle();
                    artifactDetails.putByteArray("ARTIFACT_BINARY", bytesArray);

                    // A name ending in "mp4" marks the artifact as Video. Other files get no
                    // category here.
                    if (mPath != null && "mp4".equals(mPath.substring(mPath.length() - 3))) {
                        artifactDetails.putString("ARTIFACT_CATEGORY", "Video");
                    }

                    TemplateFragment nodeForm = new TemplateFragment();
                    nodeForm.setArguments(artifactDetails);

                    // Type 7 is the slot for the form's arguments. The current screen's node is
                    // passed as the parent only when its path passes isFiveLevelPath; otherwise
                    // all three node slots are cleared.
                    if (CardNodeUtils.isFiveLevelPath(getCurrentFragment().getMainNode().getPath())) {
                        saveNodeArgs(7, null, getCurrentFragment().getMainNode(), null);
                    } else {
                        saveNodeArgs(7, null, null, null);
                    }
                    // Only a FileViewFragment becomes the form's target, so it can receive the
                    // form's result.
                    if (getCurrentFragment() instanceof FileViewFragment) {
                        nodeForm.setTargetFragment(getCurrentFragment(), 0);
                    }

                    String artifactListTransactionTag = String.valueOf(System.currentTimeMillis());
                    getSupportFragmentManager().beginTransaction().replace(R.id.cd_fragmentContainer, nodeForm, artifactListTransactionTag).addToBackStack(artifactListTransactionTag).commit();
                } else {
                    Logger2.logError(logTag, "data.getData() is NULL 1", true);
                    displayNotPileableToast(R.string.com_lordaza_cd_failed_pick_file);
                }
            } catch (FileNotFoundException e) {
                displayNotPileableToast(R.string.com_lordaza_cd_no_virtual_files);
            } catch (IOException e) {
                Logger2.logException(logTag, e, true);
            }
        } else if ((requestCode == CREATE_DOCUMENT_REQUEST) && (resultCode == RESULT_OK)) {
            if (data.getData() != null) {
                String filePath = UriUtils.getPath(this, data.getData());

                if (UriUtils.isLocalPath(filePath)) {
                    downloadFile(filePath);
                } else {
                    Logger2.logError(logTag, "path is NOT local 2", true);
                    displayNotPileableToast(R.string.com_lordaza_cd_failed_file_export);
                }
            } else {
                Logger2.logError(logTag, "data.getData() is NULL 2", true);
                displayNotPileableToast(R.string.com_lordaza_cd_failed_file_export);
            }
        }
    }

    /**
     * A grant continues the action that asked for the permission. A denial does nothing, so the
     * user has to tap again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            if (PermissionHelper.allGranted(grantResults)) {
                startCardScan();
            }
        } else if (requestCode == READ_STORAGE_PERMISSION_REQUEST) {
            if (PermissionHelper.allGranted(grantResults)) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), GET_FILE_REQUEST);
            }
        }
        // WRITE_STORAGE_PERMISSION_REQUEST needs nothing here: the export went on to the document
        // picker (CREATE_DOCUMENT_REQUEST) when the permission was asked for.
    }

    /**
     * Starts the card scan screen as type 5 with the current screen's node as its main node. The
     * current screen becomes its target, and relayData later sends the scan on to that screen. It
     * is called from the camera click and after a camera grant, and it dismisses the add sheet in
     * both cases.
     */
    private void startCardScan() {
        // card.io is told the card type before the scan screen is created.
        CDCardIOUtil.setCardType(1);

        ScanFragment scanCardsFragment = new ScanFragment();

        saveNodeArgs(5, getCurrentFragment().getMainNode(), null, null);
        scanCardsFragment.setTargetFragment(getCurrentFragment(), 0);

        String scanCardsTag = String.valueOf(System.currentTimeMillis());
        getSupportFragmentManager().beginTransaction().replace(R.id.cd_fragmentContainer, scanCardsFragment, scanCardsTag).addToBackStack(scanCardsTag).commit();

        addItemDialog.dismiss();
    }

    /**
     * Called by fragments as they build their options menu. Each fragment class sets three flags —
     * search, overflow and custom toolbar button — and a node type code that is later passed to
     * showNodeOptions. The code only matters when the overflow stays.
     */
    public void setupMenu(Menu menu, Fragment fragment, @Nullable final NodeModel nodeModel, @Nullable final NodeModel parentModel) {
        boolean isSearchable = false;
        boolean hasOverflow = false;
        boolean hasCustomButton = false;
        int nodeTypeCode = -1;

        if (fragment instanceof DrawerViewFragment) {
            isSearchable = true;
            hasOverflow = true;
            // Root drawer list: -2 gives the menu with the web portal and email options.
            nodeTypeCode = -2;
            hasCustomButton = false;
        } else if (fragment instanceof FolderViewFragment) {
            isSearchable = true;
            hasOverflow = true;
            nodeTypeCode = 0;
            hasCustomButton = false;
        } else if (fragment instanceof FileViewFragment) {
            // A file list whose target is the drawer gets the drawer code 0. Any other file list
            // gets the folder code 1 and also shows the custom home button.
            if (fragment.getTargetFragment() instanceof DrawerViewFragment) {
                isSearchable = true;
                hasOverflow = true;
                nodeTypeCode = 0;
                hasCustomButton = false;
            } else {
                isSearchable = true;
                hasOverflow = true;
                nodeTypeCode = 1;
                hasCustomButton = true;
            }
        } else if (fragment instanceof TemplateFragment) {
            // A form takes its code from the fragment. -1 leaves the form with no overflow and no
            // home button.
            nodeTypeCode = ((TemplateFragment) fragment).getNodeTypeCode();

            if (nodeTypeCode != -1) {
                hasCustomButton = true;
                hasOverflow = true;
            }
        } else if (fragment instanceof ArtifactInfoFragment) {
            hasCustomButton = true;
        } else if (fragment instanceof FolderActionFragment) {
            if (!(fragment.getTargetFragment() instanceof DrawerViewFragment)) {
                hasCustomButton = true;
            }
        } else if (fragment instanceof FolderSelectionFragment) {
            if (((TemplateFragment) fragment.getTargetFragment()).getNodeTypeCode() != -1) {
                hasCustomButton = true;
            }
        } else if (fragment instanceof CardScanFragment) {
            // For both scan screens, the check looks at the target of the top fragment on the
            // stack, not at the fragment passed in.
            if (!(getCurrentFragment().getTargetFragment() instanceof DrawerViewFragment)) {
                hasCustomButton = true;
            }
        } else if (fragment instanceof CardIOFragment) {
            if (!(getCurrentFragment().getTargetFragment() instanceof DrawerViewFragment)) {
                hasCustomButton = true;
            }
        }

        // The app bar has a 4dp shadow on every screen except the two scan screens, which sit flat
        // against it.
        if (!(fragment instanceof CardScanFragment) && !(fragment instanceof CardIOFragment)) {
            ViewCompat.setElevation(commonAppBar, (float) CommonUtils.dpToPx(this, 4.0F));
        } else {
            ViewCompat.setElevation(commonAppBar, 0.0F);
        }

        // The full menu is inflated each time, and items the screen does not want are then
        // removed.
        getMenuInflater().inflate(R.menu.com_lordaza_cd_menu, menu);

        if (isSearchable) {
            MenuItem searchButton = menu.findItem(R.id.com_lordaza_cd_search);

            searchButton.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    toggleSearch();

                    return true;
                }
            });
        } else {
            menu.removeItem(R.id.com_lordaza_cd_search);
        }

        // The overflow needs a node to act on. Without one it is removed, even for screens that
        // would otherwise show it.
        if (hasOverflow) {
            if (nodeModel != null) {
                final int finalNodeTypeCode = nodeTypeCode;

                final MenuItem fileButton = menu.findItem(R.id.com_lordaza_cd_overflow);

                fileButton.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // The option builders read canUpdateNode, canMoveNode and canDeleteNode
                        // from the node's properties. When a file list's node has no properties
                        // yet, they are fetched through the fragment's request and copied onto the
                        // node before the options dialog opens.
                        if (nodeModel.getProperties() == null && fragment instanceof FileViewFragment) {
                            ((FileViewFragment) fragment).getRequest().showLoading();
                            ((FileViewFragment) fragment).getRequest().setApiListenerIfIdle(true, new ResponseCallback() {
                                @Override
                                public void onResponse(String responseString) throws JSONException {
                                    final JSONObject privateContentResponse = new JSONObject(responseString);
                                    Gson gson = new Gson();
                                    NodeModel temp = gson.fromJson(privateContentResponse.getJSONObject("data").toString(), NodeModel.class);
                                    nodeModel.setProperties(temp.getProperties());

                                    showNodeOptions(finalNodeTypeCode, nodeModel, parentModel);
                                }
                            });
                        } else {
                            showNodeOptions(finalNodeTypeCode, nodeModel, parentModel);
                        }
                        return true;
                    }
                });
            } else {
                Logger2.debug(logTag, "nodeModel is NULL");
                menu.removeItem(R.id.com_lordaza_cd_overflow);
            }
        } else {
            menu.removeItem(R.id.com_lordaza_cd_overflow);
        }

        if (hasCustomButton) {
            showToolbarButton();
        } else {
            hideToolbarButton();
        }
    }

    /**
     * Maps the type code to the options allowed and adds their buttons in a fixed order: rename,
     * colour, move, delete, web portal, email, export. -2 gives portal and email (email only
     * without the biometric-lock-only flag). 0 gives colour, delete and rename. 1 gives delete,
     * rename and move. 2 and 4 give delete and export (export only without that flag). 3, 5, 6 and
     * 7 give only delete. Any other code leaves every option off and the title null.
     */
    private void showNodeOptions(final int nodeTypeCode, @NonNull final NodeModel nodeModel, final NodeModel parentModel) {
        boolean canColor = false;
        boolean canDelete = false;
        boolean canRename = false;
        boolean canMove = false;
        boolean canView = false;
        boolean canEmail = false;
        boolean canExport = false;
        String title = null;

        switch (nodeTypeCode) {
            case -2:
                canView = true;
                canEmail = !AppConstants.Flags.cdBiometricLockOnly;
                title = getString(R.string.com_lordaza_cd_menu);
                break;
            case 0:
                canColor = true;
                canDelete = true;
                canRename = true;
                title = getString(R.string.com_lordaza_cd_drawer_options);
                break;
            case 1:
                canDelete = true;
                canRename = true;
                canMove = true;
                title = getString(R.string.com_lordaza_cd_folder_options);
                break;
            case 2:
            case 4:
                canDelete = true;
                canExport = !AppConstants.Flags.cdBiometricLockOnly;
                title = getString(R.string.com_lordaza_cd_file_options);
                break;
            case 3:
            case 5:
            case 6:
            case 7:
                canDelete = true;
                title = getString(R.string.com_lordaza_cd_file_options);
                break;
        }

        InstitutionFormBuilder thumbnailDialog = new InstitutionFormBuilder(CDMainActivity.this, title);

        if (canRename) {
            addRenameOption(thumbnailDialog, nodeTypeCode, nodeModel, parentModel);
        }
        if (canColor) {
            addColorOption(thumbnailDialog, nodeModel);
        }
        if (canMove) {
            addMoveOption(thumbnailDialog, nodeTypeCode, nodeModel);
        }
        if (canDelete) {
            addDeleteOption(thumbnailDialog, nodeTypeCode, nodeModel);
        }
        if (canView) {
            addWebPortalOption(thumbnailDialog);
        }
        if (canEmail) {
            addEmailOption(thumbnailDialog);
        }
        if (canExport) {
            addExportOption(thumbnailDialog, nodeModel);
        }

        thumbnailDialog.show();
    }

    /**
     * Adds a Rename button that opens a name dialog prefilled with the current name. When
     * canUpdateNode is false, the button carries a note saying the drawer or folder cannot be
     * renamed.
     */
    private void addRenameOption(@NonNull final InstitutionFormBuilder thumbnailDialog, final int nodeTypeCode, @NonNull final NodeModel nodeModel, final NodeModel parentModel) {
        String secondaryText = null;

        if (!(boolean) nodeModel.getProperties().get("canUpdateNode")) {
            if (nodeTypeCode == 0) {
                secondaryText = getString(R.string.com_lordaza_cd_cannot_rename_drawer);
            } else if (nodeTypeCode == 1) {
                secondaryText = getString(R.string.com_lordaza_cd_cannot_rename_folder);
            }
        }

        thumbnailDialog.addButton(getString(R.string.com_lordaza_utils_rename), secondaryText, new Runnable() {
            @Override
            public void run() {
                thumbnailDialog.dismiss();

                String title = null;
                if (nodeTypeCode == 0) {
                    title = getString(R.string.com_lordaza_cd_rename_drawer);
                } else if (nodeTypeCode == 1) {
                    title = getString(R.string.com_lordaza_cd_rename_folder);
                }

                final InstitutionFormBuilder renameDialog = new InstitutionFormBuilder(CDMainActivity.this, title);

                if (nodeTypeCode == 0) {
                    renameDialog.addInputField(getString(R.string.com_lordaza_cd_enter_drawer_name), nodeModel.getNodeName(), null, InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_WORDS, null);
                } else if (nodeTypeCode == 1) {
                    renameDialog.addInputField(getString(R.string.com_lordaza_cd_enter_folder_name), nodeModel.getNodeName(), null, InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_WORDS, null);
                }

                renameDialog.addButton(getString(R.string.com_lordaza_utils_rename), null, new Runnable() {
                    @Override
                    public void run() {
                        String displayName = renameDialog.getInputText(0);
                        // The check is an exact empty-string test, so only a blank field gets the
                        // toast.
                        if (!displayName.isEmpty()) {
                            // The new name is checked against the direct children of parentModel.
                            // With a null parent, hasChildNamed returns false and the rename goes
                            // ahead without a uniqueness check.
                            if (hasChildNamed(parentModel, displayName)) {
                                if (nodeTypeCode == 0) {
                                    displayNotPileableToast(R.string.com_lordaza_cd_drawer_name_must_be_unique);
                                } else if (nodeTypeCode == 1) {
                                    displayNotPileableToast(R.string.com_lordaza_cd_folder_name_must_be_unique);
                                }
                            } else {
                                renameDialog.dismiss();

                                // renameFolder is called with a name and null properties.
                                // addColorOption uses the same call with a null name and
                                // properties instead.
                                apiClient.renameFolder(nodeModel.getPath(), displayName, null, new ResponseCallback() {
                                    @Override
                                    public void onResponse(String responseString) throws JSONException {
                                        if (nodeTypeCode == 0) {
                                            displayNotPileableToast(R.string.com_lordaza_cd_drawer_renamed);
                                            try {
                                                JSONObject jsonResponse = new JSONObject(responseString);
                                                NodeModel newModel = new Gson().fromJson(jsonResponse.getJSONObject("data").toString(), NodeModel.class);

                                                // The screen below the current one (its target) gets
                                                // the updated node through onActivityResult with
                                                // ACTION_NODE_UPDATED. The current screen then
                                                // updates its own title from the same model.
                                                getCurrentFragment().getTargetFragment().onActivityResult(0, RESULT_OK, new Intent().putExtra("ACTION_NODE_UPDATED", newModel));

                                                if (getCurrentFragment() instanceof FolderViewFragment) {
                                                    ((FolderViewFragment)getCurrentFragment()).updateNodeName(newModel);
                                                } else if (getCurrentFragment() instanceof FileViewFragment) {
                                                    ((FileViewFragment)getCurrentFragment()).updateName(newModel);
                                                } else {Logger2.logError(logTag, "getCurrentCDFragment() is not an instance of FolderViewFragment or FileViewFragment", true);}

                                            } catch (JSONException e) {Logger2.logException(logTag, e, true);}
                                        } else if (nodeTypeCode == 1) {
                                            displayNotPileableToast(R.string.com_lordaza_cd_folder_renamed);
                                            try {
                                                JSONObject jsonResponse = new JSONObject(responseString);
                                                NodeModel newModel = new Gson().fromJson(jsonResponse.getJSONObject("data").toString(), NodeModel.class);

                                                getCurrentFragment().getTargetFragment().onActivityResult(0, RESULT_OK, new Intent().putExtra("ACTION_NODE_UPDATED", newModel));

                                                if (getCurrentFragment() instanceof FileViewFragment) {
                                                    ((FileViewFragment)getCurrentFragment()).updateName(newModel);
                                                } else {Logger2.logError(logTag, "getCurrentCDFragment() is not an instance of FileViewFragment", true);}

                                            } catch (JSONException e) {Logger2.logException(logTag, e, true);}
                                        }
                                    }
                                });
                            }
                        } else {
                            displayNotPileableToast(R.string.com_lordaza_cd_valid_drawer_name);
                        }
                    }
                });

                renameDialog.show();
            }
        });
    }

    /**
     * Adds a Change colour button. It opens a colour picker starting at the node's current
     * backgroundColorRGBA, or index 0 when the node has none, and saves the choice with
     * renameFolder.
     */
    private void addColorOption(@NonNull final InstitutionFormBuilder colorDialog, @NonNull final NodeModel nodeModel) {
        colorDialog.addButton(getString(R.string.com_lordaza_cd_change_color), null, new Runnable() {
            @Override
            public void run() {
                // This still refers to the options dialog passed in. The colorDialog declared next
                // is a new local that hides the parameter for the rest of this run method.
                colorDialog.dismiss();

                final InstitutionFormBuilder colorDialog = new InstitutionFormBuilder(CDMainActivity.this, getString(R.string.com_lordaza_cd_choose_new_color));

                int colorIndex = 0;

                if (nodeModel.getProperties().get("backgroundColorRGBA") != null) {
                    colorIndex = CardNodeUtils.colorStringToIndex(String.valueOf(nodeModel.getProperties().get("backgroundColorRGBA")));
                }

                colorDialog.addColorPicker(colorIndex);

                colorDialog.addButton(getString(R.string.com_lordaza_utils_save), null, new Runnable() {
                    @Override
                    public void run() {
                        colorDialog.dismiss();

                        // Only the picked backgroundColorRGBA is sent, as the single property. The
                        // name argument stays null.
                        String colorRGBA = (String) colorDialog.getColorStyle().get("backgroundColorRGBA");

                        Map<String, String> prop = new HashMap<>();
                        prop.put("backgroundColorRGBA", colorRGBA);
                        apiClient.renameFolder(nodeModel.getPath(), null, prop, new ResponseCallback() {
                            @Override
                            public void onResponse(String responseString) throws JSONException {
                                displayNotPileableToast(R.string.com_lordaza_cd_drawer_updated_successfully);
                                try {
                                    JSONObject jsonResponse = new JSONObject(responseString);
                                    NodeModel newModel = new Gson().fromJson(jsonResponse.getJSONObject("data").toString(), NodeModel.class);

                                    // As with renaming, the target screen and then the current
                                    // screen are refreshed from the returned node.
                                    getCurrentFragment().getTargetFragment().onActivityResult(0, RESULT_OK, new Intent().putExtra("ACTION_NODE_UPDATED", newModel));

                                    if (getCurrentFragment() instanceof FolderViewFragment) {
                                        ((FolderViewFragment)getCurrentFragment()).updateNodeProperties(newModel);
                                    } else if (getCurrentFragment() instanceof FileViewFragment) {
                                        ((FileViewFragment)getCurrentFragment()).updateProperties(newModel);
                                    } else {Logger2.logError(logTag, "getCurrentCDFragment() is not an instance of FolderViewFragment or FileViewFragment", true);}

                                } catch (JSONException e) {Logger2.logException(logTag, e, true);}
                            }
                        });
                    }
                });

                colorDialog.show();
            }
        });
    }

    /**
     * Adds a Move button, with a note when canMoveNode is false for a folder. Only code 1 acts: it
     * opens FolderActionFragment with ACTION 1 and the folder's name, and stores type 3 arguments
     * with the root as main node and the moved folder as current node.
     */
    private void addMoveOption(@NonNull final InstitutionFormBuilder moveDialog, final int nodeTypeCode, @NonNull final NodeModel nodeModel) {
        String secondaryText = null;

        if (!(boolean) nodeModel.getProperties().get("canMoveNode")) {
            if (nodeTypeCode == 1) {
                secondaryText = getString(R.string.com_lordaza_cd_cannot_move_folder);
            }
        }

        moveDialog.addButton(getString(R.string.com_lordaza_cd_move), secondaryText, new Runnable() {
                @Override
                public void run() {
                    moveDialog.dismiss();

                    if(nodeTypeCode == 1){
                        NodeModel drawerModel = getDrawerFragment().getMainNode();
                        Bundle folderActionArgs = new Bundle();
                        folderActionArgs.putSerializable("FOLDER_NAME", nodeModel.getNodeName());
                        folderActionArgs.putInt("ACTION", 1);

                        FolderActionFragment folderActionFragment = new FolderActionFragment();
                        folderActionFragment.setArguments(folderActionArgs);
                        folderActionFragment.setTargetFragment(getCurrentFragment(), 0);
                        saveNodeArgs(3, drawerModel, null, nodeModel);

                        String folderTransactionTag = String.valueOf(System.currentTimeMillis());
                        getSupportFragmentManager().beginTransaction().replace(R.id.cd_fragmentContainer, folderActionFragment, folderTransactionTag).addToBackStack(folderTransactionTag).commit();
                    }
                }
            });
    }

    /**
     * Compares only the direct children, using case-sensitive equals. For example, "Cards" does
     * not match an existing "cards".
     */
    @Contract("null, _ -> false")
    private boolean hasChildNamed(NodeModel parent, @NonNull String descendantName) {
        if (parent != null) {
            for (NodeModel child : parent.getChildNodes()) {
                if (descendantName.equals(child.getNodeName())) {
                    return true;
                }

            }
        }

        return false;
    }

    /**
     * Adds a Web portal button that opens a second dialog. Its Open link button starts
     * WebViewActivity with the portal login URL after removing the "{bp}" token from it.
     */
    private void addWebPortalOption(final InstitutionFormBuilder drawerDialog) {
        drawerDialog.addButton(getString(R.string.com_lordaza_utils_web_portal), null, new Runnable() {
            @Override
            public void run() {
                drawerDialog.dismiss();
                final InstitutionFormBuilder portalDialog = new InstitutionFormBuilder(CDMainActivity.this, getString(R.string.com_lordaza_utils_web_portal));
                portalDialog.addLabel(getString(R.string.com_lordaza_cd_web_portal_info));
                portalDialog.addButton(getString(R.string.com_lordaza_cd_open_link), null, new Runnable() {
                    @Override
                    public void run() {
                        portalDialog.dismiss();
                        String getServicesURL = AppConstants.userPortalLoginUrl.replace("{bp}", "");
                        startActivity(new Intent(CDMainActivity.this, WebViewActivity.class).putExtra("servicesURL", getServicesURL).putExtra("serviceName", getString(R.string.com_lordaza_utils_web_portal)));
                    }
                });
                portalDialog.addButton(getString(R.string.com_lordaza_utils_cancel), null, new Runnable() {
                    @Override
                    public void run() {
                        portalDialog.dismiss();
                    }
                });

                portalDialog.show();
            }
        });
    }

    /**
     * Adds an Email address button that opens EmailAddressFragment, storing the drawer root as the
     * type 8 main node and the current screen as its target.
     */
    private void addEmailOption(final InstitutionFormBuilder drawerDialog) {
        drawerDialog.addButton(getString(R.string.com_lordaza_cd_email_address), null, new Runnable() {
            @Override
            public void run() {
                drawerDialog.dismiss();

                EmailAddressFragment emailAddressFragment = new EmailAddressFragment();
                saveNodeArgs(8, getDrawerFragment().getMainNode(), null, null);
                emailAddressFragment.setTargetFragment(getCurrentFragment(), 0);

                String emailTransactionTag = String.valueOf(System.currentTimeMillis());
                getSupportFragmentManager().beginTransaction().replace(R.id.cd_fragmentContainer, emailAddressFragment, emailTransactionTag).addToBackStack(emailTransactionTag).commit();
            }
        });
    }

    /**
     * Adds a Delete button with an optional note, then a confirmation dialog that calls
     * deleteNode. A missing delete permission sets the note first; for drawers and folders that
     * have children, a contents note is used only if no note was set before.
     */
    private void addDeleteOption(@NonNull final InstitutionFormBuilder deleteDialog, final int nodeTypeCode, @NonNull final NodeModel nodeModel) {
        String secondaryText = null;

        if (!(boolean) nodeModel.getProperties().get("canDeleteNode")) {
            if (nodeTypeCode == 0) {
                secondaryText = getString(R.string.com_lordaza_cd_cannot_delete_drawer);
            } else if (nodeTypeCode == 1) {
                secondaryText = getString(R.string.com_lordaza_cd_cannot_delete_folder);
            } else {
                secondaryText = getString(R.string.com_lordaza_cd_cannot_delete_file);
            }
        }

        if (nodeTypeCode == 0 || nodeTypeCode == 1) {
            if (!nodeModel.getChildNodes().isEmpty() && secondaryText == null) {
                if (nodeTypeCode == 0) {
                    secondaryText = getString(R.string.com_lordaza_cd_cannot_delete_drawer_folders);
                } else {
                    secondaryText = getString(R.string.com_lordaza_cd_cannot_delete_folder_files);
                }
            }
        }

        deleteDialog.addButton(getString(R.string.com_lordaza_utils_delete), secondaryText, new Runnable() {
            @Override
            public void run() {
                deleteDialog.dismiss();

                final InstitutionFormBuilder relayDialog = new InstitutionFormBuilder(CDMainActivity.this, getString(R.string.com_lordaza_cd_delete_confirmation));
                String deleteMessage = getString(R.string.com_lordaza_cd_are_you_sure_delete);

                // The confirmation text depends on the code: 0 names a drawer, 1 a folder, 2, 3
                // and 6 a file sent to the bin, and 4, 5 and 7 a file deleted permanently.
                if (nodeTypeCode == 0) {
                    deleteMessage += " " + getString(R.string.com_lordaza_cd_drawer) + "? ";
                } else if (nodeTypeCode == 1) {
                    deleteMessage += " " + getString(R.string.com_lordaza_cd_folder) + "? ";
                } else if (nodeTypeCode == 2 || nodeTypeCode == 3 || nodeTypeCode == 6) {
                    deleteMessage += " " + getString(R.string.com_lordaza_cd_file) + "? " + getString(R.string.com_lordaza_cd_sent_to_bin);
                } else if (nodeTypeCode == 4 || nodeTypeCode == 5 || nodeTypeCode == 7) {
                    deleteMessage += " " + getString(R.string.com_lordaza_cd_file) + " " + getString(R.string.com_lordaza_cd_permanently) + "?";
                }

                relayDialog.addLabel(deleteMessage);

                relayDialog.addButton(getString(R.string.com_lordaza_utils_delete), null, new Runnable() {
                    @Override
                    public void run() {
                        relayDialog.dismiss();

                        deleteNode(nodeModel, nodeTypeCode);
                    }
                });

                relayDialog.show();
            }
        });
    }

    /**
     * Adds an Export button. It asks for WRITE_EXTERNAL_STORAGE, builds a file name from the node
     * name and the extension of its fileContentType, and stores the node under fileToExportKey for
     * downloadFile.
     */
    private void addExportOption(final InstitutionFormBuilder drawerDialog, final NodeModel nodeModel) {
        drawerDialog.addButton(getString(R.string.com_lordaza_cd_export), null, new Runnable() {
            @Override
            public void run() {
                PermissionHelper.requestPermissions(CDMainActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, WRITE_STORAGE_PERMISSION_REQUEST);
                drawerDialog.dismiss();

                File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

                try {
                    downloadDir.mkdirs();

                    // The MIME type gives the extension; for example, "image/jpeg" gives "jpg", so
                    // "Passport" becomes "Passport.jpg". A missing type becomes the string "null",
                    // no extension is found for it, and the bare node name is used.
                    String fileExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(String.valueOf(nodeModel.getProperties().get("fileContentType")));
                    String fileName = nodeModel.getNodeName() + (fileExtension != null ? "." + fileExtension : "");

                    //Remember the node until the export target is known
                    cacheStorage.putObject(fileToExportKey, nodeModel);

                    // From KitKat on, the system document picker chooses the target, and the
                    // export goes on in onActivityResult. Older versions write straight into the
                    // public Downloads folder.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        startActivityForResult(new Intent(Intent.ACTION_CREATE_DOCUMENT).putExtra(Intent.EXTRA_TITLE, fileName).setType(String.valueOf(nodeModel.getProperties().get("fileContentType"))), CREATE_DOCUMENT_REQUEST);
                    } else {
                        downloadFile(downloadDir.getPath() + "/" + fileName);
                    }

                } catch (SecurityException e) {
                    Logger2.logException(logTag, e, true);
                }
            }
        });
    }

    /**
     * Writes the node stored under fileToExportKey to folderPath. For a "FILE" node it uses the
     * locally cached copy when one exists, and otherwise downloads the bytes. Any other node type
     * is exported from the first binary listed in its MultiFileMapping.
     */
    private void downloadFile(final String folderPath) {
        final NodeModel nodeToDownload = cacheStorage.getObject(fileToExportKey, NodeModel.class);

        if ("FILE".equals(nodeToDownload.getNodeType())) {
            final FileStore fileStore = new FileStore(CDMainActivity.this)
                    .setFileName(nodeToDownload.getUuid());

            if (fileStore.exists2()) {
                // The cached copy is exported through FileStore. A null file in the callback
                // result counts as a failed export.
                fileStore.exportFile(true, folderPath, true, new TaskFinishedCallback() {
                    @Override
                    public void onTaskFinished(@NonNull Object[] objects) {
                        File decryptedFile = (File) objects[0];

                        if (decryptedFile != null) {
                            displayNotPileableToast(R.string.com_lordaza_cd_file_exported_successfully);
                        } else {
                            Logger2.logError(logTag, "decryptedFile is NULL", true);
                            displayNotPileableToast(R.string.com_lordaza_cd_failed_file_export);
                        }
                    }
                });
            } else {
                CloudFileApi apiClient = new CloudFileApi(CDMainActivity.this);
                apiClient.downloadFile(nodeToDownload.getPath(), new ApiByteArrayResponseInterface() {
                    @Override
                    public void onResponse(byte[] bytes) {
                        // The downloaded bytes are written twice: once into the local cache under
                        // the node's UUID, and once as the export file, with folderPath split into
                        // its parent folder and last segment.
                        fileStore.saveBytes(bytes, true, true, null);

                        FileStore exportStore = new FileStore(CDMainActivity.this)
                                .setDirectory(new File(CardNodeUtils.getParentPath(folderPath)))
                                .setFileName(CardNodeUtils.getLastSegment(folderPath));

                        exportStore.saveBytes(bytes, false, false, new TaskFinishedCallback() {
                            @Override
                            public void onTaskFinished(@NonNull Object[] objects) {
                                displayNotPileableToast(R.string.com_lordaza_cd_file_exported_successfully);
                            }
                        });
                    }

                    @Override
                    public void onError(VolleyError error) {

                    }
                });
            }
        } else {
            PreferenceStore tempStorage = new PreferenceStore(CDMainActivity.this);
            // The mapping is read from a separately built PreferenceStore, keyed by the node's
            // UUID. When no mapping is found, nothing is exported and no toast is shown.
            MultiFileMapping multifileData = tempStorage.getObject(nodeToDownload.getUuid(), MultiFileMapping.class);

            if(multifileData != null) {
                // Only the first binary UUID is exported. Any further binaries in the mapping are
                // left out.
                String targetUUID = (String) multifileData.getBinaryUUIDs().get(0);
                FileStore fileStore = new FileStore(CDMainActivity.this).setFileName(targetUUID);
                fileStore.exportFile(true, folderPath, false, null);

                displayNotPileableToast("File successfully downloaded!", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Maps the type code to a delete call: 0 and 1 call deleteFolder, 2 deleteFile, 3
     * deleteMultiFile, 6 deleteMessage, and 4, 5 and 7 deleteNodeService with the node UUID and
     * the service UUID. Any other code calls nothing.
     */
    private void deleteNode(final NodeModel nodeModel, final int nodeTypeCode) {
        if (nodeTypeCode == 0 || nodeTypeCode == 1) {
            apiClient.deleteFolder(nodeModel.getPath(), true, new ResponseCallback() {
                @Override
                public void onResponse(String responseString) throws JSONException {
                    PendingDialogTasks.enqueue(getSupportFragmentManager(), new Runnable() {
                        @Override
                        public void run() {
                            // After a drawer is deleted, the stack returns to the drawer screen
                            // and the node is removed there. If the top screen is not a drawer,
                            // the whole root is reloaded from the server.
                            if (nodeTypeCode == 0) {
                                displayNotPileableToast(R.string.com_lordaza_cd_drawer_deleted);

                                navigateHome(false);
                                if (getCurrentFragment() instanceof DrawerViewFragment) {
                                    ((DrawerViewFragment) getCurrentFragment()).removeNode(nodeModel);
                                } else {
                                    Logger2.logError(logTag, "getCurrentCDFragment() is NOT a DrawerViewFragment", true);
                                    navigateHome(true);
                                }
                            } else {
                                displayNotPileableToast(R.string.com_lordaza_cd_folder_deleted);

                                // After a folder is deleted, one entry is popped and the node is
                                // removed from the folder screen below. Any other screen there
                                // triggers a full reload.
                                getSupportFragmentManager().popBackStackImmediate();
                                if (getCurrentFragment() instanceof FolderViewFragment) {
                                    ((FolderViewFragment) getCurrentFragment()).removeNode(nodeModel);
                                } else {
                                    Logger2.logError(logTag, "getCurrentCDFragment() is NOT a FolderViewFragment", true);
                                    navigateHome(true);
                                }
                            }
                        }
                    });
                }
            });
        } else if (nodeTypeCode == 2) {
            apiClient.deleteFile(nodeModel.getPath(), false, new ResponseCallback() {
                @Override
                public void onResponse(String responseString) throws JSONException {
                    onNodeDeleted(nodeModel, nodeTypeCode);
                }
            });
        } else if (nodeTypeCode == 3) {
            apiClient.deleteMultiFile(nodeModel.getPath(), false, new ResponseCallback() {
                @Override
                public void onResponse(String responseString) throws JSONException {
                    onNodeDeleted(nodeModel, nodeTypeCode);
                }
            });
        } else if (nodeTypeCode == 6) {
            apiClient.deleteMessage(nodeModel.getPath(), false, new ResponseCallback() {
                @Override
                public void onResponse(String responseString) throws JSONException {
                    onNodeDeleted(nodeModel, nodeTypeCode);
                }
            });
        } else if (nodeTypeCode == 4 || nodeTypeCode == 5 || nodeTypeCode == 7) {
            apiClient.deleteNodeService(nodeModel.getUuid(), ServiceKeys.getInstance().getServiceUuid("serviceCardsAndDocsKey"), new ResponseCallback() {
                @Override
                public void onResponse(String responseString) throws JSONException {
                    onNodeDeleted(nodeModel, nodeTypeCode);
                }
            });
        }
    }

    /**
     * Updates the screens after a file-type delete: it pops one entry, removes the file from the
     * file list underneath, and updates the drawer's node tree, which is found as the list's
     * target or its target's target. Cached copies are removed last.
     */
    private void onNodeDeleted(final NodeModel nodeModel, final int nodeTypeCode) {
        PendingDialogTasks.enqueue(getSupportFragmentManager(), new Runnable() {
            @Override
            public void run() {
                displayNotPileableToast(R.string.com_lordaza_cd_file_deleted);
                getSupportFragmentManager().popBackStackImmediate();

                if (getCurrentFragment() instanceof FileViewFragment) {
                    ((FileViewFragment) getCurrentFragment()).removeFile(nodeModel);

                    DrawerViewFragment drawerFragment = null;

                    if (getCurrentFragment().getTargetFragment() instanceof DrawerViewFragment) {
                        drawerFragment = (DrawerViewFragment) getCurrentFragment().getTargetFragment();
                    } else if (getCurrentFragment().getTargetFragment().getTargetFragment() instanceof DrawerViewFragment) {
                        drawerFragment = (DrawerViewFragment) getCurrentFragment().getTargetFragment().getTargetFragment();
                    }

                    if (drawerFragment != null && drawerFragment.getMainNode() != null) {
                        // Codes 2 and 3 rewrite the node's path to the Bin child's path plus its
                        // UUID, and add it to the Bin's children when that list is loaded. Codes 4
                        // and 5 are removed from the drawer's selected node. Codes 6 and 7 leave
                        // the drawer tree as it is.
                        if (nodeTypeCode == 2 || nodeTypeCode == 3) {
                            for (NodeModel child : drawerFragment.getMainNode().getChildNodes()) {
                                if ("Bin".equals(child.getCategory())) {
                                    nodeModel.setPath(child.getPath() + "/" + nodeModel.getUuid());
                                    if (child.getChildNodes() != null) child.getChildNodes().add(nodeModel);

                                    break;
                                }
                            }
                        } else if (nodeTypeCode == 4 || nodeTypeCode == 5) {
                            drawerFragment.getSelectedNode().getChildNodes().remove(nodeModel);
                        }
                    }
                } else {
                    Logger2.logError(logTag, "getCurrentCDFragment() is NOT a FileViewFragment", true);
                    navigateHome(true);
                }

                deleteCachedFiles(nodeModel, nodeTypeCode);
            }
        });
    }

    /**
     * Deletes the local copies for a deleted node. Codes 2 and 4, and any Bank node, drop the
     * single cached file named by the node UUID; the Bank test comes first, so a Bank node with
     * code 3 takes this path. Codes 3 and 5 remove the cache of each child found under binPath,
     * and the node's MultiFileMapping entry.
     */
    private void deleteCachedFiles(NodeModel nodeModel, int nodeTypeCode) {
        if (nodeTypeCode == 2 || nodeTypeCode == 4 || "Bank".equals(nodeModel.getCategory())) {
            FileStore fileStore = new FileStore(this).setFileName(nodeModel.getUuid());
            Logger2.debug(logTag, "Deleted cached file: " + fileStore.delete());
        } else if (nodeTypeCode == 3 || nodeTypeCode == 5) {
            // The node is looked up at binPath plus its UUID, and each child's cached file is
            // deleted by its UUID once the response arrives.
            apiClient.fetchNodeInfo(binPath + "/" + nodeModel.getUuid(), ServiceKeys.getInstance().getServiceUuid("serviceCardsAndDocsKey"), false, false, new ResponseCallback() {
                @Override
                public void onResponse(String responseString) throws JSONException {
                    JSONObject privateContentResponse = new JSONObject(responseString);
                    Gson gson = new Gson();
                    final NodeModel node = gson.fromJson(privateContentResponse.getJSONObject("data").toString(), NodeModel.class);

                    for (NodeModel file : node.getChildNodes()) {
                        FileStore fileStore2 = new FileStore(CDMainActivity.this).setFileName(file.getUuid());
                        Logger2.debug(logTag, "Deleted cached file: " + fileStore2.delete());
                    }
                }
            }, null);

            // The mapping is removed right away, before the lookup above has answered.
            new PreferenceStore(CDMainActivity.this).remove(nodeModel.getUuid());
        }
    }

    /**
     * Code 1 builds the new-folder dialog. Any other code builds the new-drawer dialog with a
     * colour picker.
     */
    private void showCreateDialog(int newNodeTypeCode) {
        InstitutionFormBuilder institutionFormBuilder;

        switch (newNodeTypeCode) {
            case 1:
                institutionFormBuilder = new InstitutionFormBuilder(CDMainActivity.this, getString(R.string.com_lordaza_cd_new_folder));
                institutionFormBuilder.addInputField(getString(R.string.com_lordaza_cd_enter_folder_name), null, null, InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_WORDS, null);

                final InstitutionFormBuilder folderDialog = institutionFormBuilder;

                institutionFormBuilder.addButton(getString(R.string.com_lordaza_cd_add_to_drawer), null, new Runnable() {
                    @Override
                    public void run() {
                        String displayName = folderDialog.getInputText(0);
                        // A non-empty folder name opens FolderActionFragment with ACTION 0,
                        // storing type 3 arguments with the root as main node and the current
                        // screen's node as current node. Unlike drawers, no name check is made
                        // here.
                        if (!displayName.isEmpty()) {
                            folderDialog.dismiss();

                            NodeModel drawerModel = getDrawerFragment().getMainNode();
                            Bundle folderActionArgs = new Bundle();
                            folderActionArgs.putSerializable("FOLDER_NAME", displayName);
                            folderActionArgs.putInt("ACTION", 0);

                            FolderActionFragment folderActionFragment = new FolderActionFragment();
                            folderActionFragment.setArguments(folderActionArgs);
                            folderActionFragment.setTargetFragment(getCurrentFragment(), 0);
                            saveNodeArgs(3, drawerModel, null, getCurrentFragment().getMainNode());

                            String folderTransactionTag = String.valueOf(System.currentTimeMillis());
                            getSupportFragmentManager().beginTransaction().replace(R.id.cd_fragmentContainer, folderActionFragment, folderTransactionTag).addToBackStack(folderTransactionTag).commit();
                        } else {
                            displayNotPileableToast(R.string.com_lordaza_cd_valid_folder_name);
                        }
                    }
                });

                break;
            default:
                institutionFormBuilder = new InstitutionFormBuilder(CDMainActivity.this, getString(R.string.com_lordaza_cd_new_drawer));
                institutionFormBuilder.addInputField(getString(R.string.com_lordaza_cd_enter_drawer_name), null, null, InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_WORDS, null);
                institutionFormBuilder.addColorPicker(0);

                final InstitutionFormBuilder drawerDialog = institutionFormBuilder;

                institutionFormBuilder.addButton(getString(R.string.com_lordaza_utils_add), null, new Runnable() {
                    @Override
                    public void run() {
                        String displayName = drawerDialog.getInputText(0);
                        if (!displayName.isEmpty()) {
                            NodeModel rootModel = getDrawerFragment().getMainNode();

                            if (rootModel != null) {
                                // Drawer names must differ from every direct child of the root. On
                                // a match the dialog stays open and only a toast is shown.
                                for (NodeModel child : rootModel.getChildNodes()) {
                                    if (displayName.equals(child.getNodeName())) {
                                        displayNotPileableToast(R.string.com_lordaza_cd_drawer_name_must_be_unique);
                                        return;
                                    }
                                }
                            }

                            drawerDialog.dismiss();

                            // The new drawer is created under the root with the category "Drawer"
                            // and the picked colour style. On success the stack returns to the
                            // drawer screen, which is refreshed with the new node, or the root is
                            // fully reloaded if the top screen is not a drawer.
                            apiClient.createFolder(getDrawerFragment().getMainNode(), displayName, "Drawer", drawerDialog.getColorStyle(), new ResponseCallback() {
                                @Override
                                public void onResponse(String responseString) throws JSONException {
                                    displayNotPileableToast(R.string.com_lordaza_cd_drawer_added);

                                    JSONObject privateContentResponse = new JSONObject(responseString);
                                    Gson gson = new Gson();
                                    NodeModel newDrawer = gson.fromJson(privateContentResponse.getJSONObject("data").toString(), NodeModel.class);

                                    navigateHome(false);

                                    if (getCurrentFragment() instanceof DrawerViewFragment) {
                                        ((DrawerViewFragment) getCurrentFragment()).refreshNode(newDrawer);
                                    } else {
                                        Logger2.logError(logTag, "getCurrentCDFragment() is NOT a DrawerViewFragment", true);
                                        navigateHome(true);
                                    }
                                }
                            });
                        } else {
                            displayNotPileableToast(R.string.com_lordaza_cd_valid_drawer_name);
                        }
                    }
                });
                break;
        }

        institutionFormBuilder.show();
    }

    /**
     * Pops back to the first entry on the stack (the drawer) and clears the folder prefs. With
     * clearNodes true, it also fetches a fresh root, pops that last entry and pushes a new drawer
     * with REFRESH_REQUIRED false. A failed fetch finishes the activity.
     */
    public void navigateHome(final boolean clearNodes) {
        PendingDialogTasks.enqueue(getSupportFragmentManager(), new Runnable() {
            @Override
            public void run() {
                while(getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    getSupportFragmentManager().popBackStackImmediate();
                }

                CommonUtils.clearFolderPrefs(CDMainActivity.this);

                if (clearNodes) {
                    apiClient.fetchNodeInfo(null, ServiceKeys.getInstance().getServiceUuid("serviceCardsAndDocsKey"), true, true, new ResponseCallback() {
                        @Override
                        public void onResponse(final String responseString) throws JSONException {
                            PendingDialogTasks.enqueue(getSupportFragmentManager(), new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        getSupportFragmentManager().popBackStackImmediate();

                                        final JSONObject privateContentResponse = new JSONObject(responseString);
                                        Gson gson = new Gson();
                                        final NodeModel rootModel = gson.fromJson(privateContentResponse.getJSONObject("data").toString(), NodeModel.class);

                                        showDrawerFragment(rootModel, false);
                                    } catch (JSONException e) {
                                        Logger2.logException(logTag, e, true);
                                    }
                                }
                            });
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Pops entries until the top screen is a drawer, folder or file list.
     */
    public void popToNodeFragment() {
        PendingDialogTasks.enqueue(getSupportFragmentManager(), new Runnable() {
            @Override
            public void run() {
                while (!(getCurrentFragment() instanceof DrawerViewFragment) && !(getCurrentFragment() instanceof FolderViewFragment) && !(getCurrentFragment() instanceof FileViewFragment)) {
                    getSupportFragmentManager().popBackStackImmediate();
                }
            }
        });
    }

    /**
     * Called by the search menu item. If a SearchFragment is already on the stack, every screen
     * above it is popped. If not, a new one is pushed with the current screen as its target and
     * the drawer root as the type 6 main node.
     */
    private void toggleSearch() {
        boolean isSearching = false;

        for(int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++){
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(getSupportFragmentManager().getBackStackEntryAt(i).getName());

            if(fragment instanceof SearchFragment){
                isSearching = true;
                break;
            }
        }

        if(isSearching){
            while(!(getCurrentFragment() instanceof SearchFragment)){
                getSupportFragmentManager().popBackStackImmediate();
            }

        } else {
            SearchFragment searchFragment = new SearchFragment();
            searchFragment.setTargetFragment(getCurrentFragment(), 0);
            saveNodeArgs(6, getDrawerFragment().getMainNode(), null, null);

            String searchTransactionTag = String.valueOf(System.currentTimeMillis());
            getSupportFragmentManager().beginTransaction().replace(R.id.cd_fragmentContainer, searchFragment, searchTransactionTag).addToBackStack(searchTransactionTag).commit();
        }
    }

    /**
     * Scans the stack from the oldest entry and returns the first SearchFragment found, or null
     * when there is none.
     */
    public SearchFragment getSearchFragment() {
        SearchFragment fragment = null;

        for(int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++){
            Fragment tempFragment = getSupportFragmentManager().findFragmentByTag(getSupportFragmentManager().getBackStackEntryAt(i).getName());

            if(tempFragment instanceof SearchFragment){
                fragment = (SearchFragment)tempFragment;
                break;
            }
        }

        return fragment;
    }

    /**
     * Returns the first DrawerViewFragment from the bottom of the stack, normally the one pushed
     * by showDrawerFragment. It is null before the root has been shown.
     */
    public DrawerViewFragment getDrawerFragment() {
        DrawerViewFragment fragment = null;

        for(int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++){
            Fragment tempFragment = getSupportFragmentManager().findFragmentByTag(getSupportFragmentManager().getBackStackEntryAt(i).getName());

            if(tempFragment instanceof DrawerViewFragment){
                fragment = (DrawerViewFragment) tempFragment;
                break;
            }
        }

        return fragment;
    }

    /**
     * Passes a node to the search screen, if one is on the stack, through its onActivityResult
     * with request code 0, under the key the caller chooses.
     */
    public void relayNodeToSearch(String extraKey, NodeModel nodeModel) {
        if(getSearchFragment() != null) {
            getSearchFragment().onActivityResult(0, RESULT_OK, new Intent().putExtra(extraKey, nodeModel));
        }
    }

    /**
     * Top of the back stack, found by the entry's name, which is the transaction tag. Every
     * fragment pushed into the container has to be a NodeFragment for this cast. The result is
     * null when the stack is empty.
     */
    public NodeFragment getCurrentFragment(){
        NodeFragment fragment = null;

        int position = getSupportFragmentManager().getBackStackEntryCount() - 1;
        if (position >= 0) {
            String tag = getSupportFragmentManager().getBackStackEntryAt(position).getName();
            fragment = (NodeFragment) getSupportFragmentManager().findFragmentByTag(tag);
        }

        return fragment;
    }

    /**
     * Receives a card scan: the card.io CreditCard and, when present, the card's image as a
     * bitmap. It builds a Bank form with the image as a single scan mapping and pushes it with
     * type 7 arguments.
     */
    @Override
    public void relayData(Intent result) {
        if (result != null) {
            CreditCard scanResult = (CreditCard) result.getParcelableExtra("io.card.payment.scanResult");
            Bitmap cardImage = (Bitmap) result.getParcelableExtra("CARD_IMAGE");

            Bundle artifactDetails = new Bundle();
            artifactDetails.putString("ARTIFACT_CATEGORY", "Bank");
            artifactDetails.putParcelable("ARTIFACT_CREDIT_CARD", scanResult);

            if (cardImage != null) {
                ArrayList<ScanMapping> scanMappings = new ArrayList<>();
                scanMappings.add(new ScanMapping(cardImage, true, null));
                artifactDetails.putSerializable("ARTIFACT_SCAN_MAPPINGS", scanMappings);
            }

            TemplateFragment nodeForm = new TemplateFragment();
            nodeForm.setArguments(artifactDetails);

            // As in onActivityResult, the current node becomes the parent only when it exists and
            // its path passes isFiveLevelPath.
            if (getCurrentFragment().getMainNode() != null && CardNodeUtils.isFiveLevelPath(getCurrentFragment().getMainNode().getPath())) {
                saveNodeArgs(7, null, getCurrentFragment().getMainNode(), null);
            } else {
                saveNodeArgs(7, null, null, null);
            }
            // The form's target is the current screen's target, not the current screen itself. For
            // a ScanFragment from startCardScan, that is the screen that was showing before the
            // scan.
            nodeForm.setTargetFragment(getCurrentFragment().getTargetFragment(), 0);

            String artifactListTransactionTag = String.valueOf(System.currentTimeMillis());
            getSupportFragmentManager().beginTransaction().replace(R.id.cd_fragmentContainer, nodeForm, artifactListTransactionTag).addToBackStack(artifactListTransactionTag).commit();
        }
    }

    /**
     * Stores up to three nodes under keys made of a prefix and the type code; for example, code 7
     * gives MAIN_NODE_KEY7, PARENT_NODE_KEY7 and CURRENT_NODE_KEY7. All three keys are cleared
     * first, so a null argument removes a value left by an earlier screen with the same code.
     */
    public void saveNodeArgs(int nodeTypeCode, @Nullable NodeModel mainNode, @Nullable NodeModel parentNode, @Nullable NodeModel currentNode) {
        nodeStorage.remove("MAIN_NODE_KEY" + nodeTypeCode);
        nodeStorage.remove("PARENT_NODE_KEY" + nodeTypeCode);
        nodeStorage.remove("CURRENT_NODE_KEY" + nodeTypeCode);

        if (mainNode != null) nodeStorage.putObject("MAIN_NODE_KEY" + nodeTypeCode, mainNode);
        if (parentNode != null) nodeStorage.putObject("PARENT_NODE_KEY" + nodeTypeCode, parentNode);
        if (currentNode != null) nodeStorage.putObject("CURRENT_NODE_KEY" + nodeTypeCode, currentNode);
    }

    /**
     * Replaces the folder list stored under SELECTED_FOLDERS_KEY plus the code.
     */
    public void saveSelectedFolders(int nodeTypeCode, @NonNull ArrayList<NodeModel> selectedFolderNodes) {
        nodeStorage.remove("SELECTED_FOLDERS_KEY" + nodeTypeCode);
        nodeStorage.putObject("SELECTED_FOLDERS_KEY" + nodeTypeCode, selectedFolderNodes);
    }

    /**
     * argKey is one of the prefixes used by saveNodeArgs. If the store field is still null, it is
     * built with the same arguments as in onCreate before reading.
     */
    public NodeModel getNodeArg(int nodeTypeCode, String argKey) {
        if (nodeStorage == null) {
            nodeStorage = new PreferenceStore(this, false);
        }

        return nodeStorage.getObject(argKey + nodeTypeCode, NodeModel.class);
    }

    /**
     * A TypeToken is needed so the stored JSON is read back as a list of NodeModel. The result is
     * cast from the raw list the store returns.
     */
    public ArrayList<NodeModel> getSelectedFolders(int nodeTypeCode) {
        if (nodeStorage == null) {
            nodeStorage = new PreferenceStore(this, false);
        }

        return (ArrayList) nodeStorage.getObject("SELECTED_FOLDERS_KEY" + nodeTypeCode, new TypeToken<ArrayList<NodeModel>>(){});
    }
}
