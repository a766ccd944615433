/*
 * Shows the fields of one luggage tag that MyTagsFragment supplies through setTag. All the filling
 * happens in onStart: the serial is grouped in fours, and the expiry timestamp is reformatted as a
 * renewal date. The contact's name, first address, e-mail and mobile are then copied into text
 * views. setTag has to be called before the fragment starts, because onStart reads tag without a
 * null check.
 */
package magpie.com.magpie.services.traceMe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordaza.utils.DateFormatter;
import com.lordaza.utils.Logger2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import magpie.com.magpie.AppResources.IdRes;
import magpie.com.magpie.AppResources.LayoutIds;
import magpie.com.magpie.AppResources.StringIds;
import magpie.com.magpie.models.LuggageTagModel;

public class TagDetailsFragment extends Fragment
{

	private TraceMeActivity activity;
	private LuggageTagModel.Tag tag;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = (TraceMeActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(LayoutIds.magpie_com_magpie_tag_details, container, false);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		View view = getView();
		if (view != null)
		{
			activity.getCommonToolbarTextView().setText(StringIds.magpie_com_magpie_tag_details_title);

			// To make 04758423159875 look like this: 0475 8423 1598 75
			String stringToFormat = tag.getSerial_number();
			String padding = "$1 ";
			// When the length is a multiple of four, the replacement leaves a trailing space that
			// trim removes. For example, "12345678" becomes "1234 5678 " and then "1234 5678".
			String serialNo = stringToFormat.replaceAll("(.{4})", padding).trim();
			TextView textViewSerialNo = (TextView) view.findViewById(IdRes.txtSerialNo);
			textViewSerialNo.setText(serialNo);

			// The expiry is parsed with its time of day and shown as year-month-day only, so the
			// time part is dropped.
			SimpleDateFormat formatFromString = DateFormatter.createFormatter("yyyy-MM-dd HH:mm:ss", 1);
			String renewalDate = "";
			try
			{
				Date date = formatFromString.parse(tag.getTag_expiry());
				SimpleDateFormat format = DateFormatter.createFormatter("yyyy-MM-dd", 1);
				renewalDate = getString(StringIds.magpie_com_magpie_renewal_date) + " " + format.format(date);
			}
			catch (ParseException e)
			{
				// On a parse failure renewalDate stays empty, so the renewal text is blank rather
				// than showing the raw value.
				Logger2.logException(TagDetailsFragment.class.getName(), e, true);
			}

			TextView textViewRenewalDate = (TextView) view.findViewById(IdRes.txtRenewalDate);
			textViewRenewalDate.setText(renewalDate);

			// A null name part appears as the text "null", because plain string concatenation is
			// used.
			String name = tag.getContact_first_name() + " " + tag.getContact_surname();
			TextView textViewName = (TextView) view.findViewById(IdRes.txtName);
			textViewName.setText(name);

			// Only the first address is shown, as line1, city and province joined by commas. With
			// no addresses, the address label and text keep whatever visibility the layout gives
			// them.
			if (tag.getAddress().size() > 0)
			{
				view.findViewById(IdRes.lblAddress).setVisibility(View.VISIBLE);
				view.findViewById(IdRes.txtAddress).setVisibility(View.VISIBLE);
				String address = ((LuggageTagModel.Address) tag.getAddress().get(0)).getLine1() + ", "
						+ ((LuggageTagModel.Address) tag.getAddress().get(0)).getCity() + ", "
						+ ((LuggageTagModel.Address) tag.getAddress().get(0)).getProvince();
				TextView textViewAddress = (TextView) view.findViewById(IdRes.txtAddress);
				textViewAddress.setText(address);
			}

			TextView textViewEmail = (TextView) view.findViewById(IdRes.txtEmail);
			textViewEmail.setText(tag.getContact_email());

			TextView textViewMobile = (TextView) view.findViewById(IdRes.txtMobile);
			textViewMobile.setText(tag.getContact_mobile());
		}
	}

	public void setTag(LuggageTagModel.Tag tag)
	{
		this.tag = tag;
	}
}
