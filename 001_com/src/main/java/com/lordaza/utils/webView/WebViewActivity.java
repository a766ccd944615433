package com.lordaza.utils.webView;

import android.os.Bundle;
import android.webkit.WebView;

import com.lordaza.utils.AppConstants;
import com.lordaza.utils.R;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.datastore.ApiRequestHandler;

/**
 * Shows a web page (extra "servicesURL") or given HTML (extra "KEY_BUNDLE_HTML") under the title
 * in extra "serviceName". Pages of the app's own backend get the session's authorisation header.
 */
public class WebViewActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_lordaza_utils_web_view_screen);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        setupActionBar(extras.getString("serviceName", ""), true, false, false);

        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new BaseWebViewClient());

        String html = extras.getString("KEY_BUNDLE_HTML");
        String url = extras.getString("servicesURL");
        if (html != null) {
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        } else if (url != null) {
            if (AppConstants.authBaseUrl != null && url.startsWith(AppConstants.authBaseUrl))
                webView.loadUrl(url, new ApiRequestHandler(this).getAuthHeaders());
            else
                webView.loadUrl(url);
        }
    }
}
