package com.lordaza.warrantystack.fragments;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lordaza.utils.customView.dynamicForm.DynamicLayout;
import com.lordaza.utils.permissions.PermissionHelper;
import com.lordaza.warrantystack.AppResources;
import com.lordaza.warrantystack.WSMainActivity;
import com.lordaza.warrantystack.adapters.CategorySpinnerAdapter;
import com.lordaza.warrantystack.models.AssetInformation;
import com.lordaza.warrantystack.models.Category;
import com.lordaza.warrantystack.models.Warranty;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for adding an asset, or editing the one passed under "asset". A new asset may start from
 * a scanned barcode: loadScannedAsset fills the form with the product found for it. The
 * activity's fab saves.
 */
public class AddEditFragment extends BaseFragment {

    /**
     * A new asset takes the next of these colours, by the number of assets already held.
     */
    private static final String[] colours = {"#1E88E5", "#43A047", "#F4511E", "#8E24AA", "#00897B", "#6D4C41"};

    private View rootView;
    private LinearLayout dynamicParent;
    private DynamicLayout dynamicForm;
    private ArrayList<Category> categories;
    /**
     * The asset being edited, or for a new asset the scanned one, else null.
     */
    private AssetInformation asset;
    private boolean editing;
    private String colour;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.LayoutIds.com_lordaza_ws_add_edit_fragment, container, false);

        if (getArguments() != null && asset == null) {
            asset = (AssetInformation) getArguments().getSerializable(AssetInformation.ASSET);
            editing = asset != null;
        }

        WSMainActivity activity = (WSMainActivity) getActivity();
        activity.setFabIcon(AppResources.DrawableIds.com_lordaza_utils_check_mark);
        activity.getCommonToolbarTextView().setText(editing ? "Edit Item" : "Add Item");

        // A new asset can be looked up by its barcode; the card starts the scanner once the
        // camera may be used.
        CardView scanCard = (CardView) rootView.findViewById(AppResources.ViewIds.editAssetsInclude);
        scanCard.setVisibility(editing ? View.GONE : View.VISIBLE);
        scanCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionHelper.checkPermissions(AddEditFragment.this, new String[]{Manifest.permission.CAMERA}, 282)) {
                    ((WSMainActivity) getActivity()).startBarcodeScan(AddEditFragment.this);
                }
            }
        });

        dynamicParent = (LinearLayout) rootView.findViewById(AppResources.ViewIds.dynamicParent);
        buildForm(activity);
        return rootView;
    }

    /**
     * Takes the product found for a scanned barcode as the new asset: its brand, and its family
     * and series as the name. The form is rebuilt with them.
     */
    public void loadScannedAsset(WSMainActivity activity, AssetInformation scannedAsset) {
        asset = scannedAsset;
        AssetInformation.Data.GeneralInfo generalInfo = scannedAsset.getData().getGeneralInfo();
        String family = generalInfo.getProductFamily() != null ? generalInfo.getProductFamily().getValue() : null;
        String series = generalInfo.getProductSeries() != null ? generalInfo.getProductSeries().getValue() : null;
        String name = ((family != null ? family : "") + " " + (series != null ? series : "")).trim();
        scannedAsset.getUniqueAssetInformation().setName(name);
        scannedAsset.getUniqueAssetInformation().setBrand(generalInfo.getBrand());
        if (dynamicParent != null) {
            buildForm(activity);
        }
    }

    /**
     * Replaces the form with one filled from the asset, if any. Category and name are mandatory.
     */
    private void buildForm(Activity activity) {
        categories = new ArrayList<>();
        categories.add(new Category("Select category", -1));
        categories.add(new Category("Electronics", 0));
        categories.add(new Category("Appliances", 1));
        categories.add(new Category("Furniture", 2));
        categories.add(new Category("Vehicles", 3));
        categories.add(new Category("Other", 4));
        CategorySpinnerAdapter adapter = new CategorySpinnerAdapter(activity, categories);

        AssetInformation.UniqueAssetInformation info = asset != null ? asset.getUniqueAssetInformation() : null;
        if (info != null && info.getColour() != null) {
            colour = info.getColour();
        } else {
            colour = colours[((WSMainActivity) activity).getAssetList().size() % colours.length];
        }
        int textInput = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS;

        if (dynamicParent != null) {
            dynamicParent.removeAllViews();
        }
        dynamicForm = new DynamicLayout(activity, colour)
                .addSpinnerWithSelection(true, "category", "Category", adapter.findCategoryPosition(info != null ? info.getCategory() : null), adapter)
                .addValidatedField(-1, true, "name", "Name", textInput, null, info != null ? info.getName() : null)
                .addValidatedField(-1, false, "brand", "Brand", textInput, null, info != null ? info.getBrand() : null)
                .addValidatedField(6, false, "purchasedDate", "Purchase Date", -1, null, info != null ? info.getPurchasedDate() : null)
                .addValidatedField(-1, false, "purchasedFrom", "Purchased From", textInput, null, info != null ? info.getPurchasedFrom() : null)
                .addValidatedField(-1, false, "serialNumber", "Serial Number", InputType.TYPE_CLASS_TEXT, null, info != null ? info.getSerialNumber() : null)
                .addMultilineField(false, "description", "Description", info != null ? info.getDescription() : null)
                .setValidatedClickListener(((WSMainActivity) activity).getFab(), new Runnable() {
                    @Override
                    public void run() {
                        saveAsset();
                    }
                });
        dynamicParent.addView(dynamicForm);
        dynamicForm.attachListeners(activity, getFragmentManager());
    }

    /**
     * An edited asset is changed in place. A new one, scanned or typed, gets an empty warranty list
     * and joins the activity's assets.
     */
    private void saveAsset() {
        JSONObject output = dynamicForm.getOutputJSON();
        WSMainActivity activity = (WSMainActivity) getActivity();
        try {
            Category category = Category.getCategoryFromId(output.getString("category"), categories);
            if (asset == null) {
                asset = new AssetInformation(output.getString("brand"), output.getString("name"), category,
                        output.getString("purchasedFrom"), output.getString("description"), output.getString("serialNumber"),
                        null, output.getString("purchasedDate"), colour);
            } else {
                asset.setFields(output.getString("brand"), output.getString("name"), category,
                        output.getString("purchasedFrom"), output.getString("description"), output.getString("serialNumber"),
                        output.getString("purchasedDate"));
            }

            if (editing) {
                activity.navigateBack();
            } else {
                asset.getUniqueAssetInformation().setColour(colour);
                asset.getUniqueAssetInformation().setAssetWarranties(new ArrayList<Warranty>());
                activity.addAsset(asset);
                activity.navigateBack();
                activity.showItemAddedSnackbar(asset);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
