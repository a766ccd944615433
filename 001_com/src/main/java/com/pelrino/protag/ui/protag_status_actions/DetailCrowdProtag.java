/*
 * Shows a full-screen detail view for one tag device, chosen by the "mac" intent extra. The view
 * holds the device's name, last-seen time, address, crowd message and picture, plus a button that
 * opens the radar for the same address. onCreate resolves the device, registers this activity as
 * its observer and fills the views. It then asks the server for fresh details and geocodes the
 * last location, and both results arrive in callbacks that overwrite parts of the screen.
 * updateViews rebuilds the screen from local device data on create, on resume, on a name long
 * press and when observed events keep the device lost, while updateFromJson applies server data.
 */
package com.pelrino.protag.ui.protag_status_actions;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrino.protag.bluetooth.connection.BluetoothProtag;
import com.pelrino.protag.bluetooth.connection.CrowdProtag;
import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.location.LocationAddressCallback;
import com.pelrino.protag.managers.CardBitmapManager;
import com.pelrino.protag.managers.CardManager;
import com.pelrino.protag.managers.CrowdManager;
import com.pelrino.protag.managers.LocationHelper;
import com.pelrino.protag.managers.ProtagLog;
import com.pelrino.protag.managers.ServerManager;
import com.pelrino.protag.observables_and_observers.ProtagCardObserver;
import com.pelrino.protag.server_connections.ServerActionsCallback;
import com.pelrino.protag.ui.CloseViaTapActivityAbstract;
import com.pelrino.protag.ui.ImageViewerActivity;
import com.pelrino.protag.ui.ProtagUiHelper;
import com.pelrino.protag.ui.R;
import com.pelrino.protag.ui.radar.BLERadarActivity;
import com.peldarel.bitmapmanipulator.BitmapManipulator;
import com.peldarel.bitmapmanipulator.BitmapTask;
import com.peldarel.bitmapmanipulator.OnCompleteListener;

import org.json.JSONObject;

/**
 * Closes itself on back, on dismiss, or once an observed connection, status or info event finds
 * the device no longer lost.
 */
