package com.lordaza.warrantystack.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lordaza.utils.datastore.ApiRequestHandler;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.warrantystack.AppResources.LayoutIds;
import com.lordaza.warrantystack.AppResources.ViewIds;
import com.lordaza.warrantystack.models.AssetInformation;

import java.util.HashMap;

/**
 * Details tab of the asset details: the asset's own fields, and for a scanned asset its product
 * specification, fetched again by GTIN and shown by SpecificationFragment.
 */
public class AssetDetailsTabFragment extends BaseFragment {

    private View progressBar;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.com_lordaza_ws_asset_details_tab_fragment, container, false);
        final AssetInformation asset = (AssetInformation) getArguments().getSerializable("asset");
        AssetInformation.UniqueAssetInformation info = asset.getUniqueAssetInformation();

        ((TextView) rootView.findViewById(ViewIds.category)).setText(info.getCategory() != null ? info.getCategory().getName() : "");
        ((TextView) rootView.findViewById(ViewIds.purchaseDate)).setText(info.getPurchasedDate());
        ((TextView) rootView.findViewById(ViewIds.purchaseFrom)).setText(info.getPurchasedFrom());
        ((TextView) rootView.findViewById(ViewIds.serialNumber)).setText(info.getSerialNumber());
        ((TextView) rootView.findViewById(ViewIds.description)).setText(info.getDescription());

        progressBar = rootView.findViewById(ViewIds.progressBarSpec);
        if (info.getGtin() != null && getChildFragmentManager().findFragmentById(ViewIds.fullSpec) == null) {
            progressBar.setVisibility(View.VISIBLE);
            ApiRequestHandler request = new ApiRequestHandler(getActivity());
            request.setUrl(AssetInformation.productDataUrl());
            request.setUseLocale(false);
            HashMap<String, String> params = new HashMap<>();
            params.put("GTIN", info.getGtin());
            params.put("Language", "en");
            request.addParams(params);
            request.getRequest(false, new ResponseCallback() {
                @Override
                public void onResponse(String json) {
                    progressBar.setVisibility(View.GONE);
                    if (isAdded()) {
                        Bundle args = new Bundle();
                        args.putSerializable(AssetInformation.ASSET, asset);
                        args.putString(AssetInformation.JSON, json);
                        SpecificationFragment specification = new SpecificationFragment();
                        specification.setArguments(args);
                        getChildFragmentManager().beginTransaction().replace(ViewIds.fullSpec, specification).commit();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
        return rootView;
    }
}
