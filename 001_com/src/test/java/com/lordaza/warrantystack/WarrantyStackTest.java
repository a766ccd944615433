package com.lordaza.warrantystack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.lordaza.utils.CloudFileApi;
import com.lordaza.utils.FileStore;
import com.lordaza.utils.ServiceKeys;
import com.lordaza.utils.customView.dynamicForm.DynamicLayout;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.utils.model.singleModel.NodeModel;
import com.lordaza.warrantystack.fragments.AddEditWarrantyFragment;
import com.lordaza.warrantystack.fragments.AssetDetailsFragment;
import com.lordaza.warrantystack.fragments.WarrantyRegistryFragment;
import com.lordaza.warrantystack.fragments.WarrantyWebFragment;
import com.lordaza.warrantystack.models.AssetInformation;
import com.lordaza.warrantystack.models.Category;
import com.lordaza.warrantystack.models.Warranty;
import com.lordaza.warrantystack.models.WarrantyProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import magpie.com.magpie.AppResources;
import magpie.com.magpie.HostSession;
import magpie.com.magpie.activities.DashBoardActivity;

@RunWith(RobolectricTestRunner.class)
public class WarrantyStackTest extends HostSession {
    private ActivityController<WSMainActivity> controller;
    private WSMainActivity warranties;

    private static DynamicLayout form(View root) {
        if (root instanceof DynamicLayout) return (DynamicLayout) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                DynamicLayout found = form(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Logs in and opens Warranty Stack from the dashboard's services grid. */
    private DashBoardActivity openWarrantyStack() throws Exception {
        DashBoardActivity dashboard = logInToDashboard("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");
        Intent next = tapService(dashboard, "Warranty Stack", WSMainActivity.class);
        controller = Robolectric.buildActivity(WSMainActivity.class, next).setup();
        warranties = controller.get();
        waitFor("idle", () -> true);
        return dashboard;
    }

    /** The day so many days from today, as the forms write it. */
    private static String day(int fromToday) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, fromToday);
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(date.getTime());
    }

    /** An asset as the add form makes it, with warranties ending on the given days, added to the registry. */
    private AssetInformation addAsset(String name, String purchased, String... warrantyEnds) throws Exception {
        AssetInformation asset = new AssetInformation("Acme", name, new Category("Electronics", 0), "High Street", "", "SN-" + name,
                null, purchased, "#1E88E5");
        ArrayList<Warranty> list = new ArrayList<>();
        for (String end : warrantyEnds) list.add(new Warranty(new WarrantyProvider("Provider Jo", 2), "W-" + name, end, "", "", new byte[0]));
        asset.getUniqueAssetInformation().setAssetWarranties(list);
        warranties.addAsset(asset);
        Fragment shown = warranties.getSupportFragmentManager().findFragmentById(R.id.ws_fragmentContainer);
        if (shown instanceof WarrantyRegistryFragment) ((WarrantyRegistryFragment) shown).refreshAssets();
        waitFor("idle", () -> true);
        return asset;
    }

    private Fragment shown() throws Exception {
        waitFor("idle", () -> true);
        return warranties.getSupportFragmentManager().findFragmentById(R.id.ws_fragmentContainer);
    }

