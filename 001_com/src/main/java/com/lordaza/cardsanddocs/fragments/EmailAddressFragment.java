/*
 * Lets the user edit the email address stored in mainNode's properties and save it to the service.
 * onCreateView prefills the field and then keeps the save button's activated state equal to
 * whether the text matches Android's email address pattern. onClick sends the trimmed text only
 * while the button is activated and shows a hint otherwise. On success, the sent address is also
 * written into the drawer fragment's main node, so that cached copy matches the server.
 */
package com.lordaza.cardsanddocs.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lordaza.cardsanddocs.R;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.interfaces.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Fragment to manage primary email address
 */
public class EmailAddressFragment extends NodeFragment implements View.OnClickListener {
    private TextInputLayout emailLayout;
    private Button saveButton;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.com_lordaza_cd_email_address_fragment, container, false);

        // intercept user input and enable save button based on valid input
        emailLayout = (TextInputLayout) rootView.findViewById(R.id.cd_emailAddressLayout);
        CmsThemeHelper.tintTextInputLayout(emailLayout, 0);
        if (emailLayout.getEditText() != null) {
            // setText runs before the watcher is attached; the save button's first state is set
            // from the prefilled value below. An unset address prefills nothing.
            Object emailAddress = mainNode.getProperties().get("emailAddress");
            emailLayout.getEditText().setText(emailAddress != null ? String.valueOf(emailAddress) : "");
            emailLayout.getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // ignore
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // ignore
                }
                @Override
                public void afterTextChanged(Editable s) {
                    // check against correct email pattern
                    saveButton.setActivated(Patterns.EMAIL_ADDRESS.matcher(s.toString()).matches());
                }
            });
        }

        saveButton = (Button) rootView.findViewById(R.id.cd_emailAddressSave);
        // Without an EditText the button starts inactive, and onClick does nothing because it
        // checks for the EditText first.
        saveButton.setActivated(emailLayout.getEditText() != null && Patterns.EMAIL_ADDRESS.matcher(emailLayout.getEditText().getText()).matches());

        CmsThemeHelper.tintAppCompatButton(saveButton);
        CmsThemeHelper.setTextColor2(saveButton, 3);
        saveButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cd_emailAddressSave) {
            if (emailLayout.getEditText() != null) {
                // save only a valid email address
                if (saveButton.isActivated()) {
                    Map<String, String> parameters = new HashMap<>();
                    // The text is trimmed before sending, but the pattern was matched on the
                    // untrimmed text, so leading or trailing spaces already leave the button
                    // inactive.
                    final String emailAddress = emailLayout.getEditText().getText().toString().trim();
                    parameters.put("emailAddress", emailAddress);

                    // The address is sent through renameFolder on the main node's path with a null
                    // second argument and the address as the only parameter.
                    requestHelper.renameFolder(mainNode.getPath(), null,
                            parameters,
                            new ResponseCallback() {
                                @Override
                                public void onSuccess(String json) throws JSONException {
                                    // The address that was sent in the request is what gets
                                    // cached on the drawer fragment's main node.
                                    activity.getDrawerFragment().getMainNode().getProperties().put("emailAddress", emailAddress);

                                    activity.displayNotPileableToast(R.string.com_lordaza_cd_email_address_saved);
                                }
                            });
                } else {
                    activity.displayNotPileableToast(R.string.com_lordaza_utils_toast_enter_email);
                }
            }
        }
    }
}
