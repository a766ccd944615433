/*
 * Shows the MFA verification fragment and passes it the launching intent's extras as its
 * arguments. The back button leaves this activity for ATHomeActivity instead of popping fragments.
 */
package com.lordaza.accounttracker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.lordaza.accounttracker.R;
import com.lordaza.accounttracker.fragments.dashboard.MfaVerificationFragment;

public class MFAActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_lordaza_accounttracker_activity_mfa);
        Toolbar toolbar = (Toolbar) findViewById(R.id.ac_mfaaToolbar);
        setSupportActionBar(toolbar);

        showMfaFragment();
    }

    private void showMfaFragment() {
        MfaVerificationFragment mfaVerificationFragment = new MfaVerificationFragment();
        mfaVerificationFragment.setArguments(getIntent().getExtras());
        // replace keeps a single verification fragment in the container. commit is asynchronous,
        // so the fragment is attached after onCreate returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.ac_llFragmentContainer, mfaVerificationFragment, mfaVerificationFragment.getClass().getName()).commit();
    }

    @Override
    public void onBackPressed() {
        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing ATHomeActivity in the
        // task. The pageRefresh extra is set to true, and then this activity finishes.
        startActivity(new Intent(this, ATHomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("pageRefresh", true));
        finish();
    }
}
