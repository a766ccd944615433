/*
 * Shows the personal assistant services for a corporate card in one of two variants, platinum or
 * gold, chosen from the "servicesID" intent extra. onCreate fixes the variant and sets up the
 * header and icon buttons. onResume then reads the matching service list from a bundled JSON asset
 * and, once the CALL_PHONE permission is held, binds it to a list. Tapping an icon opens a
 * full-screen popup of links or helplines; its rows report back to the same onClick, which closes
 * the popup and opens the chosen page. The popupWindow field holds the popup that is shown, and
 * the back key closes it before leaving the activity.
 */
package magpie.com.magpie.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.Gson;
import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.ServiceKeys;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.utils.permission.PermissionHelper;
import com.lordaza.utils.image.CmsThemeHelper;

import java.util.List;

import magpie.com.magpie.R;
import magpie.com.magpie.adapters.HelplineAdapter;
import magpie.com.magpie.adapters.ServiceAdapter;
import magpie.com.magpie.models.PersonalAssistantModel;

public class PersonalAssistantActivity extends CommonActivity {

    // true for the platinum corporate card, false for the gold card
    private boolean isPlatinum = true;
    /**
     * Raw JSON of the service list, reloaded from assets on every resume for the current card
     * variant; showServices does nothing while it is empty or null.
     */
    private String servicesJson ;
    /**
     * Raw JSON of the helplines shown in the phone popup; it is only read on the gold path, which
     * is also the only path that shows the phone button.
     */
    private String phoneServicesJson;
    /**
     * The popup shown by showPopup; it is replaced on each showPopup call, and onClick closes the
     * old one first so at most one is visible.
     */
    private PopupWindow popupWindow;
    /**
     * Parsed from phoneServicesJson the first time the phone popup opens, then reused for later
     * openings.
     */
    private PersonalAssistantModel assistantModel;

