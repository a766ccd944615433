/*
 * Fetches the current terms for the logged-in user's offer and, when they still need an answer,
 * shows them in a dialog that requires ticking checkboxes before Accept appears.
 * checkTermsAndConditions builds the request, and its response either marks the terms as accepted
 * in preferences or calls showTermsDialog. Accepting or confirming a decline calls
 * submitAcceptance, which sends the answer with version, locale, device id and time data.
 * Preferences hold two flags: KEY_OFFER_TERMS_AND_CONDITIONS_ACCEPTED is set on acceptance, and
 * KEY_OFFER_TERMS_AND_CONDITIONS_MUST_ACCEPT is removed. A decline ends in logout.
 */
package magpie.com.magpie.utilities;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lordaza.utils.AppConstants;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.LocaleHelper;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.common.DialogBuilder;
import com.lordaza.utils.datastore.ApiRequestHandler;
import com.lordaza.utils.config.AppConfig;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.interfaces.CustomDialogInterface;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.model.UserDetailsModel;

import magpie.com.magpie.AppResources;
import magpie.com.magpie.models.TermsAndConditionsModel;
import magpie.com.magpie.webservice.LMWebService;

import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class TermsAndConditionsHelper {
    private Context context;
    private PreferenceStore preferences;
    private final String logTag = TermsAndConditionsHelper.class.getName();
    /**
     * Only these two server statuses make the dialog appear; any other status is treated as
     * needing no answer.
     */
    private final String notAcceptedStatus = "NOT_ACCEPTED";
    private final String existStatus = "EXIST";

    public TermsAndConditionsHelper(Context c) {
        this.context = c;
        this.preferences = new PreferenceStore(context);
    }

    public void checkTermsAndConditions() {
        ApiRequestHandler api = new ApiRequestHandler(context);
        // Locale and subscriber id are put into the URL path, and setUseLocale(false) is called
        // because the locale is already in the URL.
        api.setUrl(AppConstants.termsAndConditionsUrl
                .replace("{locale}", new LocaleHelper(context).getLocale())
                .replace("{userId}", String.valueOf(UserDetailsModel.get(context).getData().getSubscriber().getId())));
        api.setUseLocale(false);
        api.setContentType("application/json;charset=utf8");
        api.setSaveCookie();

        // Only while the must-accept flag is stored does the request show a loading indicator and
        // use these error flags.
        if (preferences.getBoolean("KEY_OFFER_TERMS_AND_CONDITIONS_MUST_ACCEPT")) {
            api.setErrorFlags(true, false);
            api.showLoading();
        }

        HashMap<String, String> map = new HashMap<>();
        // The offer UUID is sent as a request parameter so the server returns the terms for the
        // user's current offer.
        map.put("offerUUID", UserDetailsModel.get(context).getData().getOffer().getUuid());
        api.addParams(map);

        api.getRequest(false, new ResponseCallback() {
            @Override
            public void onResponse(String response) throws JSONException {
                try {
                    JSONObject jo = new JSONObject(response).getJSONObject("data");
                    Gson gson = new Gson();
                    TermsAndConditionsModel model = gson.fromJson(jo.toString(), TermsAndConditionsModel.class);
                    String content = model.getContent();
                    String status = model.getStatus();
                    // Skips the dialog when there is nothing to show or nothing to answer. For
                    // example, empty content, or a status such as ACCEPTED, sets the accepted flag
                    // and clears the must-accept flag, while status EXIST with content opens the
                    // dialog.
                    if(content == null || content.isEmpty() || (!notAcceptedStatus.equals(status) && !existStatus.equals(status))) {
                        preferences.putBoolean("KEY_OFFER_TERMS_AND_CONDITIONS_ACCEPTED", true);
                        preferences.remove("KEY_OFFER_TERMS_AND_CONDITIONS_MUST_ACCEPT");
                    } else {
                        showTermsDialog(content, model.getVersionNumber(), model.getLocale());
                    }
                } catch (JSONException e) {
                    // A malformed response is logged and the flags are left unchanged, so the
                    // check runs again next time.
                    Logger2.logException(logTag, e, false);
                }
            }
        });
    }

    /**
     * Builds the dialog with Accept, no negative button and Decline in the neutral slot;
     * versionNumber and locale are passed through unchanged to submitAcceptance.
     */
    private void showTermsDialog(String html, final int versionNumber, final String locale) {
        final AlertDialog el;
        final CheckBox termsCheckBox;
        final CheckBox privacyCheckBox;
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(AppResources.LayoutIds.magpie_com_magpie_terms_and_conditions_popup, null);
        TextView termsTextView = (TextView) promptsView.findViewById(AppResources.IdRes.termsTextView);
        termsTextView.setText(AppResources.StringIds.magpie_com_magpie_terms_and_conditions_must_accept);
        termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        WebView wv = (WebView) promptsView.findViewById(AppResources.IdRes.termsWebView);
        WebSettings ws = wv.getSettings();
        ws.setBuiltInZoomControls(true);
        ws.setDisplayZoomControls(false);
        wv.clearCache(true);
        // The HTML comes straight from the response and is loaded as inline data, with the cache
        // cleared first.
        wv.loadData(html, "text/html; charset=utf-8", "UTF-8");
        termsCheckBox = (CheckBox) promptsView.findViewById(AppResources.IdRes.termsCheckBox);
        privacyCheckBox = (CheckBox) promptsView.findViewById(AppResources.IdRes.termsCheckBox2);
        termsCheckBox.setText(AppResources.StringIds.magpie_com_magpie_terms_and_conditions_accept);
        el = new DialogBuilder(context).setTitle(context.getString(AppResources.StringIds.magpie_com_magpie_latest_terms_and_conditions)).setPositiveText(AppResources.StringIds.com_lordaza_utils_accept).setNegativeText((String) null).setNeutralText(AppResources.StringIds.com_lordaza_utils_decline).setView(promptsView).create(null, null);

        // The second checkbox, for the privacy policy, is shown only for this brand name;
        // otherwise it stays at its layout default.
        if(AppConfig.brandName.equals("scotiabank")) {
            privacyCheckBox.setText(AppResources.StringIds.magpie_com_magpie_privacy_policy_accept);
            privacyCheckBox.setVisibility(View.VISIBLE);
        }

        // Button wiring is done in onShow because AlertDialog.getButton returns the buttons only
        // once the dialog has been shown.
        el.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                CmsThemeHelper.tintDialogButtons(el, -1, -1, -65536);
                final Button button = el.getButton(DialogInterface.BUTTON_POSITIVE);
                // Accept stays hidden until the checkbox rules below are met.
                button.setVisibility(View.GONE);
                termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // When the brand check does not match, the terms checkbox alone controls
                        // Accept; when it matches, the privacy checkbox must also be ticked.
                        if (isChecked && (!AppConfig.brandName.equals("scotiabank") || privacyCheckBox.isChecked())) {
                            button.setVisibility(View.VISIBLE);
                        } else {
                            button.setVisibility(View.GONE);
                        }
                    }
                });

                privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Ticking privacy shows Accept only if terms is already ticked; unticking
                        // either box hides it again.
                        if (isChecked && termsCheckBox.isChecked()) {
                            button.setVisibility(View.VISIBLE);
                        } else {
                            button.setVisibility(View.GONE);
                        }
                    }
                });

                // Setting the listener on the button itself replaces AlertDialog's automatic
                // dismissal, so the dialog stays open unless el.cancel() runs, and that happens
                // only after the terms box is checked.
                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (termsCheckBox.isChecked()) {
                            submitAcceptance(versionNumber, true, locale);
                            el.cancel();
                        }
                    }
                });

                final Button buttonNeutral = el.getButton(DialogInterface.BUTTON_NEUTRAL);
                // Decline does not submit right away: it opens a confirmation whose message
                // depends on the brand.
                buttonNeutral.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        AlertDialog alertDialog;
                        alertDialog = new DialogBuilder(context).setTitleResource(AppResources.StringIds.com_lordaza_utils_are_you_sure).setMessage(AppConfig.brandName.equals("scotiabank") ? AppResources.StringIds.magpie_com_magpie_unable_to_access_services_privacy_policy : AppResources.StringIds.magpie_com_magpie_unable_to_access_services).setPositiveText(AppResources.StringIds.com_lordaza_utils_cancel).setNeutralText(AppResources.StringIds.com_lordaza_utils_logout).setNegativeText((String) null).create(new CustomDialogInterface() {

                            // Cancel has no action of its own, so the terms dialog stays open
                            // underneath and the user can still accept.
                            @Override
                            public void onPositiveClick() {

                            }

                            @Override
                            public void onNegativeClick() {

                            }

                            // Logout closes the terms dialog and then submits NOT_ACCEPTED;
                            // submitAcceptance logs the user out whether the request succeeds or
                            // fails.
                            @Override
                            public void onNeutralClick() {
                                el.cancel();
                                submitAcceptance(versionNumber, false, locale);
                            }

                        }, null);
                        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                CmsThemeHelper.tintDialogButtons(alertDialog, -1, -1, -65536);
                            }
                        });
                        alertDialog.show();
                    }
                });
            }
        });
        el.show();
    }

    /**
     * Sends the answer with a PUT request to the alternate terms URL, using the same locale and
     * user id placeholders as the fetch.
     */
    private void submitAcceptance(final int versionNumber, final boolean accepted, final String locale) {
        ApiRequestHandler api = new ApiRequestHandler(context);

        api.setUrl(AppConstants.termsAndConditionsAltUrl
                .replace("{locale}", new LocaleHelper(context).getLocale())
                .replace("{userId}", String.valueOf(UserDetailsModel.get(context).getData().getSubscriber().getId())));
        api.setUseLocale(false);
        api.setContentType("application/json;charset=utf8");
        api.setSaveCookie();
        api.showProgressDialog(AppResources.StringIds.com_lordaza_utils_saving);
        // These error flags are set only for acceptance; on a decline the error callback still
        // logs out.
        if(accepted) {
            api.setErrorFlags(true, false);
        }
        JSONObject json = null;
        try {
            // The local zone offset is turned into "+H:MM". For example, 19,800,000 ms gives 5 in
            // seconds and 30 in minutes, so "+5:30"; -12,600,000 ms gives -3 and -30, and after
            // Math.abs "-3:30".
            long serverTZOffsetMs = TimeZone.getDefault().getOffset(System.currentTimeMillis());
            long seconds = serverTZOffsetMs / 1000 / 60 / 60;
            long minutes = serverTZOffsetMs / 1000 / 60 % 60;
            String timeOffset = (serverTZOffsetMs < 0 ? "-" : "+") + Math.abs(seconds) + ":" + String.format(java.util.Locale.US, "%02d", Math.abs(minutes));
            json = new JSONObject();
            json.put("offerUUID", UserDetailsModel.get(context).getData().getOffer().getUuid());
            json.put("versionNumber", versionNumber);
            json.put("status", accepted ? "ACCEPTED" : "NOT_ACCEPTED");
            json.put("locale", locale);
            // logTime is the current epoch time in milliseconds minus the local offset, then
            // divided by 1000 into seconds.
            json.put("logTime", (System.currentTimeMillis() - serverTZOffsetMs) / 1000L);
            json.put("deviceID", CommonUtils.getDeviceId(context));
            json.put("timeOffset", timeOffset);
        } catch (JSONException e) {
            Logger2.logException(logTag, e, true);
            // If the body cannot be built, the exception is logged and no request is sent.
            return;
        }

        api.setBody(json);
        api.putRequest(false, new ResponseCallback() {
            @Override
            public void onResponse(String response) throws JSONException {
                // Only a successful acceptance records the accepted flag and clears the
                // must-accept flag; a successful decline logs the user out.
                if(accepted) {
                    preferences.putBoolean("KEY_OFFER_TERMS_AND_CONDITIONS_ACCEPTED", true);
                    preferences.remove("KEY_OFFER_TERMS_AND_CONDITIONS_MUST_ACCEPT");
                } else {
                    LMWebService.logoutPib(context, true, false, null);
                }
            }

            @Override
            public void onError(VolleyError response) throws JSONException {
                // A failed accept leaves the flags as they were, so the terms are asked for again,
                // while a failed decline still logs out.
                if(!accepted) {
                    LMWebService.logoutPib(context, true, false, null);
                }
            }
        });
    }
}
