/*
 * Lists the luggage tags registered for the current TraceMe session and links to tag registration
 * and tag details. onStart themes the view and wires the register button. Only when
 * TraceMeActivity holds a non-empty autologin token does it post a tag-data request. The reply
 * either fills the list through showTags or shows the no-tags text, and its result code is then
 * passed to the activity's handleResultCode. Tapping a tag hands that tag to a new
 * TagDetailsFragment before it is shown.
 */
package magpie.com.magpie.services.traceMe;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lordaza.utils.AppConstants;
import com.lordaza.utils.datastore.ApiRequestHandler;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.image.CmsThemeHelper;

import java.util.HashMap;

import magpie.com.magpie.adapters.LuggageTagAdapter;
import magpie.com.magpie.AppResources.IdRes;
import magpie.com.magpie.AppResources.LayoutIds;
import magpie.com.magpie.AppResources.StringIds;
import magpie.com.magpie.models.LuggageTagModel;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTagsFragment extends Fragment
{
	private TraceMeActivity activity;
	private TextView noTagsText;
	private ListView tagsList;
	/**
	 * Parsed tags from the last reply. Item clicks index into this list, so it has to stay the
	 * same list the adapter was given.
	 */
	private LuggageTagModel luggageTags;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		activity = (TraceMeActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(LayoutIds.magpie_com_magpie_my_tags, container, false);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// The title is set in onStart so that it is restored when the user returns from the
		// register or details screens.
		activity.getCommonToolbarTextView().setText(StringIds.magpie_com_magpie_trace_me_title);

		View view = getView();
		if (view != null)
		{
			noTagsText = (TextView) view.findViewById(IdRes.txtNoTags);
			tagsList = (ListView) view.findViewById(IdRes.lstViewTags);
			LinearLayout layoutReg = (LinearLayout) view.findViewById(IdRes.regTagsBtnLayout);
			CmsThemeHelper.setViewBackgroundColor(layoutReg, 1, Color.WHITE);
			layoutReg.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					RegisterTagFragment fragment = new RegisterTagFragment();
					activity.changeFragment(fragment);
				}
			});

			ImageView imageViewAdd = (ImageView) view.findViewById(IdRes.imgCircleAdd);
			TextView textViewAdd = (TextView) view.findViewById(IdRes.txtRegisterTags);
			CmsThemeHelper.setImageTint(imageViewAdd, 3);
			CmsThemeHelper.setTextColor2(textViewAdd, 3);

			// getAutoLogin is null until the activity's session request answers. The activity
			// shows this fragment only after setting the token, using "" if the reply carried
			// none. With an empty token no request is made, and the views keep their layout state.
			if (!activity.getAutoLogin().isEmpty())
			{
				loadTags();
			}
		}
	}

	private void loadTags()
	{

		ApiRequestHandler apiRequest = new ApiRequestHandler(activity);
		apiRequest.showProgressDialog(StringIds.com_lordaza_utils_loading);

		HashMap<String, String> params = new HashMap<>();
		params.put("XAPIKEY", activity.getApiKey());
		apiRequest.addParams(params);
		apiRequest.setUrl(AppConstants.tagDataUrl);

		HashMap<String, String> headers = new HashMap<>();
		// The token travels as a cookie header, while the key goes in the request parameters.
		headers.put("Cookie", "autologin=" + activity.getAutoLogin());
		apiRequest.setHeaders(headers);

		apiRequest.setUseLocale(false);
		apiRequest.postRequest(false, new ResponseCallback()
		{
			@Override
			public void onSuccess(String object) throws JSONException
			{
				// Strip the UTF-8 byte order mark
				String obj = object.replace("ï»¿", "");
				JSONObject jsonObject = new JSONObject(obj);
				// A missing tagcount counts as no tags, and so does a count of zero. Either way
				// the no-tags text is shown and the list is hidden.
				if (jsonObject.has("tagcount") && jsonObject.getInt("tagcount") > 0)
				{
					showTags(obj);
				}
				else
				{
					noTagsText.setVisibility(View.VISIBLE);
					tagsList.setVisibility(View.GONE);
				}

				// The code is read after the views are updated, so the list or the empty text is
				// already set even when the code leads to an error message. A missing "code" field
				// makes getInt throw.
				int code = jsonObject.getInt("code");
				activity.handleResultCode(code);
			}

			@Override
			public void onError(VolleyError error) throws JSONException
			{
				activity.displayErrorMessage(StringIds.com_lordaza_utils_toast_no_network, StringIds.com_lordaza_utils_error_web_page);
			}
		});
	}

	private void showTags(String jsonString)
	{
		// The whole reply, already stripped of the marker, is parsed a second time by Gson into
		// the model.
		luggageTags = new Gson().fromJson(jsonString, LuggageTagModel.class);
		noTagsText.setVisibility(View.GONE);
		tagsList.setVisibility(View.VISIBLE);
		tagsList.setAdapter(new LuggageTagAdapter(activity, luggageTags.getTags()));

		tagsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// position matches luggageTags.getTags() because the adapter was built from that
				// same list.
				LuggageTagModel.Tag currentTag = (LuggageTagModel.Tag) luggageTags.getTags().get(position);
				TagDetailsFragment tagDetailsFragment = new TagDetailsFragment();
				// setTag has to come before the transaction, because the details fragment reads
				// the tag in its onStart.
				tagDetailsFragment.setTag(currentTag);

				activity.changeFragment(tagDetailsFragment);
			}
		});

	}
}
