/*
 * Hosts the app's screens in one fragment container. It starts with the registry and swaps in the
 * add/edit, details and document fragments, pushing each onto the back stack. It keeps the
 * in-memory asset list that fragments read and change through addAsset and getAssetList. It routes
 * three kinds of returned results: a barcode scan (request 9001) and two camera captures. Before
 * each launch it stores the fragment or asset the result belongs to, and onActivityResult hands
 * the returned data to that stored target. Back navigation asks for confirmation on the add/edit
 * screens and leaves the activity once only the registry entry remains.
 */
package com.lordaza.warrantystack;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.common.DialogBuilder;
import com.lordaza.utils.fab.FabMenu;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.interfaces.CustomDialogInterface;
import com.lordaza.warrantystack.fragments.AddEditFragment;
import com.lordaza.warrantystack.fragments.AddEditWarrantyFragment;
import com.lordaza.warrantystack.fragments.AssetDetailsFragment;
import com.lordaza.warrantystack.fragments.WarrantyRegistryFragment;
import com.lordaza.warrantystack.models.AssetInformation;
import com.lordaza.warrantystack.models.SerialBitmap;

import java.util.ArrayList;

public class WSMainActivity extends CommonActivity implements PopupMenu.OnMenuItemClickListener, MenuItem.OnMenuItemClickListener {

    FloatingActionButton fab;
    FabMenu fabMenu;
    /**
     * This is the live list shared with fragments: getAssetList returns this same object, so a
     * removal made in the delete dialog is seen by anything holding it.
     */
    ArrayList<AssetInformation> assets;
    /**
     * selectedAsset and registryFragment are set by showAssetMenu and read later when a popup item
     * is picked, so the popup must be opened through that method.
     */
    AssetInformation selectedAsset;
    WarrantyRegistryFragment registryFragment;
    /**
     * Set only by startBarcodeScan; addScannedAsset calls into it when the scan result comes back.
     */
    AddEditFragment addFragment;
    /**
     * Set by captureDocumentPhoto before the camera starts, so the photo can be routed back to the
     * fragment that asked for it.
     */
    AddEditWarrantyFragment documentsFragment;

