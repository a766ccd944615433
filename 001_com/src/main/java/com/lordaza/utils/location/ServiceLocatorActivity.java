/*
 * Abstract base screen for the locator services: it works out which service it serves from the
 * "servicesID" intent extra, searches for points of interest near a given position and lets the
 * user check in at a listed place. For general services, loadCategories first fetches the
 * categories with a GET and flattens them. The user then picks several in a dialog, or the search
 * runs directly with the single category, or the screen closes when there are none.
 * fetchPoiByCategory then POSTs a JSON search. For medical-centre and health e-card services the
 * category step is skipped, and a GET with a kind filter is sent instead. Search results go
 * straight to the caller's callback. A tap on an entry in showLocations opens a confirmation
 * dialog, and confirming POSTs a check-in. onCreate must run first because it sets serviceHelper
 * and the intent-derived fields that every other method reads.
 */
package com.lordaza.utils.location;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.lordaza.utils.AppConstants;
import com.lordaza.utils.AppResources;
import com.lordaza.utils.LocaleHelper;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.ServiceKeys;
import com.lordaza.utils.adapters.CategoryAdapter;
import com.lordaza.utils.adapters.ServiceCentreAdapter;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.common.DialogBuilder;
import com.lordaza.utils.datastore.ApiRequestHandler;
import com.lordaza.utils.interfaces.AdaptorOnClickInterface;
import com.lordaza.utils.interfaces.ApiResponseInterface;
import com.lordaza.utils.interfaces.CustomDialogInterface;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.model.GeoSearchParams;
import com.lordaza.utils.model.MapCategories;
import com.lordaza.utils.model.MapCategoriesParent;
import com.lordaza.utils.model.ServiceLocationModel;
import com.lordaza.utils.model.UserDetailsModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses implement onCategoriesLoaded and receive search results through the callback they
 * pass to loadCategories. They can also use showLocations, initActionBar, isAxaMode and
 * getCategoryId.
 */
public abstract class ServiceLocatorActivity extends CommonActivity {
    private final String logTag = ServiceLocatorActivity.class.getName();

    private Bundle intentExtras;
    private String serviceId;
    private String serviceName;
    /**
     * Set to "hospital" for the medical-centre and health e-card services and left null otherwise.
     * fetchPoiByCategory sends it as the "kind" query parameter.
     */
    private String kindFilter;

    /**
     * The flattened list from the latest categories response, replaced on each successful load.
     * The picker's click handler flips the checked flag on these same objects, and the adapter
     * reads those flags back.
     */
    ArrayList<MapCategories> categories;
    CategoryAdapter categoryAdapter;
    private UserDetailsModel userDetails;
    private ServiceKeys serviceHelper;
    private String userName;
    /**
     * String resource shown by the progress dialogs of both the category and the search requests.
     * The health e-card service switches it to its own text.
     */
    private int loadingMessageRes;
    private boolean axaMode;
    /**
     * Kept so that a second confirmation dialog is not opened while one is still showing.
     */
    private AlertDialog checkInDialog;
    /**
     * Overwritten by every fetchPoiByCategory call, either with the picked ids in Arrays.toString
     * form, such as "[3, 7]", or with the kind filter, such as "hospital".
     */
    private String categoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // serviceHelper must be assigned before readIntentExtras runs, because readIntentExtras
        // calls it to classify serviceId. The user name is built once here from the first and
        // third names, joined by a space.
        userDetails = UserDetailsModel.get(this);
        serviceHelper = ServiceKeys.getInstance();
        userName = userDetails.getData().getSubscriber().getFirstName()+" "+userDetails.getData().getSubscriber().getThirdName();

        readIntentExtras();
    }


