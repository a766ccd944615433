/*
 * Shows the insurance service screen. Its title and description come from the stored user details
 * for the insurance service key, and the claim button proceeds only once the checkbox is ticked.
 * The checkbox state is mirrored into the button's activated flag, which onClick reads to either
 * open the claim question screen and finish, or show a toast. A terms link opens a web view, and a
 * themed image is requested with the description view and window as targets.
 */
package com.lordaza.insurance;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lordaza.insurance.fragment.InsuranceQuestionFragment5;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.datastore.ApiRequestHandler;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.utils.webView.WebViewActivity;

public class InsuranceMainActivity extends CommonActivity {
	private TextView descriptionView;
	private Button makeClaimButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_lordaza_insurance_main_layout);
		setupActionBar(UserDetailsModel.getServiceName(this, "serviceInsuranceKey"),true,false,false);
		initViews();

		showServiceDescription();
	}

	private void initViews() {
		descriptionView = (TextView) findViewById(R.id.in_textView);
		makeClaimButton = (Button) findViewById(R.id.in_makeClaimButton);
		CmsThemeHelper.tintAppCompatButton(makeClaimButton);
		CmsThemeHelper.setTextColor2(makeClaimButton,3);
		CheckBox checkBox = (CheckBox) findViewById(R.id.in_checkbox);
		CmsThemeHelper.tintCheckBox(checkBox);
		// The activated flag holds the checkbox state, so onClick needs no reference to the
		// checkbox.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				makeClaimButton.setActivated(isChecked);
			}
		});

		ApiRequestHandler apiRequestHandler = new ApiRequestHandler(this);
		apiRequestHandler.setUrl(CmsThemeHelper.getImageUrl(this,2));
		apiRequestHandler.setTargetView(descriptionView);
		apiRequestHandler.setTargetWindow(getWindow());
		apiRequestHandler.loadImage("image_dashboard_background.png",false,false,null);

	}

	private void showServiceDescription() {
		UserDetailsModel.Data.Services service = UserDetailsModel.getService(this, "serviceInsuranceKey");
		if (service != null)
		{
			// Only the first dynamic service entry is shown, rendered from HTML. With no service
			// or an empty list, the layout's own text stays.
			if (service.getDynamicServices() != null && !service.getDynamicServices().isEmpty()) {
				descriptionView.setText(Html.fromHtml(service.getDynamicServices().get(0).getValue()));
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.in_makeClaimButton) {
			// An unactivated button still gets clicks; the activated flag only chooses between
			// going on and showing the toast.
			if (makeClaimButton.isActivated()) {
				changeActivity(InsuranceQuestionFragment5.class, null);
				// Finishing right after the switch takes this screen off the back stack.
				finish();
			} else {
				displayNotPileableToast(R.string.com_lordaza_insurance_need_report);
			}
		} else if (v.getId() == R.id.in_claimTerms) {
			// The title and the document URL are passed to the web view as extras.
			startActivity(new Intent(this, WebViewActivity.class)
					.putExtra("serviceName", getString(R.string.com_lordaza_utils_terms_conditions))
					.putExtra("servicesURL", "https://docs.google.com/gview?embedded=true&url=http://insurance-terms.example/tandc.pdf")
			);
		}

	}
}
