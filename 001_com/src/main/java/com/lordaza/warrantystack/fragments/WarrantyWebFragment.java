package com.lordaza.warrantystack.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Shows the warranty sign-up page, passed in the arguments as HTML text under contentKey.
 */
public class WarrantyWebFragment extends BaseFragment {

    public static String contentKey = "content";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.loadDataWithBaseURL(null, getArguments().getString(contentKey), "text/html", "UTF-8", null);
        return webView;
    }
}
