package com.lordaza.warrantystack.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordaza.utils.interfaces.AdaptorOnClickInterface;
import com.lordaza.warrantystack.AppResources.LayoutIds;
import com.lordaza.warrantystack.AppResources.ViewIds;
import com.lordaza.warrantystack.adapters.DocumentsAdapter;
import com.lordaza.warrantystack.models.AssetInformation;

/**
 * Documents tab of the asset details: the asset's warranties as cards after an "Add" card. A tap
 * opens AddEditWarrantyFragment, to add a warranty or to edit the tapped one.
 */
public class AssetDocumentsTabFragment extends BaseFragment {

    private AssetInformation asset;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.com_lordaza_ws_documents_fragment, container, false);
        asset = (AssetInformation) getArguments().getSerializable("asset");

        RecyclerView warrantyDocs = (RecyclerView) rootView.findViewById(ViewIds.warrantyDocs);
        warrantyDocs.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        warrantyDocs.setAdapter(new DocumentsAdapter(asset.getUniqueAssetInformation().getAssetWarranties(),
                asset.getUniqueAssetInformation().getColour(), new AdaptorOnClickInterface() {
            @Override
            public void onItemClick(int position, View view) {
                // Position 0 is the Add card; warranty i sits at position i + 1.
                openWarranty(position - 1);
            }

            @Override
            public void onItemLongClick(int position, View view) {
            }
        }));
        return rootView;
    }

    /**
     * An index of -1 adds a warranty, any other edits the warranty at that index.
     */
    private void openWarranty(int index) {
        Bundle args = new Bundle();
        args.putSerializable("asset", asset);
        args.putInt("edit", index);
        AddEditWarrantyFragment fragment = new AddEditWarrantyFragment();
        fragment.setArguments(args);
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(ViewIds.ws_fragmentContainer, fragment)
                .addToBackStack("Warranty")
                .commit();
    }
}
