/*
 * Base for the app's activities. It applies CMS branding on creation and wraps every layout set
 * through setContentView(int) inside a shared base layout.
 */
package com.lordaza.accounttracker.activity;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lordaza.accounttracker.R;
import com.lordaza.utils.image.CmsThemeHelper;

public class BaseActivity extends android.support.v7.app.AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CmsThemeHelper.getBranding(this);
    }

    @Override
    public void setContentView(@LayoutRes int resource) {
        // Sets the shared frame first, then inflates the requested layout without a parent and
        // adds it into ac_mainFragment. Views from both layouts can then be found with
        // findViewById.
        super.setContentView(R.layout.com_lordaza_accounttracker_base_layout);
        View baseView = LayoutInflater.from(this).inflate(resource, null, false);
        FrameLayout flMainLayout = (FrameLayout) findViewById(R.id.ac_mainFragment);
        flMainLayout.addView(baseView);
    }

}
