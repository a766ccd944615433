package com.lordaza.emergencycash.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lordaza.emergencycash.R;
import com.lordaza.lostwallet.LWMainActivity;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.customView.dynamicForm.DateFieldType;
import com.lordaza.utils.customView.dynamicForm.DynamicLayout;
import com.lordaza.utils.image.CmsThemeHelper;

/**
 * First emergency cash page of the lost-wallet flow: does the user need cash? Yes shows the form
 * (name, phone, e-mail, where to bring the cash and how much); its answers are kept as the paused
 * request (SHARED_PREF_EC_PAUSED, JSON) that the next pages complete and send. No closes the flow.
 */
public class EmergencyCashFormFragment7 extends Fragment implements View.OnClickListener {

    private LWMainActivity activity;
    private View view;
    private DynamicLayout form;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = (LWMainActivity) getActivity();
        view = inflater.inflate(R.layout.com_lordaza_emergencycash_fragment7, container, false);

        for (int id : new int[]{R.id.ec_yesButton, R.id.ec_noButton, R.id.ec_submitDetailsButton}) {
            Button button = (Button) view.findViewById(id);
            CmsThemeHelper.tintAppCompatButton(button);
            CmsThemeHelper.setTextColor2(button, 3);
            button.setActivated(true);
            button.setOnClickListener(this);
        }

        form = new DynamicLayout(activity)
                .addFieldOfType(0, true, "firstName")
                .addFieldOfType(2, true, "lastName")
                .addFieldOfType(4, true, "phoneNumber")
                .addFieldOfType(5, true, "email")
                .addValidatedField(8, true, "hotelName", getString(R.string.com_lordaza_emergencycash_hotel_name),
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS, null, null)
                .addValidatedField(8, true, "hotelAddress", getString(R.string.com_lordaza_emergencycash_hotel_address_1),
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS, null, null)
                .addValidatedField(8, true, "requiredAmount", getString(R.string.com_lordaza_emergencycash_required_amount),
                        InputType.TYPE_CLASS_NUMBER, new DateFieldType(DateFieldType.NUMBER), null);
        ((LinearLayout) view.findViewById(R.id.ec_userDetailsLayout)).addView(form);
        form.setValidatedClickListener(view.findViewById(R.id.ec_submitDetailsButton), new Runnable() {
            @Override
            public void run() {
                new PreferenceStore(activity).putString("SHARED_PREF_EC_PAUSED", form.getOutputJSON().toString());
                activity.getViewPager().setCurrentItem(activity.getViewPager().getCurrentItem() + 1, true);
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ec_yesButton) {
            view.findViewById(R.id.ec_yesButton).setVisibility(View.GONE);
            view.findViewById(R.id.ec_noButton).setVisibility(View.GONE);
            view.findViewById(R.id.ec_userDetailsLayout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ec_submitDetailsButton).setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.ec_noButton) {
            activity.finish();
        }
    }
}
