/*
 * Shows each asset from a list as a RecyclerView card with its name, brand, image, a colour-tinted
 * background and a warranty status. Binding first picks the image source and tints the card. It
 * then finds the latest covered date from the purchase date plus two years and every warranty end
 * date. Those days left become status text, a duration and, near the end, a progress bar. Every
 * tap and long press on a card goes to the shared AdaptorOnClickInterface with the adapter
 * position and the view touched.
 */
package com.lordaza.warrantystack.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.lordaza.utils.datastore.ApiRequestHandler;
import com.lordaza.utils.interfaces.AdaptorOnClickInterface;
import com.lordaza.warrantystack.R;
import com.lordaza.warrantystack.models.AssetInformation;
import com.lordaza.warrantystack.models.Warranty;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * A class to handle the RecyclerView for showing the various items that the user has in their Registry
 */

public class AssetCardAdapter extends RecyclerView.Adapter<AssetCardAdapter.AssetViewHolder> {
    /**
     * Receives every click and long press from the holders; the view it is given tells it which
     * part of the card was touched.
     */
    public AdaptorOnClickInterface listener;
    /**
     * The list reference is kept as given, so changes made elsewhere appear once the adapter is
     * notified.
     */
    private ArrayList<AssetInformation> assets;
    private Activity activity;

    /**
     * Months are counted as 30-day blocks. Sixty days or fewer left counts as expiring soon, and
     * 60 is also the progress bar's maximum.
     */
    private int daysPerMonth = 30;
    private int expiringSoonDays = 60;


    public AssetCardAdapter(Activity activity, ArrayList<AssetInformation> assets, AdaptorOnClickInterface listener) {
        this.listener = listener;
        this.assets = assets;
        this.activity = activity;
    }

