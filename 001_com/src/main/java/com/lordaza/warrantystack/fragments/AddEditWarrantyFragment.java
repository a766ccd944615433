/*
 * Creates a new warranty or edits an existing one for the asset passed in the fragment arguments,
 * where the "edit" argument of -1 means new and any other value picks an entry in the asset's
 * warranty list. onCreateView reads the arguments and prepares the photo card, and in edit mode it
 * loads the stored warranty and its image. It then calls buildForm, which fills a DynamicLayout
 * with the warranty's current values and registers the shared floating action button as the save
 * action. On that button, the form's JSON output has its dates checked, and saveWarranty then
 * either appends a new Warranty or writes the values into the existing one before navigating back.
 * The photo field is the state they share: it is set in edit mode or by the public showPhoto, and
 * saveWarranty encodes it as PNG bytes.
 */
package com.lordaza.warrantystack.fragments;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordaza.utils.customView.dynamicForm.DateFieldType;
import com.lordaza.utils.customView.dynamicForm.DynamicLayout;
import com.lordaza.utils.permissions.PermissionHelper;
import com.lordaza.warrantystack.AppResources;
import com.lordaza.warrantystack.WSMainActivity;
import com.lordaza.warrantystack.adapters.ProviderAdapter;
import com.lordaza.warrantystack.models.AssetInformation;
import com.lordaza.warrantystack.models.Warranty;
import com.lordaza.warrantystack.models.WarrantyProvider;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AddEditWarrantyFragment extends Fragment {

    LinearLayout dynamicParent;
    DynamicLayout dynamicForm;
    FloatingActionButton fab;
    AssetInformation asset;
    ArrayList<WarrantyProvider> providers;
    Warranty warranty;
    /**
     * Current document image, or null when there is none; a null photo is saved as an empty byte
     * array.
     */
    Bitmap photo;
    TextView scanText;
    View rootView;
    /**
     * -1 is the new-warranty mode; any other value must be a valid index into the asset's warranty
     * list.
     */
    int editIndex = -1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.LayoutIds.com_lordaza_ws_add_edit_fragment, container, false);

        Bundle bundle = this.getArguments();

        // The "asset" argument is required in both modes, because buildForm and saveWarranty read
        // the colour and the warranty list from it.
        if (bundle != null) {
            editIndex = bundle.getInt("edit", -1);
            asset = (AssetInformation)bundle.getSerializable("asset");
        }

        if (getActivity() != null) {
            ((WSMainActivity) getActivity()).setFabIcon(AppResources.DrawableIds.com_lordaza_utils_check_mark);
        }

        scanText = (TextView) rootView.findViewById(AppResources.ViewIds.scanTextView);

        if (editIndex < 0) {
            warranty = new Warranty();

            setupScanButton();

            scanText.setText("Take Photo");
        } else {
            setupScanButton();

            // saveWarranty writes edited values back through this object instead of adding another
            // warranty.
            warranty = asset.getUniqueAssetInformation().getAssetWarranties().get(editIndex);

            // A warranty saved with no photo holds an empty array; decoding that yields null, so
            // photo stays null and a later save again stores an empty array.
            photo = BitmapFactory.decodeByteArray(warranty.getImage(), 0, warranty.getImage().length);
            showPhoto(photo);
        }

        fab = ((WSMainActivity)getActivity()).getFab();
        dynamicParent = (LinearLayout)rootView.findViewById(AppResources.ViewIds.dynamicParent);
        // Runs after warranty is set, because every form field is prefilled from it.
        buildForm(getActivity());

        return rootView;
    }

    private void setupScanButton() {
        //Take a photo of the warranty document once the camera permission is granted
        ((CardView) rootView.findViewById(AppResources.ViewIds.editAssetsInclude)).setVisibility(View.GONE);
        CardView scanInclude = (CardView) rootView.findViewById(AppResources.ViewIds.scanBarcodeInclude);
        scanInclude.setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView)rootView.findViewById(AppResources.ViewIds.scanImage);
        imageView.setImageResource(AppResources.DrawableIds.ic_photo_camera_white_24dp);

        scanInclude.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Capture starts only when checkPermissions returns true, and the fragment itself
                // is handed to the activity as the capture target.
                if (PermissionHelper.checkPermissions(AddEditWarrantyFragment.this, new String[]{Manifest.permission.CAMERA}, 281)) {
                    if (getActivity() != null) {
                        ((WSMainActivity) getActivity()).captureDocumentPhoto(AddEditWarrantyFragment.this);
                    }
                }
            }
        });
    }

    /**
     * Public so a newly captured image can replace the current one; the stored field is what
     * saveWarranty encodes.
     */
    public void showPhoto(Bitmap photo) {
        //Show the document photo
        scanText.setText("Edit Photo");
        RelativeLayout content = (RelativeLayout) rootView.findViewById(AppResources.ViewIds.colouredBackground);
        content.setBackgroundColor(Color.parseColor("#a1686565"));

        this.photo = photo;

        CardView scanInclude = (CardView) rootView.findViewById(AppResources.ViewIds.scanBarcodeInclude);
        scanInclude.setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView)scanInclude.findViewById(AppResources.ViewIds.docPhoto);
        imageView.setImageBitmap(this.photo);
    }

    public void buildForm(Activity activity) {
        providers = new ArrayList<>();
        // The id -1 entry comes first as a "Select provider" prompt, and it precedes the entries
        // with ids 0 to 3.
        providers.add(new WarrantyProvider("Select provider", -1));
        providers.add(new WarrantyProvider("Provider Alex", 0));
        providers.add(new WarrantyProvider("Provider Sam", 1));
        providers.add(new WarrantyProvider("Provider Jo", 2));
        providers.add(new WarrantyProvider("Provider Kim", 3));

        if (dynamicParent != null) {
            // Clears any earlier form so that calling buildForm again does not stack a second
            // copy.
            dynamicParent.removeAllViews();
        }

        final ProviderAdapter adapter = new ProviderAdapter(getContext(), providers);

        adapter.getProviderPosition(warranty.getProvider());

        // The string keys given here ("provider", "warrantyNumber", "startDate", "endDate",
        // "description") are the keys that getOutputJSON produces and that the save code reads
        // back.
        dynamicForm = new DynamicLayout(activity, asset.getUniqueAssetInformation().getColour())
                .addLabeledField(-3, "Files", Color.BLACK)
                .addSpinnerWithSelection(true, "provider", "Provider", adapter.getProviderPosition(warranty.getProvider()), adapter)
                .addValidatedField(-1, false, "warrantyNumber", "Warranty Number", -1, null, warranty.getWarrantyNumber())
                .addValidatedField(6, false, "startDate", "Start Date", -1, new DateFieldType(4), warranty.getStartDate())
                .addValidatedField(6, true, "endDate", "End Date", -1, null, warranty.getEndDate())
                .addLabeledField(-3, "Optional Fields", Color.BLACK)
                .addMultilineField(false, "description", "Description", warranty.getDescription())
                .setValidatedClickListener(fab, new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = dynamicForm.getOutputJSON();

                        try {
                            // Dates are compared only when both are filled in. Start must be
                            // strictly before end, so equal dates give "Dates not valid". The
                            // form writes them as dd/MM/yyyy.
                            if (!jsonObject.getString("startDate").equals("") && !jsonObject.getString("endDate").equals("")) {
                                SimpleDateFormat formDate = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                                if (formDate.parse(jsonObject.getString("startDate")).before(formDate.parse(jsonObject.getString("endDate")))) {
                                    saveWarranty();
                                } else {
                                    Toast.makeText(getActivity(), "Dates not valid", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                saveWarranty();
                            }
                        } catch (JSONException | ParseException e) {
                            e.printStackTrace();
                        }
                    }
                });

        dynamicParent.addView(dynamicForm);
        // Listeners are attached only after the form is added to dynamicParent, and they receive
        // the activity and fragment manager.
        dynamicForm.attachListeners(getActivity(), getFragmentManager());
    }

    private void saveWarranty() {
        JSONObject jsonObject = dynamicForm.getOutputJSON();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        if (photo != null) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }

        byte[] photoStream = stream.toByteArray();

        try {
            if (editIndex < 0) {
                // The constructor receives provider, number, end date, start date, description and
                // image in that order, with end date before start date.
                asset.getUniqueAssetInformation().getAssetWarranties().add(new Warranty(WarrantyProvider.getCategoryFromId(jsonObject.getString("provider"), providers), jsonObject.getString("warrantyNumber"), jsonObject.getString("endDate"), jsonObject.getString("startDate"), jsonObject.getString("description"), photoStream));
            } else {
                // The provider comes back from the form as a string and getCategoryFromId resolves
                // it against the same providers list the spinner was built from.
                warranty.setProvider(WarrantyProvider.getCategoryFromId(jsonObject.getString("provider"), providers));
                warranty.setWarrantyNumber(jsonObject.getString("warrantyNumber"));
                warranty.setEndDate(jsonObject.getString("endDate"));
                warranty.setStartDate(jsonObject.getString("startDate"));
                warranty.setDescription(jsonObject.getString("description"));
                warranty.setImage(photoStream);
            }

            Toast toast = Toast.makeText(getActivity(), "Item Saved!", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            ((WSMainActivity) getActivity()).navigateBack();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
