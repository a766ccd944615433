/*
 * Shows a web page for this device inside a WebView, loaded with the auth headers of the app's
 * request handler. Each time the activity starts, it installs a client that swaps the progress bar
 * for the page once loading finishes, clears the cache, and then loads the page, but only after
 * READ_PHONE_STATE is granted. Refusing the permission closes the activity, and the back key walks
 * back through the page history before leaving.
 */
package magpie.com.magpie.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.lordaza.utils.AppConstants;
import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.utils.datastore.ApiRequestHandler;
import com.lordaza.utils.permission.PermissionHelper;
import com.lordaza.utils.webView.BaseWebViewClient;

import java.util.HashMap;

import magpie.com.magpie.R;

public class PersonalInfoBankActivity extends CommonActivity {

    private ProgressBar loader;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magpie_com_magpie_personal_info_bank_activity_layout);
        webView = (WebView) findViewById(R.id.personalInfoBankWebView);

        // JavaScript, including window opening, is turned on for the loaded page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        loader = (ProgressBar) findViewById(R.id.personalInfoBankProgressBar);
        setupActionBar(UserDetailsModel.getServiceName(this, "servicePIBKey"), true, false, false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set on every start so that onPageFinished hides the loader and reveals the WebView after
        // each load.
        webView.setWebViewClient(new BaseWebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loader.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        });
        // Clearing the cache before each load means each start fetches the page anew rather than
        // showing a stored copy.
        webView.clearCache(true);

        if (!PermissionHelper.hasPermission(this, "android.permission.READ_PHONE_STATE")) {
            PermissionHelper.requestPermission(this, "android.permission.READ_PHONE_STATE", 171);
        } else {
            loadBankPage();
        }
    }

    protected void loadBankPage() {
        ApiRequestHandler requestHandler = new ApiRequestHandler(this);
        HashMap<String, String> authHeader = requestHandler.getAuthHeaders();
        // The "{deviceId}" placeholder in the configured URL is replaced with this device's id,
        // and the auth headers are sent with the request.
        webView.loadUrl(AppConstants.deviceHomeUrl.replace("{deviceId}", CommonUtils.getDeviceId(this)), authHeader);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 171 matches the request made in onStart; denial finishes the activity instead of loading
        // the page.
        if (requestCode == 171) {
            if (PermissionHelper.isGranted(grantResults)) {
                loadBankPage();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's page history first and leaves the activity only when
        // there is no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
