package magpie.com.magpie.menuFragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lordaza.utils.AppConstants;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.config.AppConfig;

import magpie.com.magpie.R;

/**
 * "Ethos" from the drawer: the brand's ethos web page.
 */
public class EthosFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.magpie_com_magpie_web_fragment, container, false);
        ((CommonActivity) getActivity()).setupActionBar(getString(R.string.magpie_com_magpie_ethos), true, false, false);

        WebView webView = (WebView) view.findViewById(R.id.webFragmentWebView);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(String.format(AppConstants.ethosUrl, AppConfig.appFlavor));
        return view;
    }
}