    @Override
    public AssetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAssetHolder(parent, viewType);
    }

    /**
     * Creates and returns the asset view
     */
    public AssetViewHolder createAssetHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.com_lordaza_ws_assets_card, parent, false);
        AssetViewHolder holder = new AssetViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final AssetViewHolder holder, final int position) {
        bindAssetView(holder, position);
    }

    /**
     * Binds all of the information in the AssetViewHolder to how we want it to look and how it needs to function
     */
    public void bindAssetView(final AssetViewHolder holder, int position) {

        final AssetInformation asset = assets.get(position);

        holder.nameText.setText(asset.getUniqueAssetInformation().getName());
        holder.modelText.setText(asset.getUniqueAssetInformation().getBrand());
        holder.statusText.setVisibility(View.VISIBLE);
        holder.timeLeftText.setVisibility(View.VISIBLE);
        holder.moreIcon.setVisibility(View.VISIBLE);

        // Web data takes priority over a captured photo, which takes priority over the
        // placeholder. The first two clear the gray tint that a recycled placeholder card may
        // still carry.
        if (assets.get(position).getData() != null) {
            //Load the Image from the web
            loadAssetImage(holder.assetImage, position);
            holder.assetImage.setColorFilter(null);
        } else if (assets.get(position).getUniqueAssetInformation().getBitmap() != null) {
            //Load the captured image into the AssetImage
            holder.assetImage.setImageBitmap(assets.get(position).getUniqueAssetInformation().getBitmap().getBitmap());
            holder.assetImage.setColorFilter(null);
        } else {
            //Load the default placeholder image
            holder.assetImage.setImageResource(R.drawable.ic_photo_camera_white_24dp);
            holder.assetImage.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
        }


        // mutate gives this card its own drawable state, so the colour filter below does not tint
        // other cards that use the same background.
        Drawable assetColorOverlay = ContextCompat.getDrawable(activity, R.drawable.background).mutate();

        if (Build.VERSION.SDK_INT >= 16) {
            holder.cardLayout.setBackground(assetColorOverlay);
        } else {
            holder.cardLayout.setBackgroundResource(R.drawable.background);
        }
        // The asset colour must be a string Color.parseColor accepts, such as "#FF8800", or
        // parsing throws; LIGHTEN keeps the lighter of the drawable and the colour in each
        // channel.
        holder.cardLayout.getBackground().setColorFilter(Color.parseColor(asset.getUniqueAssetInformation().getColour()), PorterDuff.Mode.LIGHTEN);


        updateWarrantyStatus(holder, asset);

        //Adds a margin to the last item in the list so the Add icon is better placed by default;
        //other rows, recycled ones included, get none
        final float scale = activity.getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Adding 0.5f rounds dp to pixels. At density 2.0 the top margin is 10 px and the last
        // row's bottom margin 200 px; at 1.5 they are 8 and 150.
        params.setMargins(0, (int) (5 * scale + 0.5f), 0, position == getItemCount() - 1 ? (int) (100 * scale + 0.5f) : 0);
        holder.cardView.setLayoutParams(params);

    }

    /**
     * Decides what to tell the user about the status of their item's warranty.
     * Based on the expiry date of items in the warranties array.
     */
    private void updateWarrantyStatus(final AssetViewHolder holder, final AssetInformation asset) {

        //Reset the views
        holder.progressBar.setVisibility(View.GONE);
        // The bottom row, like the progress bar, is hidden first so a recycled holder does not
        // keep the bar or bottom row of an earlier asset.
        holder.bottomLayout.setVisibility(View.GONE);

        // The baseline is one week ago, so when all dates are blank or unparseable the card ends
        // up expired, unless the prompt branch below applies.
        Calendar latestWarranty = Calendar.getInstance();
        latestWarranty.add(Calendar.DATE, -7);

        // A purchase date in dd/MM/yyyy counts as two years of cover and replaces the baseline
        // when later; a string that fails to parse is printed and ignored.
        if (asset.getUniqueAssetInformation().getPurchasedDate() != null && !asset.getUniqueAssetInformation().getPurchasedDate().equals("")) {
            try {
                Calendar purchased = Calendar.getInstance();
                purchased.setTime(new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(asset.getUniqueAssetInformation().getPurchasedDate()));
                purchased.add(Calendar.YEAR, 2);

                if (purchased.after(latestWarranty)) {
                    latestWarranty = purchased;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //Loop through each of the warranties, and select the warranty that is set to end at the furthest date; this then will show how much longer the asset will be under warranty
        if (asset.getUniqueAssetInformation().getAssetWarranties() != null) {
            for (Warranty warranty : asset.getUniqueAssetInformation().getAssetWarranties()) {

                // Blank end dates are skipped. Each later parsed date replaces the current latest,
                // so the result is the furthest of the baseline, the purchase cover and all
                // warranties.
                if (warranty.getEndDate() == null || warranty.getEndDate().equals("")) {
                    continue;
                }

                try {
                    Calendar endDate = Calendar.getInstance();
                    endDate.setTime(new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(warranty.getEndDate()));
                    if (endDate.after(latestWarranty)) {
                        Log.i("Warranty Message", "Warranty Later than date " + warranty.getEndDate());
                        latestWarranty = endDate;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        //Calculate how long the warranty will last for based on the latest warranty
        long difference = Calendar.getInstance().getTimeInMillis() - latestWarranty.getTimeInMillis();
        difference = Math.abs(difference);

        // The absolute difference is truncated to whole days, so 100.9 days ahead gives 100 and
        // less than a day gives 0; expiry itself is decided by before(), not by this count.
        long inWarrantyDays = difference / (1000 * 60 * 60 * 24);


        // The prompt shows only when the warranty list is null, or empty together with an empty
        // purchase date; an empty list with a purchase date still gets a status from the two-year
        // cover.
        if (asset.getUniqueAssetInformation().getAssetWarranties() == null || (asset.getUniqueAssetInformation().getAssetWarranties().size() == 0 && asset.getUniqueAssetInformation().getPurchasedDate().equals(""))) {
            holder.statusText.setText("Please Add Warranty");

        } else {
            // Example: 100 days left exceeds 60, so months = 3 and days = 10, giving "3 months and
            // 10 days" with "In Warranty"; 45 days left shows "45 days left" with progress 15 of
            // 60.
            if (latestWarranty.before(Calendar.getInstance())) {
                //If the warranty has expired, show this
                Log.i("Warranty Message", "Date less than 0");
                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.statusText.setText("Warranty Expired");
            } else if (inWarrantyDays > expiringSoonDays) {
                //Otherwise show the amount of time they have left and that they are in warranty
                int months = (int) Math.floor((double) inWarrantyDays / daysPerMonth);
                int days = (int) inWarrantyDays - (months * daysPerMonth);
                setDurationText(holder.timeLeftText, days, months);
                holder.statusText.setText("In Warranty");
            } else {
                //Otherwise if their warranty is running out soon, show some helpful messages and show a progress bar updating them on this
                setDurationText(holder.timeLeftText, (int) inWarrantyDays, 0);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setMax(expiringSoonDays);
                holder.progressBar.setProgress(expiringSoonDays - (int) inWarrantyDays);
                // Rotating by 180 makes the bar fill from the opposite side as expiry nears.
                holder.progressBar.setRotation(180);
                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.statusText.setText("Warranty Expiring soon");
            }
        }
    }

    /**
     * Sets the duration text that indicates to the user how much longer their item is covered under warranty
     */
    private void setDurationText(TextView timeText, int days, int months) {
        // When either part is zero a single-unit message is used. Zero months and zero days, which
        // occurs with less than a day left, reads "Last day", as does exactly one day.
        if (months == 0 || days == 0) {
            if (months == 0 && days != 0) {
                if (days == 1) {
                    timeText.setText("Last day");
                } else {
                    timeText.setText(days + " days left");
                }
            } else if (months != 0 && days == 0) {
                if (months == 1) {
                    timeText.setText("One month left");
                } else {
                    timeText.setText(months + " months left");
                }

            } else {
                timeText.setText("Last day");
            }
        } else {
            // Both parts are non-zero here, and singular wording is used for a value of one; for
            // example 1 month and 5 days gives "One month and 5 days".
            if (months == 1 && days == 1) {
                timeText.setText("One month and one day left");
            } else if (months == 1) {
                timeText.setText("One month and " + days + " days");
            } else if (days == 1) {
                timeText.setText(months + " months and one day");
            } else {
                timeText.setText(months + " months and " + days + " days");
            }
        }


    }

    /**
     * Loads the image from url
     */
    private void loadAssetImage(ImageView imageView, int position) {
        // A new request handler per bind loads the low-resolution image URL into the given view,
        // with the asset's GTIN as the first argument; the response callback adds nothing.
        ApiRequestHandler requestHandler = new ApiRequestHandler(activity);
        requestHandler.setUrl(assets.get(position).getData().getImage().getLowPic());
        requestHandler.setTargetView(imageView);
        requestHandler.loadImage(assets.get(position).getUniqueAssetInformation().getGtin(), true, true, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return assets.size();
    }

    class AssetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        LinearLayout bottomLayout;
        ImageView assetImage;
        TextView nameText, modelText, statusText, timeLeftText;
        LinearLayout cardLayout;
        ImageView moreIcon;
        ProgressBar progressBar;
        CardView cardView;


        AssetViewHolder(View v) {
            super(v);
            bottomLayout = (LinearLayout) v.findViewById(R.id.bottomLayout);
            assetImage = (ImageView) v.findViewById(R.id.ws_assetCardImage);
            nameText = (TextView) v.findViewById(R.id.ws_assetName);
            modelText = (TextView) v.findViewById(R.id.ws_assetModel);
            statusText = (TextView) v.findViewById(R.id.warrantyStatus);
            cardLayout = (LinearLayout) v.findViewById(R.id.ws_assetCardLinear);
            moreIcon = (ImageView) v.findViewById(R.id.ws_moreIcon);
            progressBar = (ProgressBar) v.findViewById(R.id.assetProgressBar);
            cardView = (CardView) v.findViewById(R.id.assetCard);
            timeLeftText = (TextView) v.findViewById(R.id.timeLeft);

            // Image, bottom row, more icon and the card itself all fire onClick, so the listener
            // must tell them apart by the view it receives.
            assetImage.setOnClickListener(this);
            bottomLayout.setOnClickListener(this);
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
            moreIcon.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a layout update is
            // pending, and that value is passed on unchanged.
            listener.onItemClick(getAdapterPosition(), v);
        }

        @Override
        public boolean onLongClick(View view) {
            listener.onItemLongClick(getAdapterPosition(), view);
            // Returning true consumes the long press so no click follows it.
            return true;
        }
    }



}
