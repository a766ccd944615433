package com.lordaza.emergencycash;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordaza.lostwallet.LWMainActivity;
import com.lordaza.utils.ServiceKeys;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.datastore.ApiRequestHandler;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.model.UserDetailsModel;

/**
 * Shows the emergency cash service description. Its button starts a request on the emergency cash
 * pages, which the lost-wallet screen hosts.
 */
public class EmergencyCashActivity extends CommonActivity {
	private TextView descriptionView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_lordaza_emergencycash_main_layout);
		// Same service key as showServiceDescription.
		setupActionBar(UserDetailsModel.getServiceName(this, "serviceEmergencyCashKey"),true,false,false);
		initViews();

		showServiceDescription();
	}

	private void initViews() {
		descriptionView = (TextView) findViewById(R.id.ec_textView);
		Button requestButton = (Button) findViewById(R.id.ec_openLostWalletButton);
		CmsThemeHelper.tintAppCompatButton(requestButton);
		CmsThemeHelper.setTextColor2(requestButton,3);
		requestButton.setActivated(true);

		ApiRequestHandler apiRequestHandler = new ApiRequestHandler(this);
		apiRequestHandler.setUrl(CmsThemeHelper.getImageUrl(this,2));
		apiRequestHandler.setTargetView(descriptionView);
		apiRequestHandler.setTargetWindow(getWindow());
		// Loads the background image into the description view and the window.
		apiRequestHandler.loadImage("image_dashboard_background.png",false,false,null);

	}

	private void showServiceDescription() {
		// Renders the first dynamic service value as HTML; with no service or an empty list the
		// layout text stays.
		UserDetailsModel.Data.Services service = UserDetailsModel.getService(this, "serviceEmergencyCashKey");
		if (service != null)
		{
			if (service.getDynamicServices() != null && !service.getDynamicServices().isEmpty()) {
				descriptionView.setText(Html.fromHtml(service.getDynamicServices().get(0).getValue()));
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.ec_openLostWalletButton) {
			// Opened with this service's id, the lost-wallet screen starts on the emergency cash form.
			startActivity(new Intent(this, LWMainActivity.class)
					.putExtra("servicesID", ServiceKeys.getInstance().getServiceUuid("serviceEmergencyCashKey")));
			// Finished so back does not return to this screen.
			finish();
		}
	}
}
