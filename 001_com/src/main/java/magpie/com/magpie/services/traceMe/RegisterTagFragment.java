/*
 * Collects a luggage tag serial number in four input boxes and registers it for the current
 * subscriber. onStart binds the inputs and sets up automatic focus movement. The register button
 * then validates the boxes, joins them into one serial and calls registerTag. registerTag posts a
 * JSON body built from TraceMeActivity's session values and the stored user details. On a
 * successful result code it sends an event, tracks the action, leaves this screen and asks the
 * activity to reload the tag session.
 */
package magpie.com.magpie.services.traceMe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.lordaza.utils.AppConstants;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.ToastUtils;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.model.EmailModel;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.utils.datastore.ApiRequestHandler;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.events.Events;
import com.lordaza.utils.datastore.Analytics;

import magpie.com.magpie.AppResources.IdRes;
import magpie.com.magpie.AppResources.LayoutIds;
import magpie.com.magpie.AppResources.StringIds;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterTagFragment extends Fragment
{
	private TraceMeActivity activity;
	private EditText tagInput1;
	private EditText tagInput2;
	private EditText tagInput3;
	private EditText tagInput4;
	/**
	 * Holds the same four EditTexts as the separate fields, in order, so that loops can walk them.
	 * It is filled in onStart.
	 */
	private EditText[] tagInputs = new EditText[4];

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = (TraceMeActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(LayoutIds.magpie_com_magpie_register_tag, container, false);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		activity.getCommonToolbarTextView().setText(StringIds.magpie_com_magpie_register_tag_title);

		View view = getView();
		if (view != null)
		{
			tagInput1 = (EditText) view.findViewById(IdRes.edtTxtTagNo1);
			tagInputs[0] = tagInput1;
			tagInput2 = (EditText) view.findViewById(IdRes.edtTxtTagNo2);
			tagInputs[1] = tagInput2;
			tagInput3 = (EditText) view.findViewById(IdRes.edtTxtTagNo3);
			tagInputs[2] = tagInput3;
			tagInput4 = (EditText) view.findViewById(IdRes.edtTxtTagNo4);
			tagInputs[3] = tagInput4;

			setupTagInputs();

			Button registerButton = (Button) activity.findViewById(IdRes.btnTagRegister);
			CmsThemeHelper.tintAppCompatButton(registerButton);
			CmsThemeHelper.setTextColor2(registerButton, 3);
			registerButton.setActivated(true);
			registerButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (validateTagInputs())
					{
						// Example: boxes "1234", "5678", "9012" and "34" join into the
						// 14-character serial "12345678901234".
						String serialNo = tagInput1.getText().toString() + tagInput2.getText().toString() +
										  tagInput3.getText().toString() + tagInput4.getText().toString();

						registerTag(serialNo);
					}
					else
					{
						ToastUtils.showToast(activity, getString(StringIds.magpie_com_magpie_tm_error_invalid_serial_no));
					}
				}
			});
		}
	}

	private void setupTagInputs()
	{
		// Moves focus to the next input once four characters are entered
		for (int i = 0; i < tagInputs.length; i++)
		{
			final EditText current = tagInputs[i];
			// The last box has no next box, so reaching four characters there leaves focus where
			// it is.
			final EditText next = i < tagInputs.length - 1 ? tagInputs[i + 1] : null;

			current.addTextChangedListener(new TextWatcher()
			{
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					// This fires only at exactly four characters, so typing a fifth or deleting
					// back to three does not move focus. The length itself is not limited here.
					if (next != null && s.length() == 4)
					{
						next.requestFocus();
					}
				}

				@Override
				public void afterTextChanged(Editable s)
				{
				}
			});
		}
	}

	private boolean validateTagInputs()
	{
		// Boxes are checked in order. The first failure sets its error and stops the loop, so
		// later boxes keep any error text they already had.
		boolean isValid = true;
		for (EditText editText : tagInputs)
		{
			String input = editText.getText().toString();
			// The last box must hold exactly two characters and the others exactly four. Only
			// length is checked, not content. For example, "123" in box two fails there after
			// clearing the error on box one.
			if (editText == tagInput4)
			{
				if (input.length() == 2)
				{
					isValid = true;
				}
				else
				{
					isValid = false;
				}
			}
			else if (input.length() == 4)
			{
				isValid = true;
			}
			else
			{
				isValid = false;
			}

			if (!isValid)
			{
				// Highlights the invalid input
				editText.setError(getString(StringIds.magpie_com_magpie_tm_error_missing_text));
				break;
			}
			else
			{
				editText.setError(null);
			}
		}
		// This is the result for the last box checked, which is false only when the loop broke on
		// a failure.
		return isValid;
	}

	private void registerTag(String tag)
	{
		ApiRequestHandler apiRequest = new ApiRequestHandler(activity);
		apiRequest.showProgressDialog(StringIds.magpie_com_magpie_registering_tag);

		UserDetailsModel.Data.Subscriber subscriber = activity.getUserDetails().getData().getSubscriber();
		apiRequest.setUrl(AppConstants.registerUserUrl);

		JSONObject params = new JSONObject();
		try
		{
			// An empty token is left out of the body. The key, e-mail, remote id, tag, mobile and
			// name fields are put unconditionally.
			if (!activity.getAutoLogin().isEmpty())
			{
				params.put("autologin", activity.getAutoLogin());
			}
			params.put("XAPIKEY", activity.getApiKey());
			params.put("email", new EmailModel.EmailDataManager(activity).getData().getEmail());
			params.put("remote_id", activity.getRemoteId());
			params.put("tag", tag);
			params.put("mobile", subscriber.getPhoneNumber());
			params.put("first_name", subscriber.getFirstName());
			params.put("last_name", subscriber.getThirdName());

			// Each address part is added only when present, so a missing address or part simply
			// drops those keys. The country value is sent under the "province" key.
			if (subscriber.getAddress() != null)
			{
				if (subscriber.getAddress().getAddressLine1() != null)
				{
					params.put("line1", subscriber.getAddress().getAddressLine1());
				}
				if (subscriber.getAddress().getAddressLine2() != null)
				{
					params.put("line2", subscriber.getAddress().getAddressLine2());
				}
				if (subscriber.getAddress().getAddressLine3() != null)
				{
					params.put("line3", subscriber.getAddress().getAddressLine3());
				}
				if (subscriber.getAddress().getCity() != null)
				{
					params.put("city", subscriber.getAddress().getCity());
				}
				if (subscriber.getAddress().getCountry() != null)
				{
					params.put("province", subscriber.getAddress().getCountry());
				}
				if (subscriber.getAddress().getPostcode() != null)
				{
					params.put("postalcode", subscriber.getAddress().getPostcode());
				}
			}
		}
		catch (JSONException e)
		{
			// A failure here is only logged, and the request still goes out with whatever fields
			// were added before it.
			Logger2.logException(RegisterTagFragment.class.getName(), e, true);
		}

		apiRequest.setBody(params);
		apiRequest.setContentType("application/json;charset=utf8");
		apiRequest.setUseLocale(false);
		apiRequest.postRequest(false, new ResponseCallback()
		{
			@Override
			public void onSuccess(String object) throws JSONException
			{
				// Strip the UTF-8 byte order mark
				String obj = object.replace("ï»¿", "");
				JSONObject jsonObject = new JSONObject(obj);
				int code = jsonObject.getInt("code");

				// Only a code that handleResultCode treats as success continues. Failure codes
				// have already shown their own toast inside that method.
				if (activity.handleResultCode(code))
				{
					// tag is the serial joined in onClick, and it is reported as the event's tag.
					new Events.EventBuilder().setTag(tag).send(activity);
					Analytics.trackEvent(activity, "serviceLuggageTagKey");
					// This leaves the register screen before loadTagSession runs. loadTagSession
					// then reloads the session and, once it answers, shows a fresh MyTagsFragment.
					getActivity().onBackPressed();
					activity.loadTagSession();
				}
			}

			@Override
			public void onError(VolleyError error) throws JSONException
			{
				// Registration failures show a registration-specific message rather than the
				// generic network one.
				activity.displayErrorMessage(StringIds.magpie_com_magpie_tm_error_no_register, StringIds.com_lordaza_utils_error);
			}
		});
	}
}
