package com.pelrino.protag.support;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrino.protag.ui.ProtagUiHelper;
import com.pelrino.protag.ui.R;

/**
 * Shows a support report (String extra "support_text") and sends it by e-mail to support, or
 * copies it.
 */
public class SupportInfo extends Activity {
    public static final String EXTRA_SUPPORT_TEXT = "support_text";

    private String supportText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.help_fragment_support_text_label);
        supportText = getIntent().getStringExtra(EXTRA_SUPPORT_TEXT);
        if (supportText == null) {
            supportText = "";
        }

        int padding = ProtagUiHelper.dpToPx(8);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout buttons = new LinearLayout(this);
        Button email = new Button(this);
        email.setId(R.id.button_support_email);
        email.setText(R.string.help_fragment_support_text_button);
        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail();
            }
        });
        buttons.addView(email);
        Button copy = new Button(this);
        copy.setText(android.R.string.copy);
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyText();
            }
        });
        buttons.addView(copy);
        layout.addView(buttons);

        ScrollView scrollView = new ScrollView(this);
        TextView textView = new TextView(this);
        textView.setId(R.id.textview_support_text);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(supportText);
        textView.setTextIsSelectable(true);
        scrollView.addView(textView);
        layout.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
    }

    private void sendEmail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.help_fragment_support_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.help_fragment_support_subject));
        intent.putExtra(Intent.EXTRA_TEXT, supportText + "\n\n" + getString(R.string.help_fragment_support_text_email_footer_text));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.help_fragment_support_text_no_email_text, Toast.LENGTH_LONG).show();
        }
    }

    private void copyText() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.help_fragment_support_text_label), supportText));
            Toast.makeText(this, R.string.help_fragment_support_text_copied, Toast.LENGTH_SHORT).show();
        }
    }
}