    /**
     * These request codes must differ from each other and from the barcode code 9001, or
     * onActivityResult could not tell the results apart.
     */
    private int documentRequestCode = 1337;
    private int assetRequestCode = 1338;
    /**
     * The asset whose bitmap is replaced when the asset-photo capture returns; captureAssetPhoto
     * sets it.
     */
    private AssetInformation photoAsset;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_lordaza_ws_main_activity);

        fab = (FloatingActionButton) findViewById(R.id.ws_fabMain);

        setupActionBar("Warranties", true, false, false);
        assets = new ArrayList<>();


        // Adding the registry to the back stack makes the starting count one, which navigateBack
        // relies on to close the activity instead of popping to an empty container.
        getSupportFragmentManager().beginTransaction().replace(R.id.ws_fragmentContainer, new WarrantyRegistryFragment()).addToBackStack("Registry").commit();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Choosing Add collapses the FAB menu first, then opens an empty add/edit form; the local
        // variable shadows the addFragment field, which this branch leaves untouched.
        if (v.getId() == R.id.ws_addLayout) {
            toggleAddMenu();

            AddEditFragment addFragment = new AddEditFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.ws_fragmentContainer, addFragment).addToBackStack("EditAdd").commit();
        } else if (v.getId() == R.id.ws_scanLayout) {
            showComingSoonDialog();

        }
    }

    public void showComingSoonDialog() {
        DialogBuilder dialogBuilder = new DialogBuilder(this);
        dialogBuilder.setMessage("This feature is coming soon");
        dialogBuilder.setPositiveLabel("");
        dialogBuilder.setDialogListener(new CustomDialogInterface() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * The fragment is kept so the scan result, which arrives later in onActivityResult, can be
     * loaded into that same form.
     */
    public void startBarcodeScan(AddEditFragment addFragment) {
        this.addFragment = addFragment;
        Intent intent = new Intent(this, WSBarcodeCaptureActivity.class);
        startActivityForResult(intent, 9001);
    }

    public void addScannedAsset(AssetInformation asset) {
        addFragment.loadScannedAsset(this, asset);
    }

    @Override
    public void onBackPressed() {
        // The fragment now in the container decides whether leaving needs a confirmation; every
        // other screen goes straight back.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.ws_fragmentContainer);
        if (fragment instanceof AddEditFragment || fragment instanceof AddEditWarrantyFragment) {
            DialogBuilder dialogBuilder = new DialogBuilder(this);
            dialogBuilder.setTitle("Leave This Page?");
            dialogBuilder.setMessage("Are you sure you want to go back?\nYour current data will be lost.");
            dialogBuilder.setPositiveLabel("No");
            dialogBuilder.setDialogListener(new CustomDialogInterface() {
                @Override
                public void onConfirm() {
                    // Only the confirm callback leaves the page; cancel and dismiss keep the form
                    // and its entered data.
                    navigateBack();
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onDismiss() {

                }
            });
        } else {
            navigateBack();
        }

    }

    public void navigateBack() {
        // With more than one entry, popping reveals the previous screen; with exactly one, only
        // the registry is left and the default back behaviour runs. Example: registry then details
        // gives a count of 2, so details is popped.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStackImmediate();
            CommonUtils.hideKeyboard(this);
        } else
            super.onBackPressed();
    }

    public void setFabIcon(int resource) {
        fab.setImageResource(resource);
    }

    public void toggleAddMenu() {
        // fabMenu is assigned only in setupAddMenu, so that must have run before any toggle.
        fabMenu.setExpanded(!fabMenu.isExpanded());
        View fadeBackground = findViewById(R.id.fadeBackground);
        // Collapsing hides the dimmed backdrop; expanding repositions the add item and fades the
        // backdrop in to 70% opacity.
        if (!fabMenu.isExpanded()) {
            fadeBackground.setVisibility(View.GONE);
            fadeBackground.animate().alpha(0.7f);
        } else {
            // To place the add item just above the FAB, the bottom margin is the distance from the
            // FAB's top edge to the display bottom. Example: heightPixels 1920 and fabY 1700 give
            // fromBot 220, so addLayout gets a 220-pixel bottom margin.
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int[] fabRect = new int[2];
            fab.getLocationOnScreen(fabRect);
            int fabY = fabRect[1];
            int fromBot = metrics.heightPixels - fabY;


            Log.e("Y", "Y: " + fabY + " Height: " + metrics.heightPixels + " fromBot: " + fromBot);

            View addLayout = findViewById(R.id.ws_addLayout);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) addLayout.getLayoutParams();
            params.setMargins(0, 0, 0, fromBot);
            addLayout.setLayoutParams(params);

            fadeBackground.setVisibility(View.VISIBLE);
            fadeBackground.animate().alpha(0.7f);
        }
    }

    public void setupAddMenu() {

        View scanLayout = findViewById(R.id.ws_scanLayout);
        View addLayout = findViewById(R.id.ws_addLayout);
        // Both items are attached to the FAB, add first and scan second.
        fabMenu = new FabMenu(fab);
        fabMenu.addItem(addLayout);
        fabMenu.addItem(scanLayout);

    }

    public FloatingActionButton getFab() {
        return fab;
    }

    public void addAsset(AssetInformation asset) {
        assets.add(asset);
    }

    public ArrayList<AssetInformation> getAssetList() {
        return assets;
    }

    /**
     * option selects the starting page of the details screen through the selectedPageKey argument,
     * for example documentsPage from the snackbar action.
     */
    public void showDetails(AssetInformation assetInformation, int option) {
        AssetDetailsFragment fragment = new AssetDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("asset", assetInformation);
        bundle.putInt(AssetDetailsFragment.selectedPageKey, option);
        fragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.ws_fragmentContainer, fragment).addToBackStack("Details").commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A barcode result is used only with CommonStatusCodes.SUCCESS and non-null data; its
        // "Asset" extra goes to the stored add/edit form.
        if (requestCode == 9001) {
            if (resultCode == CommonStatusCodes.SUCCESS) {
                if (data != null) {
                    AssetInformation asset = (AssetInformation) data.getSerializableExtra("Asset");
                    addScannedAsset(asset);
                } else Log.d("Barcode", "No barcode captured, intent data is null");
            }
        } else if (requestCode == documentRequestCode) {
            // Without an output file, the camera returns a small Bitmap under the "data" extra; it
            // is used only when an extras bundle came back.
            if (data != null && data.getExtras() != null) {
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                documentsFragment.showPhoto(photo);
            }
        } else if (requestCode == assetRequestCode) {
            if (data != null && data.getExtras() != null) {
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                // The bitmap is wrapped in SerialBitmap and stored on the asset itself; the card
                // adapter shows it when the asset has no web data.
                photoAsset.getUniqueAssetInformation().setBitmap(new SerialBitmap(photo));
            }
        } else
            super.onActivityResult(requestCode, resultCode, data);

    }


    public void captureDocumentPhoto(AddEditWarrantyFragment fragment) {
        this.documentsFragment = fragment;
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, documentRequestCode);
    }

    public void captureAssetPhoto(AssetInformation asset) {
        this.photoAsset = asset;
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, assetRequestCode);
    }

    /**
     * The asset and the calling fragment are remembered before the popup opens, because
     * onMenuItemClick receives only the item.
     */
    public void showAssetMenu(View v, AssetInformation asset, WarrantyRegistryFragment fragment) {
        PopupMenu menu = new PopupMenu(this, v);
        selectedAsset = asset;
        registryFragment = fragment;
        menu.setOnMenuItemClickListener(this);
        menu.inflate(R.menu.com_lordaza_ws_asset_menu);
        menu.show();
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Edit reuses the add/edit form and passes the chosen asset under the "asset" argument.
        if (item.getItemId() == R.id.edit) {
            AddEditFragment addFragment = new AddEditFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("asset", selectedAsset);
            addFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.ws_fragmentContainer, addFragment).addToBackStack("EditAdd").commit();
        } else if (item.getItemId() == R.id.delete) {
            DialogBuilder dialogBuilder = new DialogBuilder(this);
            dialogBuilder.setTitle("Delete Item");
            dialogBuilder.setMessage("Are you sure you want to delete this item?");
            dialogBuilder.setNegativeLabel("Delete");
            dialogBuilder.setDialogListener(new CustomDialogInterface() {
                @Override
                public void onConfirm() {
                    // On confirm the asset leaves the shared list. If the menu came from the
                    // registry, that list is refreshed; otherwise the back handler runs to leave
                    // the current screen.
                    getAssetList().remove(selectedAsset);
                    if (registryFragment != null)
                        registryFragment.refreshAssets();
                    else
                        onBackPressed();
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onDismiss() {

                }
            });
        }
        // Returning true marks the click as handled for both items and for any other id.
        return true;
    }

    /**
     * The snackbar action opens the new asset's details directly on its documents page.
     */
    public void showItemAddedSnackbar(final AssetInformation asset) {
        Snackbar bar = Snackbar
                .make(findViewById(R.id.ws_fabcoord), "Item Added", Snackbar.LENGTH_LONG)
                .setAction("Add Documents", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDetails(asset, AssetDetailsFragment.documentsPage);
                    }
                });
        bar.setActionTextColor(CmsThemeHelper.getThemeColor(this, 1));
        bar.show();
    }
}
