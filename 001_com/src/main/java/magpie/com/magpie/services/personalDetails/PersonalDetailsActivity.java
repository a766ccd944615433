/*
 * Fetches the user's personal-details document tree for directory "0" and hands it to
 * PersonalDetailsFragment through the shared details field. loadPersonalDetails fills the locale,
 * subscriber id and directory id into the document URL and sends a GET with this activity as the
 * callback. onSuccess parses the reply and stores its data. Only then does it show a new fragment,
 * which reads that field in its onCreate. Fragments later overwrite the field with a subdirectory
 * before showing the next level.
 */
package magpie.com.magpie.services.personalDetails;

import android.os.Bundle;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.AppConstants;
import com.lordaza.utils.interfaces.ApiResponseInterface;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.utils.datastore.ApiRequestHandler;

import magpie.com.magpie.AppResources.LayoutIds;
import magpie.com.magpie.AppResources.StringIds;
import magpie.com.magpie.models.PersonalDetailsModel;

public class PersonalDetailsActivity extends CommonActivity implements ApiResponseInterface
{
	private PersonalDetailsModel.Data details;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// No saved fragment is restored: each reads details in its onCreate, and details are set
		// again only when the reload below answers.
		super.onCreate(null);
		setContentView(LayoutIds.com_lordaza_utils_common_fragment_layout);
		loadPersonalDetails();
		setupActionBar(UserDetailsModel.getServiceName(this, "servicePersonalDetailsKey"), true, false, false);
	}

	private void loadPersonalDetails()
	{
		String local = UserDetailsModel.get(this).getData().getCountry().getLanguageCountry();
		String userId = String.valueOf(UserDetailsModel.get(this).getData().getSubscriber().getId());

		ApiRequestHandler apiRequest = new ApiRequestHandler(this);
		apiRequest.showProgressDialog(StringIds.com_lordaza_utils_loading);
		apiRequest.setUrl(AppConstants.documentUrl.replace("{locale}", local).replace("{userId}", userId).replace("{dirId}", "0"));
		apiRequest.setContentType("application/json;charset=utf8");
		apiRequest.setUseLocale(false);
		apiRequest.getRequest(false, this);
	}

	@Override
	public void onSuccess(String object)
	{
		// Order matters here: the data has to be stored before the fragment is created, because
		// the fragment calls getDetails in its onCreate.
		setDetails(new Gson().fromJson(object, PersonalDetailsModel.class).getData());
		changeFragment(new PersonalDetailsFragment());
	}

	@Override
	public void onError(VolleyError error)
	{
		// Any request failure ends in this same generic error, and no retry is made.
		displayErrorMessage(StringIds.com_lordaza_utils_toast_no_network, StringIds.com_lordaza_utils_error_web_page);
	}

	public PersonalDetailsModel.Data getDetails()
	{
		return details;
	}

	/**
	 * PersonalDetailsFragment calls this with the chosen subdirectory before it opens the next
	 * level. The field therefore holds the level that is about to be shown, not the root.
	 */
	public void setDetails(PersonalDetailsModel.Data details)
	{
		this.details = details;
	}
}
