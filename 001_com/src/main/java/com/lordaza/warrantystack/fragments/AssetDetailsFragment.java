/*
 * Shows one asset's detail screen: a header card with the asset's image, name and brand, a pager
 * with a details tab and a documents tab, and a claim dialog opened from the activity's shared
 * floating button. The asset arrives serialized under the "asset" argument and is kept in a field
 * that the header, the dialog builders and the warranty checks all read. What the dialog shows
 * depends on hasActiveWarranty: an asset in cover gets a call prompt with its warranty number and
 * serial. Otherwise it gets a buy offer, which downloads sign-up content from cloud storage and
 * opens it in a web fragment. onResume redraws the header image each time the screen comes back.
 */
package com.lordaza.warrantystack.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lordaza.utils.CloudFileApi;
import com.lordaza.utils.FileStore;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.common.DialogBuilder;
import com.lordaza.utils.interfaces.ApiByteArrayResponseInterface;
import com.lordaza.utils.interfaces.CustomDialogInterface;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.warrantystack.AppResources.DrawableIds;
import com.lordaza.warrantystack.AppResources.LayoutIds;
import com.lordaza.warrantystack.AppResources.ViewIds;
import com.lordaza.warrantystack.WSMainActivity;
import com.lordaza.warrantystack.adapters.TabPagerAdapter;
import com.lordaza.warrantystack.models.AssetInformation;
import com.lordaza.warrantystack.models.Warranty;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AssetDetailsFragment extends BaseFragment {

    /**
     * Tag for Logger2 when the dynamic service list is empty; it holds the fully qualified class
     * name.
     */
    private final String logTag = AssetDetailsFragment.class.getName();

    /**
     * Argument key that onCreateView reads to pick the starting tab; callers put defaultPage or
     * documentsPage under it.
     */
    public static String selectedPageKey="selectedPage";

    /**
     * Tab indexes follow the order pages are passed to TabPagerAdapter: details at 0, documents at
     * 1.
     */
    public static int defaultPage=0;
    public static int documentsPage=1;

    /**
     * Set in onCreateView, either from the arguments or as a new empty model when there are none.
     * The dialog builders, the warranty checks and onResume read it afterwards.
     */
    AssetInformation asset;
    /**
     * Kept so onResume can find the header image view again after the view is built.
     */
    View rootView;
    /**
     * A mutated copy of the shared background drawable, so its colour filter does not tint other
     * users of the same resource. It stays null when there are no arguments.
     */
    Drawable background;

    /**
     * Order matters here: the header comes first, then the floating button handler, then the
     * pager. The pager is built last so it gets the asset chosen while building the header.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        //Inflate the Root View
        rootView = inflater.inflate(LayoutIds.com_lordaza_ws_details_fragment, container, false);
        ((WSMainActivity)getActivity()).setFabIcon(DrawableIds.ic_build_white_24dp);

        //// Build Header \\\\
            //Get the information about the Asset from the arguments.
            final ImageView assetImage = (ImageView) rootView.findViewById(ViewIds.ws_assetCardImage);

            Bundle args = getArguments();
            if(args != null) {
                asset = (AssetInformation) args.getSerializable("asset");
                if (asset != null) {
                    // Non-null data means the asset has server image details, so the
                    // low-resolution picture is loaded with the GTIN. Only the other branch
                    // attaches the tap-to-capture listener, so an asset with a server image can't
                    // be re-photographed from here.
                    if (asset.getData()!=null) {
                        loadAssetImage(assetImage, asset.getData().getImage().getLowPic(), asset.getUniqueAssetInformation().getGtin());
                    } else {
                        //If no server image exists, use the Bitmap (if exists, else use blank image)
                        if (asset.getUniqueAssetInformation().getBitmap() != null) {
                            // A locally stored bitmap is shown when the server has no image.
                            assetImage.setImageBitmap(asset.getUniqueAssetInformation().getBitmap().getBitmap());
                        } else {//If there is no bitmap, set the default image.
                            assetImage.setImageResource(DrawableIds.ic_photo_camera_white_24dp);
                            // SRC_IN with grey recolours the opaque pixels of the white
                            // placeholder icon to grey and keeps its shape.
                            assetImage.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
                        }
                        // Tapping the image hands the asset to the activity's photo capture;
                        // onResume repeats this wiring.
                        assetImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((WSMainActivity) getActivity()).captureAssetPhoto(asset);
                            }
                        });
                    }
                }
                //The name is displayed in a label.
                ((TextView)rootView.findViewById(ViewIds.ws_assetName)).setText(asset.getUniqueAssetInformation().getName());

                //The brand is displayed in the model label.
                ((TextView)rootView.findViewById(ViewIds.ws_assetModel)).setText(asset.getUniqueAssetInformation().getBrand());

                // Main Background
                background = ContextCompat.getDrawable(getActivity(), DrawableIds.background).mutate();
                // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a named colour and throws
                // IllegalArgumentException otherwise. LIGHTEN keeps the lighter of the asset
                // colour and the drawable, channel by channel, so dark parts of the background
                // take on the asset colour.
                background.setColorFilter(Color.parseColor(asset.getUniqueAssetInformation().getColour()), PorterDuff.Mode.LIGHTEN);

                //// Setup the More Menu \\\\
                ImageView menu = (ImageView) rootView.findViewById(ViewIds.ws_moreIcon);
                // The more icon is shown only when arguments exist. It passes null as the third
                // argument, where the registry screen passes itself.
                menu.setVisibility(View.VISIBLE);
                menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((WSMainActivity) getActivity()).showAssetMenu(view,
                                asset,
                                null);
                    }
                });
            }else{
                // With no arguments, a new empty model is used and the image is hidden. No menu or
                // image listener is attached.
                asset = new AssetInformation();
                assetImage.setVisibility(View.INVISIBLE);
            }

        // The toolbar title shows the asset name; the activity check skips it when the fragment is
        // detached.
        if(getActivity()!=null) ((WSMainActivity)getActivity()).getCommonToolbarTextView().setText(asset.getUniqueAssetInformation().getName());

        //Set the background for the View.
        if (Build.VERSION.SDK_INT >= 16) {
            ((LinearLayout)rootView.findViewById(ViewIds.ws_assetCardLinear)).setBackground(background);
        }

        // The activity owns the floating button and shares it between screens. This listener
        // replaces whatever the previous screen set, such as the registry's add-menu toggle.
        if(getActivity()!=null) {
            ((WSMainActivity) getActivity()).getFab().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A fresh dialog view and builder are made on every tap. Views removed by
                    // buildClaimContent in one dialog are therefore back in the next.
                    View claimDialog = inflater.inflate(LayoutIds.com_lordaza_ws_claim_dialog, null);
                    final DialogBuilder dialogBuilder = new DialogBuilder(getContext());

                    dialogBuilder.setView(claimDialog);
                    ((TextView)claimDialog.findViewById(ViewIds.dialogTitle)).setText(getDialogTitle());
                    ((TextView)claimDialog.findViewById(ViewIds.dialogDescription)).setText(getDialogDescription());
                    // MULTIPLY with grey darkens the header drawable of the dialog.
                    claimDialog.findViewById(ViewIds.headerBackground).getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                    // The content is filled after the title and description, and buildClaimContent
                    // sets the builder's button labels before show is called.
                    buildClaimContent((RelativeLayout) claimDialog.findViewById(ViewIds.dialogContent), dialogBuilder);

                    // All three callbacks are empty. The buy path closes the dialog itself through
                    // db.dismiss.
                    dialogBuilder.show(new CustomDialogInterface() {
                        @Override
                        public void onYes() {
                        }

                        @Override
                        public void onNo() {
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });

                }

            });
        }


        /// Setup the View Pager \\\\

        Bundle viewPagerBundle = new Bundle();
        // The pager gets its own bundle, holding the same asset under the same key, and passes it
        // to TabPagerAdapter together with both tab fragments.
        viewPagerBundle.putSerializable("asset", asset);

        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), viewPagerBundle,
                new AssetDetailsTabFragment(), "Details",
                new AssetDocumentsTabFragment() , "Documents");

        ViewPager viewPager = (ViewPager)rootView.findViewById(ViewIds.assetsViewPager);
        // setupWithViewPager builds the tabs from the adapter's pages, so the adapter must be set
        // first.
        viewPager.setAdapter(adapter);
        TabLayout assetsTabLayout = (TabLayout)rootView.findViewById(ViewIds.assetsTabLayout);

        assetsTabLayout.setupWithViewPager(viewPager);
        // The tab indicator uses the same asset colour string as the background, with the same
        // parse rules.
        assetsTabLayout.setSelectedTabIndicatorColor(Color.parseColor(asset.getUniqueAssetInformation().getColour()));

        if(args !=null) {
            // Falls back to the details tab when the key is absent. For example, a caller passing
            // documentsPage (1) under selectedPageKey opens on the Documents tab.
            viewPager.setCurrentItem(args.getInt(selectedPageKey, defaultPage));
        }

        return rootView;
    }

    /**
     * Fills the dialog content for one of two states chosen by hasActiveWarranty. With no active
     * warranty, the layout's content is replaced by a centred red text that acts as a buy button,
     * and only a neutral label is set. With an active warranty, the layout's number and serial
     * fields are filled in the asset colour and the positive label becomes Call.
     */
    private void buildClaimContent(RelativeLayout dialogContent, final DialogBuilder db){

        if(!hasActiveWarranty(asset)){
            // Removes the layout's own views, including the warranty number and serial fields that
            // only the other branch fills.
            dialogContent.removeAllViews();
            TextView button = new TextView(getActivity());
            button.setText("BUY WARRANTY FROM £52");
            button.setTextSize(30);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            button.setLayoutParams(lp);
            button.setTextColor(Color.RED);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The file name for the sign-up content is the value of the first dynamic
                    // service stored under this key. If there are none, only an error is logged
                    // and the tap has no visible effect.
                    if( UserDetailsModel.getService(view.getContext(), "serviceWarrantyStackKey").getDynamicServices().size() > 0 ) {
                        String signUpFileName = UserDetailsModel.getService(view.getContext(), "serviceWarrantyStackKey")
                                .getDynamicServices().get(0).getValue();

                        CloudFileApi cloudFileApi = new CloudFileApi(getContext());
                        cloudFileApi.downloadFile(signUpFileName, new ApiByteArrayResponseInterface() {
                            @Override
                            public void onResponse(byte[] byteArray) {
                                // The download is written to a local file and read back as text.
                                // Every line gets '\n', so the result ends with a newline. Read
                                // failures are only printed, which leaves the text partial or
                                // empty, but the web screen still opens. Nothing opens once the
                                // screen has been left.
                                if (getActivity() == null) {
                                    return;
                                }
                                // Writes the bytes under a fixed file name. A second FileStore
                                // with that name then gives back the File to read.
                                new FileStore(getContext()).setFileName("ABC").saveBytes(byteArray, false, false, null);
                                File signUpFile = new FileStore(getContext()).setFileName("ABC").exportFile(false, null, false, null);

                                StringBuilder text = new StringBuilder();
                                try {
                                    BufferedReader br = new BufferedReader(new FileReader(signUpFile));
                                    String line;

                                    while ((line = br.readLine()) != null) {
                                        text.append(line);
                                        text.append('\n');
                                    }
                                    br.close();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                // The web fragment gets the text under its content key and the
                                // asset under the same "asset" key this screen reads.
                                Bundle args = new Bundle();
                                args.putString(WarrantyWebFragment.contentKey, text.toString());
                                args.putSerializable("asset",asset);
                                WarrantyWebFragment fragment = new WarrantyWebFragment();
                                fragment.setArguments(args);

                                // commitAllowingStateLoss lets the transaction run even if the
                                // activity saved its state while the download was in progress. The
                                // back-stack entry lets Back return to this screen.
                                getActivity().getSupportFragmentManager()
                                        .beginTransaction()
                                        .replace(ViewIds.ws_fragmentContainer, fragment)
                                        .addToBackStack("WebView")
                                        .commitAllowingStateLoss();
                                // The dialog is closed only after the web screen is committed; if
                                // the download fails, it stays open.
                                db.dismiss();
                            }

                            // Download errors are ignored: nothing is logged and the dialog stays
                            // open.
                            @Override
                            public void onError(VolleyError error) {
                            }
                        });
                    }else{
                        Logger2.logError(logTag, "Dynamic Services size = 0", true);
                    }
                }
            });
            dialogContent.addView(button);
            // Blanks the positive and negative labels and sets only a neutral one, for a user who
            // already holds a warranty.
            db.setPositiveText("");
            db.setNegativeText("");
            db.setNeutralText("I've already got one");
        }else {
            db.setPositiveText("Call");

            TextView warrantyNumber = (TextView) dialogContent.findViewById(ViewIds.warrantyNumber);
            // This uses the first banked warranty, the same one whose provider is named in the
            // dialog title. Cover from the purchase date alone has no warranty number.
            warrantyNumber.setText(hasBankedWarranty() ? asset.getUniqueAssetInformation().getAssetWarranties().get(0).getWarrantyNumber() : "");
            // Both text fields use the same asset colour string, with the same parse rules as the
            // header.
            warrantyNumber.setTextColor(Color.parseColor(asset.getUniqueAssetInformation().getColour()));

            TextView serial = (TextView) dialogContent.findViewById(ViewIds.serial);
            serial.setText(asset.getUniqueAssetInformation().getSerialNumber());
            serial.setTextColor(Color.parseColor(asset.getUniqueAssetInformation().getColour()));
        }
    }

    /**
     * The title and content test the same condition, so title, description and content normally
     * agree within one dialog.
     */
    private String getDialogDescription(){
        return hasActiveWarranty(asset)
        ? "A few Details you might find useful"
        : "Oh shoot! Looks like you don't have a warranty. You can still make a claim if you buy one now.";

    }

    /**
     * Uses the provider of the first banked warranty when there is one, otherwise the brand. For
     * example, cover from the purchase date alone gives "Call " followed by the brand.
     */
    private String getDialogTitle(){
        return hasActiveWarranty(asset)
        ? "Call " + (hasBankedWarranty() ? asset.getUniqueAssetInformation().getAssetWarranties().get(0).getProvider() : asset.getUniqueAssetInformation().getBrand())
        : "Buy a Warranty";
    }

    /**
     * An asset can be in cover from its purchase date alone, with no warranty banked; the claim
     * dialog then names the brand.
     */
    private boolean hasBankedWarranty() {
        return asset.getUniqueAssetInformation().getAssetWarranties() != null && !asset.getUniqueAssetInformation().getAssetWarranties().isEmpty();
    }
    /**
     * Returns true if the purchase date plus two years, or any banked warranty's end date, is
     * strictly after the current moment. Dates are parsed as dd/MM/yyyy at midnight. So a purchase
     * on day D two years back is out of cover at any time on day D itself, and the last covered
     * day is the one before. Empty or missing dates are skipped.
     */
    private boolean hasActiveWarranty(AssetInformation asset) {
        if(asset.getUniqueAssetInformation().getPurchasedDate() != null && !asset.getUniqueAssetInformation().getPurchasedDate().equals("")){ //Check original warranty
            try {
                Calendar todayCal = Calendar.getInstance(); //Set current date

                Calendar dateToCheck = Calendar.getInstance(); //Create a calendar for the purchase date.
                dateToCheck.setTime(new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(asset.getUniqueAssetInformation().getPurchasedDate())); //Set the date from the model.
                // Two years from purchase is the cover counted even with no banked warranty.
                dateToCheck.add(Calendar.YEAR, 2); //Add 2 years

                if(dateToCheck.after(todayCal)){ //If the 'new' date is after today: This asset is within warranty.
                    return true;
                }
            }catch(Exception e){
                // An unparsable purchase date is printed and the check moves on to the banked
                // warranties.
                e.printStackTrace();
            }
        }
        if(asset.getUniqueAssetInformation().getAssetWarranties()!=null) { //Check the banked warranties
            for (Warranty warranty : asset.getUniqueAssetInformation().getAssetWarranties()) {
                // Returns at the first warranty still in force, so the order of the list doesn't
                // change the result.
                if (warranty.getEndDate() != null && !warranty.getEndDate().equals("")) {
                    try {
                        Calendar todayCal = Calendar.getInstance(); //Set current date

                        Calendar dateToCheck = Calendar.getInstance(); //Create a calendar for the end date.
                        dateToCheck.setTime(new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(warranty.getEndDate())); //Set the date from the model.

                        if(dateToCheck.after(todayCal)){ //If the date is after today: This asset is within warranty.
                            return true;
                        }
                    }catch(ParseException e){
                        // A bad end date skips only that warranty.
                        e.printStackTrace();
                    }
                }
            }
        }
        // Reached when no date qualifies, including when there is no purchase date and no banked
        // warranties.
        return false;
    }

    // Refresh On Return
    @Override
    public void onResume() {
        // Runs after onCreateView, so rootView is set. Only the header image and its capture
        // listener are redrawn; the name, menu and background stay as they were built.
        super.onResume();
        //// Build Header \\\\
        final ImageView assetImage = (ImageView) rootView.findViewById(ViewIds.ws_assetCardImage);
        if(asset != null) {
            if (asset.getData()!=null) {
                loadAssetImage(assetImage, asset.getData().getImage().getLowPic(), asset.getUniqueAssetInformation().getGtin());
            } else {
                //If no server image exists, use the Bitmap (if exists, else use blank image)
                if (asset.getUniqueAssetInformation().getBitmap() != null) {
                    assetImage.setImageBitmap(asset.getUniqueAssetInformation().getBitmap().getBitmap());
                } else {//If there is no bitmap, set the default image.
                    assetImage.setImageResource(DrawableIds.ic_photo_camera_white_24dp);
                    assetImage.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
                }
                assetImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((WSMainActivity) getActivity()).captureAssetPhoto(asset);
                    }
                });
            }
        }
    }
}
