package com.pelrino.protag.ui.protag_status_actions;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrino.protag.managers.AppContext;
import com.pelrino.protag.ui.ProtagUiHelper;
import com.pelrino.protag.ui.R;

/**
 * A button with an icon and a label that briefly shows a pressed state when clicked
 */
public class DetailProtagButton
{
    /**
     * The root layout that should be added to a linear layout
     */
    private final View rootView;

    /**
     * The icon
     */
    private final ImageView icon;

    /**
     * The label
     */
    private final TextView label;

    /**
     * The background while in the normal state
     */
    private int normalBackground;

    /**
     * The background while in the pressed state
     */
    private int pressedBackground;

    /**
     * The image used in the normal state
     */
    private int normalImage;

    /**
     * The image used in the pressed state
     */
    private int pressedImage;

    /**
     * The text color in the normal state
     */
    private int normalTextColor;

    /**
     * The text color in the pressed state
     */
    private int pressedTextColor;

    /**
     * Constructor
     *
     * @param activity the calling activity
     * @param weight   the linear layout weight
     */
    public DetailProtagButton(@NonNull Activity activity, float weight)
    {
        // Inflated without a parent, so the layout params must be set below for the LinearLayout
        // to apply height, weight and margins.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.detail_protag_activity_button, null);
        icon = (ImageView) rootView.findViewById(R.id.img_detail_protag_button);
        label = (TextView) rootView.findViewById(R.id.textview_detail_protag_button);

        // set the correct height of the root layout element
        int buttonHeightPx = activity.getResources().getDimensionPixelSize(R.dimen.detail_protag_button_height);
        // Height comes from the dimension resource. The weight sets this button's share of the
        // parent row.
        LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, buttonHeightPx, weight);
        // These margins are raw pixels, not dp.
        rp.setMargins(3, 0, 3, 0);
        rootView.setLayoutParams(rp);

        // set up initial default values
        label.setText(R.string.test);
        // Defaults are blue text and pencil on white, inverted to white on blue while pressed.
        setNormalTextColor(ContextCompat.getColor(activity.getBaseContext(), R.color.blue));
        setPressedTextColor(Color.WHITE);
        setNormalBackground(Color.WHITE);
        setPressedBackground(ContextCompat.getColor(activity.getBaseContext(), R.color.blue));
        setNormalImage(R.drawable.blue_pencil);
        setPressedImage(R.drawable.pencil_white);
    }

    /**
     * Set the label text to the provided string
     *
     * @param text the text to set
     */
    public void setLabelText(String text)
    {
        label.setText(text);
    }

    /**
     * Set the label text to the provided string resource
     *
     * @param textResource the text resource to set
     */
    public void setLabelResource(int textResource)
    {
        label.setText(textResource);
    }

    /**
     * Set the background to use when in the normal state
     *
     * @param normalColor the color
     */
    public void setNormalBackground(int normalColor)
    {
        // Normal-state setters apply the value at once as well as storing it, since the click
        // handler restores these stored values.
        this.normalBackground = normalColor;
        rootView.setBackgroundColor(normalColor);
    }

    /**
     * Set the background to use when in the pressed state
     *
     * @param pressedColor the color
     */
    public void setPressedBackground(int pressedColor)
    {
        // Pressed-state setters only store the value. It is shown only during the brief press in
        // setClickListener.
        this.pressedBackground = pressedColor;
    }

    /**
     * Set the image to use when in the normal state
     *
     * @param drawableResource the drawable
     */
    public void setNormalImage(int drawableResource)
    {
        this.normalImage = drawableResource;
        icon.setImageResource(drawableResource);
    }

    /**
     * Set the image to use when in the pressed state
     *
     * @param drawableResource the drawable
     */
    public void setPressedImage(int drawableResource)
    {
        this.pressedImage = drawableResource;
    }

    /**
     * Set the text color to use when in the normal state
     *
     * @param color the color
     */
    public void setNormalTextColor(int color)
    {
        this.normalTextColor = color;
        label.setTextColor(normalTextColor);
    }

    /**
     * Set the text color to use when in the pressed state
     *
     * @param color the color
     */
    public void setPressedTextColor(int color)
    {
        this.pressedTextColor = color;
    }

    /**
     * Sets the on click listener to use for this button
     *
     * @param listener the listener
     */
    public void setClickListener(final View.OnClickListener listener)
    {
        // A null listener removes click handling, so no pressed state is shown either.
        if (listener != null)
        {
            this.rootView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(final View v)
                {
                    // The pressed look is applied before the caller's listener runs and reverted
                    // 250 ms later.
                    rootView.setBackgroundColor(pressedBackground);
                    icon.setImageResource(pressedImage);
                    label.setTextColor(pressedTextColor);

                    // fire the listeners
                    listener.onClick(v);

                    // set the colors after a small delay
                    Handler uiHandler = new Handler(AppContext.appContext.getMainLooper());
                    // Posted on the main looper so the restore runs on the UI thread. It reads the
                    // normal values at that moment, so setters called meanwhile take effect.
                    uiHandler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            rootView.setBackgroundColor(normalBackground);
                            icon.setImageResource(normalImage);
                            label.setTextColor(normalTextColor);
                        }
                    }, 250);
                }
            });
        } else
        {
            this.rootView.setOnClickListener(null);
        }
    }

    /**
     * Return the root view which should be added to a linear layout
     *
     * @return the view
     */
    public View getRootView()
    {
        return this.rootView;
    }

    /**
     * Play the blink animation on this button
     */
    public void playPressAnimation()
    {
        // A single Animation instance is started on both views, so label and icon blink together.
        Animation blink = ProtagUiHelper.createBlinkAnimation();
        label.startAnimation(blink);
        icon.startAnimation(blink);
    }
}
