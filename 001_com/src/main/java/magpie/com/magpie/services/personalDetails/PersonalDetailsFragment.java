/*
 * Shows one level of the personal-details tree held by PersonalDetailsActivity and lets the user
 * either go down into a subdirectory or open a document. onCreate copies the level's directories
 * and documents from the activity and picks which list to show, and onStart binds the list and its
 * click handler. Choosing a directory stores it in the activity and replaces this fragment with a
 * new one that repeats the same steps. Choosing a document asks the server for a download address
 * through loadDocument, and onSuccess opens that address in WebViewActivity.
 */
package magpie.com.magpie.services.personalDetails;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.lordaza.utils.AppConstants;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.interfaces.ApiResponseInterface;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.utils.webView.WebViewActivity;
import com.lordaza.utils.datastore.ApiRequestHandler;

import java.util.List;

import magpie.com.magpie.adapters.PersonalDetailsAdapter;
import magpie.com.magpie.AppResources.IdRes;
import magpie.com.magpie.AppResources.LayoutIds;
import magpie.com.magpie.AppResources.StringIds;
import magpie.com.magpie.models.PersonalDetailsModel;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalDetailsFragment extends Fragment implements ApiResponseInterface
{

	PersonalDetailsAdapter adapter;
	List<PersonalDetailsModel.Data> directories;
	List<PersonalDetailsModel.Document> documents;
	private PersonalDetailsActivity activity;
	/**
	 * Decides what a row position indexes into: documents when true, directories when false. It is
	 * set only in onCreate.
	 */
	private boolean showingDocuments = false;
	private String title;
	/**
	 * Filename of the last tapped document. It is kept until the download reply arrives so that
	 * onSuccess can pass it on with the URL.
	 */
	private String documentName;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = (PersonalDetailsActivity) getActivity();
		PersonalDetailsModel.Data details = activity.getDetails();

		directories = details.getDirectories();
		documents = details.getDocuments();
		// When the level has no name, the service's display name is used as the title instead.
		if (details.getName() != null)
		{
			title = details.getName();
		}
		else
		{
			title = UserDetailsModel.getServiceName(getContext(), "servicePersonalDetailsKey");
		}

		adapter = new PersonalDetailsAdapter(getActivity(), directories);

		// A directory without subdirectories lists its documents instead
		if (directories.size() == 0)
		{
			adapter = new PersonalDetailsAdapter(documents, activity);
			showingDocuments = true;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// title is null only when both the level name and the service name are null, and then the
		// toolbar keeps its current text.
		if (title != null)
		{
			activity.getCommonToolbarTextView().setText(title);
		}
		return inflater.inflate(LayoutIds.magpie_com_magpie_dynamic_service_menu_activity, container, false);
	}

	@Override
	public void onStart()
	{
		super.onStart();

		View view = getView();
		if (view != null)
		{
			// Binding happens in onStart, so it runs again each time the fragment becomes visible,
			// for example after returning from the web view.
			ListView listView = (ListView) view.findViewById(IdRes.ListView);
			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// position indexes whichever list the adapter was built from, so it lines up
					// with documents or directories as chosen in onCreate.
					if (showingDocuments)
					{
						String docId = String.valueOf(documents.get(position).getId());
						documentName = documents.get(position).getFilename();
						loadDocument(docId);
					}
					else
					{
						PersonalDetailsModel.Data details = directories.get(position);
						// Going deeper replaces the activity's shared level, and the new fragment
						// picks it up when it is created.
						activity.setDetails(details);

						PersonalDetailsFragment fragment = new PersonalDetailsFragment();
						activity.changeFragment(fragment);
					}
				}
			});
		}
	}

	private void loadDocument(String docId)
	{
		String local = UserDetailsModel.get(getContext()).getData().getCountry().getLanguageCountry();
		String userId = String.valueOf(UserDetailsModel.get(activity).getData().getSubscriber().getId());

		ApiRequestHandler apiRequest = new ApiRequestHandler(activity);
		apiRequest.showProgressDialog(StringIds.com_lordaza_utils_loading);
		// Uses the same placeholder scheme as the directory request, but fills in the document id
		// where the directory id went.
		apiRequest.setUrl(AppConstants.documentDownloadUrl.replace("{locale}", local).replace("{userId}", userId).replace("{docId}", docId));
		apiRequest.setContentType("application/json;charset=utf8");
		apiRequest.setUseLocale(false);
		// This fragment receives the reply, not the activity, so the onSuccess here handles
		// download replies only.
		apiRequest.getRequest(false, this);
	}

	@Override
	public void onSuccess(String object)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(object);
			// The "data" field holds the URL the web view opens. If the field is missing, the
			// error is logged and an error message is shown instead.
			String url = jsonObject.getString("data");

			Intent installIntent = new Intent(activity, WebViewActivity.class);
			installIntent.putExtra("servicesURL", url);
			// documentName still holds the name from the tap that started this request.
			installIntent.putExtra("serviceName", documentName);
			startActivity(installIntent);

		}
		catch (JSONException e)
		{
			Logger2.debug("Personal Details", e.getMessage());
			// Error messages go through the activity, so a malformed reply shows the same message
			// as a network failure.
			activity.displayErrorMessage(StringIds.com_lordaza_utils_toast_no_network, StringIds.com_lordaza_utils_error_web_page);
		}
	}

	@Override
	public void onError(VolleyError error)
	{
		activity.displayErrorMessage(StringIds.com_lordaza_utils_toast_no_network, StringIds.com_lordaza_utils_error_web_page);
	}
}
