/*
 * Shows the signed-in user's cached account details in form fields and sends edits to the server.
 * onCreateView reads the cached UserDetailsModel, sets the locale flag, binds and styles the
 * views, fills them, locks some fields for certain offers, and only then attaches change watchers,
 * so the initial fill never counts as an edit. saveIfValid checks the listed fields, unless
 * configuration skips validation, and calls submitDetails, which sends a PUT with a JSON body
 * built from the fields. Only after the server accepts it is the cached model updated from the
 * same fields and the changed flag cleared. A menu item opens the password change screen.
 */
package com.lordaza.utils.account;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.percent.PercentFrameLayout;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lordaza.utils.AppConstants;
import com.lordaza.utils.AppResources;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.LocaleHelper;
import com.lordaza.utils.ToastUtils;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.common.DialogBuilder;
import com.lordaza.utils.config.AppConfig;
import com.lordaza.utils.datastore.ApiRequestHandler;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.model.FacadeResponseStatusModel;
import com.lordaza.utils.model.PersonalInfoModel;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.utils.tasks.TasksActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoFragment extends Fragment {
	private View rootView;
	private CommonActivity activity;

	private final String TAG = PersonalInfoFragment.class.getName();

	private PercentRelativeLayout parentLayout;
	private PercentFrameLayout personalInfoLayout;
	private PercentFrameLayout contactInfoLayout;
	private PercentFrameLayout addressLayout;
	private PercentFrameLayout additionalInfoLayout;
	private EditText firstNameEditText;
	private EditText lastNameEditText;
	private EditText otherNameEditText;
	private EditText lastName2EditText;
	private EditText addressLine1EditText;
	private EditText addressLine2EditText;
	private EditText addressLine3EditText;
	private EditText cityEditText;
	private EditText postcodeEditText;
	private EditText countryEditText;
	private EditText phoneEditText;
	private EditText emailEditText;
	private EditText idCardEditText;
	private EditText policyEditText;
	private EditText motorbikeEditText;
	private TextInputLayout motorbikeLayout;
	/**
	 * Fields checked by saveIfValid, built in findViews. It holds the two extra name fields only
	 * when isMexico is already true, so isMexico must be set before findViews runs. The ID card,
	 * policy and motorbike fields are never in it.
	 */
	private ArrayList<EditText> editTexts;

	private UserDetailsModel userDetails;
	/**
	 * True only when the subscriber's language-country code is exactly "es_MX"; a null code gives
	 * false. It switches on the second name and second last-name fields for display, validation,
	 * the cached model and the request body.
	 */
	private boolean isMexico = false;

	/**
	 * Set by any text change in a watched field after populateFields has run, and cleared only
	 * after a successful save; outside code reads it through isChanged.
	 */
	private boolean changed = false;

	@Override
	public View onCreateView(@NonNull final LayoutInflater inflater,
			@Nullable final ViewGroup parent, @Nullable final Bundle savedInstanceState) {
		this.rootView = inflater.inflate(AppResources.Layout.com_lordaza_utils_personal_info_screen, parent, false);
		this.activity = (CommonActivity) getActivity();
		// swallow clicks so they do not reach views underneath
		this.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {

			}
		});
		// The lines below call getData().getCountry() on this model without null checks, so it
		// must already hold data when the screen opens.
		userDetails = UserDetailsModel.get(activity);

		// establish locale
		String locale = userDetails.getData().getCountry().getLanguageCountry();
		isMexico = (locale != null && locale.equals("es_MX") ? true : false);


		this.activity.setupActionBar(activity.getString(AppResources.NameResourceIds.com_lordaza_utils_my_account), true, false, false);
		activity.getSupportActionBar().setElevation(0.0f);

		// findViews depends on isMexico having been set above, and applyStyles and populateFields
		// depend on the views that findViews binds.
		findViews();
		applyStyles();

		CommonUtils.hideKeyboard(activity);

		populateFields();

		TasksActivity.updateTask(activity, "LM_TASK_KEY", 11);
		disableEditingForOffers();
		setHasOptionsMenu(true);
		// Watchers are added only after populateFields and disableEditingForOffers, so the setText
		// calls made while filling do not set changed. The ID card, policy and motorbike fields
		// are not watched.
		watchForChanges(firstNameEditText);
		watchForChanges(otherNameEditText);
		watchForChanges(lastNameEditText);
		watchForChanges(lastName2EditText);
		watchForChanges(addressLine1EditText);
		watchForChanges(addressLine2EditText);
		watchForChanges(addressLine3EditText);
		watchForChanges(cityEditText);
		watchForChanges(countryEditText);
		watchForChanges(postcodeEditText);
		watchForChanges(phoneEditText);
		watchForChanges(emailEditText);

		return this.rootView;
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(AppResources.Menu.com_lordaza_utils_password_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Opens the password screen but still returns the superclass result rather than true.
		if (item.getItemId() == AppResources.Id.action_password_change) {
			this.activity.changeActivity(new PasswordChangeFragment(), null);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Runs on every start, so returning to this screen reports it again.
		this.activity.sendDataToGoogleAnalytics(0, 0L, "My Account Screen");
	}

	private void findViews() {
		this.parentLayout = (PercentRelativeLayout) this.rootView.findViewById(AppResources.Id.myAccountParentLayout);
		this.personalInfoLayout = (PercentFrameLayout) this.rootView.findViewById(AppResources.Id.myAccountPersonalInfoLayout);
		this.contactInfoLayout = (PercentFrameLayout) this.rootView.findViewById(AppResources.Id.myAccountContactInfoLayout);
		this.addressLayout = (PercentFrameLayout) this.rootView.findViewById(AppResources.Id.myAccountAddressLayout);
		this.additionalInfoLayout = (PercentFrameLayout) this.rootView.findViewById(AppResources.Id.myAccountAdditionalInfoLayout);

		this.firstNameEditText = (EditText) this.rootView.findViewById(AppResources.Id.myAccountFirstNameEditText);
		this.lastNameEditText = (EditText) this.rootView.findViewById(AppResources.Id.myAccountLastNameEditText);
		this.otherNameEditText = (EditText) this.rootView.findViewById(AppResources.Id.myAccountOtherNameEditText);
		this.lastName2EditText = (EditText) this.rootView.findViewById(AppResources.Id.myAccountLastName2EditText);
		this.addressLine1EditText = (EditText) this.rootView.findViewById(AppResources.Id.myAccountAddressLine1EditText);
		this.addressLine2EditText = (EditText) this.rootView.findViewById(AppResources.Id.myAccountAddressLine2EditText);
		this.addressLine3EditText = (EditText) this.rootView.findViewById(AppResources.Id.myAccountAddressLine3EditText);
		this.cityEditText = (EditText) this.rootView.findViewById(AppResources.Id.myAccountAddressCityEditText);
		this.postcodeEditText = (EditText) this.rootView.findViewById(AppResources.Id.myAccountAddressPostcodeEditText);
		this.countryEditText = (EditText) this.rootView.findViewById(AppResources.Id.myAccountAddressCountryEditText);
		this.phoneEditText = (EditText) this.rootView.findViewById(AppResources.Id.myAccountPhoneNumberEditText);
		// The formatter is attached before populateFields, so the stored phone number passes
		// through it when it is first set.
		this.phoneEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		this.emailEditText = (EditText) this.rootView.findViewById(AppResources.Id.myAccountEmailEditText);
		this.idCardEditText = (EditText) this.rootView.findViewById(AppResources.Id.myAccountIDCardNumberEditText);
		this.policyEditText = (EditText) this.rootView.findViewById(AppResources.Id.myAccountPolicyNumberEditText);
		this.motorbikeEditText = (EditText) this.rootView.findViewById(AppResources.Id.myAccountMotorbikeEditText);
		this.motorbikeLayout = (TextInputLayout) this.rootView.findViewById(AppResources.Id.myAccountMotorbikeLayout);

		editTexts = new ArrayList<>();
		editTexts.add(firstNameEditText);
		editTexts.add(lastNameEditText);
		// The extra name fields are validated only for es_MX, the same case in which
		// populateFields makes their layouts visible.
		if (isMexico) {
			editTexts.add(otherNameEditText);
			editTexts.add(lastName2EditText);
		}
		editTexts.add(addressLine1EditText);
		editTexts.add(addressLine2EditText);
		editTexts.add(addressLine3EditText);
		editTexts.add(cityEditText);
		editTexts.add(countryEditText);
		editTexts.add(postcodeEditText);
		editTexts.add(phoneEditText);
		editTexts.add(emailEditText);
	}

	private void watchForChanges(EditText view) {
		view.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit, including a deletion, marks the screen as changed, and nothing but a
				// successful save resets it.
				setChanged(true);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	private void applyStyles() {
		// The parent uses the value 1 directly, while each of the four section panels gets the
		// same colour from blendColor with #888888 and 0.5; the trailing integers are passed
		// through unchanged.
		CmsThemeHelper.setViewBackgroundColor(this.parentLayout, 1, 10);
		CmsThemeHelper.setViewBackgroundColor(this.personalInfoLayout, CmsThemeHelper.blendColor(activity, 1, "#888888", 0.5f), 25);
		CmsThemeHelper.setViewBackgroundColor(this.contactInfoLayout, CmsThemeHelper.blendColor(activity, 1, "#888888", 0.5f), 25);
		CmsThemeHelper.setViewBackgroundColor(this.addressLayout, CmsThemeHelper.blendColor(activity, 1, "#888888", 0.5f), 25);
		CmsThemeHelper.setViewBackgroundColor(this.additionalInfoLayout, CmsThemeHelper.blendColor(activity, 1, "#888888", 0.5f), 25);
	}

	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	private void populateFields() {
		try {
			// With no subscriber every field stays empty; an exception partway through is logged
			// and leaves the remaining fields unfilled.
			if (this.userDetails.getData().getSubscriber() != null) {
				this.firstNameEditText.setText(this.userDetails.getData().getSubscriber().getFirstName());
				// The last-name field shows getThirdName, and for es_MX the second last-name field
				// shows getLastName. updateModelFromFields and buildPersonalInfoJson write them
				// back with the same pairing, to setThirdName and to setLastName or setSurname.
				this.lastNameEditText.setText(this.userDetails.getData().getSubscriber().getThirdName());
				this.phoneEditText.setText(this.userDetails.getData().getSubscriber().getPhoneNumber());
				this.emailEditText.setText(this.userDetails.getData().getSubscriber().getEmail());

				if (isMexico) {
					// These two layouts are made visible only here, so outside es_MX they keep the
					// visibility the layout file gives them.
					this.rootView.findViewById(AppResources.Id.myAccountOtherNameLayout).setVisibility(View.VISIBLE);
					this.rootView.findViewById(AppResources.Id.myAccountLastName2Layout).setVisibility(View.VISIBLE);
					this.otherNameEditText.setText(this.userDetails.getData().getSubscriber().getSecondName());
					this.lastName2EditText.setText(this.userDetails.getData().getSubscriber().getLastName());
				}
				if (this.userDetails.getData().getSubscriber().getAddress() != null) {
					this.addressLine1EditText.setText(this.userDetails.getData().getSubscriber().getAddress().getAddressLine1());
					this.addressLine2EditText.setText(this.userDetails.getData().getSubscriber().getAddress().getAddressLine2());
					this.addressLine3EditText.setText(this.userDetails.getData().getSubscriber().getAddress().getAddressLine3());
					this.cityEditText.setText(this.userDetails.getData().getSubscriber().getAddress().getCity());
					this.postcodeEditText.setText(this.userDetails.getData().getSubscriber().getAddress().getPostcode());
					this.countryEditText.setText(this.userDetails.getData().getSubscriber().getAddress().getCountry());
				}
				// A null or empty identifier shows the not-available string resource instead of a
				// blank field.
				if (this.userDetails.getData().getSubscriber().getSubjectIdentifier() != null && !this.userDetails.getData().getSubscriber().getSubjectIdentifier().isEmpty()) {
					this.idCardEditText.setText(this.userDetails.getData().getSubscriber().getSubjectIdentifier());
				} else {
					this.idCardEditText.setText(AppResources.NameResourceIds.com_lordaza_utils_na);
				}
				if (this.userDetails.getData().getSubscriber().getPolicyIdentifier() != null && !this.userDetails.getData().getSubscriber().getPolicyIdentifier().isEmpty()) {
					this.policyEditText.setText(this.userDetails.getData().getSubscriber().getPolicyIdentifier());
				} else {
					this.policyEditText.setText(AppResources.NameResourceIds.com_lordaza_utils_na);
				}
				if (this.userDetails.getData().getSubscriber().getVehicleIdentifier() != null && !this.userDetails.getData().getSubscriber().getVehicleIdentifier().isEmpty()) {
					// The motorbike field is filled and shown only when a vehicle identifier
					// exists and AppConfig.partnerAppName equals the literal checked here;
					// otherwise its layout keeps its default visibility.
					if (AppConfig.partnerAppName.equals("vinaphone")) {
						this.motorbikeEditText.setText(this.userDetails.getData().getSubscriber().getVehicleIdentifier());
						this.motorbikeLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		} catch (Exception e) {
			Logger2.logException(TAG, e, true);
		}
	}

	public void saveIfValid() {
		// With skipFieldValidation set, the request goes out with no field checked; otherwise
		// CommonUtils.validateFields over editTexts must return true.
		if (AppConfig.skipFieldValidation) {
			submitDetails();
		} else {
			if (CommonUtils.validateFields(this.editTexts, activity)) {
				submitDetails();
			}
		}
	}

	private void updateModelFromFields() {
		try {
			UserDetailsModel.Data.Subscriber.Address address;
			UserDetailsModel.Data data;
			UserDetailsModel.Data.Subscriber subscriber;

			// A null model gets new Data, Subscriber and Address objects, which are linked
			// together below. An existing model is edited in place, and gets a new Address only if
			// it had none.
			if (this.userDetails == null) {
				this.userDetails = new UserDetailsModel();
				data = userDetails.new Data();
				subscriber = data.new Subscriber();
				address = subscriber.new Address();
			} else {
				data = userDetails.getData();
				subscriber = data.getSubscriber();
				address = subscriber.getAddress();
				if (address == null) {
					address = subscriber.new Address();
				}
			}
			subscriber.setFirstName(this.firstNameEditText.getText().toString().trim());
			subscriber.setThirdName(this.lastNameEditText.getText().toString().trim());
			if (isMexico) {
				subscriber.setSecondName(this.otherNameEditText.getText().toString().trim());
				subscriber.setLastName(this.lastName2EditText.getText().toString().trim());
			}
			address.setAddressLine1(this.addressLine1EditText.getText().toString().trim());
			address.setAddressLine2(this.addressLine2EditText.getText().toString().trim());
			address.setAddressLine3(this.addressLine3EditText.getText().toString().trim());
			address.setCity(this.cityEditText.getText().toString().trim());
			address.setPostcode(this.postcodeEditText.getText().toString().trim());
			address.setCountry(this.countryEditText.getText().toString().trim());
			subscriber.setAddress(address);
			subscriber.setPhoneNumber(this.phoneEditText.getText().toString().trim());
			subscriber.setEmail(this.emailEditText.getText().toString().trim());
			data.setSubscriber(subscriber);
			this.userDetails.setData(data);
			// Stores the edited model, so later UserDetailsModel.get calls, including the one in
			// submitDetails, see the saved values.
			UserDetailsModel.set(this.activity, this.userDetails);
		} catch (Exception e) {
			Logger2.logException(TAG, e, true);
		}
	}

	public void submitDetails() {
		ApiRequestHandler apiHandler = new ApiRequestHandler(this.activity);
		// {userId} is replaced by the subscriber id from a fresh UserDetailsModel.get, and
		// {locale} by LocaleHelper's code. For example, a template "/users/{userId}?lang={locale}"
		// with id 42 and code en_GB becomes "/users/42?lang=en_GB".
		apiHandler.setUrl(AppConstants.userDetailsUrl.replace("{userId}", String.valueOf(UserDetailsModel.get(this.activity).getData().getSubscriber().getId()))
				.replace("{locale}",
						new LocaleHelper(this.activity).getLocaleCode()));
		apiHandler.showProgressDialog(AppResources.NameResourceIds.com_lordaza_utils_loading_saving_user_details);
		apiHandler.setContentType("application/json;charset=utf8");
		// buildPersonalInfoJson returns null if parsing the Gson output fails, and that null is
		// then passed here as the body.
		apiHandler.setBody(buildPersonalInfoJson());
		apiHandler.putRequest(false, new ResponseCallback() {
			@Override
			public void onSuccess(String strResponse) {
				// The cached model changes only here, after the server accepted the request, so a
				// failed save leaves the cache as it was. The changed flag is then cleared, and
				// the host activity gets a bundle with ACCOUNT_DETAILS_CHANGED set to true.
				updateModelFromFields();
				ToastUtils.showToast(activity, activity.getResources().getString(AppResources.NameResourceIds.com_lordaza_utils_personal_info_saved));
				PersonalInfoFragment.this.setChanged(false);
				Bundle bundle = new Bundle();
				bundle.putBoolean("ACCOUNT_DETAILS_CHANGED", true);
				((CommonActivity) getActivity()).viewChange(bundle);
			}

			@Override
			public void onError(VolleyError errorResponse) throws JSONException {
				// The error message must be JSON with a "status" object. For
				// {"status":{"fieldErrors":[{"errorCode":"E1"}]}} only E1 is shown, and any
				// further field errors are ignored. An empty list leaves errorCode null for
				// getErrorMessage, and a message that is not JSON throws the declared
				// JSONException.
				if (errorResponse == null) { onFailure(); return; }
				Gson gson = new Gson();
				FacadeResponseStatusModel facadeResponseStatusModelValidation = gson
						.fromJson(new JSONObject(errorResponse.getMessage())
								.getJSONObject("status").toString(), FacadeResponseStatusModel.class);
				String errorCode = null;
				if (facadeResponseStatusModelValidation.getFieldErrors().size() > 0) {
					errorCode = facadeResponseStatusModelValidation.getFieldErrors().get(0).getErrorCode();
				} else {
					Logger2.logError(TAG, "jsonError with no fieldErrors", true);
				}
				String msg = CommonUtils.getErrorMessage(activity, errorCode);
				new DialogBuilder(activity).setTitle(AppResources.NameResourceIds.com_lordaza_utils_error).setMessage(msg).setPositiveButtonText((String) null).show();
			}

			@Override
			public void onFailure() {
				// Reached for a null error or when the handler reports a failure; the dialog shows
				// a fixed message with no detail from the server.
				new DialogBuilder(activity).setTitle(AppResources.NameResourceIds.com_lordaza_utils_error).setMessageResource(AppResources.NameResourceIds.com_lordaza_utils_something_went_wrong).setPositiveButtonText((String) null).show();
			}
		});
	}

	private JSONObject buildPersonalInfoJson() {
		PersonalInfoModel model = new PersonalInfoModel();

		// Only the name, contact and address fields go into the body; the ID card, policy and
		// motorbike values are never sent.
		model.setForename(this.firstNameEditText.getText().toString().trim());
		model.setThirdName(this.lastNameEditText.getText().toString().trim());
		// Outside es_MX the second name and surname are never set on the model.
		if (isMexico) {
			model.setSecondName(this.otherNameEditText.getText().toString().trim());
			model.setSurname(this.lastName2EditText.getText().toString().trim());
		}
		model.setMobile(this.phoneEditText.getText().toString().trim());
		model.setEmail(this.emailEditText.getText().toString().trim());

		PersonalInfoModel.Address address = model.new Address();
		address.setAddressline1(this.addressLine1EditText.getText().toString().trim());
		address.setAddressline2(this.addressLine2EditText.getText().toString().trim());
		address.setAddressline3(this.addressLine3EditText.getText().toString().trim());
		address.setCity(this.cityEditText.getText().toString().trim());
		address.setPostcode(this.postcodeEditText.getText().toString().trim());
		address.setCountry(this.countryEditText.getText().toString().trim());

		model.setAddress(address);
		JSONObject array = null;
		try {
			// Gson turns the model into a string, which is then parsed back into a JSONObject; a
			// parse failure is logged and null is returned.
			array = new JSONObject(new Gson().toJson(model));
		} catch (JSONException e) {
			Logger2.logException(TAG, e, true);
		}
		return array;
	}

	/**
	 * For some offers users are not able to edit their name, phone number and email; this makes those fields not editable and
	 * displays a toast when they are clicked instead
	 */
	private void disableEditingForOffers() {
		// Only the two offer UUIDs compared here trigger the lock. The model is read again through
		// getContext, and the data and offer objects must be present.
		if (UserDetailsModel.get(this.getContext()).getData().getOffer().getUuid().equals("abe8c76c-c713-49d5-a509-47781f98c4d4") || UserDetailsModel.get(this.getContext()).getData().getOffer().getUuid().equals("6702155a-6a60-43be-811a-a99ce011c4f7")) {
			// First Name
			firstNameEditText.setInputType(InputType.TYPE_NULL);
			firstNameEditText.setFocusable(false);
			// Last Name
			lastNameEditText.setInputType(InputType.TYPE_NULL);
			lastNameEditText.setFocusable(false);
			// Phone Number
			phoneEditText.setInputType(InputType.TYPE_NULL);
			phoneEditText.setFocusable(false);
			// Email
			emailEditText.setInputType(InputType.TYPE_NULL);
			emailEditText.setFocusable(false);


			// TYPE_NULL together with non-focusable keeps the keyboard away, and this shared
			// listener turns each tap on a locked field into the cannot-edit toast. The locked
			// fields still take part in validation and in the request body, with their filled-in
			// values.
			View.OnClickListener onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					activity.displayNotPileableToast(AppResources.NameResourceIds.com_lordaza_utils_cannot_edit);
				}
			};
			// First Name
			firstNameEditText.setOnClickListener(onClickListener);
			// Last Name
			lastNameEditText.setOnClickListener(onClickListener);
			// Phone Number
			phoneEditText.setOnClickListener(onClickListener);
			// Email
			emailEditText.setOnClickListener(onClickListener);

		}
	}

}