    private View card(int position) throws Exception {
        final RecyclerView registry = (RecyclerView) warranties.findViewById(R.id.ws_recycler);
        registry.scrollToPosition(position);
        waitFor("the asset card", () -> registry.findViewHolderForAdapterPosition(position) != null);
        return registry.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void select(DynamicLayout form, String key, int position) {
        ((Spinner) form.getEntry(key).getCustomView().findViewById(com.lordaza.utils.AppResources.Id.spinner_spinner)).setSelection(position);
    }

    private static AlertDialog shownDialog() throws Exception {
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Opens the asset's details from its registry card. */
    private AssetDetailsFragment openDetails(int position) throws Exception {
        card(position).performClick();
        Fragment details = shown();
        assertTrue(details instanceof AssetDetailsFragment);
        return (AssetDetailsFragment) details;
    }

    @Test
    public void registryShowsEachAssetsWarrantyStatus() throws Exception {
        openWarrantyStack();
        // Purchase date + 2 years, or the latest warranty end (dd/MM/yyyy) when later
        addAsset("Covered", day(-300));
        addAsset("Ending", day(-800), day(-30), day(20));
        addAsset("Lapsed", day(-900), day(-10));
        addAsset("Unknown", "");

        assertEquals("In Warranty", text(card(0), R.id.warrantyStatus));
        assertEquals(View.GONE, card(0).findViewById(R.id.bottomLayout).getVisibility());
        assertEquals("Warranty Expiring soon", text(card(1), R.id.warrantyStatus));
        assertEquals("19 days left", text(card(1), R.id.timeLeft));
        assertEquals(View.VISIBLE, card(1).findViewById(R.id.assetProgressBar).getVisibility());
        assertEquals(41, ((android.widget.ProgressBar) card(1).findViewById(R.id.assetProgressBar)).getProgress());
        assertEquals("Warranty Expired", text(card(2), R.id.warrantyStatus));
        assertEquals(View.VISIBLE, card(2).findViewById(R.id.bottomLayout).getVisibility());
        assertEquals("Please Add Warranty", text(card(3), R.id.warrantyStatus));
    }

    @Test
    public void addFormAsksForTheNameThenAddsTheAsset() throws Exception {
        openWarrantyStack();
        warranties.getFab().performClick();
        warranties.findViewById(R.id.ws_addLayout).performClick();
        waitFor("the add form", () -> form(warranties.findViewById(R.id.ws_fragmentContainer)) != null);
        DynamicLayout form = form(warranties.findViewById(R.id.ws_fragmentContainer));
        select(form, "category", 1);
        form.getEntry("brand").getEditText().setText("Acme");
        form.getEntry("purchasedDate").getEditText().setText(day(-180));
        warranties.getFab().performClick();
        assertEquals(warranties.getString(com.lordaza.utils.AppResources.NameResourceIds.com_lordaza_utils_field_mandatory),
                form.getEntry("name").getEditText().getError().toString());
        assertEquals(0, warranties.getAssetList().size());

        form.getEntry("name").getEditText().setText("Television");
        warranties.getFab().performClick();
        waitFor("idle", () -> true);
        assertEquals(1, warranties.getAssetList().size());
        assertEquals("Electronics", warranties.getAssetList().get(0).getUniqueAssetInformation().getCategory().getName());
        assertEquals("In Warranty", text(card(0), R.id.warrantyStatus));
    }

    @Test
    public void scannedBarcodeFillsTheAssetFromTheProductData() throws Exception {
        openWarrantyStack();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        warranties.getFab().performClick();
        warranties.findViewById(R.id.ws_addLayout).performClick();
        waitFor("idle", () -> true);
        warranties.findViewById(R.id.editAssetsInclude).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(warranties).getNextStartedActivityForResult();
        assertEquals(WSBarcodeCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        // The camera shows an EAN-13 code; its frame's luminance plane holds the bars
        WSBarcodeCaptureActivity capture = Robolectric.buildActivity(WSBarcodeCaptureActivity.class, scan.intent).setup().get();
        Field cameraField = WSBarcodeCaptureActivity.class.getDeclaredField("camera");
        cameraField.setAccessible(true);
        Camera camera = (Camera) cameraField.get(capture);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(640, 480);
        camera.setParameters(parameters);
        BitMatrix bars = new EAN13Writer().encode("5012345678900", BarcodeFormat.EAN_13, 640, 480);
        byte[] frame = new byte[640 * 480 * 3 / 2];
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) frame[y * 640 + x] = (byte) (bars.get(x, y) ? 0 : 255);
        }
        shadowOf(camera).invokePreviewCallback(frame);
        waitFor("the product data", capture::isFinishing);
        shadowOf(warranties).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        waitFor("idle", () -> true);

        DynamicLayout form = form(warranties.findViewById(R.id.ws_fragmentContainer));
        assertEquals("Kettles Classic", form.getEntry("name").getEditText().getText().toString());
        assertEquals("Aurora", form.getEntry("brand").getEditText().getText().toString());
        select(form, "category", 2);
        warranties.getFab().performClick();
        waitFor("idle", () -> true);
        AssetInformation kettle = warranties.getAssetList().get(0);
        assertEquals("5012345678900", kettle.getUniqueAssetInformation().getGtin());
        assertEquals("Appliances", kettle.getUniqueAssetInformation().getCategory().getName());
        assertEquals(server.baseUrl() + "/cms/images/product_kettle.png", kettle.getData().getImage().getLowPic());
        assertEquals("Kettles Classic", text(card(0), R.id.ws_assetName));
        waitFor("the card picture", () -> ((ImageView) card(0).findViewById(R.id.ws_assetCardImage)).getDrawable() instanceof BitmapDrawable);
        // The picture is kept under the barcode for the next time the card shows
        waitFor("the stored picture", () -> new FileStore(app).setFileName("5012345678900").exportFile(false, null, false, null) != null);
    }

    @Test
    public void assetIsEditedThenDeletedFromItsMenu() throws Exception {
        openWarrantyStack();
        addAsset("Sofa", day(-100));
        addAsset("Lamp", day(-100));

        card(0).performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.edit));
        waitFor("idle", () -> true);
        DynamicLayout form = form(warranties.findViewById(R.id.ws_fragmentContainer));
        assertEquals("Sofa", form.getEntry("name").getEditText().getText().toString());
        form.getEntry("name").getEditText().setText("Corner Sofa");
        warranties.getFab().performClick();
        waitFor("idle", () -> true);
        assertEquals("Corner Sofa", warranties.getAssetList().get(0).getUniqueAssetInformation().getName());
        assertEquals("Corner Sofa", text(card(0), R.id.ws_assetName));

