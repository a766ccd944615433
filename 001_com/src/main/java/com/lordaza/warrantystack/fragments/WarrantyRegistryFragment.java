/*
 * Lists the user's assets as cards in a RecyclerView built from the activity's asset list, and
 * turns the shared floating button into an add-menu toggle. Which child view was tapped decides a
 * card click: the more icon opens the asset menu, and the bottom strip downloads sign-up content
 * and opens it in a web fragment. The image starts photo capture when the asset has neither a
 * bitmap nor server data, and any other tap opens the details screen. refreshAssets rebinds every
 * card on each resume, so changes made to that list on other screens show on return.
 */
package com.lordaza.warrantystack.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lordaza.utils.CloudFileApi;
import com.lordaza.utils.FileStore;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.interfaces.AdaptorOnClickInterface;
import com.lordaza.utils.interfaces.ApiByteArrayResponseInterface;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.warrantystack.AppResources.DrawableIds;
import com.lordaza.warrantystack.AppResources.LayoutIds;
import com.lordaza.warrantystack.AppResources.ViewIds;
import com.lordaza.warrantystack.WSMainActivity;
import com.lordaza.warrantystack.adapters.AssetCardAdapter;
import com.lordaza.warrantystack.models.AssetInformation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class WarrantyRegistryFragment extends BaseFragment {

    /**
     * Kept so refreshAssets can reach the adapter after the view is built.
     */
    RecyclerView recyclerView;

    private final String logTag = WarrantyRegistryFragment.class.getName();
    private String warrantiesUrl = "https://portal.example/warranties/";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(LayoutIds.com_lordaza_ws_registry_fragment, container, false);

        if(getActivity()!=null)((WSMainActivity)getActivity()).getCommonToolbarTextView().setText("Warranties");

        // FAB
        ((WSMainActivity)getActivity()).setFabIcon(DrawableIds.com_lordaza_utils_add_plus_24dp);
        ((WSMainActivity)getActivity()).setupAddMenu();
        ((WSMainActivity)getActivity()).getFab().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((WSMainActivity)getActivity()).toggleAddMenu();
            }
        });

        Log.e("All Assets!", "All Assets Size: " + ((WSMainActivity)getActivity()).getAssetList().size());

        // Setup the Cards Recycler View
        recyclerView = (RecyclerView) view.findViewById(ViewIds.ws_recycler);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);

        // Setup And attach the Adapter
        AssetCardAdapter adapter = new AssetCardAdapter(getActivity(), ((WSMainActivity)getActivity()).getAssetList(), new AdaptorOnClickInterface() {
            @Override
            public void onItemClick(int position, View view) {
                //Click on a card

                Log.e("Click", "There has been a Click. View: " + view.getId() + ", More: " +  ViewIds.ws_moreIcon );
                // The asset is looked up by position at click time, so it reflects the list as it
                // is at that moment.
                final AssetInformation asset = ((WSMainActivity)getActivity()).getAssetList().get(position);

                // The id of the clicked view picks the action, tested in this order: more icon,
                // bottom strip, image, then anything else.
                if(view.getId() == ViewIds.ws_moreIcon) {
                    ((WSMainActivity)getActivity()).showAssetMenu(view, asset, WarrantyRegistryFragment.this);
                }else if(view.getId() == ViewIds.bottomLayout) {
                    if(!warrantiesUrl.startsWith("https://") && !warrantiesUrl.startsWith("http://")){
                        warrantiesUrl = "http://" + warrantiesUrl;
                    }
                    // As with the details screen's buy button, the file name is the value of the
                    // first dynamic service under this key. With none, only an error is logged.
                    if( UserDetailsModel.getService(view.getContext(), "serviceWarrantyStackKey").getDynamicServices().size() > 0 ) {
                        String signUpFileName = UserDetailsModel.getService(view.getContext(), "serviceWarrantyStackKey")
                                .getDynamicServices().get(0).getValue();

                        CloudFileApi cloudFileApi = new CloudFileApi(getContext());
                        cloudFileApi.downloadFile(signUpFileName, new ApiByteArrayResponseInterface() {
                            @Override
                            public void onResponse(byte[] byteArray) {
                                // Stops when the fragment is detached by the time the download
                                // finishes, so no transaction runs without an activity.
                                if (getContext() == null || getActivity() == null) return;
                                // Saves the bytes under a fixed name, then gets the File back
                                // through a second FileStore and reads it line by line, adding
                                // '\n' after each line.
                                new FileStore(getContext()).setFileName("ABC").saveBytes(byteArray, false, false, null);
                                File signUpFile = new FileStore(getContext()).setFileName("ABC").exportFile(false, null, false, null);

                                StringBuilder text = new StringBuilder();
                                try {
                                    BufferedReader br = new BufferedReader(new FileReader(signUpFile));
                                    String line;

                                    while ((line = br.readLine()) != null) {
                                        text.append(line);
                                        text.append('\n');
                                    }
                                    br.close();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                Bundle args = new Bundle();
                                args.putString(WarrantyWebFragment.contentKey, text.toString());
                                args.putSerializable("asset",asset);
                                WarrantyWebFragment fragment = new WarrantyWebFragment();
                                fragment.setArguments(args);

                                // The web screen replaces the list in the shared container and is
                                // put on the back stack, so Back returns here.
                                getActivity().getSupportFragmentManager()
                                        .beginTransaction()
                                        .replace(ViewIds.ws_fragmentContainer, fragment)
                                        .addToBackStack("WebView")
                                        .commit();
                            }

                            // Download errors are ignored, and the click has no visible effect.
                            @Override
                            public void onError(VolleyError error) {
                            }
                        });
                    }else{
                        Logger2.logError(logTag, "Dynamic Services size = 0", true);
                    }
                }else if(view.getId() == ViewIds.ws_assetCardImage && asset.getUniqueAssetInformation().getBitmap() == null && asset.getData() == null){
                    ((WSMainActivity)getActivity()).captureAssetPhoto(asset);
                }else{
                    ((WSMainActivity)getActivity()).showDetails(asset, AssetDetailsFragment.defaultPage);
                }
            }

            // A long press anywhere on a card opens the asset menu, whichever child view was
            // pressed.
            @Override
            public void onItemLongClick(int position, View view){
                ((WSMainActivity)getActivity()).showAssetMenu(view, ((WSMainActivity) getActivity()).getAssetList().get(position), WarrantyRegistryFragment.this);
            }
        });
        recyclerView.setAdapter(adapter);

        //If this is empty, show the holder.
        if(getActivity()!=null && ((WSMainActivity) getActivity()).getAssetList().size()==0) {
            ((ImageView)view.findViewById(ViewIds.iVNoWarranties)).setVisibility(View.VISIBLE);
            ((TextView)view.findViewById(ViewIds.tvPressAdd)).setVisibility(View.VISIBLE);
        }

        return view;
    }




    /// Lifecycle \\\

    @Override
    public void onResume() {
        super.onResume();
        // Resuming refreshes every card, which picks up edits made on other screens.
        refreshAssets();
    }

    /**
     * Needs onCreateView to have run, because recyclerView and its adapter are set there.
     * notifyDataSetChanged then rebinds every card.
     */
    public void refreshAssets(){
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
