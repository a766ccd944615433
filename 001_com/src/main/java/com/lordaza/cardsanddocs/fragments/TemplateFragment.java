/*
 * Shows the create-or-edit form for a stored artifact: a name and description, a category spinner,
 * a grid of fields that depend on the category, a card confirmation checkbox, a thumbnail and the
 * list of target folders. onCreateView reads the fragment arguments into fieldValues, scanMappings
 * and binaryData. On first creation it also reads the existing node's properties, then builds the
 * spinner, grid and folder list in that order. refreshFields rebuilds requiredFields for
 * currentCategory and repaints the grid from fieldValues; validateForm then shows the first
 * missing or invalid entry as the hint on the activity's common floating button. The button
 * submits when contentChanged or folderChanged is set, and otherwise opens the stored artifact. A
 * new artifact is uploaded either as one file or as a multi-file node, whose binaries
 * uploadBinaries sends one at a time while the next one is prepared in the background.
 */
package com.lordaza.cardsanddocs.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lordaza.cardsanddocs.CDMainActivity;
import com.lordaza.cardsanddocs.CardNodeUtils;
import com.lordaza.cardsanddocs.R;
import com.lordaza.cardsanddocs.adapter.TemplateGridAdapter;
import com.lordaza.cardsanddocs.customView.InstitutionFormBuilder;
import com.lordaza.cardsanddocs.model.MultiFileMapping;
import com.lordaza.utils.AppConstants;
import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.DateFormatter;
import com.lordaza.utils.FileStore;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.LocaleHelper;
import com.lordaza.utils.PendingDialogTasks;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.ServiceKeys;
import com.lordaza.utils.ToastUtils;
import com.lordaza.utils.account.DatePickerFragment;
import com.lordaza.utils.config.AppConfig;
import com.lordaza.utils.customView.CheckMarkHint;
import com.lordaza.utils.customView.ExpandableHeightGridView;
import com.lordaza.utils.customView.MonthYearPickerDialog;
import com.lordaza.utils.customView.dynamicForm.StringSpinnerAdapter;
import com.lordaza.utils.datastore.Analytics;
import com.lordaza.utils.datastore.ApiRequestHandler;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.interfaces.ApiByteArrayResponseInterface;
import com.lordaza.utils.interfaces.ApiResponseInterface;
import com.lordaza.utils.interfaces.CustomDialogInterface;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.interfaces.TaskFinishedCallback;
import com.lordaza.utils.model.InstitutionModel;
import com.lordaza.utils.model.ScanMapping;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.utils.model.singleModel.NodeModel;
import com.lordaza.utils.tasks.TasksActivity;
import com.lordaza.utils.webView.WebViewActivity;

import io.card.payment.CreditCard;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is its own listener for three sources. onDateSet receives results from the
 * DatePickerFragment it targets. onClick serves the folder button, the common floating button and
 * the confirm row. onItemClick opens an editor for the tapped grid cell.
 */