        card(1).findViewById(R.id.ws_moreIcon).performClick();
        menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.delete));
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("idle", () -> true);
        assertEquals(1, warranties.getAssetList().size());
        assertEquals("Corner Sofa", warranties.getAssetList().get(0).getUniqueAssetInformation().getName());
        final RecyclerView registry = (RecyclerView) warranties.findViewById(R.id.ws_recycler);
        waitFor("one card left", () -> registry.getChildCount() == 1);
    }

    @Test
    public void photoTakenOfAnAssetBecomesItsCardImage() throws Exception {
        openWarrantyStack();
        AssetInformation chair = addAsset("Chair", day(-10));
        card(0).findViewById(R.id.ws_assetCardImage).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(warranties).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        shadowOf(warranties).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        controller.pause().resume();
        waitFor("idle", () -> true);
        assertEquals(Color.RED, chair.getUniqueAssetInformation().getBitmap().getBitmap().getPixel(3, 3));
        Bitmap shown = ((BitmapDrawable) ((ImageView) card(0).findViewById(R.id.ws_assetCardImage)).getDrawable()).getBitmap();
        assertEquals(Color.RED, shown.getPixel(3, 3));
    }

    @Test
    public void detailsShowTheAssetWithItsSpecificationAndDocuments() throws Exception {
        openWarrantyStack();
        AssetInformation kettle = addAsset("Kettle", day(-50), day(400));
        kettle.getUniqueAssetInformation().setGtin("5012345678900");
        View details = openDetails(0).getView();
        assertEquals("Kettle", text(details, R.id.ws_assetName));
        TabLayout tabs = (TabLayout) details.findViewById(R.id.assetsTabLayout);
        assertEquals("Details", tabs.getTabAt(0).getText().toString());
        assertEquals("Documents", tabs.getTabAt(1).getText().toString());
        assertEquals("Electronics", text(details, R.id.category));
        assertEquals("SN-Kettle", text(details, R.id.serialNumber));
        waitFor("the product specification", () -> details.findViewById(R.id.specDynamic) != null);
        TextView description = (TextView) ((ViewGroup) details.findViewById(R.id.specDynamic)).getChildAt(1);
        assertEquals("Aurora Classic electric kettle, 1.7 l, 3000 W, stainless steel.", description.getText().toString());
        // The colour has no description; the features after it are still listed, down to the power
        ViewGroup spec = (ViewGroup) details.findViewById(R.id.specDynamic);
        assertEquals("3000 W", ((TextView) ((ViewGroup) spec.getChildAt(spec.getChildCount() - 1)).getChildAt(1)).getText().toString());

        ((ViewPager) details.findViewById(R.id.assetsViewPager)).setCurrentItem(1);
        waitFor("idle", () -> true);
        final RecyclerView documents = (RecyclerView) details.findViewById(R.id.warrantyDocs);
        waitFor("the document cards", () -> documents.getChildCount() == 2);
        assertEquals("Add", text(documents.getChildAt(0), R.id.docName));
        assertEquals(day(400), text(documents.getChildAt(1), R.id.docDate));
    }

    @Test
    public void warrantyDocumentIsAddedWithItsPhotoThenEdited() throws Exception {
        openWarrantyStack();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AssetInformation bike = addAsset("Bike", "");
        View details = openDetails(0).getView();
        ((ViewPager) details.findViewById(R.id.assetsViewPager)).setCurrentItem(1);
        final RecyclerView documents = (RecyclerView) details.findViewById(R.id.warrantyDocs);
        waitFor("the add card", () -> documents.getChildCount() == 1);
        documents.getChildAt(0).performClick();
        assertTrue(shown() instanceof AddEditWarrantyFragment);

        warranties.findViewById(R.id.scanBarcodeInclude).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(warranties).getNextStartedActivityForResult();
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        shadowOf(warranties).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        DynamicLayout form = form(warranties.findViewById(R.id.ws_fragmentContainer));
        select(form, "provider", 3);
        form.getEntry("warrantyNumber").getEditText().setText("EXT-77");
        // Day 13 cannot be a month: the dates are read day first
        form.getEntry("startDate").getEditText().setText("13/01/2025");
        form.getEntry("endDate").getEditText().setText("02/03/2025");
        warranties.getFab().performClick();
        waitFor("idle", () -> true);
        assertEquals(1, bike.getUniqueAssetInformation().getAssetWarranties().size());
        Warranty saved = bike.getUniqueAssetInformation().getAssetWarranties().get(0);
        assertEquals("Provider Jo", saved.getProvider().getName());
        assertEquals("13/01/2025", saved.getStartDate());
        assertEquals("02/03/2025", saved.getEndDate());
        assertTrue(saved.getImage().length > 0);

        details = shown().getView();
        ((ViewPager) details.findViewById(R.id.assetsViewPager)).setCurrentItem(1);
        final RecyclerView edited = (RecyclerView) details.findViewById(R.id.warrantyDocs);
        waitFor("the warranty card", () -> edited.getChildCount() == 2);
        edited.getChildAt(1).performClick();
        assertTrue(shown() instanceof AddEditWarrantyFragment);
        form = form(warranties.findViewById(R.id.ws_fragmentContainer));
        assertEquals("EXT-77", form.getEntry("warrantyNumber").getEditText().getText().toString());
        form.getEntry("warrantyNumber").getEditText().setText("EXT-78");
        form.getEntry("endDate").getEditText().setText("10/01/2025");
        warranties.getFab().performClick();
        waitFor("idle", () -> true);
        assertEquals("EXT-77", saved.getWarrantyNumber());
        form.getEntry("endDate").getEditText().setText("14/01/2025");
        warranties.getFab().performClick();
        waitFor("idle", () -> true);
        assertEquals(1, bike.getUniqueAssetInformation().getAssetWarranties().size());
        assertEquals("EXT-78", saved.getWarrantyNumber());
    }

    @Test
    public void claimDialogNamesTheProviderOrElseTheBrand() throws Exception {
        openWarrantyStack();
        addAsset("Washer", day(-700));
        addAsset("Dryer", day(-900), day(90));

        openDetails(0);
        warranties.getFab().performClick();
        AlertDialog claim = shownDialog();
        assertEquals("Call Acme", text(claim, R.id.dialogTitle));
        assertEquals("Call", claim.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("SN-Washer", text(claim, R.id.serial));
        claim.dismiss();
        warranties.navigateBack();

        openDetails(1);
        warranties.getFab().performClick();
        claim = shownDialog();
        assertEquals("Call Provider Jo", text(claim, R.id.dialogTitle));
        assertEquals("W-Dryer", text(claim, R.id.warrantyNumber));
    }

    @Test
    public void assetWithoutWarrantyOffersTheServicesSignUpPage() throws Exception {
        openWarrantyStack();
        addAsset("Old Radio", day(-1000));
        openDetails(0);
        warranties.getFab().performClick();
        AlertDialog offer = shownDialog();
        assertEquals("Buy a Warranty", text(offer, R.id.dialogTitle));
        ViewGroup content = (ViewGroup) offer.findViewById(R.id.dialogContent);
        assertEquals("BUY WARRANTY FROM £52", ((TextView) content.getChildAt(0)).getText().toString());
        content.getChildAt(0).performClick();
        waitFor("the sign-up page", () -> shown() instanceof WarrantyWebFragment);
        assertFalse(offer.isShowing());
        WebView web = (WebView) shown().getView();
        assertEquals("<html><body><h1>Extended warranty</h1><p>Cover for your appliances and gadgets beyond the maker's warranty, from 52 a year.</p></body></html>\n", shadowOf(web).getLastLoadDataWithBaseURL().data);

        // The registry card's sign-up link opens the same page.
        warranties.navigateBack();
        warranties.navigateBack();
        card(0).findViewById(R.id.bottomLayout).performClick();
        waitFor("the sign-up page", () -> shown() instanceof WarrantyWebFragment);
    }
}
