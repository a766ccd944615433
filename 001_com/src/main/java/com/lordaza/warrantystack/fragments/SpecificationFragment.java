/*
 * Shows a product specification read from a JSON string passed in the fragment arguments, drawn
 * inside a DynamicLayout tinted with the asset's colour. loadSpecification parses the root object
 * and descends into "data", passing "GeneralInfo" to addDescription and "FeaturesGroups" to
 * addFeatureGroups. addFeatureGroups adds a heading for each group and one row for each feature,
 * made of the feature name and then either a tick or cross icon or a text value. A feature that
 * has a Description gets a clickable name, which calls showDescriptionPopup to open a popup above
 * or below the name. Views are added as parsing goes, so when parsing fails the rows built before
 * the failure stay on screen.
 */
package com.lordaza.warrantystack.fragments;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordaza.utils.customView.dynamicForm.DynamicLayout;
import com.lordaza.warrantystack.AppResources;
import com.lordaza.warrantystack.models.AssetInformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecificationFragment extends BaseFragment {

    View rootView;
    AssetInformation asset;
    DynamicLayout specLayout;
    String json;

    /**
     * Pixel height of every popup that opens above its anchor; it is static and public, so
     * changing it affects all instances.
     */
    public static int popupHeight = 1000;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.LayoutIds.com_lordaza_ws_specification_fragment, container, false);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            asset = (AssetInformation) bundle.getSerializable("asset");
            // The "asset" and "json" arguments are both needed: the colour is read from asset at
            // once, and json is parsed straight away.
            json = bundle.getString("json");
        }

        specLayout = (DynamicLayout)rootView.findViewById(AppResources.ViewIds.specDynamic);
        // The colour is set before any content is added.
        specLayout.setCol(asset.getUniqueAssetInformation().getColour());
        loadSpecification(json);
        return rootView;
    }

    private void loadSpecification(String jsonString) {
        try {
            JSONObject rootObject = new JSONObject(jsonString);

            Log.e("Object", "Object" + rootObject.toString());

            // The root is expected to hold {"data": {"GeneralInfo": {...}, "FeaturesGroups":
            // [...]}}; when "data" is missing, the catch below runs and nothing is added.
            JSONObject dataObject = rootObject.getJSONObject("data");

            //Add the description to the specLayout
            addDescription(dataObject.getJSONObject("GeneralInfo"));

            //Add the Features Group
            addFeatureGroups(dataObject.getJSONArray("FeaturesGroups"));

        } catch (Exception e) {
            // This catches every exception from parsing, including those thrown outside the two
            // helpers' own JSONException catches, and shows "Wrong Return Type" at the top of the
            // screen.
            e.printStackTrace();
            Toast toast = Toast.makeText(getActivity(), "Wrong Return Type", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.show();
        }
    }

    /**
     * Picks the first of LongSummaryDescription, ShortSummaryDescription or LongProductName.
     * A missing object or key falls through to the next choice, and then to a fixed message.
     */
    private void addDescription(JSONObject generalInfo) {
        specLayout.addLabeledField(-3, "Description", Color.BLACK);

        TextView textView = new TextView(getActivity());
        textView.setTextSize(18);
        LinearLayout.LayoutParams layoutParams =  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are 20dp at left and right and 10dp at top and bottom, the same margins used for
        // feature rows.
        layoutParams.setMargins(dpToPx(20),dpToPx(10),dpToPx(20),dpToPx(10));
        textView.setLayoutParams(layoutParams);
        try {
            // optJSONObject returns null when the key is missing or is not an object, and isNull
            // is true for a missing key or a JSON null, so either case moves on to the next
            // choice.
            if (generalInfo.optJSONObject("SummaryDescription") != null && !generalInfo.getJSONObject("SummaryDescription").isNull("LongSummaryDescription")) {
                textView.setText((generalInfo.getJSONObject("SummaryDescription").getString("LongSummaryDescription")));
            }else if (generalInfo.optJSONObject("SummaryDescription") != null && !generalInfo.getJSONObject("SummaryDescription").isNull("ShortSummaryDescription")) {
                textView.setText(generalInfo.getJSONObject("SummaryDescription").getString("ShortSummaryDescription"));
            } else if (generalInfo.optJSONObject("Description") != null && !generalInfo.getJSONObject("Description").isNull("LongProductName")) {
                textView.setText(generalInfo.getJSONObject("Description").getString("LongProductName"));
            } else {
                textView.setText("No Description Available");
            }

            // The text view is added only when no JSONException occurred while choosing its text.
            specLayout.addView(textView);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each group must be {"FeatureGroup": {"Name": {"Value": ...}}, "Features": [...]} and each
     * feature must be {"Feature": {"Name": {"Value": ...}}, "Type": ..., "Value": ...}, with
     * optional "PresentationValue" and "Description".
     */
    private void addFeatureGroups(JSONArray featuresGroup) {
        try {
            // A JSONException anywhere ends both loops, so the groups and rows that remain are
            // skipped and only those already built stay shown.
            for (int i = 0; i < featuresGroup.length(); i++) {
                specLayout.addLabeledField(-3, featuresGroup.getJSONObject(i).getJSONObject("FeatureGroup").getJSONObject("Name").getString("Value"), Color.BLACK);

                final JSONArray features = featuresGroup.getJSONObject(i).getJSONArray("Features");

                for (int j = 0; j < features.length(); j++) {
                    final LinearLayout linearLayout = new LinearLayout(getActivity());
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                    //Add the feature name to the spec
                    final TextView nameText = new TextView(getActivity());
                    nameText.setText(features.getJSONObject(j).getJSONObject("Feature").getJSONObject("Name").getString("Value"));
                    nameText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    nameText.setTextSize(18);
                    nameText.setTypeface(null, Typeface.BOLD);
                    nameText.setPadding(0, 0, dpToPx(3), 0);

                    // Only a non-empty Description turns the name into a blue underlined link that
                    // opens the popup. A missing "Description" key counts as empty.
                    if (!features.getJSONObject(j).optString("Description").equals("")) {
                        nameText.setTextColor(Color.BLUE);
                        nameText.setPaintFlags(nameText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                        // The listener gets a final copy of j so it holds this row's index, not a
                        // later value of the loop variable.
                        final int index = j;

                        nameText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.e("Name Click", "Name Click Listener");
                                showDescriptionPopup(v, features, index);
                            }
                        });
                    } else {
                        nameText.setTextColor(Color.BLACK);
                    }
                    linearLayout.addView(nameText);

                    //Add the feature value / Tick / Cross to the spec
                    if (features.getJSONObject(j).getString("Type").equals("y_n") || features.getJSONObject(j).getString("Value").equals("Y") || features.getJSONObject(j).getString("Value").equals("N")) {
                        ImageView tick = new ImageView(getActivity());
                        if (features.getJSONObject(j).getString("Value").equals("Y")) {
                            tick.setImageResource(AppResources.DrawableIds.ic_check_white_24dp);
                            tick.setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN);
                        } else {
                            tick.setImageResource(AppResources.DrawableIds.ic_close_black_24dp);
                            tick.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                        }
                        tick.setPadding(dpToPx(3), 0, 0, 0);
                        LinearLayout.LayoutParams layoutParms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(35));
                        tick.setLayoutParams(layoutParms);
                        layoutParms.gravity = Gravity.START;

                        LinearLayout imageHolder = new LinearLayout(getActivity());
                        // The name and this holder both use MATCH_PARENT width with weight 1, so
                        // the row splits evenly into two halves.
                        imageHolder.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(35), 1));
                        imageHolder.addView(tick);

                        linearLayout.addView(imageHolder);
                    } else {
                        TextView valueText = new TextView(getActivity());
                        // PresentationValue is preferred, and Value is used when it is
                        // missing.
                        if (!features.getJSONObject(j).isNull("PresentationValue")) {
                            valueText.setText(features.getJSONObject(j).getString("PresentationValue"));
                        } else {
                            valueText.setText(features.getJSONObject(j).getString("Value"));
                        }
                        valueText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                        valueText.setTextSize(18);
                        valueText.setPadding(dpToPx(3), 0, 0, 0);

                        linearLayout.addView(valueText);
                    }


                    // Each row spans the full width and gets the same 20dp and 10dp margins as the
                    // description.
                    LinearLayout.LayoutParams layoutParams =  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(dpToPx(20),dpToPx(10),dpToPx(20),dpToPx(10));
                    linearLayout.setLayoutParams(layoutParams);


                    specLayout.addView(linearLayout);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Places the popup by screen half: when the name sits in the upper half, the popup opens below
     * it at its natural height, and otherwise it opens above it at a fixed height.
     */
    private void showDescriptionPopup(View anchorView, final JSONArray features, int j) {
        RelativeLayout relativeLayout = new RelativeLayout(getActivity());
        final TextView textView = new TextView(getActivity());
        try {
            Log.e("Name Click", "Name set text: "+ features.getJSONObject(j).getString("Description"));
            // When the description cannot be read, the stack trace is printed and the popup still
            // opens with empty text.
            textView.setText(features.getJSONObject(j).getString("Description"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        textView.setBackgroundColor(Color.parseColor("#3aa3ef"));
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(17);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int xLocation = 0;
        int yLocation = 0;
        // This local shadows the static field, which is why the else branch uses the qualified
        // name; WRAP_CONTENT holds unless the popup opens above.
        int popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // location[1] is the anchor's top on screen. For example, with heightPixels 1920 the
        // threshold is 960, so an anchor at 500 opens its popup below and one at 1200 opens it
        // above.
        if (location[1] < displayMetrics.heightPixels / 2 ) {
            Log.e("Name Click", "True: " + anchorView.getY() + " " + displayMetrics.heightPixels / 2);
            RelativeLayout.LayoutParams relativeLayoutParams =  new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(relativeLayoutParams);

            relativeLayoutParams.setMargins(0, dpToPx(15), 0, 0);
            textView.setLayoutParams(relativeLayoutParams);

        } else {
            // showAsDropDown measures from the anchor's bottom edge. With an anchor 60px high and
            // popupHeight 1000, the offset is -1060, which puts the popup's top 1000px above the
            // anchor's top and its bottom on the anchor's top.
            yLocation = -anchorView.getHeight() - SpecificationFragment.popupHeight;
            Log.e("Name Click", "Y Height: " + yLocation);
            popupHeight = SpecificationFragment.popupHeight;
            relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, popupHeight));

            RelativeLayout.LayoutParams relativeLayoutParams =  new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Bottom alignment and the 15dp bottom margin keep the text just above the name inside
            // the fixed-height container, whatever the text's own height.
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            textView.setLayoutParams(relativeLayoutParams);

            relativeLayoutParams.setMargins(0, 0, 0, dpToPx(15));
            textView.setLayoutParams(relativeLayoutParams);
        }

        final int padding = dpToPx(15);
        textView.setPadding(padding, padding, padding, padding);

        relativeLayout.addView(textView);

        // Created with focusable set to true, so the popup takes input focus while it is shown.
        final PopupWindow popup = new PopupWindow(relativeLayout, ViewGroup.LayoutParams.WRAP_CONTENT, popupHeight, true);
        popup.showAsDropDown(anchorView, xLocation, yLocation);

        // Any touch on the popup's content dismisses it and consumes the event.
        relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popup.dismiss();
                return true;
            }
        });
    }
}