public class TemplateFragment extends NodeFragment implements DatePickerDialog.OnDateSetListener, View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = TemplateFragment.class.getName();

    private TextInputLayout nameLayout, descriptionLayout;
    private ExpandableHeightGridView fieldGrid;
    private Spinner categorySpinner;
    private LinearLayout folderContainer, confirmLayout;
    private CheckBox confirmCheckBox;
    private ImageView thumbnailView;

    /**
     * Queue of scanned pages still to process. The code always reads index 0 and removes that
     * entry only after its bytes have been taken, so the head is always the next page.
     */
    private ArrayList<ScanMapping> scanMappings;
    /**
     * Target folders for the artifact. Index 0 is the folder used for uploads, for name collision
     * checks and for moves.
     */
    private ArrayList<NodeModel> selectedFolders;
    private TemplateGridAdapter fieldAdapter;

    /**
     * artifactCategory comes from the arguments and limits what the spinner offers.
     * currentCategory is the spinner's current choice and drives the field grid, the upload type
     * and validation.
     */
    private String currentCategory, artifactCategory, artifactName, artifactDescription;

    /**
     * Bytes of the binary to upload next. The first scan or the ARTIFACT_BINARY argument fills it,
     * and during a multi-file upload each ScanBytesTask result replaces it; null means nothing is
     * left to send.
     */
    private byte[] binaryData;
    private Bitmap thumbnail;
    /**
     * Count of binaries already uploaded into the current multi-file node. The next binary is
     * named uploadIndex + 1, so the first one is named "1".
     */
    private int uploadIndex;

    /**
     * Insertion order matters: grid cells are built in this order, and both onItemClick and the
     * grid fill map a position back to a key with keySet().toArray()[position]. A value of true
     * marks a mandatory field, which validateForm enforces.
     */
    private Map<String, Boolean> requiredFields = new LinkedHashMap<>();
    /**
     * Raw property values by key, kept across category switches and view rebuilds. Dates are
     * stored as epoch milliseconds in string form, and choice fields such as CardType store codes
     * like "Credit" rather than display text.
     */
    private Map<String, String> fieldValues = new HashMap<>();

    /**
     * contentChanged is set by typing or by an Attachment argument; folderChanged is set by a new
     * folder selection. uploadChained pairs the two events of each multi-file step. ready is false
     * while a multi-file upload is running and is exposed through getReady.
     */
    private boolean contentChanged, folderChanged, uploadChained, ready = true;

    /**
     * Institution list fetched for the Bank IssuedBy picker. It is kept so the dialog can open
     * without a second request, and the handler is reused so isLoading can tell whether a fetch is
     * already running.
     */
    private InstitutionModel institutions;
    private ApiRequestHandler institutionRequest;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every call inflates fresh views, while the fields below may still hold values from an
        // earlier view of the same fragment instance, which is why several blocks run only when a
        // field is still unset.
        View v = inflater.inflate(R.layout.com_lordaza_cd_template_fragment, container, false);
        Button folderButton = (Button) v.findViewById(R.id.cd_templateFolderButton);
        CmsThemeHelper.setTextColor2(folderButton, 1);
        folderButton.setOnClickListener(this);

        // An Attachment argument means no fixed category. artifactCategory becomes null, so the
        // spinner lists every category, and both change flags are raised so the floating button
        // submits instead of opening.
        artifactCategory = getArguments().getString("ARTIFACT_CATEGORY");
        if ("Attachment".equals(artifactCategory)) {
            artifactCategory = null;
            folderChanged = contentChanged = true;
        }

        // do NOT initialise arrays, fieldValues etc. when they already exist
        if (selectedFolders == null) {
            // selectedFolders is null only the first time a view is created for this instance.
            // When the fragment comes back from the folder picker, this block is skipped, so edits
            // and the chosen folders survive.
            selectedFolders = new ArrayList<>();
            currentCategory = artifactCategory;

            if (mainNode != null) {
                // Only keys listed in sensitiveFields are copied from the node. Each value goes
                // through String.valueOf, so a number or boolean property becomes its text form in
                // fieldValues.
                for (String key : mainNode.getProperties().keySet()) {
                    if (AppConstants.FieldRules.sensitiveFields.contains(key)) {
                        fieldValues.put(key, String.valueOf(mainNode.getProperties().get(key)));
                    }
                }
                // ShortDescription is present only if it is one of the copied keys; otherwise the
                // description starts as null and the text field starts empty.
                artifactDescription = fieldValues.get("ShortDescription");

                // an e-mail coming from the unsorted folder
                if ("EMail".equals(artifactCategory) && "Unsorted".equals(parentNode.getCategory())) {
                    // The mail subject becomes the proposed name, and folderChanged is raised so
                    // the floating button submits the node instead of opening it. No folder is
                    // preselected for an Unsorted mail.
                    artifactName = fieldValues.get("subject");
                    folderChanged = true;
                }
                else {
                    artifactName = mainNode.getNodeName();
                    // add current folder to the selected folders initial list
                    if (!CardNodeUtils.isSystemNode(parentNode)) {
                        selectedFolders.add(parentNode);
                    }
                }
            }
            else if (parentNode != null) {
                // A new artifact started from inside a folder targets that folder by default.
                selectedFolders.add(parentNode);
            }
        }

        fieldGrid = (ExpandableHeightGridView) v.findViewById(R.id.cd_templateGridView);
        fieldGrid.setExpanded(true);
        fieldGrid.setOnItemClickListener(this);

        confirmLayout = (LinearLayout) v.findViewById(R.id.cd_templateCardConfirmLayout);
        confirmLayout.setOnClickListener(this);
        confirmCheckBox = (CheckBox) v.findViewById(R.id.cd_templateCardConfirmCheckBox);
        CmsThemeHelper.tintCheckBox(confirmCheckBox);
        // Ticking the box can clear the "must confirm card" hint, so the form is revalidated on
        // every toggle.
        confirmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                validateForm();
            }
        });

        categorySpinner = (Spinner) v.findViewById(R.id.cd_templateCategorySpinner);
        // CmsThemeHelper gets the spinner background's drawable to tint with its value 1; the
        // disabled state later replaces it with the disabled colour.
        CmsThemeHelper.applyColorFilter(activity, categorySpinner.getBackground(), 1);

        // IS coming from an existing [mainNode]
        if (mainNode != null) {
            // Only nodes in the Unsorted folder may still change category; an existing node
            // anywhere else gets a locked and greyed spinner.
            if (!"Unsorted".equals(parentNode.getCategory())) {
                disableCategorySpinner();
            }
        }

        // One watcher is shared by the name and description fields. Because the initial setText
        // calls below run before the watcher is attached, filling in the stored values does not
        // count as a change.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Any typed change marks the content as edited, which switches the floating button
                // from open to submit in onClick.
                contentChanged = true;
                validateForm();
            }
        };

        nameLayout = (TextInputLayout) v.findViewById(R.id.cd_templateNameLayout);
        CmsThemeHelper.tintTextInputLayout(nameLayout, 0);
        if (nameLayout.getEditText() != null) {
            // The stored name is written before addTextChangedListener, so it does not raise
            // contentChanged.
            nameLayout.getEditText().setText(artifactName);
            nameLayout.getEditText().addTextChangedListener(textWatcher);
        } else {
            // The shown code does not populate the name field in this case, so validateForm will
            // log the same error again later.
            Logger2.logError(TAG, "cd_templateNameLayout.getEditText() is NULL", true);
        }

        descriptionLayout = (TextInputLayout) v.findViewById(R.id.cd_templateDescriptionLayout);
        CmsThemeHelper.tintTextInputLayout(descriptionLayout, 0);
        if (descriptionLayout.getEditText() != null) {
            descriptionLayout.getEditText().setText(artifactDescription);
            descriptionLayout.getEditText().addTextChangedListener(textWatcher);
        } else {
            Logger2.logError(TAG, "cd_templateDescriptionLayout.getEditText() is NULL", true);
        }

        folderContainer = (LinearLayout) v.findViewById(R.id.cd_templateSelectedFolders);
        thumbnailView = (ImageView) v.findViewById(R.id.cd_templateImage);

        // executed on first run ONLY
        if (scanMappings == null) {
            // bring bitmaps and scanMapping arguments into this fragment
            scanMappings = (ArrayList<ScanMapping>) getArguments().getSerializable("ARTIFACT_SCAN_MAPPINGS");
            getArguments().remove("ARTIFACT_SCAN_MAPPINGS");

            if (scanMappings != null
                    && !scanMappings.isEmpty()) {
                // While the first page is decoded, the floating button shows a processing hint
                // with this fragment as its click target.
                CheckMarkHint.update(
                        activity.getCommonFab(),
                        R.drawable.com_lordaza_utils_check_mark,
                        getString(R.string.com_lordaza_cd_processing_images),
                        this);
                // Decodes the first scan in the background into JPEG bytes and a bitmap. The
                // callback stores both, drops the head mapping so only later pages remain for
                // uploadBinaries, shows the thumbnail, clears the hint and revalidates.
                new ScanBitmapTask(scanMappings, new TaskFinishedCallback() {
                    @Override
                    public void onTaskFinished(@NonNull Object[] results) {
                        binaryData = (byte[]) results[0];
                        thumbnail = (Bitmap) results[1];

                        scanMappings.remove(0);

                        updateThumbnail();

                        CheckMarkHint.update(
                                TemplateFragment.this.activity.getCommonFab(),
                                R.drawable.com_lordaza_utils_check_mark,
                                null,
                                TemplateFragment.this);

                        validateForm();
                    }
                }).execute(activity);
            }
        }
        // Covers a rebuilt view: the thumbnail bitmap may already exist from an earlier view while
        // the new ImageView is still empty.
        updateThumbnail();

        // executed on first run ONLY
        if (getArguments().getByteArray("ARTIFACT_BINARY") != null) {
            // A binary passed directly, as opposed to scanned pages, becomes the upload payload
            // and is removed from the arguments so a rebuilt view does not read it again.
            binaryData = getArguments().getByteArray("ARTIFACT_BINARY");
            getArguments().remove("ARTIFACT_BINARY");
        }

        if (institutionRequest == null) {
            institutionRequest = new ApiRequestHandler(activity);
        }

        // if the card got scanned, fill as many fields as possible
        if ("Bank".equals(artifactCategory) && mainNode == null) {
            CreditCard creditCard = getArguments().getParcelable("ARTIFACT_CREDIT_CARD");
            if (creditCard != null) {
                // Values from the card scan go straight into fieldValues, and the grid fill in
                // refreshFields later shows them in their cells.
                fieldValues.put("Last4digits", CommonUtils.lastFourDigits(creditCard.cardNumber));
                if (creditCard.expiryMonth != 0
                        && creditCard.expiryYear != 0) {
                    // The expiry becomes the first day of the expiry month, in milliseconds. The
                    // month is zero based, so expiryMonth 7 is passed as 6; the hour and minute
                    // stay at the current time because only year, month and day are set.
                    GregorianCalendar expiryDate = new GregorianCalendar();
                    expiryDate.set(creditCard.expiryYear, creditCard.expiryMonth - 1, 1);
                    fieldValues.put("ExpiryDate", String.valueOf(expiryDate.getTimeInMillis()));
                }
                // The brand name is stored only when CardNodeUtils recognises the card type;
                // otherwise CardProvider is left for the user to pick.
                if (CardNodeUtils.getCardBrandName(creditCard.getCardType()) != null) {
                    fieldValues.put("CardProvider", CardNodeUtils.getCardBrandName(creditCard.getCardType()));
                }
            } else {
                Logger2.logError(TAG, "creditCard is NULL", false);
            }
            // Prefetches the institution list so the IssuedBy picker for a Bank card can usually
            // open from the cache.
            loadInstitutions(false, null);
        }

        // The order is required. setupCategorySpinner sets currentCategory to "OtherDocument" when
        // no category was given, and refreshFields switches on currentCategory, so calling
        // refreshFields first would switch on null.
        setupCategorySpinner();
        refreshFields();
        showSelectedFolders();

        // An existing node with no pending change is opened, not submitted, so the floating button
        // shows the open-in-new icon.
        if (mainNode != null
                && !contentChanged
                && !folderChanged) {
            FileStore cardFileStore = new FileStore(activity).setFileName(mainNode.getUuid());
            // a card without a stored image
            if ("Bank".equals(mainNode.getCategory()) && !cardFileStore.exists2()) {
                // A Bank card whose image is not in the local FileStore still gets the open icon,
                // with a hint saying the card image is not stored.
                CheckMarkHint.update(
                        activity.getCommonFab(),
                        R.drawable.com_lordaza_cd_open_in_new,
                        getString(R.string.com_lordaza_cd_card_image_not_stored),
                        this);
            } else {
                CheckMarkHint.update(
                        activity.getCommonFab(),
                        R.drawable.com_lordaza_cd_open_in_new,
                        null,
                        this);
                // Loads a thumbnail only when none is held yet. A FILE node uses its own UUID; a
                // MULTI_FILE node uses the first binary UUID in its stored mapping, and only if
                // the mapping's MIME type is an image.
                if (thumbnail == null) {
                    String imageUuid = null;
                    if ("FILE".equals(mainNode.getNodeType())) {
                        imageUuid = mainNode.getUuid();
                    } else if ("MULTI_FILE".equals(mainNode.getNodeType())) {
                        PreferenceStore preferenceStore = new PreferenceStore(activity);
                        MultiFileMapping multiFileMapping = preferenceStore.getObject(mainNode.getUuid(), MultiFileMapping.class);

                        if (multiFileMapping != null) {
                            if (CardNodeUtils.isImageMimeType(multiFileMapping.getMimeType())) {
                                imageUuid = multiFileMapping.getBinaryUUIDs().get(0);
                            }
                        }
                    }
                    if (imageUuid != null) {
                        // Reads the stored image under that UUID in the background; a failed read
                        // delivers null, and updateThumbnail then does nothing.
                        new BitmapLoadTask(imageUuid, new TaskFinishedCallback() {
                            @Override
                            public void onTaskFinished(@NonNull Object[] results) {
                                thumbnail = (Bitmap) results[0];
                                updateThumbnail();
                            }
                        }).execute(activity);
                    }
                } else {
                    updateThumbnail();
                }
            }
        }

        return v;
    }

    @Override
    public void onDestroy() {
        // For an existing node, an Attachment or a Video, the floating button is handed back to
        // the activity with the add icon before this screen goes away.
        if (mainNode != null
                || artifactCategory == null
                || "Video".equals(artifactCategory)) {
            CheckMarkHint.update(
                    activity.getCommonFab(),
                    R.drawable.com_lordaza_utils_add_plus_24dp,
                    null,
                    activity);
        }

        // Removes the secure window flag that the spinner adds for Bank, so later screens can be
        // captured again.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);

        super.onDestroy();
    }

    private void updateThumbnail() {
        // Runs only when there is a bitmap and the ImageView is still empty, so a second call
        // cannot replace an image already shown.
        if (thumbnail != null
                && thumbnailView.getDrawable() == null) {
            // this is to get the width and height of this view and crop it
            thumbnailView.post(new Runnable() {
                @Override
                public void run() {
                    // Posting defers the crop until the view has been measured. extractThumbnail
                    // then centre-crops to the view's width and height, and the cropped bitmap
                    // replaces the field so later views reuse it.
                    Bitmap newBitmap = ThumbnailUtils.extractThumbnail(
                            thumbnail,
                            thumbnailView.getWidth(),
                            thumbnailView.getHeight());
                    thumbnail = newBitmap;
                    thumbnailView.setImageBitmap(thumbnail);
                }
            });
        }
    }

    private void setupCategorySpinner() {
        // The LinkedHashMap keeps insertion order, so spinner position i maps to the i-th key. For
        // example, with artifactCategory "ID" the keys are ID, OtherCard and Affinity, and
        // position 2 selects "Affinity".
        final Map<String, String> labels = new LinkedHashMap<>();

        // restrict CATEGORIES based on the given artifactCategory
        if (artifactCategory != null) {
            if (!"Attachment".equals(artifactCategory)) {
                // The given category is always the first entry. This matches currentCategory from
                // onCreateView, so the spinner's initial selection at position 0 changes nothing.
                labels.put(artifactCategory, getString(CardNodeUtils.getDocumentTypeId(artifactCategory)));
            }
            switch (artifactCategory) {
                case "Image":
                    labels.put("Receipt", getString(CardNodeUtils.getDocumentTypeId("Receipt")));
                    // The extra card categories are offered for images only when
                    // AppConstants.FieldRules.enabled is set.
                    if (AppConstants.FieldRules.enabled) {
                        labels.put("ID", getString(CardNodeUtils.getDocumentTypeId("ID")));
                        labels.put("Affinity", getString(CardNodeUtils.getDocumentTypeId("Affinity")));
                        labels.put("OtherCard", getString(CardNodeUtils.getDocumentTypeId("OtherCard")));
                    }
                    break;
                case "OtherDocument":
                    labels.put("Policy", getString(CardNodeUtils.getDocumentTypeId("Policy")));
                    labels.put("Supplier", getString(CardNodeUtils.getDocumentTypeId("Supplier")));
                    labels.put("ID", getString(CardNodeUtils.getDocumentTypeId("ID")));
                    if (AppConstants.FieldRules.enabled) {
                        labels.put("Affinity", getString(CardNodeUtils.getDocumentTypeId("Affinity")));
                        labels.put("OtherCard", getString(CardNodeUtils.getDocumentTypeId("OtherCard")));
                    }
                    break;
                case "ID":
                    labels.put("OtherCard", getString(CardNodeUtils.getDocumentTypeId("OtherCard")));
                    labels.put("Affinity", getString(CardNodeUtils.getDocumentTypeId("Affinity")));
                    break;
                case "Affinity":
                    labels.put("OtherCard", getString(CardNodeUtils.getDocumentTypeId("OtherCard")));
                    labels.put("ID", getString(CardNodeUtils.getDocumentTypeId("ID")));
                    break;
                case "OtherCard":
                    labels.put("Affinity", getString(CardNodeUtils.getDocumentTypeId("Affinity")));
                    labels.put("ID", getString(CardNodeUtils.getDocumentTypeId("ID")));
                    break;
            }
        }
        // no, show ALL possible categories
        else {
            labels.put("OtherDocument", getString(CardNodeUtils.getDocumentTypeId("OtherDocument")));
            labels.put("Policy", getString(CardNodeUtils.getDocumentTypeId("Policy")));
            labels.put("Supplier", getString(CardNodeUtils.getDocumentTypeId("Supplier")));
            labels.put("Receipt", getString(CardNodeUtils.getDocumentTypeId("Receipt")));
            labels.put("Image", getString(CardNodeUtils.getDocumentTypeId("Image")));
            labels.put("Video", getString(CardNodeUtils.getDocumentTypeId("Video")));
            labels.put("ID", getString(CardNodeUtils.getDocumentTypeId("ID")));
            labels.put("Bank", getString(CardNodeUtils.getDocumentTypeId("Bank")));
            labels.put("Affinity", getString(CardNodeUtils.getDocumentTypeId("Affinity")));
            labels.put("OtherCard", getString(CardNodeUtils.getDocumentTypeId("OtherCard")));

            // Matches the first label, so the spinner's initial selection of position 0 does not
            // trigger a refresh.
            currentCategory = "OtherDocument";
        }
        StringSpinnerAdapter adapter = new StringSpinnerAdapter(activity, new ArrayList<>(labels.values()));
        categorySpinner.setAdapter(adapter);

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On a real change the keyboard is hidden and the date and issuer values are
                // dropped, so a value entered under one category is not carried into another where
                // these keys use a different picker or list. The grid is then rebuilt, and
                // institutions are fetched unless a request is already running.
                if (!currentCategory.equals(labels.keySet().toArray()[position])) {
                    CommonUtils.hideKeyboard(view);

                    currentCategory = (String) labels.keySet().toArray()[position];
                    fieldValues.remove("ExpiryDate");
                    fieldValues.remove("StartDate");
                    fieldValues.remove("IssuedBy");

                    refreshFields();
                    if (!institutionRequest.isLoading()) {
                        loadInstitutions(false, null);
                    }
                }
                // Bank card details are shown under FLAG_SECURE, which stops screenshots and hides
                // the window content from the recent apps screen; any other category clears the
                // flag again.
                if ("Bank".equals(labels.keySet().toArray()[position])) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                } else {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // With a single choice the spinner is disabled but not greyed, unlike
        // disableCategorySpinner.
        if (labels.size() == 1) {
            categorySpinner.setEnabled(false);
        }
    }

    private void refreshFields() {
        // The map is rebuilt from scratch, so keys from the previous category never stay in the
        // grid.
        requiredFields.clear();
        switch (currentCategory) {
            case "OtherDocument":
                nameLayout.setHint(getString(R.string.com_lordaza_cd_document_name));
                descriptionLayout.setHint(getString(R.string.com_lordaza_cd_document_description));

                break;
            case "Policy":
                nameLayout.setHint(getString(R.string.com_lordaza_cd_policy_name));
                descriptionLayout.setHint(getString(R.string.com_lordaza_cd_policy_description));

                // For a Policy, the number, type and expiry date are mandatory, while issuer,
                // contact number and website appear in the grid as optional.
                requiredFields.put("PolicyNumber", true);
                requiredFields.put("PolicyType", true);
                requiredFields.put("ExpiryDate", true);
                requiredFields.put("IssuedBy", false);
                requiredFields.put("ContactNumber", false);
                requiredFields.put("Website", false);
                break;
            case "Supplier":
                nameLayout.setHint(getString(R.string.com_lordaza_cd_supplier_name));
                descriptionLayout.setHint(getString(R.string.com_lordaza_cd_supplier_description));

                requiredFields.put("SupplierIdName", false);
                break;
            case "Receipt":
                nameLayout.setHint(getString(R.string.com_lordaza_cd_receipt_name));
                descriptionLayout.setHint(getString(R.string.com_lordaza_cd_receipt_description));

                requiredFields.put("ReceiptAmount", true);
                requiredFields.put("ItemsPurchased", false);
                requiredFields.put("Company", false);
                break;
            case "Image":
                nameLayout.setHint(getString(R.string.com_lordaza_cd_image_name));
                descriptionLayout.setHint(getString(R.string.com_lordaza_cd_image_description));

                break;
            case "Video":
                nameLayout.setHint(getString(R.string.com_lordaza_cd_video_name));
                descriptionLayout.setHint(getString(R.string.com_lordaza_cd_video_description));

                break;
            case "ID":
                nameLayout.setHint(getString(R.string.com_lordaza_cd_card_name));
                descriptionLayout.setHint(getString(R.string.com_lordaza_cd_card_description));

                requiredFields.put("IDNumber", true);
                requiredFields.put("IssuedBy", true);
                requiredFields.put("ExpiryDate", false);
                requiredFields.put("DateIssued", false);
                break;
            case "Bank":
                nameLayout.setHint(getString(R.string.com_lordaza_cd_card_name));
                descriptionLayout.setHint(getString(R.string.com_lordaza_cd_card_description));

                requiredFields.put("Last4digits", true);
                requiredFields.put("IssuedBy", true);
                requiredFields.put("CardHoldersName", true);
                requiredFields.put("ExpiryDate", true);
                requiredFields.put("CardType", true);

                requiredFields.put("StartDate", false);
                requiredFields.put("CardStatus", false);
                requiredFields.put("CardProvider", false);

                break;
            case "Affinity":
                nameLayout.setHint(getString(R.string.com_lordaza_cd_card_name));
                descriptionLayout.setHint(getString(R.string.com_lordaza_cd_card_description));

                requiredFields.put("CardLongNumber", false);
                requiredFields.put("IssuedBy", false);
                break;
            case "OtherCard":
                nameLayout.setHint(getString(R.string.com_lordaza_cd_card_name));
                descriptionLayout.setHint(getString(R.string.com_lordaza_cd_card_description));

                requiredFields.put("CardNumber", false);
                requiredFields.put("StartDate", false);
                requiredFields.put("ExpiryDate", false);
                requiredFields.put("IssuedBy", false);
                break;

            // these tiles do NOT appear in universal category spinner
            case "EMail":
                nameLayout.setHint(getString(R.string.com_lordaza_cd_email_name));
                descriptionLayout.setHint(getString(R.string.com_lordaza_cd_email_description));

                requiredFields.put("Originator", false);
                requiredFields.put("EmailReceivedDateTime", false);
                break;
        }

        // no [mainNode] yet, OR it is a FILE coming from the unsorted folder
        if (mainNode == null
                || "Unsorted".equals(parentNode.getCategory())) {
            // The confirm row appears only for a new node or one in Unsorted, and only for the
            // Affinity, ID and OtherCard categories. For an existing node elsewhere, its
            // visibility is left as the layout set it.
            int categoryIndex = -1;
            switch (currentCategory) {
                case "Affinity":
                    categoryIndex = 0;
                    break;
                case "ID":
                    categoryIndex = 1;
                    break;
                case "OtherCard":
                    categoryIndex = 2;
                    break;
            }
            switch (categoryIndex) {
                case 0:
                case 1:
                case 2:
                    confirmLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    confirmLayout.setVisibility(View.GONE);
                    break;
            }
        }

        // Each category case sets a fresh hint just above, so the asterisk marking the name as
        // mandatory is added once per refresh and does not pile up.
        nameLayout.setHint(nameLayout.getHint() + " *");

        // A new adapter is built on every refresh, so grid cells always follow the current order
        // of requiredFields.
        fieldAdapter = new TemplateGridAdapter(requiredFields);
        fieldGrid.setAdapter(fieldAdapter);

        // fill grid with actual values in fields set
        fieldGrid.post(new Runnable() {
            @Override
            public void run() {
                // Posted to the grid so it runs after the new adapter has been attached, when
                // fieldAdapter.getTextView can return the cell for index i.
                if (fieldValues != null) {
                    // Walks the keys in grid order, so index i is both the key's position and the
                    // cell to write into.
                    for (int i = 0; i < requiredFields.size(); i++) {
                        final String key = (String) requiredFields.keySet().toArray()[i];
                        if (fieldValues.containsKey(key)) {
                            switch (key) {
                                case "ExpiryDate":
                                case "StartDate":
                                case "DateIssued":
                                case "EmailReceivedDateTime":
                                    // Dates are shown as day, short month and year, except the
                                    // expiry and start dates of Bank and OtherCard, which show
                                    // month and two-digit year the way a printed card does.
                                    String format = "dd MMM yyyy";
                                    if ("Bank".equals(currentCategory)
                                            || "OtherCard".equals(currentCategory)) {
                                        if ("ExpiryDate".equals(key)
                                                || "StartDate".equals(key)) {
                                            format = "MM/yy";
                                        }
                                    }
                                    try {
                                        fieldAdapter.getTextView(i).setText(DateFormatter.formatDate(
                                                Long.parseLong(fieldValues.get(key)),
                                                format,
                                                1
                                        ));
                                    } catch (NumberFormatException e) {
                                        Logger2.logException(TAG, e, true);
                                        fieldAdapter.getTextView(i).setText(fieldValues.get(key));
                                    }
                                    break;
                                case "CardType":
                                    // Stored codes are turned into localised labels here. A code
                                    // that matches none of the cases leaves the cell empty.
                                    switch (fieldValues.get(key)) {
                                        case "Credit":
                                            fieldAdapter.getTextView(i).setText(R.string.com_lordaza_utils_credit);
                                            break;
                                        case "Debit":
                                            fieldAdapter.getTextView(i).setText(R.string.com_lordaza_utils_debit);
                                            break;
                                    }
                                    break;
                                case "CardStatus":
                                    switch (fieldValues.get(key)) {
                                        case "Active":
                                            fieldAdapter.getTextView(i).setText(R.string.com_lordaza_cd_active);
                                            break;
                                        case "Cancelled":
                                        case "PendingCancellation":
                                            fieldAdapter.getTextView(i).setText(R.string.com_lordaza_cd_cancelled);
                                            break;
                                    }
                                    break;
                                case "PolicyType":
                                    switch (fieldValues.get(key)) {
                                        case "Insurance":
                                            fieldAdapter.getTextView(i).setText(getString(R.string.com_lordaza_utils_insurance));
                                            break;
                                        case "Warranty":
                                            fieldAdapter.getTextView(i).setText(getString(R.string.com_lordaza_utils_warranty));
                                            break;
                                        case "Other":
                                            fieldAdapter.getTextView(i).setText(getString(R.string.com_lordaza_utils_other));
                                            break;
                                    }
                                    break;
                                case "CardProvider":
                                    switch (fieldValues.get(key)) {
                                        case "Visa":
                                            fieldAdapter.getTextView(i).setText(R.string.com_lordaza_utils_visa);
                                            break;
                                        case "MasterCard":
                                            fieldAdapter.getTextView(i).setText(R.string.com_lordaza_utils_mastercard);
                                            break;
                                        case "AmEx":
                                            fieldAdapter.getTextView(i).setText(R.string.com_lordaza_utils_amex);
                                            break;
                                        case "Other":
                                            fieldAdapter.getTextView(i).setText(R.string.com_lordaza_utils_other);
                                            break;
                                    }
                                    break;
                                default:
                                    fieldAdapter.getTextView(i).setText(fieldValues.get(key));
                                    break;
                            }
                        }
                        // put a default value and continue
                        else if ("CardStatus".equals(key)) {
                            // CardStatus has no editor; onItemClick only shows a toast for it. A
                            // missing value is therefore set to "Active" here, and because it goes
                            // into fieldValues it is also submitted.
                            fieldValues.put("CardStatus", "Active");
                            fieldAdapter.getTextView(i).setText(R.string.com_lordaza_cd_active);
                        }
                        // requiredField does NOT exist in fieldValues
                        else {
                            fieldValues.remove(key);
                        }
                    }
                }
                // Runs after the grid has been filled, so the floating button's hint reflects the
                // values that are currently shown.
                validateForm();
            }
        });

    }

    /**
     * Appends a 60dp tile for each selected folder. The container comes fresh from each inflation,
     * and this runs once per onCreateView, so tiles are not duplicated.
     */
    private void showSelectedFolders() {
        if (selectedFolders != null) {
            for (NodeModel folder : selectedFolders) {
                View v = LayoutInflater.from(activity).inflate(R.layout.com_lordaza_cd_file_folder_item, folderContainer, false);

                LinearLayout.LayoutParams imageParameters = (LinearLayout.LayoutParams) v.findViewById(R.id.cd_folder_imageView).getLayoutParams();
                imageParameters.width = CommonUtils.dpToPx(activity, 60.0F);
                imageParameters.height = CommonUtils.dpToPx(activity, 60.0F);

                TextView textView = ((TextView) v.findViewById(R.id.cd_folder_textView));
                textView.setText(folder.getNodeName());
                textView.setTextSize(10);

                LinearLayout.LayoutParams textParameters = (LinearLayout.LayoutParams) textView.getLayoutParams();
                textParameters.width = CommonUtils.dpToPx(activity, 60.0F);

                LinearLayout.LayoutParams cardViewParameters = (LinearLayout.LayoutParams) v.getLayoutParams();
                cardViewParameters.setMargins(CommonUtils.dpToPx(activity, 5.0F), 0, CommonUtils.dpToPx(activity, 5.0F), 0);

                folderContainer.addView(v);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // no reason to change these properties IF it is NOT a FILE coming from the unsorted folder
        if (mainNode == null
                || "Unsorted".equals(parentNode.getCategory())) {
            // The tapped position is turned back into a field key through the insertion order of
            // requiredFields.
            final String key = (String) requiredFields.keySet().toArray()[position];

            // Date keys open a picker. Bank and OtherCard get a month and year dialog whose
            // positive button stores the chosen time in milliseconds and repaints the grid through
            // refreshFields.
            if ("ExpiryDate".equals(key)
                    || "StartDate".equals(key)
                    || "DateIssued".equals(key)
                    || "EmailReceivedDateTime".equals(key)) {
                // The bundle is filled before the branch, but only the day-precision picker in the
                // else branch uses it.
                DatePickerFragment dialog = new DatePickerFragment();
                Bundle bundle = new Bundle();
                bundle.putString("DIALOG_TITLE", getString(CardNodeUtils.getCardFieldId(key)));
                bundle.putString("EXTRA_ID", key);
                if ("Bank".equals(currentCategory)
                        || "OtherCard".equals(currentCategory)) {
                    final MonthYearPickerDialog customDialog = new MonthYearPickerDialog(this.activity, getString(CardNodeUtils.getCardFieldId(key)));
                    customDialog.setDialogInterface(new CustomDialogInterface() {
                        @Override
                        public void onPositive() {
                            fieldValues.put(key, String.valueOf(customDialog.getSelectedTime()));
                            refreshFields();
                        }
                        @Override
                        public void onNegative() {}
                        @Override
                        public void onNeutral() {}
                    });
                } else {
                    // The picker targets this fragment, so its result arrives in onDateSet, which
                    // expects the field key as the picker view's tag.
                    bundle.putBoolean("YEAR_FIRST", true);
                    dialog.setArguments(bundle);
                    dialog.setTargetFragment(this, 0);
                    dialog.show(activity.getSupportFragmentManager(), "datePicker");
                }
            } else if ("CardStatus".equals(key)) {
                // CardStatus is filled in automatically as "Active" and cannot be edited here.
                activity.displayNotPileableToast(R.string.com_lordaza_cd_you_cannot_change_this_property);
            } else if ("PolicyType".equals(key)) {
                // The order of the items must match the switch below: index 0 stores "Insurance",
                // 1 "Warranty" and 2 "Other". The cell shows the localised label, while
                // fieldValues keeps the code.
                final CharSequence[] items = {
                        getString(R.string.com_lordaza_utils_insurance),
                        getString(R.string.com_lordaza_utils_warranty),
                        getString(R.string.com_lordaza_utils_other)
                };
                new AlertDialog.Builder(activity)
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        fieldValues.put(key, "Insurance");
                                        break;
                                    case 1:
                                        fieldValues.put(key, "Warranty");
                                        break;
                                    case 2:
                                        fieldValues.put(key, "Other");
                                        break;
                                }
                                fieldAdapter.getTextView(position).setText(items[which]);
                                validateForm();
                            }
                        }).show();
            } else if ("CardType".equals(key)) {
                // Index 0 stores "Credit" and index 1 stores "Debit"; the grid fill in
                // refreshFields maps these codes back to the same labels.
                final CharSequence[] cardTypes = {
                        getString(R.string.com_lordaza_utils_credit),
                        getString(R.string.com_lordaza_utils_debit)
                };
                new AlertDialog.Builder(activity)
                        .setItems(cardTypes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        fieldValues.put(key, "Credit");
                                        break;
                                    case 1:
                                        fieldValues.put(key, "Debit");
                                        break;
                                }
                                fieldAdapter.getTextView(position).setText(cardTypes[which]);
                                validateForm();
                            }
                        }).show();
            } else if ("CardProvider".equals(key)) {
                // The four labels line up with the stored codes "Visa", "MasterCard", "AmEx" and
                // "Other", the same codes that refreshFields maps back when it repaints.
                final CharSequence[] cardProviders = {
                        getString(R.string.com_lordaza_utils_visa),
                        getString(R.string.com_lordaza_utils_mastercard),
                        getString(R.string.com_lordaza_utils_amex),
                        getString(R.string.com_lordaza_utils_other)
                };
                new AlertDialog.Builder(activity)
                        .setItems(cardProviders, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        fieldValues.put(key, "Visa");
                                        break;
                                    case 1:
                                        fieldValues.put(key, "MasterCard");
                                        break;
                                    case 2:
                                        fieldValues.put(key, "AmEx");
                                        break;
                                    case 3:
                                        fieldValues.put(key, "Other");
                                        break;
                                }
                                fieldAdapter.getTextView(position).setText(cardProviders[which]);
                            }
                        }).show();
            } else if ("IssuedBy".equals(key)
                    && "Bank".equals(currentCategory)) {
                // The cached list opens the picker at once. If a fetch is already running, its
                // loading indicator is shown and this callback is attached to it; otherwise a new
                // fetch with the loading indicator is started.
                if (institutions != null) {
                    showEditDialog(key, position, institutions.getData());
                } else {
                    ResponseCallback callback = new ResponseCallback() {
                        @Override
                        public void onResponse(String response) throws JSONException {
                            // The response is cached in the field, so later taps on IssuedBy skip
                            // the request.
                            institutions = new Gson().fromJson(response, InstitutionModel.class);
                            showEditDialog(key, position, institutions.getData());
                        }
                    };
                    if (institutionRequest.isLoading()) {
                        institutionRequest.showLoading();
                        institutionRequest.setResponseListenerIfIdle(true, callback);
                    } else {
                        loadInstitutions(true, callback);
                    }
                }
            } else {
                // Every other key gets a free-text dialog through showEditDialog with no
                // institution list.
                showEditDialog(key, position, null);
            }
        } else {
            // An existing node outside Unsorted keeps its field values; tapping a cell only shows
            // a toast.
            activity.displayNotPileableToast(R.string.com_lordaza_cd_cannot_change_value);
        }
    }

    private void showEditDialog(@NonNull final String key, final int position, @Nullable final ArrayList<InstitutionModel.InstitutionClass> institutionClasses) {
        // Builds a single input field prefilled with the current value and the key's input flags.
        // Last4digits is limited to 4 characters, and the institution list is passed when one is
        // given.
        final String fieldTitle = getString(CardNodeUtils.getCardFieldId(key));
        final InstitutionFormBuilder builder = new InstitutionFormBuilder(activity, fieldTitle);
        builder.addInputField(
                getString(R.string.com_lordaza_cd_enter)
                        + " " + fieldTitle,
                fieldValues.get(key),
                institutionClasses,
                CardNodeUtils.getFieldFlags(key),
                "Last4digits".equals(key) ? Integer.valueOf(4) : null);
        builder.addButton(getString(R.string.com_lordaza_utils_save), null, new Runnable() {
            @Override
            public void run() {
                // When a list was offered, a selection is required. AutomaticCancellation becomes
                // the opposite of isSelfService, and the phone numbers and the UUID are stored
                // alongside the field. submitArtifact keeps these four keys for Bank even though
                // they are not grid fields.
                if (institutionClasses != null) {
                    InstitutionModel.InstitutionClass selectedInstitutionClass = builder.getSelectedInstitution();
                    if (selectedInstitutionClass != null) {
                        fieldValues.put("AutomaticCancellation", String.valueOf(!selectedInstitutionClass.isSelfService()));
                        if (selectedInstitutionClass.getLocalPhoneNumber() != null) {
                            fieldValues.put("LocalBankNumber", selectedInstitutionClass.getLocalPhoneNumber());
                        }
                        if (selectedInstitutionClass.getInternationalPhoneNumber() != null) {
                            fieldValues.put("InternationalBankNumber", selectedInstitutionClass.getInternationalPhoneNumber());
                        }
                        fieldValues.put("InstitutionUUID", selectedInstitutionClass.getUuid());
                    }
                    // a bank must be selected
                    else {
                        // The method returns before dismiss, so the dialog stays open until a bank
                        // is chosen.
                        activity.displayNotPileableToast(R.string.com_lordaza_cd_must_select_bank);
                        return;
                    }
                }
                builder.dismiss();

                // The field takes the text of input 0, the only input this builder was given, and
                // its cell is updated in place without a full refresh.
                fieldValues.put(key, builder.getInputText(0));
                fieldAdapter.getTextView(position).setText(builder.getInputText(0));
                validateForm();
            }
        });
        builder.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cd_templateFolderButton) {
            // Hides the keyboard before the folder picker replaces this screen.
            CommonUtils.hideKeyboard(activity);
            openFolderPicker();
        } else if (v.getId() == R.id.commonFab) {
            // modified artifacts get SUBMITTED, unmodified ones get opened
            if (contentChanged
                    || folderChanged) {
                submitArtifact();
            } else {
                openArtifact();
            }
        } else if (v.getId() == R.id.cd_templateCardConfirmLayout) {
            // Tapping the whole row flips the checkbox, and its change listener then revalidates
            // the form.
            confirmCheckBox.setChecked(!confirmCheckBox.isChecked());
        }
    }

    private void openFolderPicker() {
        // The transaction runs through PendingDialogTasks with the fragment manager. The activity
        // receives the drawer's main node and the current selection under key 4 before the picker
        // replaces this fragment.
        PendingDialogTasks.enqueue(activity.getSupportFragmentManager(), new Runnable() {
            @Override
            public void run() {
                FolderSelectionFragment folderSelectionFragment = new FolderSelectionFragment();
                // The picker targets this fragment, so its result comes back through
                // onActivityResult with request code 0.
                folderSelectionFragment.setTargetFragment(TemplateFragment.this, 0);
                activity.saveNodeArgs(4, activity.getDrawerFragment().getMainNode(), null, null);
                activity.saveSelectedFolders(4, selectedFolders);
                // The timestamp serves both as the fragment tag and as the back stack entry name.
                String tag = String.valueOf(System.currentTimeMillis());
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.cd_fragmentContainer, folderSelectionFragment, tag)
                        .addToBackStack(tag)
                        .commit();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The new selection counts as a change if its size differs or if it holds a folder the old
        // list does not contain. For example, A,B against B,A is unchanged, while A,B against A,C
        // sets folderChanged.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            ArrayList<NodeModel> newSelection = (ArrayList<NodeModel>) data.getSerializableExtra("ACTION_SELECTED_FOLDERS");
            // Equal sizes alone do not mean equal lists, so each new folder is checked with
            // contains before the old list is kept.
            if (newSelection.size() == selectedFolders.size()) {
                for (NodeModel newSelectedFolder : newSelection) {
                    if (!selectedFolders.contains(newSelectedFolder)) {
                        selectedFolders = newSelection;
                        folderChanged = true;
                        break;
                    }
                }
            } else {
                selectedFolders = newSelection;
                folderChanged = true;
            }
        }
    }

    /**
     * Each outcome is written as the floating button's hint; nothing in this method blocks onClick
     * from submitting.
     */
    private void validateForm() {
        // digitized but unsaved artifact
        if (mainNode == null
                // CONTENT has been modified
                // OR it has been MOVED to another folder
                || contentChanged
                || folderChanged) {
            // Async callbacks such as the scan task can arrive after the fragment is detached;
            // this guard keeps getString and the views from being used then.
            if (isAdded()) {
                // For an existing node, the button first switches from the open icon to the check
                // mark.
                if (mainNode != null) {
                    CheckMarkHint.update(
                            activity.getCommonFab(),
                            R.drawable.com_lordaza_utils_check_mark,
                            null,
                            this);
                }
                // The trimmed name and description are kept in fields because submitArtifact reads
                // them from there and does not read the views again.
                if (descriptionLayout.getEditText() != null) {
                    artifactDescription = descriptionLayout.getEditText().getText().toString().trim();
                }
                if (nameLayout.getEditText() != null) {
                    artifactName = nameLayout.getEditText().getText().toString().trim();
                    if (!artifactName.isEmpty()) {
                        // Only mandatory entries are checked, in grid order, and the first failure
                        // ends the method. For example, a Bank card with Last4digits filled but
                        // IssuedBy empty gets a hint naming IssuedBy.
                        for (String key : requiredFields.keySet()) {
                            if (requiredFields.get(key)) {
                                if (fieldValues.get(key) == null
                                        || fieldValues.get(key).isEmpty()) {
                                    // For the es_MX locale, the message text comes before the
                                    // quoted field name; for other locales the field name comes
                                    // first.
                                    if ("es_MX".equals(new LocaleHelper(activity).getLocale())) {
                                        CheckMarkHint.update(
                                                activity.getCommonFab(),
                                                R.drawable.com_lordaza_utils_check_mark,
                                                getString(R.string.com_lordaza_cd_missing_info) + " \"" + getString(CardNodeUtils.getCardFieldId(key)) + "\"",
                                                this);
                                    } else {
                                        CheckMarkHint.update(
                                                activity.getCommonFab(),
                                                R.drawable.com_lordaza_utils_check_mark,
                                                getString(CardNodeUtils.getCardFieldId(key))
                                                + " " + getString(R.string.com_lordaza_cd_is_mandatory),
                                                this);
                                    }
                                    return;
                                } else {
                                    // Only mandatory fields that have a value reach validateField.
                                    // A format error is shown both as a short toast and as the
                                    // button hint.
                                    String fieldError = validateField(key, fieldValues.get(key));
                                    if (fieldError != null) {
                                        activity.displayNotPileableToast(fieldError, Toast.LENGTH_SHORT);
                                        CheckMarkHint.update(
                                                activity.getCommonFab(),
                                                R.drawable.com_lordaza_utils_check_mark,
                                                fieldError,
                                                this);
                                        return;
                                    }
                                }
                            }
                        }
                        // new artifacts only
                        if (mainNode == null) {
                            switch (currentCategory) {
                                // if it is a card
                                case "ID":
                                case "Affinity":
                                case "OtherCard":
                                    // New cards in these three categories need the confirm box
                                    // ticked.
                                    if (!confirmCheckBox.isChecked()) {
                                        CheckMarkHint.update(
                                                activity.getCommonFab(),
                                                R.drawable.com_lordaza_utils_check_mark,
                                                getString(R.string.com_lordaza_cd_must_confirm_card),
                                                this);
                                        return;
                                    }
                                    break;
                            }
                        }
                        // All checks passed. The hint clears only if at least one target folder is
                        // selected.
                        if (selectedFolders != null
                                && !selectedFolders.isEmpty()) {
                            CheckMarkHint.update(
                                    activity.getCommonFab(),
                                    R.drawable.com_lordaza_utils_check_mark,
                                    null,
                                    this);
                        } else {
                            CheckMarkHint.update(
                                    activity.getCommonFab(),
                                    R.drawable.com_lordaza_utils_check_mark,
                                    getString(R.string.com_lordaza_cd_at_least_one_folder),
                                    this);
                        }
                    } else {
                        CheckMarkHint.update(
                                activity.getCommonFab(),
                                R.drawable.com_lordaza_utils_check_mark,
                                getString(R.string.com_lordaza_cd_assign_name),
                                this);
                        // An empty name puts focus in the name field so the user can type straight
                        // away.
                        nameLayout.getEditText().requestFocus();
                    }
                } else {
                    Logger2.logError(TAG, "cd_templateNameLayout.getEditText() is NULL", true);
                }
            }
        }
    }

    @Nullable
    private String validateField(@NonNull String key, @NonNull String value) {
        // Returns null when the value is acceptable, and otherwise the message to show.
        String error = null;
        switch (key) {
            // Must be a whole number of zero or more: "12" passes, "-1" gets the positive-amount
            // message, and "12.50" gets the must-be-a-number message because parseLong rejects it.
            case "ReceiptAmount":
                try {
                    if (Long.parseLong(value) < 0) {
                        error = getString(R.string.com_lordaza_cd_positive_receipt_amount);
                    }
                } catch (NumberFormatException nfe) {
                    error = getString(R.string.com_lordaza_cd_receipt_amount_number);
                }
                break;
            // Spaces are removed before parsing, so "4111 1111" reads as 41111111 and passes,
            // while "12a4" throws and gets the digits message.
            case "CardNumber":
            case "CardLongNumber":
                try {
                    if (!(Double.parseDouble(value.replaceAll(" ", "")) >= 0)) {
                        error = getString(R.string.com_lordaza_cd_card_number_digits);
                    }
                } catch (NumberFormatException nfe) {
                    error = getString(R.string.com_lordaza_cd_card_number_digits);
                }
                break;
            case "PolicyNumber":
                try {
                    if (!(Double.parseDouble(value.replaceAll(" ", "")) >= 0)) {
                        error = getString(R.string.com_lordaza_cd_policy_number_digits);
                    }
                } catch (NumberFormatException nfe) {
                    error = getString(R.string.com_lordaza_cd_policy_number_digits);
                }
                break;
            // Checked against the platform's Patterns.PHONE and Patterns.WEB_URL expressions.
            case "ContactNumber":
                if (!Patterns.PHONE.matcher(value).matches()) {
                    error = getString(R.string.com_lordaza_cd_contact_number_valid);
                }
                break;
            case "Website":
                if (!Patterns.WEB_URL.matcher(value).matches()) {
                    error = getString(R.string.com_lordaza_cd_website_valid);
                }
                break;
            // The value must be exactly 4 characters and parse as an integer. "0123" passes,
            // "-123" has 4 characters but gets the positive message, and "12a4" gets the length
            // message because it fails to parse.
            case "Last4digits":
                if (value.length() == 4) {
                    try {
                        if (Integer.parseInt(value) < 0) {
                            error = getString(R.string.com_lordaza_cd_last_4_digits_positive);
                        }
                    } catch (NumberFormatException nfe) {
                        error = getString(R.string.com_lordaza_cd_last_4_digits_length);
                    }
                } else {
                    error = getString(R.string.com_lordaza_cd_last_4_digits_length);
                }
                break;
        }
        return error;
    }

    private void submitArtifact() {
        selectedFolders.get(0).getPath();
        // creating new node
        if (mainNode == null) {
            // cards do not need a binary
            if (binaryData != null
                    || "Bank".equals(currentCategory)) {
                // check if selected folder already has a file with typed name
                if (selectedFolders.get(0).getChildNodes() != null) {
                    // A clash is caught only if the first folder's children are loaded; an equal
                    // name there stops the submit with a toast naming the folder and the file.
                    for (NodeModel childNode : selectedFolders.get(0).getChildNodes()) {
                        if (artifactName.equals(childNode.getNodeName())) {
                            activity.displayNotPileableToast(getString(R.string.com_lordaza_utils_folder_already_has_file)
                                    .replace("{folderName}", selectedFolders.get(0).getNodeName())
                                    .replace("{fileName}", artifactName), Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                }

                // drop values that are not fields of the current category
                Map<String, String> propertiesMap = new HashMap<>(fieldValues);
                // Values left over from other categories are dropped. For example, Last4digits
                // filled by a card scan and then a switch to ID does not reach the upload. Bank
                // keeps its four institution keys.
                for (Iterator<String> iterator = propertiesMap.keySet().iterator(); iterator.hasNext(); ) {
                    String key = iterator.next();
                    if (!requiredFields.keySet().contains(key)) {
                        // keep the institution properties of a Bank card
                        if (!("Bank".equals(currentCategory)
                                && ("AutomaticCancellation".equals(key)
                                || "LocalBankNumber".equals(key)
                                || "InternationalBankNumber".equals(key)
                                || "InstitutionUUID".equals(key)))) {
                            iterator.remove();
                        }
                    }
                }
                // The description is sent as ShortDescription only when it is not empty.
                if (!artifactDescription.isEmpty()) {
                    propertiesMap.put("ShortDescription", artifactDescription);
                }

                // Image, Receipt and Video become a single file node carrying the bytes. Every
                // other category becomes a multi-file node whose binaries follow one at a time.
                switch (currentCategory) {
                    case "Image":
                    case "Receipt":
                    case "Video":
                        requestHelper.uploadFile(
                                // parentNode to be attached TO
                                selectedFolders.get(0),
                                // binary to upload
                                binaryData,
                                // node meta data
                                artifactName,
                                currentCategory,
                                null,
                                propertiesMap,
                                null,
                                new ResponseCallback() {
                                    @Override
                                    public void onResponse(String response) throws JSONException {
                                        // Marks the task for serviceCardsAndDocsKey with value 4
                                        // as done and logs the analytics event before the UI work
                                        // is queued.
                                        TasksActivity.completeTask(activity, "serviceCardsAndDocsKey", 4);
                                        Analytics.logEvent(activity, "serviceCardsAndDocsKey");

                                        PendingDialogTasks.enqueue(activity.getSupportFragmentManager(), new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    // The response's data object is the new node; its
                                                    // UUID names the local copy of the bytes.
                                                    NodeModel childNode = new Gson().fromJson(new JSONObject(response).getJSONObject("data").toString(), NodeModel.class);

                                                    // A failed local save is only logged, because the
                                                    // upload has already succeeded.
                                                    try {
                                                        // store the binary locally under the new node's UUID
                                                        new FileStore(activity)
                                                                .setFileName(childNode.getUuid())
                                                                .saveBytes(binaryData, true, true, null);
                                                    } catch (RuntimeException | OutOfMemoryError re) {
                                                        Logger2.logException(TAG, re, true);
                                                    }

                                                    activity.displayNotPileableToast(R.string.com_lordaza_cd_file_successfully_uploaded);
                                                    if (parentNode != null) {
                                                        // pass the created node to the target fragment
                                                        if (getTargetFragment() != null) {
                                                            // With a parent node, a FileViewFragment target
                                                            // receives the new node as ACTION_NODE_ADDED, and
                                                            // the activity pops back to the node screen.
                                                            if (getTargetFragment() instanceof FileViewFragment) {
                                                                getTargetFragment().onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("ACTION_NODE_ADDED", childNode));
                                                            }
                                                        }
                                                        activity.popToNodeFragment();
                                                    }
                                                    else {
                                                        // if we don't have folder properties
                                                        if (selectedFolders.get(0).getProperties() == null
                                                                || selectedFolders.get(0).getProperties().isEmpty()) {
                                                            // load the selected folder
                                                            requestHelper.fetchNodeInfo(
                                                                    selectedFolders.get(0).getPath(),
                                                                    ServiceKeys.getInstance().getServiceUuid("serviceCardsAndDocsKey"),
                                                                    true, true,
                                                                    new ResponseCallback() {
                                                                        @Override
                                                                        public void onResponse(String response) throws JSONException {
                                                                            NodeModel selectedFolderNode = new Gson().fromJson(new JSONObject(response).getJSONObject("data").toString(), NodeModel.class);

                                                                            // Once the folder's properties are fetched, the new
                                                                            // node is added to it and the folder is opened; if
                                                                            // the fetch fails, the runnable sends the user home.
                                                                            attachNodeToFolder(selectedFolderNode, childNode);
                                                                        }
                                                                    },
                                                                    new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            activity.navigateHome(true);
                                                                        }
                                                                    });
                                                        }
                                                        // already has properties
                                                        else {
                                                            attachNodeToFolder(selectedFolders.get(0), childNode);
                                                        }
                                                    }

                                                    // The floating button goes back to the add icon,
                                                    // with the activity as its listener.
                                                    CheckMarkHint.update(
                                                            activity.getCommonFab(),
                                                            R.drawable.com_lordaza_utils_add_plus_24dp,
                                                            null,
                                                            activity);
                                                } catch (JSONException e) {
                                                    Logger2.logException(TAG, e, true);
                                                }
                                            }
                                        });

                                    }
                                });
                        break;
                    default:
                        // ready stays false until the runnable passed to uploadMultiFile sets it
                        // back; getReady exposes this flag.
                        ready = false;
                        requestHelper.uploadMultiFile(
                                artifactName,
                                selectedFolders.get(0),
                                currentCategory,
                                null,
                                propertiesMap,
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        ready = true;
                                    }
                                },
                                new ResponseCallback() {
                                    @Override
                                    public void onResponse(String response) throws JSONException {
                                        Analytics.logEvent(activity, "serviceCardsAndDocsKey");
                                        // The response's data object is the newly created
                                        // multi-file node, which then receives the binaries.
                                        NodeModel childNode = new Gson().fromJson(new JSONObject(response).getJSONObject("data").toString(), NodeModel.class);

                                        // Bank
                                        if ("Bank".equals(currentCategory)) {
                                            // A Bank card's scan is stored only locally under the
                                            // new node's UUID. uploadBinaries skips Bank, so the
                                            // next step goes straight to the success handling.
                                            TasksActivity.completeTask(activity, "serviceCardsAndDocsKey", 3);
                                            if (binaryData != null) {
                                                try {
                                                    // store the scan under the new node's UUID
                                                    new FileStore(activity)
                                                            .setFileName(childNode.getUuid())
                                                            .saveBytes(binaryData, true, true, null);
                                                } catch (RuntimeException | OutOfMemoryError re) {
                                                    Logger2.logException(TAG, re, true);
                                                }
                                            }
                                        }
                                        else {
                                            TasksActivity.completeTask(activity, "serviceCardsAndDocsKey", 4);
                                        }

                                        // pass the created node to the target fragment
                                        if (getTargetFragment() != null) {
                                            if (getTargetFragment() instanceof FileViewFragment) {
                                                getTargetFragment().onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("ACTION_NODE_ADDED", childNode));
                                            }
                                        }
                                        // the node exists now, upload the binaries into it
                                        uploadIndex = 0;
                                        // uploadIndex was reset just before, so the first binary
                                        // into this node is named "1".
                                        uploadBinaries(childNode);
                                    }
                                });
                        break;
                }
            } else {
                Logger2.logError(TAG, "binaryList is NULL OR the selected category is \"Bank\"", true);
            }
        }
        // modification of an existing node
        else {
            // Edits send every entry in fieldValues unfiltered, plus ShortDescription when it is
            // not empty.
            Map<String, String> propertiesMap = new HashMap<>(fieldValues);
            if (!artifactDescription.isEmpty()) {
                propertiesMap.put("ShortDescription", artifactDescription);
            }

            // A content edit first updates the node by its type, naming the first selected folder.
            // handleFileUpdated then moves the node if that folder is not already its parent. With
            // only a folder change, the node is moved directly.
            if (contentChanged) {
                // check if selected folder already has a file with typed name
                if (selectedFolders.get(0).getChildNodes() != null) {
                    // The same clash check as for new nodes, against the first selected folder's
                    // loaded children.
                    for (NodeModel childNode : selectedFolders.get(0).getChildNodes()) {
                        if (artifactName.equals(childNode.getNodeName())) {
                            activity.displayNotPileableToast(getString(R.string.com_lordaza_utils_folder_already_has_file)
                                    .replace("{folderName}", selectedFolders.get(0).getNodeName())
                                    .replace("{fileName}", artifactName), Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                }

                if ("FILE".equals(mainNode.getNodeType())) {
                    requestHelper.updateFile(
                            mainNode,
                            null,
                            artifactName,
                            null,
                            propertiesMap,
                            selectedFolders.get(0).getNodeName(),
                            new ResponseCallback() {
                                @Override
                                public void onResponse(String response) throws JSONException {
                                    handleFileUpdated(selectedFolders.get(0), response);
                                }
                            });
                } else if ("MULTI_FILE".equals(mainNode.getNodeType())) {
                    requestHelper.updateMultiFile(
                            mainNode,
                            null,
                            artifactName,
                            null,
                            propertiesMap,
                            selectedFolders.get(0).getNodeName(),
                            new ResponseCallback() {
                                @Override
                                public void onResponse(String response) throws JSONException {
                                    handleFileUpdated(selectedFolders.get(0), response);
                                }
                            });
                } else if ("SINGLE_MESSAGE".equals(mainNode.getNodeType())) {
                    // Messages are updated with their stored messageId and content as text,
                    // together with the new name and properties.
                    requestHelper.updateMessage(
                            mainNode,
                            String.valueOf(mainNode.getProperties().get("messageId")),
                            String.valueOf(mainNode.getProperties().get("content")),
                            artifactName, propertiesMap, new ResponseCallback() {
                                @Override
                                public void onResponse(String response) throws JSONException {
                                    handleFileUpdated(selectedFolders.get(0), response);
                                }
                            });
                }
            } else {
                moveFileToFolder(selectedFolders.get(0));
            }
        }
    }

    private void handleFileUpdated(NodeModel currentNode, String responseBody) {
        try {
            // The updated node from the response replaces mainNode and clears contentChanged. The
            // target fragment receives it as ACTION_FILE_UPDATED.
            JSONObject responseObject = new JSONObject(responseBody);
            NodeModel updatedNode = new Gson().fromJson(responseObject.getJSONObject("data").toString(), NodeModel.class);

            getTargetFragment().onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("ACTION_FILE_UPDATED", updatedNode));

            mainNode = updatedNode;
            contentChanged = false;
        } catch (JSONException e) {
            Logger2.logException(TAG, e, true);
        }

        // if mainNode does NOT have the selected node as parent
        if (!currentNode.getPath().equals(CardNodeUtils.getParentPath(mainNode.getPath()))) {
            // The chosen folder's path is compared with CardNodeUtils.getParentPath of the node's
            // path; a mismatch means the folder also changed, so the move follows the update.
            moveFileToFolder(currentNode);
        } else {
            activity.displayNotPileableToast(R.string.com_lordaza_cd_file_successfully_updated);

            // When no move is needed, the button returns to the open icon, with the not-stored
            // hint for a Bank card that has no local image.
            if ("Bank".equals(mainNode.getCategory())) {
                FileStore cardFileStore = new FileStore(activity).setFileName(mainNode.getUuid());
                if (!cardFileStore.exists2()) {
                    CheckMarkHint.update(
                            activity.getCommonFab(),
                            R.drawable.com_lordaza_cd_open_in_new,
                            getString(R.string.com_lordaza_cd_card_image_not_stored),
                            this);
                }
                // card file does exist
                else {
                    CheckMarkHint.update(
                            activity.getCommonFab(),
                            R.drawable.com_lordaza_cd_open_in_new,
                            null,
                            this);
                }
            }
            else {
                CheckMarkHint.update(
                        activity.getCommonFab(),
                        R.drawable.com_lordaza_cd_open_in_new,
                        null,
                        this);
            }
        }
    }

    private void attachNodeToFolder(@NonNull final NodeModel selectedFolder, @NonNull final NodeModel updatedNode) {
        PendingDialogTasks.enqueue(activity.getSupportFragmentManager(), new Runnable() {
            @Override
            public void run() {
                // Goes home first so that the current fragment can be the drawer, which is the
                // only case handled below.
                activity.navigateHome(false);
                if (activity.getCurrentFragment() instanceof DrawerViewFragment) {
                    // The folder's own parent is found by path in the drawer, so openNode can open
                    // the folder inside its parent. The new node is added to the folder's child
                    // list only when that list is already loaded.
                    NodeModel parentNode = ((DrawerViewFragment) activity.getCurrentFragment()).findNodeByPath(CardNodeUtils.getParentPath(selectedFolder.getPath()));
                    if (selectedFolder.getChildNodes() != null) {
                        selectedFolder.getChildNodes().add(updatedNode);
                    }

                    ((DrawerViewFragment) activity.getCurrentFragment()).openNode(parentNode, selectedFolder, null, true);
                    CmsThemeHelper.tintScrollBar(new ScrollView(activity), 1);
                }
            }
        });
    }

    private void moveFileToFolder(final NodeModel selectedFolder) {
        // check if selected folder already has a node with mainNode name
        if (selectedFolder.getChildNodes() != null) {
            // A move stops with a toast if the target folder's loaded children already include a
            // node with the same name.
            for (NodeModel childNode : selectedFolder.getChildNodes()) {
                if (mainNode.getNodeName().equals(childNode.getNodeName())) {
                    activity.displayNotPileableToast(getString(R.string.com_lordaza_utils_folder_already_has_file)
                            .replace("{folderName}", selectedFolder.getNodeName())
                            .replace("{fileName}", mainNode.getNodeName()), Toast.LENGTH_SHORT);
                    return;
                }
            }
        }

        // Each node type has its own move call, and all three end in onMovedToFolder. Any other
        // type does nothing.
        if ("MULTI_FILE".equals(mainNode.getNodeType())) {
            requestHelper.moveMultiFile(mainNode, selectedFolder, new ResponseCallback() {
                @Override
                public void onResponse(String response) throws JSONException {
                    onMovedToFolder(selectedFolder);
                }
            });
        } else if ("FILE".equals(mainNode.getNodeType())) {
            requestHelper.moveFile(mainNode, selectedFolder, new ResponseCallback() {
                @Override
                public void onResponse(String response) throws JSONException {
                    onMovedToFolder(selectedFolder);
                }
            });
        } else if ("SINGLE_MESSAGE".equals(mainNode.getNodeType())) {
            requestHelper.moveMessage(mainNode, selectedFolder, new ResponseCallback() {
                @Override
                public void onResponse(String response) throws JSONException {
                    onMovedToFolder(selectedFolder);
                }
            });
        }
    }

    private void onMovedToFolder(NodeModel selectedFolder) {
        activity.displayNotPileableToast(R.string.com_lordaza_cd_file_successfully_updated);
        // The target fragment is told that a move happened through ACTION_NODE_MOVED, with no node
        // attached.
        getTargetFragment().onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("ACTION_NODE_MOVED", true));

        // update artifact VALUES so we can move it again
        mainNode.setPath(selectedFolder.getPath() + "/" + mainNode.getUuid());
        // The path is rebuilt as folder path, slash, UUID, and parentNode is set to the new
        // folder. Later updates then compare against the new location, and a further move starts
        // from it.
        parentNode = selectedFolder;

        // The node is no longer in Unsorted, so its category is locked. Clearing folderChanged
        // turns the button back into open unless content is still pending.
        disableCategorySpinner();
        folderChanged = false;

        // A Bank card with no locally stored image keeps the not-stored hint on the open button.
        if ("Bank".equals(mainNode.getCategory())
                && !new FileStore(activity).setFileName(mainNode.getUuid()).exists2()) {
            CheckMarkHint.update(
                    activity.getCommonFab(),
                    R.drawable.com_lordaza_cd_open_in_new,
                    getString(R.string.com_lordaza_cd_card_image_not_stored),
                    this);
        }
        else {
            CheckMarkHint.update(
                    activity.getCommonFab(),
                    R.drawable.com_lordaza_cd_open_in_new,
                    null,
                    this);
        }
    }

    private void uploadBinaries(final NodeModel singleMessageNode) {
        // uploadChained pairs two events: the server's response for this binary, and the next
        // binary's bytes becoming ready. Whichever arrives second starts the next round. With
        // pages p1, p2 and p3, p1 uploads as "1" while p2 is read, and so on. After p3 the queue
        // is empty, and the round started by p3's response finds no bytes and finishes.
        uploadChained = false;

        // is it an artifact which has a binary file to upload?
        if (binaryData != null
                && !"Bank".equals(currentCategory)) {
            // keep a reference to the bytes of this upload
            final byte[] localBytes = binaryData;

            // The binary goes into the multi-file node, named by its 1-based position, and has no
            // properties of its own.
            requestHelper.uploadFile(
                    singleMessageNode,
                    // binary to upload
                    binaryData,
                    // uploaded binary file's filename
                    String.valueOf(uploadIndex + 1),
                    currentCategory,
                    null,
                    null,
                    new Runnable() {
                        // Clears the busy state that submitArtifact set before starting the
                        // multi-file upload.
                        @Override
                        public void run() {
                            ready = true;
                        }
                    },
                    new ResponseCallback() {
                        @Override
                        public void onResponse(String response) throws JSONException {
                            // localBytes is captured before the call because binaryData may
                            // already hold the next page when this response arrives; the local
                            // copy must match what was uploaded.
                            final NodeModel uploadedBinaryNode = new Gson().fromJson(new JSONObject(response).getJSONObject("data").toString(), NodeModel.class);

                            // binary saved onto server, now write it to LOCAL FILE STORE too
                            try {
                                new FileStore(activity)
                                        .setFileName(uploadedBinaryNode.getUuid())
                                        .saveBytes(localBytes, true, true, null);
                            } catch (RuntimeException | OutOfMemoryError re) {
                                Logger2.logException(TAG, re, true);
                            }

                            // record the uploaded binary in the node's mapping
                            PreferenceStore preferenceStore = new PreferenceStore(activity);
                            // Each uploaded binary UUID is added to the node's stored mapping in
                            // upload order. The first binary's content type becomes the mapping's
                            // MIME type, which openArtifact and the thumbnail loader rely on.
                            MultiFileMapping multiFileMapping = preferenceStore.getObject(singleMessageNode.getUuid(), MultiFileMapping.class);
                            if (multiFileMapping == null) {
                                multiFileMapping = new MultiFileMapping(String.valueOf(uploadedBinaryNode.getProperties().get("fileContentType")), new ArrayList<String>());
                            }
                            multiFileMapping.getBinaryUUIDs().add(uploadedBinaryNode.getUuid());
                            preferenceStore.putObject(singleMessageNode.getUuid(), multiFileMapping);

                            // The count rises before the next round so that round names its binary
                            // one higher.
                            uploadIndex++;

                            if (uploadChained) {
                                uploadBinaries(singleMessageNode);
                            } else {
                                uploadChained = true;
                            }
                        }
                    });

            // prepare the next binary while the current one uploads
            if (scanMappings != null
                    && !scanMappings.isEmpty()) {
                // Reads the next page's bytes while the current upload runs, then drops that page
                // from the queue.
                new ScanBytesTask(scanMappings, new TaskFinishedCallback() {
                    @Override
                    public void onTaskFinished(@NonNull Object[] results) {
                        binaryData = (byte[]) results[0];

                        scanMappings.remove(0);

                        if (uploadChained) {
                            uploadBinaries(singleMessageNode);
                        } else {
                            uploadChained = true;
                        }
                    }
                }).execute(activity);
            } else {
                // No pages remain, so this side of the pair is already done. The next response
                // then calls uploadBinaries with null bytes, which ends the chain.
                binaryData = null;
                uploadChained = true;
            }
        }
        // nothing more to upload
        else {
            // Runs after the last binary, or at once for Bank and whenever there are no bytes. It
            // shows success and either pops to the parent node screen or opens the target folder,
            // fetching its properties first if they are missing.
            PendingDialogTasks.enqueue(activity.getSupportFragmentManager(), new Runnable() {
                @Override
                public void run() {
                    activity.displayNotPileableToast(R.string.com_lordaza_cd_file_successfully_uploaded);
                    // if we have parent node
                    if (parentNode != null) {
                        activity.popToNodeFragment();
                    }
                    // if we don't have folder properties
                    else if (selectedFolders.get(0).getProperties() == null
                            || selectedFolders.get(0).getProperties().isEmpty()) {
                        // load the selected folder
                        requestHelper.fetchNodeInfo(
                                selectedFolders.get(0).getPath(),
                                ServiceKeys.getInstance().getServiceUuid("serviceCardsAndDocsKey"),
                                true, true,
                                new ResponseCallback() {
                                    @Override
                                    public void onResponse(String response) throws JSONException {
                                        NodeModel selectedFolderNode = new Gson().fromJson(new JSONObject(response).getJSONObject("data").toString(), NodeModel.class);

                                        attachNodeToFolder(selectedFolderNode, singleMessageNode);
                                    }
                                },
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.navigateHome(true);
                                    }
                                });
                    }
                    // already has properties
                    else {
                        attachNodeToFolder(selectedFolders.get(0), singleMessageNode);
                    }

                    CheckMarkHint.update(
                            activity.getCommonFab(),
                            R.drawable.com_lordaza_utils_add_plus_24dp,
                            null,
                            activity);
                }
            });
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        if (view.getTag() instanceof String) {
            // The picker's tag names the field. The value is the chosen date as a milliseconds
            // string, which refreshFields then formats and validates.
            fieldValues.put((String) view.getTag(), String.valueOf(CommonUtils.getDateFromPicker(view).getTime()));
            refreshFields();
        } else {
            Logger2.logError(TAG, "view.getTag() is NOT a String", true);
        }
    }

    private void disableCategorySpinner() {
        // Besides disabling the spinner, its background is tinted with the disabled colour so the
        // lock is visible.
        categorySpinner.setEnabled(false);
        CmsThemeHelper.applyColorFilter(activity, categorySpinner.getBackground(), ContextCompat.getColor(activity, R.color.com_lordaza_utils_default_disabled));
    }

    private void openArtifact() {
        // a single image FILE OR a card
        if ((CardNodeUtils.isImageMimeType(String.valueOf(mainNode.getProperties().get("fileContentType")))
                && "FILE".equals(mainNode.getNodeType()))
                || "Bank".equals(mainNode.getCategory())) {
            // An image FILE or any Bank card opens in the viewer as a single path; the Bank flag
            // is passed on to the viewer.
            ArrayList<String> singleImageList = new ArrayList<>();
            singleImageList.add(mainNode.getPath());

            showBinaryViewer(singleImageList, "Bank".equals(mainNode.getCategory()));
        }
        // any other single file
        else if ("FILE".equals(mainNode.getNodeType())) {
            // Other single files are opened from the local store when they can be exported from
            // it, and downloaded first otherwise.
            File file = new FileStore(activity)
                    .setFileName(mainNode.getUuid())
                    .exportFile(true, null, false, null);
            if (file == null) {
                downloadAndOpen(String.valueOf(mainNode.getProperties().get("fileContentType")), mainNode.getPath());
            } else {
                openFile(file, String.valueOf(mainNode.getProperties().get("fileContentType")));
            }
        }
        // multi-file
        else if ("MULTI_FILE".equals(mainNode.getNodeType())) {
            PreferenceStore preferenceStore = new PreferenceStore(activity);
            MultiFileMapping multiFileMapping = preferenceStore.getObject(mainNode.getUuid(), MultiFileMapping.class);

            if (multiFileMapping != null) {
                if (CardNodeUtils.isImageMimeType(multiFileMapping.getMimeType())) {
                    // Image binaries are addressed as the node path plus a slash plus the binary
                    // UUID, in mapping order.
                    ArrayList<String> imageList = new ArrayList<>();
                    for (String binaryUuid : multiFileMapping.getBinaryUUIDs()) {
                        imageList.add(mainNode.getPath() + "/" + binaryUuid);
                    }

                    showBinaryViewer(imageList, false);
                }
                // it is a document or whichever file
                else {
                    // A non-image multi-file opens only its first binary.
                    File file = new FileStore(activity)
                            .setFileName(multiFileMapping.getBinaryUUIDs().get(0))
                            .exportFile(true, null, false, null);
                    if (file == null) {
                        downloadAndOpen(multiFileMapping.getMimeType(), mainNode.getPath() + "/" + multiFileMapping.getBinaryUUIDs().get(0));
                    } else {
                        openFile(file, multiFileMapping.getMimeType());
                    }
                }
            }
            // no mapping stored, load the node's children
            else {
                // With no stored mapping, the node's children are fetched, and the mapping is
                // rebuilt and saved before the first open.
                requestHelper.fetchNodeInfo(
                        mainNode.getPath(),
                        ServiceKeys.getInstance().getServiceUuid("serviceCardsAndDocsKey"),
                        true, true,
                        new ResponseCallback() {
                            @Override
                            public void onResponse(String response) throws JSONException {
                                final NodeModel multiFileNode = new Gson().fromJson(new JSONObject(response).getJSONObject("data").toString(), NodeModel.class);

                                // Link nodes are removed and the rest are sorted by name, so the
                                // mapping order follows the binary names given at upload.
                                CardNodeUtils.removeLinkNodes(multiFileNode.getChildNodes());
                                CardNodeUtils.sortByNodeName(multiFileNode.getChildNodes());

                                if (multiFileNode.getChildNodes().size() > 0) {
                                    // store mapping between node UUID & binary nodes UUIDs
                                    final PreferenceStore preferenceStore = new PreferenceStore(activity);
                                    MultiFileMapping nodeBinariesMap = preferenceStore.getObject(multiFileNode.getUuid(), MultiFileMapping.class);
                                    if (nodeBinariesMap == null) {
                                        nodeBinariesMap = new MultiFileMapping(String.valueOf(multiFileNode.getChildNodes().get(0).getProperties().get("fileContentType")), new ArrayList<String>());
                                    }
                                    for (NodeModel childNode : multiFileNode.getChildNodes()) {
                                        nodeBinariesMap.getBinaryUUIDs().add(childNode.getUuid());
                                    }

                                    preferenceStore.putObject(multiFileNode.getUuid(), nodeBinariesMap);

                                    if (CardNodeUtils.isImageMimeType(String.valueOf(multiFileNode.getChildNodes().get(0).getProperties().get("fileContentType")))) {
                                        ArrayList<String> imageList = new ArrayList<>();
                                        for (NodeModel childNode : multiFileNode.getChildNodes()) {
                                            imageList.add(childNode.getPath());
                                        }
                                        showBinaryViewer(new ArrayList<>(imageList), false);
                                    }
                                    // not an image
                                    else {
                                        File file = new FileStore(activity)
                                                .setFileName(multiFileNode.getChildNodes().get(0).getUuid())
                                                .exportFile(true, null, false, null);
                                        if (file == null) {
                                            downloadAndOpen(
                                                    String.valueOf(multiFileNode.getChildNodes().get(0).getProperties().get("fileContentType")),
                                                    multiFileNode.getChildNodes().get(0).getPath());
                                        } else {
                                            openFile(file, String.valueOf(multiFileNode.getChildNodes().get(0).getProperties().get("fileContentType")));
                                        }
                                    }
                                } else {
                                    activity.displayNotPileableToast(R.string.com_lordaza_cd_corrupted_file);
                                }
                            }
                        },
                        null);
            }
        } else if ("SINGLE_MESSAGE".equals(mainNode.getNodeType())) {
            // A message opens in the web view, which receives its stored HTML content and the node
            // name.
            Intent webViewIntent = new Intent(activity, WebViewActivity.class)
                    .putExtra("serviceName", mainNode.getNodeName())
                    .putExtra("KEY_BUNDLE_HTML", String.valueOf(mainNode.getProperties().get("content")));
            activity.startActivity(webViewIntent);
        }
    }

    private void showBinaryViewer(final ArrayList<String> brokerUrls, final boolean isBankCard) {
        PendingDialogTasks.enqueue(activity.getSupportFragmentManager(), new Runnable() {
            @Override
            public void run() {
                // The viewer receives the binary paths and the Bank flag, the floating button is
                // hidden, and the viewer is pushed onto the back stack under a timestamp tag.
                Bundle args = new Bundle();
                args.putSerializable("ACTION_VIEW_BINARIES", brokerUrls);
                args.putBoolean("IS_BANK_CARD", isBankCard);
                ArtifactInfoFragment artifactInfoFragment = new ArtifactInfoFragment();
                artifactInfoFragment.setArguments(args);
                activity.getCommonFab().hide();
                String tag = String.valueOf(System.currentTimeMillis());
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.cd_fragmentContainer, artifactInfoFragment, tag)
                        .addToBackStack(tag)
                        .commit();
            }
        });
    }

    private void downloadAndOpen(final @NonNull String mimeType, final @NonNull String path) {
        requestHelper.downloadFile(path, new ApiByteArrayResponseInterface() {
            @Override
            public void onResponse(byte[] bytes) {
                try {
                    // The bytes are stored under the last segment of the path, that is the UUID,
                    // then exported and opened. A RuntimeException during this is reported as too
                    // little memory to open the file.
                    FileStore binaryStore = new FileStore(activity).setFileName(CardNodeUtils.getLastSegment(path));
                    binaryStore.saveBytes(bytes, false, true, null);
                    File binaryFile = binaryStore.exportFile(true, null, false, null);
                    openFile(binaryFile, mimeType);
                } catch (RuntimeException re) {
                    ToastUtils.show(activity, getString(R.string.com_lordaza_cd_out_of_memory_open_file));
                    Logger2.logException(TAG, re, true);
                }
            }

            @Override
            public void onError(VolleyError e) {}
        });
    }

    private void openFile(File f, String mimeType) {
        try {
            // The authority is the application id plus ".file.provider".
            // FileProvider.getUriForFile throws IllegalArgumentException when the file lies
            // outside its configured paths, which is logged below.
            Uri fileUri = FileProvider.getUriForFile(activity, AppConfig.applicationId + ".file.provider", f);
            Intent i = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(fileUri, mimeType)
                    .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent chooser = Intent.createChooser(i, getString(R.string.com_lordaza_cd_select_app));
            // The chooser starts only if at least one installed app can view this type; otherwise
            // a toast says no application can open the file.
            if (i.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(chooser);
            } else {
                activity.displayNotPileableToast(R.string.com_lordaza_cd_no_application_for_file);
            }
        } catch (IllegalArgumentException iae) {
            Logger2.logException(TAG, iae, true);
        }
    }

    public int getNodeTypeCode() {
        // Maps the node type and whether the parent is the Bin folder to a code. Under Bin, FILE
        // is 4, MULTI_FILE 5 and SINGLE_MESSAGE 7; elsewhere they are 2, 3 and 6. No node, or any
        // other type, gives -1.
        if (mainNode != null) {
            if ("Bin".equals(parentNode.getCategory())) {
                if ("FILE".equals(mainNode.getNodeType())) {
                    return 4;
                } else if ("MULTI_FILE".equals(mainNode.getNodeType())) {
                    return 5;
                } else if ("SINGLE_MESSAGE".equals(mainNode.getNodeType())) {
                    return 7;
                }
            } else {
                if ("FILE".equals(mainNode.getNodeType())) {
                    return 2;
                } else if ("MULTI_FILE".equals(mainNode.getNodeType())) {
                    return 3;
                } else if ("SINGLE_MESSAGE".equals(mainNode.getNodeType())) {
                    return 6;
                }
            }
        }
        return -1;
    }

    public boolean getReady() {
        return ready;
    }

    private void loadInstitutions(boolean reload, @Nullable ApiResponseInterface responseInterface) {
        // Fills the URL template with the first two characters of the user's language-country
        // value, for example "en" from "en_US", and with the user's country.
        institutionRequest.setUrl(AppConstants.institutionDetailsUrl
                .replace("{language}", UserDetailsModel.get(activity).getData().getCountry().getLanguageCountry().substring(0, 2))
                .replace("{country}", UserDetailsModel.get(activity).getData().getCountry().getCountry()));
        institutionRequest.setContentType("application/json;charset=utf8");
        institutionRequest.setUseLocale(false);
        // Only an explicit reload shows the loading indicator; the prefetch runs silently.
        if (reload) {
            institutionRequest.showLoading();
        }
        // Every response refreshes the cached list before it is passed on to the optional
        // listener.
        institutionRequest.getRequest(false, new ResponseCallback() {
            @Override
            public void onResponse(String response) throws JSONException {
                institutions = new Gson().fromJson(response, InstitutionModel.class);
                if (responseInterface != null) {
                    responseInterface.onResponse(response);
                }
            }
        });
    }

    /**
     * Reads the bytes of the head scan mapping in the background and gives them to the callback on
     * the main thread. The activity is passed as the execute parameter.
     */
    private static class ScanBytesTask extends AsyncTask<CDMainActivity, Void, byte[]> {
        private ArrayList<ScanMapping> scanMappings;
        private TaskFinishedCallback callback;

        ScanBytesTask(@NonNull ArrayList<ScanMapping> scanMappings, @NonNull TaskFinishedCallback callback) {
            this.scanMappings = scanMappings;
            this.callback = callback;
        }
        @Override
        protected final byte[] doInBackground(CDMainActivity... params) {
            return readScanBytes(params);
        }
        @Override
        protected final void onPostExecute(byte[] bytes) {
            deliverBytes(bytes);
        }
        protected byte[] readScanBytes(CDMainActivity... params) {
            // The head entry is read but not removed; the callback removes it.
            ScanMapping scanMapping = scanMappings.get(0);
            byte[] bytes;
            // in memory
            if (scanMapping.getInMemory()) {
                if (scanMapping.getBitmap() != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // An in-memory scan is encoded as JPEG at quality 100. A scan held in a
                    // temporary file is read back byte for byte as stored.
                    scanMapping.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    bytes = stream.toByteArray();
                } else {
                    Logger2.logError(TAG, "scanMapping.getBitmap() is NULL", true);
                    bytes = null;
                }
            }
            // in file
            else {
                FileStore fileStore = new FileStore(params[0]).setFileName(scanMapping.getTempFileName());
                bytes = fileStore.readBytes();
            }
            return bytes;
        }
        protected void deliverBytes(byte[] bytes) {
            callback.onTaskFinished(new Object[] { bytes });
        }
    }

    /**
     * Loads the stored bitmap for one UUID in the background and delivers it, or null, as the only
     * result.
     */
    private static class BitmapLoadTask extends AsyncTask<CDMainActivity, Void, Bitmap> {
        private String uuid;
        private TaskFinishedCallback callback;

        BitmapLoadTask(@NonNull String uuid, @NonNull TaskFinishedCallback callback) {
            this.uuid = uuid;
            this.callback = callback;
        }
        @Override
        protected final Bitmap doInBackground(CDMainActivity... params) {
            return loadBitmap(params);
        }
        @Override
        protected final void onPostExecute(Bitmap bitmap) {
            deliverBitmap(bitmap);
        }
        protected Bitmap loadBitmap(CDMainActivity... params) {
            Bitmap bitmap = null;
            try {
                // Errors and OutOfMemoryError are logged and give a null bitmap, so the callback
                // must accept null.
                bitmap = new FileStore(params[0]).setFileName(uuid).loadBitmap(true);
            } catch (RuntimeException | OutOfMemoryError re) {
                Logger2.logException(TAG, re, true);
            }
            return bitmap;
        }
        protected void deliverBitmap(Bitmap bitmap) {
            callback.onTaskFinished(new Object[] { bitmap });
        }
    }

    /**
     * Produces both the thumbnail bitmap and the upload bytes for the head scan mapping in one
     * background step.
     */
    private static class ScanBitmapTask extends AsyncTask<CDMainActivity, Void, Object[]> {
        private ArrayList<ScanMapping> scanMappings;
        private TaskFinishedCallback callback;

        ScanBitmapTask(@NonNull ArrayList<ScanMapping> scanMappings, @NonNull TaskFinishedCallback callback) {
            this.scanMappings = scanMappings;
            this.callback = callback;
        }
        @Override
        protected final Object[] doInBackground(CDMainActivity... params) {
            return loadBitmapAndBytes(params);
        }
        @Override
        protected final void onPostExecute(Object[] values) {
            deliverResult(values);
        }
        protected Object[] loadBitmapAndBytes(CDMainActivity... params) {
            Bitmap bitmap;
            ScanMapping scanMapping = scanMappings.get(0);
            // in memory
            if (scanMapping.getInMemory()) {
                // An in-memory scan is used as it is; a file scan is decoded from its temporary
                // file.
                bitmap = scanMapping.getBitmap();
            }
            // in file
            else {
                FileStore fileStore = new FileStore(params[0]).setFileName(scanMapping.getTempFileName());
                bitmap = fileStore.loadBitmap(false);
            }
            byte[] bytes;
            if (bitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                bytes = stream.toByteArray();
            } else {
                Logger2.logError(TAG, "bitmap is NULL", true);
                bytes = null;
            }
            // The order is relied on by the callback in onCreateView: bytes at index 0 and bitmap
            // at index 1. Both are null when no bitmap could be obtained.
            return new Object[] { bytes, bitmap };
        }
        protected void deliverResult(Object[] values) {
            callback.onTaskFinished(values);
        }
    }

}
