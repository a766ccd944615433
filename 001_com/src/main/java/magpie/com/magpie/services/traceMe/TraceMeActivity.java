/*
 * Hosts the TraceMe screens and keeps the session they share: the stored user details, a derived
 * remote id and an autologin token. loadTagSession posts the e-mail, remote id and key to the auth
 * endpoint, stores the returned token and shows MyTagsFragment. The fragments then read the
 * session through the getters. handleResultCode turns a server result code into a toast or an
 * error message, plus a success flag used by MyTagsFragment and RegisterTagFragment. The session
 * is loaded in onCreate and again after a tag is registered.
 */
package magpie.com.magpie.services.traceMe;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.android.volley.VolleyError;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.AppConstants;
import com.lordaza.utils.ServiceKeys;
import com.lordaza.utils.ToastUtils;
import com.lordaza.utils.model.EmailModel;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.utils.datastore.ApiRequestHandler;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.webView.WebViewActivity;

import java.util.HashMap;

import magpie.com.magpie.AppResources.IdRes;
import magpie.com.magpie.AppResources.LayoutIds;
import magpie.com.magpie.AppResources.MenuIds;
import magpie.com.magpie.AppResources.StringIds;

import org.json.JSONException;
import org.json.JSONObject;

public class TraceMeActivity extends CommonActivity
{
	private UserDetailsModel userDetails;
	private String remoteId;
	private String autoLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.com_lordaza_utils_common_fragment_layout);
		setupActionBar(getString(StringIds.magpie_com_magpie_trace_me_title), true, false, false);
		loadTagSession();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(MenuIds.magpie_com_magpie_traceme_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int activityId = item.getItemId();
		// The menu link opens a web view keyed by the luggage-tag service id, and the event is
		// still passed to super afterwards.
		if (activityId == IdRes.menu_traceme_link)
		{
			startActivity(new Intent(this, WebViewActivity.class)
					      .putExtra("servicesID", ServiceKeys.getInstance().getServiceUuid("serviceLuggageTagKey"))
					      .putExtra("servicesURL", "https://www.tmlt.co.uk/bag-loss-guarantee/"));
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * userDetails and remoteId are replaced as soon as this runs, but autoLogin changes only when
	 * a reply arrives. After a failed reload it keeps its old value, and on the first load it
	 * stays null.
	 */
	public void loadTagSession()
	{
		userDetails = UserDetailsModel.get(this);
		String email = new EmailModel.EmailDataManager(this).getData().getEmail();
		// Remote id is the reversed subscriber id with a "TM" suffix
		remoteId = new StringBuilder(String.valueOf(UserDetailsModel.get(this).getData().getSubscriber().getId()))
				           .reverse().toString() + "TM";

		ApiRequestHandler apiRequest = new ApiRequestHandler(this);
		apiRequest.showProgressDialog(StringIds.com_lordaza_utils_loading);

		HashMap<String, String> params = new HashMap<>();
		params.put("e", email);
		params.put("rid", remoteId);
		params.put("XAPIKEY", getApiKey());
		apiRequest.addParams(params);
		apiRequest.setUrl(AppConstants.authUserUrl);
		apiRequest.setUseLocale(false);
		apiRequest.postRequest(false, new ResponseCallback()
		{
			@Override
			public void onSuccess(String object) throws JSONException
			{
				// Strip the UTF-8 byte order mark
				String obj = object.replace("ï»¿", "");
				JSONObject jsonObject = new JSONObject(obj);
				// A missing or empty token becomes "", so once a reply has arrived the later
				// isEmpty checks never see null.
				if (jsonObject.has("autologin") && !jsonObject.getString("autologin").equals(""))
				{
					autoLogin = jsonObject.getString("autologin");
				}
				else
				{
					autoLogin = "";
				}

				// The fragment is shown before the code is handled, so the list screen appears
				// even when the code leads to an error message.
				MyTagsFragment fragment = new MyTagsFragment();
				changeFragment(fragment);

				int code = jsonObject.getInt("code");
				handleResultCode(code);
			}

			@Override
			public void onError(VolleyError error) throws JSONException
			{
				displayErrorMessage(StringIds.com_lordaza_utils_toast_no_network, StringIds.com_lordaza_utils_error_web_page);
			}
		});
	}

	/**
	 * Sent as XAPIKEY by the session, tag-list and registration requests.
	 */
	protected String getApiKey()
	{
		return "YOUR_API_KEY";
	}

	protected String getAutoLogin()
	{
		return autoLogin;
	}

	protected String getRemoteId()
	{
		return remoteId;
	}

	protected UserDetailsModel getUserDetails()
	{
		return userDetails;
	}

	/**
	 * The listed negative codes show a message and return false. 2000 and 2200 show a confirmation
	 * and return true, and 2200 also calls onBackPressed. Any other code shows nothing and returns
	 * true.
	 */
	protected boolean handleResultCode(int code)
	{
		boolean success = true;
		switch (code)
		{
			case -6000:
				ToastUtils.showToast(this, getString(StringIds.magpie_com_magpie_tm_error_invalid_register), 4000);
				success = false;
				break;
			case -3000:
				displayErrorMessage(StringIds.com_lordaza_utils_toast_no_network, StringIds.com_lordaza_utils_error);
				success = false;
				break;
			case -2200:
				ToastUtils.showToast(this, getString(StringIds.magpie_com_magpie_tm_error_invalid_serial_no), 4000);
				success = false;
				break;
			case -2100:
				ToastUtils.showToast(this, getString(StringIds.magpie_com_magpie_tm_error_already_register), 4000);
				success = false;
				break;
			case -2000:
				ToastUtils.showToast(this, getString(StringIds.magpie_com_magpie_tm_error_no_update), 4000);
				success = false;
				break;
			case 2000:
				ToastUtils.showToast(this, getString(StringIds.magpie_com_magpie_tm_update));
				break;
			case 2200:
				ToastUtils.showToast(this, getString(StringIds.magpie_com_magpie_tm_registered));
				onBackPressed();
				break;
		}

		return success;
	}
}