    /**
     * Chooses which layout, click targets and icon showPopup builds.
     */
    private enum MenuType {WEB, FORMS, TC, PHONE}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magpie_com_magpie_activity_personal_assistant);
        // Must run before setupViews, because setupViews decides which buttons and titles to show
        // from isPlatinum.
        loadCardType();
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Platinum loads only the services asset; gold also loads the phone helplines used by the
        // PHONE popup.
        if(!isPlatinum) {
            servicesJson = CommonUtils.readAssetAsString(this, "magpie_com_magpie_personal_assistance_gold.json");
            phoneServicesJson = CommonUtils.readAssetAsString(this, "magpie_com_magpie_personal_assistance_gold_phone.json");
        } else {
            servicesJson = CommonUtils.readAssetAsString(this, "magpie_com_magpie_personal_assistance.json");
        }
        // The service list is shown only once CALL_PHONE is granted; otherwise the answer arrives
        // in onRequestPermissionsResult under request code 221.
        if (!PermissionHelper.hasPermission(this, "android.permission.CALL_PHONE")) {
            PermissionHelper.requestPermission(this, "android.permission.CALL_PHONE", 221);
        } else {
            showServices();
        }

    }

    private void setupViews(){
        // The same service name is used for both the action bar title and the on-screen title.
        String name = UserDetailsModel.getServiceName(this, "servicePersonalAssistantKey");
        setupActionBar(name, true, false, false);

        ((TextView) findViewById(R.id.pa_title)).setText(name);

        CmsThemeHelper.setViewBackgroundColor((LinearLayout)findViewById(R.id.llHeader), 1, -1);

        TextView txtAccountTitle = (TextView) findViewById(R.id.txtAccountTitle);

        LinearLayout tandCBtnLayout = (LinearLayout) findViewById(R.id.tandCBtnLayout);
        LinearLayout phoneBtnLayout = (LinearLayout) findViewById(R.id.phoneBtnLayout);
        LinearLayout webBtnLayout = (LinearLayout) findViewById(R.id.webBtnLayout);
        LinearLayout formsBtnLayout = (LinearLayout) findViewById(R.id.formsBtnLayout);

        // Platinum shows only forms and terms; gold shows phone and website, and hides forms and
        // terms, although the terms and forms icons still get click listeners below in both cases.
        if (isPlatinum) {
            txtAccountTitle.setText(R.string.magpie_com_magpie_platinum_corporate_card);
            phoneBtnLayout.setVisibility(View.GONE);
            webBtnLayout.setVisibility(View.GONE);
            formsBtnLayout.setVisibility(View.VISIBLE);
        } else {
            txtAccountTitle.setText(R.string.magpie_com_magpie_gold_card);
            phoneBtnLayout.setVisibility(View.VISIBLE);
            webBtnLayout.setVisibility(View.VISIBLE);
            formsBtnLayout.setVisibility(View.GONE);
            tandCBtnLayout.setVisibility(View.GONE);

            ImageView ivCallPhone = (ImageView) findViewById(R.id.ivCallPhone);
            ivCallPhone.setOnClickListener(this);
            CmsThemeHelper.tintLayerDrawable(ivCallPhone, 0, 1, -1, false, -1);

            ImageView ivWebSite = (ImageView) findViewById(R.id.ivWebSite);
            ivWebSite.setOnClickListener(this);
            CmsThemeHelper.tintLayerDrawable(ivWebSite, 0, 1, -1, false, -1);
        }

        ImageView ivTermsAndConditions = (ImageView) findViewById(R.id.ivTermsAndConditions);
        ivTermsAndConditions.setOnClickListener(this);
        CmsThemeHelper.tintLayerDrawable(ivTermsAndConditions, 0, 1, -1, false, -1);

        ImageView ivForms = (ImageView) findViewById(R.id.ivForms);
        ivForms.setOnClickListener(this);
        CmsThemeHelper.tintLayerDrawable(ivForms, 0, 1, -1, false, -1);
    }

    private void loadCardType() {
        // A missing id makes the card gold; an id that matches neither check leaves the field at
        // its default of true, so platinum.
        String servicesID = getIntent().getExtras().getString("servicesID");
        if (servicesID != null) {
            if (ServiceKeys.getInstance().isPersonalAssistantPlatinum(servicesID))
                this.isPlatinum = true;

            else if (ServiceKeys.getInstance().isPersonalAssistantGold(servicesID))
                this.isPlatinum = false;
        } else
            this.isPlatinum = false;
    }

    @Override
    public void onClick(View v) {
        // Any click, including rows inside a popup, first closes the open popup, so the next popup
        // or page opens over a clean screen.
        dismissPopup();

        if (v.getId() == R.id.btnCancel) {
            dismissPopup();
        } else if (v.getId() == R.id.ivWebSite) {
            showPopup(MenuType.WEB);

        } else if (v.getId() == R.id.ivTermsAndConditions) {
            showPopup(MenuType.TC);

        } else if (v.getId() == R.id.ivForms) {
            showPopup(MenuType.FORMS);

        } else if (v.getId() == R.id.ivCallPhone) {
            showPopup(MenuType.PHONE);

        } else if (v.getId() == R.id.rlGeneralConditions) {
            String termsandConditionGold = "docs.cardprovider.example/terms/gold-corporate-card-terms.pdf";
            String termsandConditionPlatinum = "docs.cardprovider.example/terms/platinum-corporate-card-terms.pdf";
            // Both terms links pick the document for the current card variant; openUrl adds the
            // scheme.
            openUrl(isPlatinum ? termsandConditionPlatinum : termsandConditionGold);

        } else if (v.getId() == R.id.rlImpConditions) {
            String importantConditionGold = "static.cardprovider.example/pdfs/corp_card_mitc.pdf";
            String importantConditionPlatinum = "docs.cardprovider.example/terms/platinum-important-conditions.pdf";
            openUrl(isPlatinum ? importantConditionPlatinum : importantConditionGold);
        } else if (v.getId() == R.id.rlForms) {
            String forms = "forms.cardprovider.example/corporate-card";
            openUrl(forms);
        } else if (v.getId() == R.id.llWebsite) {
            openUrl("business.cardprovider.example/corporate-card");
        } else {
            super.onClick(v);
        }
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void showServices() {
        // Parses the whole JSON into the model and hands its services, with the card variant, to
        // the adapter, which decides how each row is drawn.
        if(!TextUtils.isEmpty(servicesJson)) {
            PersonalAssistantModel model = new Gson().fromJson(servicesJson, PersonalAssistantModel.class);
            List<PersonalAssistantModel.Service> serviceList = model.getServices();

            ServiceAdapter adapter = new ServiceAdapter(this, serviceList, isPlatinum);
            ((ListView) findViewById(R.id.lvServices)).setAdapter(adapter);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 221 is the same request code used in onResume; any other code is left to the superclass.
        if (requestCode == 221) {
            if (PermissionHelper.isGranted(grantResults)) {
                showServices();
            } else {
               // Refusing the call permission closes the screen instead of showing an empty list.
               finish();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start and stop are reported to Google Analytics in pairs, so screen time covers only the
        // period the activity is visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        // Closes any open popup before the window goes away, so it does not outlive the activity.
        dismissPopup();
        super.onDestroy();
    }

    private void openUrl(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://" + url));
        startActivity(i);
    }

    private void showPopup(MenuType type) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = null;
        int icon = 0;

        switch (type) {
            case WEB:
                // The website menu layout also holds a list of web pages; it is hidden here and
                // only the single website row is shown and made clickable.
                popupView = layoutInflater.inflate(R.layout.magpie_com_magpie_select_website_menu, (ViewGroup) findViewById(R.id.popupWindow));
                LinearLayout llWeb = (LinearLayout) popupView.findViewById(R.id.llWebsite);
                ListView v = (ListView) popupView.findViewById(R.id.lvWebPages);
                v.setVisibility(View.GONE);
                llWeb.setVisibility(View.VISIBLE);
                llWeb.setOnClickListener(this);
                ((TextView) popupView.findViewById(R.id.tvWebsite)).setText("business.cardprovider.example/corporate-card");
                icon = R.drawable.magpie_com_magpie_mp_web_small;
                break;
            case TC:
                popupView = layoutInflater.inflate(R.layout.magpie_com_magpie_select_terms_and_conditions_menu, (ViewGroup) findViewById(R.id.popupWindow));
                RelativeLayout impConditions = (RelativeLayout) popupView.findViewById(R.id.rlImpConditions);
                impConditions.setOnClickListener(this);

                RelativeLayout genConditions = (RelativeLayout) popupView.findViewById(R.id.rlGeneralConditions);
                genConditions.setOnClickListener(this);

                icon = R.drawable.magpie_com_magpie_mp_t_c_small;

                break;
            case FORMS:
                popupView = layoutInflater.inflate(R.layout.magpie_com_magpie_select_forms_menu, (ViewGroup) findViewById(R.id.popupWindow));
                ((RelativeLayout) popupView.findViewById(R.id.rlForms)).setOnClickListener(this);
                icon = R.drawable.magpie_com_magpie_mp_forms_small;
                break;
            case PHONE:
                popupView = layoutInflater.inflate(R.layout.magpie_com_magpie_select_phone_menu, (ViewGroup) findViewById(R.id.popupWindow));
                // phoneServicesJson is loaded only for gold cards, which are also the only cards
                // that show the phone icon that leads here.
                if(assistantModel == null)
                    assistantModel = new Gson().fromJson(phoneServicesJson, PersonalAssistantModel.class);

                // Only the helplines of the first service in the phone JSON are listed; an empty
                // services list would make get(0) throw.
                List<PersonalAssistantModel.Service.Helpline> models = assistantModel.getServices().get(0).getHelplines();
                HelplineAdapter adapter = new HelplineAdapter(this, models);

                ((ListView)popupView.findViewById(R.id.lvHelplines)).setAdapter(adapter);
                icon = R.drawable.magpie_com_magpie_mp_phone_small;
                break;
        }
        int x = 0;
        int y = 100;
        // -1 is MATCH_PARENT for both width and height, so the popup fills the screen, drawn from
        // the top with a 100-pixel downward offset.
        popupWindow = new PopupWindow(popupView, -1, -1);
        popupWindow.showAtLocation(popupView, Gravity.TOP, x, y);
        // Every popup layout must contain btnCancel and imageViewIcon; the cancel button routes
        // through onClick, which dismisses the popup.
        ImageButton btnCancel = (ImageButton) popupView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);

        CmsThemeHelper.setCircleIcon(this, ((ImageView) popupView.findViewById(R.id.imageViewIcon)), icon);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open popup and only leaves the activity when none is showing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }
}