/***************************** CATEGORIES AND FILTERING *****************************/


    public void loadCategories(final String lat, final String lng, final ApiResponseInterface callback){
        // Only services that are neither the medical-centre locator nor the health e-card use
        // categories. The others go straight to the search with null categories, a value that only
        // the kind-filter branch of fetchPoiByCategory receives.
        if(!serviceHelper.isMedicalCentreLocator(serviceId) && !serviceHelper.isHealthECard(serviceId)) {
            // The picker view and dialog builder are created before the request so that both
            // callbacks can capture them; the error path reuses the same builder for its retry
            // dialog.
            final  View categoriesView = getLayoutInflater().inflate(AppResources.layout.com_lordaza_utils_locator_categories, null);
            final DialogBuilder dialog =   new DialogBuilder(this);
            final ApiRequestHandler apiRequest = new ApiRequestHandler(this);
            apiRequest.showProgressDialog(loadingMessageRes);

            HashMap<String,String> map = new HashMap<>();
            // The locale and customerId placeholders in the URL template are filled in here, while
            // the offer and service UUIDs go as query parameters.
            apiRequest.setUrl(AppConstants.geospatialCategoriesUrl.replace("{locale}", new LocaleHelper(this).getLocale()).replace("{customerId}", String.valueOf(UserDetailsModel.get(this).getData().getSubscriber().getId())));
            map.put("offerUuid", UserDetailsModel.get(this).getData().getOffer().getUuid());
            map.put("serviceUuid", serviceId);

            apiRequest.addParams(map);
            apiRequest.setUseLocale(false);
            apiRequest.setHeaders(apiRequest.getAuthHeaders());
            apiRequest.setContentType("application/json;charset=utf8");
            apiRequest.getRequest(false, new ResponseCallback() {
                @Override
                public void onSuccess(String response) throws JSONException {
                    Log.e("Response","Response: "+ response);

                    MapCategoriesParent categoryResponse = new Gson().fromJson(response, MapCategoriesParent.class);
                    List<MapCategories> allCategories = categoryResponse.getData();
                    categories = new ArrayList<>();

                    // A parent that has children contributes only its children, not itself. For
                    // example, parent A with children B and C plus a leaf D give the list [B, C,
                    // D].
                    for (MapCategories category : allCategories) {
                        if(category.getChildrens() != null)
                            categories.addAll(category.getChildrens());
                        else
                            categories.add(category);
                    }

                    // With more than one category the user chooses in a dialog. With exactly one,
                    // the search runs at once without asking. With none, a toast is shown, an
                    // error is logged and the screen closes.
                    if(categories.size() > 1) {
                        // The subclass hook runs only on this branch, before the picker dialog is
                        // shown.
                        onCategoriesLoaded();

                        RecyclerView rcCategories = (RecyclerView) categoriesView.findViewById(AppResources.id.locationCategories);
                        rcCategories.setLayoutManager(new LinearLayoutManager(ServiceLocatorActivity.this));
                        categoryAdapter = new CategoryAdapter(categories, new AdaptorOnClickInterface() {
                            @Override
                            public void onItemClick(int position, View v) {
                                // Toggles the flag on the shared category object and then redraws
                                // the whole list. getSelectedCategories later reads these flags
                                // when Done is pressed.
                                categories.get(position).setChecked(!categories.get(position).isChecked());
                                refreshCategoryList();
                            }

                            @Override
                            public void onItemLongClick(int position, View v) {

                            }
                        });

                        rcCategories.setAdapter(categoryAdapter);

                        // The negative button gets empty text, and onNegative and onCancel do
                        // nothing, so leaving the dialog any way other than Done sends no search.
                        dialog.setView(categoriesView)
                                .setTitle("Choose Categories")
                                .setMessage("Select the categories you would like to filter by:")
                                .setPositiveButton("Done").setNegativeButton("")
                                .show(new CustomDialogInterface() {
                                    @Override
                                    public void onPositive() {
                                        //Done
                                        fetchPoiByCategory(lat, lng, callback, categoryAdapter.getSelectedCategories());

                                    }

                                    @Override
                                    public void onNegative() {
                                        //No
                                    }

                                    @Override
                                    public void onCancel() {
                                        //Cancel
                                    }
                                });
                    }
                    else if(categories.size() == 1){
                        // The single category is passed as the whole list, so its id becomes the
                        // only id in the search.
                        fetchPoiByCategory(lat,lng, callback, categories);
                    }
                    else{
                        Toast.makeText(ServiceLocatorActivity.this, "No categories returned", Toast.LENGTH_LONG).show();
                        Logger2.logError(logTag, "Categories are empty", true);
                        onBackPressed();
                    }

                }


                @Override
                public void onError(VolleyError error) throws JSONException {
                    Log.e("Error","Error: "+ error);
                    if (error != null) error.printStackTrace();
                    // Runs the base handling from ResponseCallback first, then offers a retry in
                    // the builder captured from loadCategories.
                    super.onError(error);
                    showRetryDialog(dialog, lat, lng, callback);
                }
            });

        }
        else{
            fetchPoiByCategory(lat, lng, callback, null);
        }

    }


    private void refreshCategoryList() {
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Retry calls loadCategories again with the same position and callback, which builds a fresh
     * request and picker. Cancel leaves the screen, and dismissing the dialog does nothing.
     */
    private void showRetryDialog(final DialogBuilder dialog, final String lat, final String lng, final ApiResponseInterface callback) {
        dialog.setTitle("Call Failed")
                .setMessage("Would you like to retry?")
                .setPositiveButton("Retry").setNegativeButton("Cancel").show(new CustomDialogInterface() {
            @Override
            public void onPositive() {
                loadCategories(lat, lng, callback);

            }

            @Override
            public void onNegative() {
                //No
                onBackPressed();
            }

            @Override
            public void onCancel() {
                //Cancel
            }
        });
    }


    /**
     * Chooses the request by service type. General services POST a JSON body and need a non-null
     * selectedCategories, because its size is read. Medical-centre and e-card services send a GET
     * with query parameters. The raw response goes to the given callback in both cases.
     */
    protected void fetchPoiByCategory(String lat, String lng, ApiResponseInterface callback, ArrayList<MapCategories> selectedCategories){
        Log.e("getPOIByCategory","getPOIByCategory");

        final ApiRequestHandler apiRequest = new ApiRequestHandler(this);
        apiRequest.showProgressDialog(loadingMessageRes);

        HashMap<String,String> map = new HashMap<>();
        if(!serviceHelper.isMedicalCentreLocator(serviceId) && !serviceHelper.isHealthECard(serviceId)) {
            apiRequest.setUrl(AppConstants.geospatialPoiSearchUrl.replace("{locale}", new LocaleHelper(this).getLocale()).replace("{customerId}", String.valueOf(UserDetailsModel.get(this).getData().getSubscriber().getId())));
            // Copies the category ids into an int array for the search body. For example,
            // categories with ids 4 and 9 give [4, 9], which is also stored as categoryId "[4,
            // 9]".
            int[] selectedCategoryIds = new int[selectedCategories.size()];
            for (int i = 0; i < selectedCategories.size(); i++) {
                selectedCategoryIds[i] = selectedCategories.get(i).getId();
            }
            categoryId = Arrays.toString(selectedCategoryIds);

            GeoSearchParams geoSearchParams = new GeoSearchParams(lat, lng, 10, selectedCategoryIds,8000000,UserDetailsModel.get(this).getData().getOffer().getUuid(), serviceId);
            String geoSearchJson = new Gson().toJson(geoSearchParams);
            map.put("poiSearchDto", geoSearchJson);

            try {
                // The Gson output is parsed back into a JSONObject because setBody takes a
                // JSONObject, as the call in checkIn also shows.
                apiRequest.setBody(new JSONObject(geoSearchJson));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else{
            // The kind, latitude and longitude travel as query parameters here, and categoryId
            // records the kind instead of ids.
            apiRequest.setUrl(AppConstants.ecardSearchUrl.replace("{locale}", new LocaleHelper(this).getLocale()));
            map.put("kind", kindFilter);
            categoryId = kindFilter;
            map.put("lat", lat);
            map.put("lng", lng);
            apiRequest.addParams(map);
        }

        apiRequest.setUseLocale(false);
        apiRequest.setContentType("application/json;charset=utf8");
        // Repeats the service test from above so that the body-carrying request is POSTed and the
        // query-only request uses GET.
        if(!serviceHelper.isMedicalCentreLocator(serviceId) && !serviceHelper.isHealthECard(serviceId)) {
            apiRequest.postRequest(false, callback);
        }
        else{
            apiRequest.getRequest(false, callback);
        }
    }


/**************** GENERIC METHODS **********************/

    protected void readIntentExtras() {
        // Defaults are set first: the generic loading text and axaMode false. Each recognised
        // service then overrides them. A service that matches none of the three tests leaves
        // serviceName and kindFilter null.
        intentExtras = getIntent().getExtras();
        serviceId = intentExtras.getString("servicesID");
        loadingMessageRes = AppResources.string.com_lordaza_utils_loading;
        axaMode = false;
        // The medical-centre title comes from the user's service data under a fixed key, not from
        // the intent.
        if (serviceHelper.isMedicalCentreLocator(serviceId)) {
            kindFilter = "hospital";
            axaMode = false;
            serviceName = UserDetailsModel.getServiceName(this, "serviceMedicalCentreLocatorKey");
        } else if (serviceHelper.isGenericMaps(serviceId)) {
            serviceName = intentExtras.getString("serviceName");
        } else if (serviceHelper.isHealthECard(serviceId)) {
            kindFilter = "hospital";
            loadingMessageRes = AppResources.string.com_lordaza_utils_axa_populating_list;
            axaMode = true;
            serviceName = getString(AppResources.string.com_lordaza_utils_axa_check_in);
        }
    }

    protected void initActionBar() {
        // Uses the serviceName chosen by readIntentExtras, so it has to be called after onCreate.
        setupActionBar(serviceName, true, false,false);
    }

    protected void showLocations(final ServiceLocationModel serviceLocationModel, final double lat, final double lng) {
        // Collections.sort reorders the model's own list in place by the natural order of its Data
        // entries. The adapter and the click handler then index this same sorted list. Nothing
        // happens if the current layout has no lvCentres view.
        final List<ServiceLocationModel.Data> locations = serviceLocationModel.getData();
        Collections.sort(locations);
        final ListView lvCentres = (ListView) findViewById(AppResources.id.lvCentres);
        if (lvCentres != null) {
            lvCentres.setAdapter(new ServiceCentreAdapter(ServiceLocatorActivity.this, locations));
            lvCentres.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    synchronized (this) {
                        if(checkInDialog == null || !checkInDialog.isShowing()) {
                            // The tapped entry is captured as a final variable so that the
                            // dialog's check-in button acts on that exact place.
                            final ServiceLocationModel.Data selectedLocation = locations.get(position);
                            //Don't show the dialog, when the list view is clicked more than once
                            AlertDialog.Builder builder = new AlertDialog.Builder(ServiceLocatorActivity.this);
                            // show() returns the dialog, and it is stored for the isShowing test
                            // above. The cancel button only closes the dialog.
                            checkInDialog = builder.setMessage(getString(AppResources.string.com_lordaza_utils_axa_check_in_confirm))
                                    .setTitle(selectedLocation.getName())
                                    .setPositiveButton(AppResources.string.com_lordaza_utils_axa_check_in, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            checkIn(selectedLocation, lat, lng);
                                        }
                                    }).setNegativeButton(AppResources.string.com_lordaza_utils_cancel, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {

                                        }
                                    }).show();
                        }
                    }
                }
            });
        }
    }



    /**
     * True only for the health e-card service.
     */
    protected boolean isAxaMode() {
        return axaMode;
    }

    /** The categories of the last search: the picked category ids, or the kind searched for. */
    protected String getCategoryId() {
        return categoryId;
    }

    /**
     * POSTs the place id to the e-mail endpoint after filling in the locale, userId and
     * serviceUuid placeholders. The lat and lng passed to showLocations travel through to the
     * check-in event.
     */
    private void checkIn(final ServiceLocationModel.Data data, final double lat, final double lng) {
        ApiRequestHandler apiRequest = new ApiRequestHandler(this);
        apiRequest.showProgressDialog(AppResources.string.com_lordaza_utils_axa_progress_check_in);
        apiRequest.setUrl(AppConstants.ecardEmailUrl
                .replace("{locale}", new LocaleHelper(this).getLocale())
                .replace("{userId}", String.valueOf(UserDetailsModel.get(this).getData().getSubscriber().getId()))
                .replace("{serviceUuid}", serviceId));
        HashMap<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(data.getId()));
        // The map holds strings, so the id is sent as a JSON string; for example, id 42 becomes
        // {"id":"42"}.
        apiRequest.setBody(new JSONObject(map));

        apiRequest.setContentType("application/json;charset=utf8");
        apiRequest.setUseLocale(false);
        apiRequest.postRequest(false, new ResponseCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                // The success text is shown through displayErrorMessage with a success title, and
                // the event is sent afterwards.
                displayErrorMessage(AppResources.string.com_lordaza_utils_axa_check_in_success, AppResources.string.com_lordaza_utils_success);

                // Bundle.getString returns null when the "axaMembershipNo" extra is absent. The
                // event position is the search position, not the place's own location.
                String membershipId = intentExtras.getString("axaMembershipNo");
                new com.lordaza.utils.events.Events.CheckInBuilder()
                        .setDetails(data.getName(), membershipId, new LatLng(lat, lng))
                        .send(ServiceLocatorActivity.this);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(VolleyError errorObject) {
                displayErrorMessage(AppResources.string.com_lordaza_utils_axa_unable_check_in, AppResources.string.com_lordaza_utils_error_msg);
            }
        });
    }


    /**
     * Called only when more than one category comes back, right before the picker dialog opens.
     */
    protected abstract void onCategoriesLoaded();


    /**
     * Returns the name assembled once in onCreate.
     */
    public String getUserName() {
        return userName;
    }



}
