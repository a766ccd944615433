package com.pelrino.protag.ui.crowd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrino.protag.bluetooth.connection.CrowdProtag;
import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.managers.AppPreferences;
import com.pelrino.protag.managers.CardManager;
import com.pelrino.protag.managers.CrowdManager;
import com.pelrino.protag.managers.ServerManager;
import com.pelrino.protag.server_connections.ServerActionsCallback;
import com.pelrino.protag.server_connections.crowd.ReportFoundProtag;
import com.pelrino.protag.ui.ProtagUiHelper;
import com.pelrino.protag.ui.R;

import org.json.JSONObject;

/**
 * Reports another user's lost tag (String extra "mac") as found, with the finder's name and
 * contact details for the owner. A lost tag of the user's own is reported found at once.
 */
public class DialogCrowdThankYou extends Activity {
    @Nullable
    private AlertDialog dialog;
    private CrowdProtag protag;
    private EditText nameInput;
    private EditText contactsInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String mac = getIntent().getStringExtra("mac");
        protag = mac == null ? null : CrowdManager.getInstance().findDevice(mac);
        final ProtagCard ownCard = mac == null ? null : CardManager.getInstance().getCardByAddress(mac);
        if (protag == null && ownCard != null) {
            // The user's own lost tag: it is simply reported found.
            ServerManager.getInstance().sendProtagAction(ownCard, new ServerActionsCallback() {
                @Override
                public void onResult(@NonNull ServerManager.ServerResponseCode responseCode, @Nullable JSONObject json) {
                    if (responseCode == ServerManager.ServerResponseCode.SUCCESS) {
                        ownCard.setStatus(ProtagCard.ProtagStatus.NORMAL);
                        AppPreferences.getInstance().saveMyProtags();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.common_warning_fail, Toast.LENGTH_LONG).show();
                    }
                    finish();
                }
            });
            return;
        }
        if (protag == null) {
            Toast.makeText(this, R.string.common_warning_fail, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        int padding = ProtagUiHelper.dpToPx(16);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, 0);
        TextView body = new TextView(this);
        body.setText(getString(R.string.dialog_crowd_thank_you_body_1) + "\n" + getString(R.string.dialog_crowd_thank_you_body_2));
        layout.addView(body);
        nameInput = new EditText(this);
        nameInput.setId(R.id.edittext_crowd_thank_you_name);
        nameInput.setHint(R.string.layout_name);
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        layout.addView(nameInput);
        contactsInput = new EditText(this);
        contactsInput.setId(R.id.edittext_crowd_thank_you_contacts);
        contactsInput.setHint(R.string.hint_dialog_crowd_thank_you_contacts);
        layout.addView(contactsInput);

        dialog = ProtagUiHelper.createDialogBuilder(this)
                .setTitle(R.string.dialog_crowd_thank_you_title)
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton(R.string.send, null)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        finish();
                    }
                })
                .show();
        // Set here so that a missing contact keeps the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        String contacts = contactsInput.getText().toString().trim();
        if (contacts.length() == 0) {
            Toast.makeText(this, R.string.toast_please_enter_your_contacts, Toast.LENGTH_SHORT).show();
            return;
        }
        new ReportFoundProtag(protag, contacts, nameInput.getText().toString().trim()).execute2(new ServerActionsCallback() {
            @Override
            public void onResult(@NonNull ServerManager.ServerResponseCode responseCode, @Nullable JSONObject json) {
                if (responseCode == ServerManager.ServerResponseCode.SUCCESS) {
                    Toast.makeText(getApplicationContext(), R.string.toast_thank_you_for_crowd_report, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(DialogCrowdThankYou.this, R.string.common_warning_fail, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
