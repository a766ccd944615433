/*
 * Shows a health e-card: a card image with the expiry date, customer name and membership number
 * placed over it, plus a check-in button. fetchECardDetails requests the card for the current
 * subscriber, fills the text views, stores the membership number and sends a check-in event.
 * Separately, two global-layout listeners record the measured sizes of the card image and of its
 * container. positionCardViews is called from both, but it only does its work once both flags are
 * set. It then places the overlays at fixed fractions of the card area.
 */
package magpie.com.magpie.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lordaza.utils.ActivityRouter;
import com.lordaza.utils.AppConstants;
import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.LocaleHelper;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.ServiceKeys;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.datastore.ApiRequestHandler;
import com.lordaza.utils.events.Events;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.location.ServiceLocatorGoogleActivity;
import com.lordaza.utils.model.UserDetailsModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

import magpie.com.magpie.AppResources;

import org.json.JSONException;
import org.json.JSONObject;

public class AxaHealthECardActivity extends CommonActivity {

    private ImageView cardImageView;
    private TextView expiryTextView, customerNameTextView, membershipNumberTextView;
    private Button checkInButton;
    private RelativeLayout cardLayout;

    /**
     * Zero until the layout listeners measure the views.
     */
    private int cardImageWidth = 0, cardLayoutWidth = 0, cardLayoutHeight = 0;
    /**
     * Each flag is set once, by its own layout listener; positionCardViews needs both before it
     * places anything.
     */
    private boolean imageLaidOut = false, layoutLaidOut = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.magpie_com_magpie_axa_health_parent_layout);
        initViews();
        setupActionBar(UserDetailsModel.getServiceName(this, "serviceAxaHealthECardKey"), true, false, false);
        fetchECardDetails();
    }

    private void initViews() {
        cardImageView = (ImageView) findViewById(AppResources.IdRes.axaHealthECardImageView);
        cardLayout = (RelativeLayout) findViewById(AppResources.IdRes.axaHealthECardLayout);
        expiryTextView = (TextView) findViewById(AppResources.IdRes.axaExpiryTextView);
        customerNameTextView = (TextView) findViewById(AppResources.IdRes.axaCustomerNameTextView);
        membershipNumberTextView = (TextView) findViewById(AppResources.IdRes.axaMembershipNumberTextView);
        checkInButton = (Button) findViewById(AppResources.IdRes.axaCheckInButton);
        CmsThemeHelper.tintAppCompatButton(checkInButton);
        CmsThemeHelper.setTextColor2(checkInButton, 3);
        checkInButton.setActivated(true);
        checkInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In the China region the target class comes from ActivityRouter; if that is null,
                // nothing opens. Everywhere else ServiceLocatorGoogleActivity is opened. Both
                // routes pass the membership number and the service uuid.
                if(CommonUtils.isChinaRegion(AxaHealthECardActivity.this)) {
                    Class<?> c = ActivityRouter.getCheckInActivityClass();
                    if(c != null) {
                        Intent i = new Intent(AxaHealthECardActivity.this, c);
                        // The number is taken from the text view, which onSuccess fills before it
                        // makes this button visible.
                        i.putExtra("axaMembershipNo", membershipNumberTextView.getText().toString())
                                .putExtra("servicesID", ServiceKeys.getInstance().getServiceUuid("serviceAxaHealthECardKey"));
                        startActivity(i);
                    }
                } else {
                    startActivity(new Intent(AxaHealthECardActivity.this, ServiceLocatorGoogleActivity.class)
                            .putExtra("axaMembershipNo", membershipNumberTextView.getText().toString())
                            .putExtra("servicesID", ServiceKeys.getInstance().getServiceUuid("serviceAxaHealthECardKey")));
                }
            }
        });

        ViewTreeObserver vto = cardImageView.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener exists only from API 16. On older versions the
                    // listener stays registered, and the imageLaidOut flag stops the width being
                    // measured again.
                    if (Build.VERSION.SDK_INT >= 16) {
                        cardImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    if(!imageLaidOut) {
                        imageLaidOut = true;
                        cardImageWidth = cardImageView.getWidth();
                        positionCardViews();
                    }
                }
            });
        }

        ViewTreeObserver vto1 = cardLayout.getViewTreeObserver();
        if (vto1.isAlive()) {
            vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= 16) {
                        cardLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    // Same pattern as the image listener, but it records both width and height of
                    // the container, which the aspect-ratio math needs.
                    if(!layoutLaidOut) {
                        layoutLaidOut = true;
                        cardLayoutWidth = cardLayout.getWidth();
                        cardLayoutHeight = cardLayout.getHeight();
                        positionCardViews();
                    }
                }
            });
        }
    }

    private void fetchECardDetails() {
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler(this);
        // The "{locale}" placeholder in the URL is replaced with the app's current locale.
        apiRequestHandler.setUrl(AppConstants.ecardDetailsUrl.replace("{locale}", new LocaleHelper(this).getLocale()));
        apiRequestHandler.setContentType("application/json;charset=utf8");
        HashMap<String, String> params = new HashMap<>();
        // The request is keyed by the stored subscriber id.
        params.put("userId", String.valueOf(UserDetailsModel.get(this).getData().getSubscriber().getId()));
        apiRequestHandler.addParams(params);
        apiRequestHandler.showProgressDialog(AppResources.StringIds.com_lordaza_utils_loading);
        apiRequestHandler.getRequest(false, new ResponseCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                JSONObject respObj = new JSONObject(response);

                Long dateTimestamp = respObj.getJSONObject("data").getLong("expiryDate");
                // The expiryDate value is passed to Date(long), so it is read as milliseconds
                // since the epoch.
                Date expiryDate = new Date(dateTimestamp);
                // Locale.UK keeps month abbreviations in English whatever the app language is.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.UK);
                expiryTextView.setText(simpleDateFormat.format(expiryDate));

                String membershipNo = respObj.getJSONObject("data").getString("membershipNumber");
                // The membership number is also saved under "axaMembershipNo" in preferences.
                new PreferenceStore(AxaHealthECardActivity.this).putString("axaMembershipNo", membershipNo);
                membershipNumberTextView.setText(membershipNo);

                UserDetailsModel userDetails;
                userDetails = UserDetailsModel.get(AxaHealthECardActivity.this);

                // The displayed name is the first name and third name joined by one space.
                String customerName = userDetails.getData().getSubscriber().getFirstName() +
                        " " + userDetails.getData().getSubscriber().getThirdName();
                customerNameTextView.setText(customerName);

                checkInButton.setVisibility(View.VISIBLE);

                // Trigger Check in event
                GregorianCalendar issueDate = new GregorianCalendar();
                // The calendar passed to the event as the issue date is set to the expiry date.
                issueDate.setTime(expiryDate);
                new Events.CheckInBuilder().setDetails(
                        customerName, membershipNo, issueDate).send(AxaHealthECardActivity.this);
            }

            @Override
            public void onError(VolleyError error) {
                // Any request failure shows the no-membership message in place of the card data.
                AxaHealthECardActivity.this.displayErrorMessage(AppResources.StringIds.magpie_com_magpie_no_membership_information, AppResources.StringIds.com_lordaza_utils_error_web_page);
            }
        });
    }

    /**
     * Called from both layout listeners; the first call returns early, and the second places the
     * views. Every offset is a fraction of the drawn card area, moved by half of each margin so
     * the card stays centred.
     */
    private void positionCardViews() {
        // Move the text views after image and layout are laid, set properties for child views
        if(!(imageLaidOut && layoutLaidOut))
            return;

        // card aspect ratio (width / height)
        float arAxaHealthCard = 1.588F;
        // extraMargin is the container width beyond what a 1.588 card of the container's height
        // would use; imageMargin is how much narrower the image is than the container. Example: a
        // 1000x500 container with a 960-wide image gives extraMargin (int)(1000 - 794.0) = 206 and
        // imageMargin 40.
        int extraMargin = (int) (cardLayoutWidth - cardLayoutHeight * arAxaHealthCard);
        int imageMargin = cardLayoutWidth - cardImageWidth;

        // expiry date
        float expiryDateLeftFractionOfCard = 0.81F;
        float expiryDateTopFractionOfCard = 0.5775F;
        // With the example sizes: (1000 - 206 - 40) * 0.81 + 103 + 20 = 610.74 + 123, which is
        // cast to 733. The halves use integer division.
        int expiryDateLeftMargin = (int) ((cardLayoutWidth - extraMargin - imageMargin)
                * expiryDateLeftFractionOfCard
                + extraMargin / 2
                + imageMargin / 2);
        // With the example sizes: (500 - 40) * 0.5775 + 20 = 285.65, which is cast to 285.
        int expiryDateTopMargin = (int) ((cardLayoutHeight - imageMargin)
                * expiryDateTopFractionOfCard
                + imageMargin / 2);
        RelativeLayout.LayoutParams expiryDateParams
                = (RelativeLayout.LayoutParams) expiryTextView.getLayoutParams();
        expiryDateParams.setMargins(expiryDateLeftMargin, expiryDateTopMargin, 0, 0);
        // requestLayout is needed so the changed margins take effect.
        expiryTextView.requestLayout();

        // resident name
        float residentNameLeftFractionOfCard = 0.053F;
        // With the example sizes: 754 * 0.053 + 103 + 20 = 162.96, which is cast to 162. Only the
        // left margin is set; the layout decides the vertical position.
        int residentNameLeftMargin = (int) ((cardLayoutWidth - extraMargin - imageMargin)
                * residentNameLeftFractionOfCard + extraMargin / 2
                + imageMargin / 2);
        RelativeLayout.LayoutParams residentNameParams
                = (RelativeLayout.LayoutParams) customerNameTextView.getLayoutParams();
        residentNameParams.setMargins(residentNameLeftMargin, 0, 0, 0);
        customerNameTextView.requestLayout();

        // check in button
        float checkInLeftFractionOfCard = 0.702F;
        // The name's left inset inside the card is turned into a vertical distance through the
        // aspect ratio. Example: 20 + (int)((162 - 103 - 20) / 1.588) = 20 + 24 = 44.
        int checkInBottomMargin = imageMargin / 2 + (int) ((residentNameLeftMargin - extraMargin / 2 - imageMargin / 2) / arAxaHealthCard);
        // With the example sizes: 754 * 0.702 + 123 = 652.31, which is cast to 652.
        int checkInLeftMargin = (int) ((cardLayoutWidth - extraMargin - imageMargin)
                * checkInLeftFractionOfCard + extraMargin / 2
                + imageMargin / 2);
        RelativeLayout.LayoutParams checkInParams
                = (RelativeLayout.LayoutParams) checkInButton.getLayoutParams();
        // Half of imageMargin is taken off the left margin, and the right margin is set to minus
        // the same amount. In the example that gives margins of 632, 0, -20 and 44.
        checkInParams.setMargins(checkInLeftMargin - imageMargin / 2,
                0, -imageMargin / 2,
                checkInBottomMargin);

        checkInButton.requestLayout();
    }
}