public class DetailCrowdProtag extends CloseViaTapActivityAbstract implements ProtagCardObserver
{
    /**
     * The device on screen. It is found once in onCreate and is null only when both lookups fail,
     * in which case the activity finishes without building any views.
     */
    private BluetoothProtag protag;
    private TextView nameView, lastSeenView, addressView, messageView;
    private ImageView iconView;
    /**
     * When true, the name line shows the label built from type and MAC address instead of the
     * stored name. Long pressing the name toggles it, and both updateViews and updateFromJson
     * honour it.
     */
    private boolean showAlternateName = false;

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The null check matters because a failed lookup in onCreate finishes the activity without
        // assigning a device. Removing the observer stops device events from reaching a destroyed
        // activity.
        if (protag != null)
            protag.removeObserver(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is set, so the window setup comes
        // before setContentView in the success branch.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //
        String mac = getIntent().getStringExtra("mac");
        // Devices currently in the crowd list take priority; saved cards are only a fallback.
        protag = CrowdManager.getInstance().findDevice(mac);
        //
        if (protag == null)
        {
            ProtagCard card = CardManager.getInstance().getCardByAddress(mac);
            // Only a saved card with auto reconnect set is accepted. A saved card without it
            // leaves protag null, so the screen shows a failure toast and closes.
            if (card != null && card.autoReconnect)
                protag = (BluetoothProtag)card;
        }
        //
        if (protag == null)
        {
            Toast.makeText(DetailCrowdProtag.this, getString(R.string.common_warning_fail), Toast.LENGTH_SHORT).show();
            finish();
        }
        else
        {
            setContentView(R.layout.detail_crowd_activity);
            // This registration is undone by removeObserver in onDestroy.
            protag.addObserver(this);
            nameView = (TextView)findViewById(R.id.textview_protag_name);
            lastSeenView = (TextView)findViewById(R.id.textview_lastseen);
            addressView = (TextView)findViewById(R.id.textview_address);
            messageView = (TextView)findViewById(R.id.textview_crowd_message);
            iconView = (ImageView) findViewById(R.id.img_crowd_detail_icon);
            LinearLayout container = (LinearLayout) findViewById(R.id.linearlayout_detail_protag_buttons);
            DetailProtagButton radarButton = new DetailProtagButton(this, 1.0F);
            radarButton.setLabelText(getString(R.string.protagcard_status_radar));
            radarButton.setPressedImage(R.drawable.radar_white);
            radarButton.setNormalImage(R.drawable.red_radar);
            radarButton.setNormalTextColor(ContextCompat.getColor(getBaseContext(), R.color.red));
            container.addView(radarButton.getRootView());
            radarButton.setClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    openRadar();
                }
            });
            nameView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    showAlternateName = !showAlternateName;
                    updateViews();
                    return true; // event handled
                }
            });
            //
            updateViews();
            // The response code is ignored, and the branch depends only on the device. A
            // non-public crowd device redraws from local data, and a device found among the saved
            // cards takes the server JSON. Any other device keeps what updateViews already drew.
            ServerManager.getInstance().updateProtagDevice(protag, new ServerActionsCallback()
            {
                @Override
                public void onResult(@NonNull ServerManager.ServerResponseCode result, JSONObject data)
                {
                    // a crowd protag that is not public keeps its local details only
                    if (protag instanceof CrowdProtag && !((CrowdProtag)protag).isCrowdPublic())
                    {
                        updateViews();
                    }
                    else if (CardManager.getInstance().getCards().contains(protag))
                    {
                        updateFromJson(data);
                    }
                }
            });
            // address text view
            if (protag.getLastKnownLocation() != null)
            {
                LocationHelper.getInstance().reverseGeocodeAddress(protag.getLastKnownLocation(), new LocationAddressCallback()
                {
                    @Override
                    public void onAddress(@NonNull String address)
                    {
                        // Geocoding is asynchronous, so the address appears later than the other
                        // fields. An empty address string is treated the same as having no known
                        // location.
                        if (address.length() > 0)
                            addressView.setText(address);
                        else
                            addressView.setText(getString(R.string.address_is_not_available));
                    }
                });
            }
            else
            {
                addressView.setText(getString(R.string.address_is_not_available));
            }
        }
    }

    /**
     * Fills every view from the local device. The name follows showAlternateName, and the picture
     * follows the image URL. Because it is called again on resume, on long press and on some
     * observer events, it overwrites any server text that updateFromJson wrote earlier.
     */
    protected void updateViews()
    {
        if (showAlternateName)
            nameView.setText(protag.buildDisplayName(protag.getType(), protag.getMacAddress()));
        else
            nameView.setText(protag.getName());
        lastSeenView.setText(protag.getFormattedLastKnownLocationDate());
        // A null or empty image URL goes straight to the category icon without asking the bitmap
        // manager.
        if (protag.getImageUrl() != null && protag.getImageUrl().length() != 0)
        {
            CardBitmapManager.getInstance().getRoundedBitmap(protag, new OnCompleteListener()
            {
                @Override
                public void onComplete(@Nullable Object result)
                {
                    onBitmapReady((Bitmap)result);
                }

                public void onBitmapReady(@Nullable Bitmap resultBitmap)
                {
                    // A null rounded bitmap, for example when loading fails, falls back to the
                    // category icon, so the icon view still gets an image.
                    if (resultBitmap != null)
                        showImage(resultBitmap);
                    else
                        loadProcessedImage(ProtagUiHelper.getItemIconByType(protag.getCategory()));
                }
            });
        }
        else
        {
            loadProcessedImage(ProtagUiHelper.getItemIconByType(protag.getCategory()));
        }
        //
        if (protag instanceof CrowdProtag)
        {
            // Only CrowdProtag devices carry a crowd message; for other devices messageView keeps
            // its layout text.
            messageView.setText(getString(R.string.crowd_message) + ":\n" + ((CrowdProtag) protag).getCrowdMessage());
        }
    }

    /**
     * Applies the server's JSON reply to the name and message lines, and redraws the last-seen
     * time and picture from local data. Any field missing or null in the JSON leaves that view as
     * updateViews set it. A null reply changes nothing and is only logged.
     */
    protected void updateFromJson(JSONObject data)
    {
        if (data != null)
        {
            try
            {
                if (showAlternateName)
                {
                    nameView.setText(protag.buildDisplayName(protag.getType(), protag.getMacAddress()));
                }
                else
                {
                    // name field
                    if (data.has("protagName") && !data.isNull("protagName"))
                    {
                        // must check if protag remained private, in that case DO NOT set to server name
                        if (data.has("crowdPublic") && !data.isNull("crowdPublic") && data.getInt("crowdPublic") == 0)
                            nameView.setText(protag.getName());
                        else if (!data.getString("protagName").equalsIgnoreCase(protag.getName()))
                            nameView.setText(data.getString("protagName") + " (" + protag.getName() + ")");
                        else
                            nameView.setText(data.getString("protagName"));
                    }
                }
                // The last-seen time and picture still come from the local device, not from the
                // JSON.
                lastSeenView.setText(protag.getFormattedLastKnownLocationDate());
                if (protag.getImageUrl() != null && protag.getImageUrl().length() != 0)
                {
                    CardBitmapManager.getInstance().getRoundedBitmap(protag, new OnCompleteListener()
                    {
                        @Override
                        public void onComplete(@Nullable Object result)
                        {
                            onBitmapReady((Bitmap)result);
                        }

                        public void onBitmapReady(@Nullable Bitmap resultBitmap)
                        {
                            if (resultBitmap != null)
                                showImage(resultBitmap);
                            else
                                loadProcessedImage(ProtagUiHelper.getItemIconByType(protag.getCategory()));
                        }
                    });
                }
                else
                {
                    loadProcessedImage(ProtagUiHelper.getItemIconByType(protag.getCategory()));
                }
                // crowd messages
                if (data.has("message") && !data.isNull("message"))
                {
                    // a crowd that is not public shows no server message
                    if (data.has("crowdPublic") && !data.isNull("crowdPublic") && data.getInt("crowdPublic") == 0)
                        messageView.setText(getString(R.string.crowd_is_not_public_but_owned));
                    else
                        messageView.setText(getString(R.string.crowd_message) + ":\n" + data.getString("message"));
                }
            }
            catch (Exception err)
            {
                // A JSON type error, such as a non-numeric crowdPublic, stops the remaining
                // updates and is logged. Any views already set keep their new values.
                ProtagLog.logError(this, "updateDetailProtag error: " + err);
            }
        }
        else
        {
            ProtagLog.logError(this, "updateDetailProtag data is null");
        }
    }

    /**
     * Turns a drawable resource into a square icon sized to the shared picture dimension. It adds
     * 15dp of padding and rounds the result with a 3dp white stroke.
     */
    private void loadProcessedImage(int imageResId)
    {
        BitmapManipulator.createBitmapTask(this, imageResId, new OnCompleteListener()
        {
            @Override
            public void onComplete(@Nullable Object result)
            {
                onTaskReady((BitmapTask)result);
            }

            public void onTaskReady(@Nullable BitmapTask task)
            {
                // A null task leaves the icon view unchanged.
                if (task != null)
                {
                    task
                            .cropToSquare()
                            .resize(getResources().getDimensionPixelSize(R.dimen.common_protag_activity_picture_size))
                            .addPadding(ProtagUiHelper.dpToPx(15.0F), 0)
                            .roundWithStroke(ProtagUiHelper.dpToPx(3.0F), ContextCompat.getColor(getBaseContext(), R.color.white))
                            .execute(new OnCompleteListener()
                            {
                                @Override
                                public void onComplete(@Nullable Object result)
                                {
                                    onBitmapReady((Bitmap)result);
                                }

                                public void onBitmapReady(@Nullable Bitmap resultBitmap)
                                {
                                    iconView.setImageBitmap(resultBitmap);
                                    // Category icons are not clickable. Clearing the listener
                                    // removes any viewer link that showImage set earlier for a
                                    // real picture.
                                    iconView.setClickable(false);
                                    iconView.setOnClickListener(null);
                                }
                            });
                }
            }
        });
    }

    /**
     * Shows a real device picture and makes it clickable, so a tap opens the full-size image.
     */
    private void showImage(Bitmap resultBitmap)
    {
        iconView.setImageBitmap(resultBitmap);
        iconView.setClickable(true);
        iconView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openImageViewer();
            }
        });
    }

    protected void openImageViewer()
    {
        if (protag != null)
        {
            // The original bitmap is fetched again here instead of reusing the rounded one on
            // screen.
            CardBitmapManager.getInstance().getOriginalBitmap(protag, new OnCompleteListener()
            {
                @Override
                public void onComplete(@Nullable Object result)
                {
                    onBitmapReady((Bitmap)result);
                }

                public void onBitmapReady(@Nullable Bitmap resultBitmap)
                {
                    if (resultBitmap != null)
                    {
                        Intent intent = new Intent(DetailCrowdProtag.this, ImageViewerActivity.class);
                        // The bitmap is passed through a static field set before startActivity, so
                        // the viewer can find it when it starts. A null result opens nothing.
                        ImageViewerActivity.sharedBitmap = resultBitmap;
                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Redraws from local data each time the screen returns to the foreground, replacing any
        // server-supplied name or message.
        updateViews();
    }

    private void openRadar()
    {
        Intent intent = new Intent(this, BLERadarActivity.class);
        // Uses the same "mac" extra key that this activity reads, so the radar targets the
        // displayed device.
        intent.putExtra("mac", protag.getMacAddress());
        startActivity(intent);
    }

    @Override
    public void onBackPressed()
    {
        finish();
    }

    /**
     * Closes the screen the same way the back button does.
     */
    public void onDismiss(View view)
    {
        finish();
    }

    /*  implement protag observable (connection, status, info) events  */
    @Override
    public void onProtagAddEvent(@NonNull ProtagCardEvent event)
    {
        // close the activity itself unless the protag is still lost
        if (event == ProtagCardEvent.CONNECTION || event == ProtagCardEvent.STATUS || event == ProtagCardEvent.INFO)
            if (protag.getStatus() != ProtagCard.ProtagStatus.LOST)
                finish();
            else
                updateViews();
    }

}
