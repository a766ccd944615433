package com.pelrino.protag.ui;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrino.protag.managers.PermissionManager;

/**
 * Asks for the library's essential permissions, telling what each is for. It closes by itself once
 * all are granted.
 */
public class CriticalPermissionActivity extends Activity {

    private static boolean active = false;
    private static boolean declined = false;

    private TextView detailsView;

    /**
     * True while this screen is open, or once the user left it with a permission still refused;
     * it is not opened again by itself then.
     */
    public static boolean isAsking() {
        return active || declined;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        active = true;

        int padding = ProtagUiHelper.dpToPx(16);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText(R.string.permission_request_required);
        title.setTextAppearance(this, android.R.style.TextAppearance_Large);
        layout.addView(title);

        detailsView = new TextView(this);
        detailsView.setPadding(0, padding, 0, padding);
        layout.addView(detailsView);

        Button allowButton = new Button(this);
        allowButton.setId(R.id.button_permission_request);
        allowButton.setText(R.string.permission_request_popup);
        allowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestMissing();
            }
        });
        layout.addView(allowButton);
        setContentView(layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String[] missing = PermissionManager.getInstance().getMissingEssentialPermissions(this);
        if (missing.length == 0) {
            declined = false;
            finish();
            return;
        }
        StringBuilder details = new StringBuilder(getString(R.string.permission_request_essential));
        for (String permission : missing) {
            details.append("\n\n").append(describe(permission));
        }
        detailsView.setText(details.toString());
    }

    @NonNull
    private String describe(@NonNull String permission) {
        if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            return getString(R.string.permission_request_phone_state_title) + ": " + getString(R.string.permission_request_phone_state_details);
        }
        return getString(R.string.permission_request_location_title) + ": " + getString(R.string.permission_request_location_details);
    }

    private void requestMissing() {
        ActivityCompat.requestPermissions(this, PermissionManager.getInstance().getMissingEssentialPermissions(this), PermissionManager.REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionManager.getInstance().hasEssentialPermissions(this)) {
            declined = false;
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
        declined = !PermissionManager.getInstance().hasEssentialPermissions(this);
    }
}
