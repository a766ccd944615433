package com.lordaza.tripplanner;

import android.os.Bundle;
import android.webkit.WebView;

import com.lordaza.utils.webView.WebViewActivity;

/**
 * The trip planner's web page screen (the country travel guide). Besides the WebViewActivity
 * extras it takes "KEY_BUNDLE_ZOOM_LEVEL", the page's initial scale in percent.
 */
public class TPWebView extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int zoom = getIntent().getIntExtra("KEY_BUNDLE_ZOOM_LEVEL", 0);
        if (zoom > 0) {
            ((WebView) findViewById(R.id.webView)).setInitialScale(zoom);
        }
    }
}
