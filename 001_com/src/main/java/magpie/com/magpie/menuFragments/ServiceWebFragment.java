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

import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.utils.model.UserDetailsModel.Data.Services;

import magpie.com.magpie.R;

/**
 * The web page of an upsell or web-icon service (its third-party URL), inside the app. The
 * service is the user's service with the uuid in ARG_SERVICE_UUID.
 */
public class ServiceWebFragment extends Fragment {

    public static String ARG_SERVICE_UUID = "ARG_SERVICE_UUID";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.magpie_com_magpie_web_fragment, container, false);

        String uuid = getArguments().getString(ARG_SERVICE_UUID);
        for (Services service : UserDetailsModel.get(getActivity()).getData().getServices()) {
            if (!service.getUuid().equals(uuid)) continue;
            ((CommonActivity) getActivity()).setupActionBar(service.getName(), true, false, false);
            WebView webView = (WebView) view.findViewById(R.id.webFragmentWebView);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(service.getThirdPartyAppUrl().trim());
            break;
        }
        return view;
    }
}
