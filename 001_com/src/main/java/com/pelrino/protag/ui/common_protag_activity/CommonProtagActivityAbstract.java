/*
 * Base screen for a single card. onCreate resolves the card from the "mac" intent extra, first in
 * the card repository and then in the crowd repository, builds the header, icon and list views,
 * and registers this activity as the card's observer until onDestroy. Subclasses fill the list
 * through addListItem, replaceListItem and removeListItem. Each of these notifies the adapter and
 * calls updateLayoutHeight, which sizes the header from the summed row heights. Icon images are
 * built asynchronously by bitmap tasks and set on the header ImageView when they complete, and
 * INFO events from the card reload the icon.
 */
package com.pelrino.protag.ui.common_protag_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrino.protag.bluetooth.pairing.PairingSession;
import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.managers.AppState;
import com.pelrino.protag.managers.CardBitmapManager;
import com.pelrino.protag.managers.CardManager;
import com.pelrino.protag.managers.CrowdManager;
import com.pelrino.protag.managers.ProtagLog;
import com.pelrino.protag.managers.ServerManager;
import com.pelrino.protag.observables_and_observers.ProtagCardObserver;
import com.pelrino.protag.server_connections.ServerActionsCallback;
import com.pelrino.protag.ui.ImageChooserActivity;
import com.pelrino.protag.ui.ImageViewerActivity;
import com.pelrino.protag.ui.ProtagUiHelper;
import com.pelrino.protag.ui.R;
import com.peldarel.bitmapmanipulator.BitmapManipulator;
import com.peldarel.bitmapmanipulator.BitmapTask;
import com.peldarel.bitmapmanipulator.OnCompleteListener;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class CommonProtagActivityAbstract extends Activity implements ProtagCardObserver, CommonProtagActivityListItemCheckBoxExtended.ExpandableActivity {
    /**
     * One pixel-converted dp drawn between list rows; updateLayoutHeight reads it back through
     * listView.getDividerHeight.
     */
    private static final int dividerHeight = ProtagUiHelper.dpToPx(1);
    /**
     * Header height before any rows are added. It assumes the header icon text is shown, which is
     * why updateLayoutHeight subtracts 20dp when that text is hidden.
     */
    private static final int baseHeight = ProtagUiHelper.dpToPx(187);

    protected ImageView headerIcon;
    protected LinearLayout header;
    protected TextView headerIconText;
    protected LinearLayout headerIconLayout;
    protected TextView bodyTitle;
    protected TextView footerBack;
    protected TextView footerNext;
    protected ListView listView;

    /**
     * Raw list of CommonProtagActivityListItem rows that ListItemAdapter reads directly. Every
     * change must be followed by notifyDataSetChanged and updateLayoutHeight, as the helper
     * methods below do.
     */
    protected ArrayList listItems;
    protected ListItemAdapter adapter;

    /**
     * Card shown by this screen; it stays null when onCreate finishes early because no card was
     * found.
     */
    protected ProtagCard protag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A subclass that assigns protag before calling super.onCreate skips the intent lookup.
        if(protag == null) {
            String mac = getIntent().getStringExtra("mac");

            protag = CardManager.getInstance().getCardByAddress(mac);

            if(protag == null) {
                //card was not found in repo, lets check the crowd repo
                protag = CrowdManager.getInstance().findDevice(mac);
            }

            // With no card in either repository, Activity.onCreate must still be called before
            // finish(); no views are created on this path, so the view fields stay null.
            if(protag == null) {
                ProtagLog.logError(this, "card was null");
                super.onCreate(savedInstanceState);
                finish();
                return;
            }
        }

        // setUpViews calls super.onCreate itself, which is why this path does not call it.
        setUpViews(savedInstanceState);

        // Registered only after the views exist, because an INFO event leads to loadProtagIcon,
        // which writes to headerIcon.
        protag.addObserver(this);
    }

    /**
     * Runs Activity.onCreate as its first step, so it is meant to be called once per creation,
     * from onCreate only. The view lookups below depend on the content view set here.
     */
    public void setUpViews(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        listItems = new ArrayList();

        setContentView(R.layout.common_protag_activity);

        headerIcon = (ImageView) findViewById(R.id.img_common_protag_activity_header_icon);
        bodyTitle = (TextView) findViewById(R.id.textview_common_protag_activity_body_title);
        footerBack = (TextView) findViewById(R.id.textview_common_protag_activity_footer_back);
        footerNext = (TextView) findViewById(R.id.textview_common_protag_activity_footer_next);
        headerIconText = (TextView) findViewById(R.id.textview_common_protag_activity_header_icon_text);

        listView = (ListView) findViewById(R.id.listview_common_protag_activity_body);

        header = (LinearLayout) findViewById(R.id.linearlayout_common_protag_activity_header);
        headerIconLayout = (LinearLayout) findViewById(R.id.linearlayout_common_protag_activity_header_icon);

        // The adapter reads listItems, so the list must be created before this line.
        adapter = new ListItemAdapter(this);
        listView.setAdapter(adapter);
        listView.setDividerHeight(dividerHeight);
        listView.setSelector(android.R.color.transparent);
        listView.setDescendantFocusability(ListView.FOCUS_BEFORE_DESCENDANTS);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);

        // Runs last because it wires the header click listeners and calls updateLayoutHeight,
        // which needs header, headerIconText, listView and adapter to be assigned.
        setHeaderEnabled(true);

        ProtagLog.logVerbose(this, "onCreate finish");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Null here means onCreate finished early and never registered an observer.
        if(protag != null) {
            protag.removeObserver(this);
        }
    }

    //region ImageChooser statics
    protected void openImageChooser(){
        // The callback is handed to ImageChooserActivity through a static method before that
        // activity starts. A chosen bitmap is uploaded for the card, with a toast before the
        // upload and another for its result.
        ImageChooserActivity.addCallback(new ImageChooserActivity.ImageChooserCallback() {
            @Override
            public void onImageChosen(Bitmap bm) {
                // A null bitmap, or a screen with no card, sends nothing to the server.
                if(protag != null && bm != null) {
                    Toast.makeText(CommonProtagActivityAbstract.this, R.string.toast_saving_image, Toast.LENGTH_SHORT).show();

                    ServerManager.getInstance().updateProtagImage(protag, bm, new ServerActionsCallback() {
                        @Override
                        public void onResult(@NonNull ServerManager.ServerResponseCode responseCode, @Nullable JSONObject reason) {
                            if(responseCode == ServerManager.ServerResponseCode.SUCCESS) {
                                Toast.makeText(CommonProtagActivityAbstract.this,
                                        R.string.toast_save_image_success,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(CommonProtagActivityAbstract.this,
                                        R.string.toast_upload_image_failed,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
        Intent intent = new Intent(this, ImageChooserActivity.class);
        startActivity(intent);
    }

    protected void openIconChooser(){
        if(protag != null) {
            // Loads the card's unrounded bitmap asynchronously; the viewer opens only if a bitmap
            // comes back.
            CardBitmapManager.getInstance().getOriginalBitmap(protag, new OnCompleteListener() {
                @Override
                public void onComplete(@Nullable Object result) {
                    onBitmapLoaded((Bitmap) result);
                }

                public void onBitmapLoaded(@Nullable Bitmap bm) {
                    if (bm != null) {
                        CommonProtagActivityAbstract.this.openImageViewer(bm);
                    }
                }
            });
        }
    }

    /**
     * Opens the {@link ImageViewerActivity} showing the given {@link Bitmap}.
     * @param bitmap {@link Bitmap} to be shown.
     */
    protected final void openImageViewer(@NonNull Bitmap bitmap){
        Intent intent = new Intent(this, ImageViewerActivity.class);
        // The bitmap travels through a static field rather than the intent, so the field must be
        // set before startActivity.
        ImageViewerActivity.sharedBitmap = bitmap;
        startActivity(intent);
    }
    //endregion

    protected void setHeaderBackground(Drawable drawable){
        // View.setBackground exists from API 16; older versions use the deprecated
        // setBackgroundDrawable.
        if(Build.VERSION.SDK_INT >= 16) {
            header.setBackground(drawable);
        } else {
            header.setBackgroundDrawable(drawable);
        }
    }

    protected void addListItem(@NonNull CommonProtagActivityListItem item){
        // Duplicate rows, judged by equals, are ignored, so each row appears at most once.
        if(listItems.contains(item) == false) {
            listItems.add(item);
            adapter.notifyDataSetChanged();
            updateLayoutHeight();
        }
    }

    protected boolean containsListItem(@NonNull CommonProtagActivityListItem item){
        return listItems.contains(item);
    }

    protected void replaceListItem(@NonNull CommonProtagActivityListItem oldListItem, @NonNull CommonProtagActivityListItem newListItem){
        if(listItems.contains(oldListItem)) {
            ProtagLog.logVerbose(this, "replaceListItem");
            // Inserting at the old index pushes the old row one place later, and remove(Object)
            // then drops it, so the new row takes the old row's position. If the same object is
            // passed as both arguments, the list ends up unchanged.
            int index = listItems.indexOf(oldListItem);
            listItems.add(index, newListItem);
            listItems.remove(oldListItem);
            adapter.notifyDataSetChanged();
            updateLayoutHeight();
        } else {
            ProtagLog.logError(this, "replaceListItem, could not replace list item as it is not in the array");
        }
    }

    protected void removeListItem(CommonProtagActivityListItem listItem){
        if(listItems.contains(listItem)) {
            ProtagLog.logVerbose(this, "removeListItem");
            listItems.remove(listItem);
            adapter.notifyDataSetChanged();
            updateLayoutHeight();
        }
    }

    @Override
    public void updateLayoutHeight(){
        // Worked example with the header text visible and three plain 65dp rows: 187 + 3×65 + 2
        // dividers × 1 = 384dp, converted to pixels. With no rows, getCount()-1 is -1, so one
        // divider is subtracted, giving 186dp. An expanded extended row adds 130dp instead of
        // 65dp.
        int listItemsHeight = baseHeight;
        if(headerIconText.getVisibility() == View.GONE) {
            listItemsHeight -= ProtagUiHelper.dpToPx(20);
        }
        // The unchecked cast holds because the add and replace methods only insert
        // CommonProtagActivityListItem objects.
        for(CommonProtagActivityListItem listItem : (ArrayList<CommonProtagActivityListItem>) listItems) {
            listItemsHeight += listItem.getHeight();
        }
        listItemsHeight += listView.getDividerHeight()*(adapter.getCount()-1);

        header.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listItemsHeight));
        // setLayoutParams already requests a layout. The extra request is made only from API 18,
        // where isInLayout can check that no layout pass is running.
        if(Build.VERSION.SDK_INT >= 18) {
            if(header.isInLayout() == false){
                header.requestLayout();
            }
        }
    }

    protected void setBackButtonText(String text){
        // The back_arrow string and a space are prefixed to the given text.
        footerBack.setText(getString(R.string.back_arrow) + " " + text);
    }

    protected void setNextButtonText(@NonNull String text){
        footerNext.setText(text);
    }

    protected void setBodyTitle(@NonNull String text){
        bodyTitle.setText(text);
    }

    protected void setHeaderIconText(@StringRes int resId){
        headerIconText.setText(resId);
    }

    /**
     * When enabled, a tap opens the image chooser to upload a new picture and a long press shows
     * the current original. When disabled, the icon text is hidden and a tap shows the original.
     * Both branches recompute the height because the text's visibility changes the 20dp deduction.
     */
    protected void setHeaderEnabled(boolean enabled){
        if(enabled){
            headerIconText.setVisibility(View.VISIBLE);
            headerIconLayout.setLongClickable(true);
            headerIconLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    openIconChooser();
                    return true;
                }
            });
            headerIconLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    openImageChooser();
                }
            });
            updateLayoutHeight();
        } else {
            headerIconText.setVisibility(View.GONE);
            headerIconLayout.setLongClickable(false);
            headerIconLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openIconChooser();
                }
            });
            updateLayoutHeight();
        }
    }

    protected void setIconFromDrawable(@DrawableRes int drawableId){
        // The drawable is cropped to a square, resized to the picture-size dimension, padded by
        // 15dp and rounded with a 3dp white stroke. The result is set on headerIcon in the task
        // callback, so it appears after this method returns.
        BitmapManipulator.createBitmapTask(this, drawableId, new OnCompleteListener() {
            @Override
            public void onComplete(@Nullable Object result) {
                onTaskCreated((BitmapTask) result);
            }

            public void onTaskCreated(@Nullable BitmapTask bitmapTask) {
                if (bitmapTask != null) {
                    bitmapTask
                            .cropToSquare()
                            .resize(getResources().getDimensionPixelSize(R.dimen.common_protag_activity_picture_size))
                            .addPadding(ProtagUiHelper.dpToPx(15), 0)
                            .roundWithStroke(ProtagUiHelper.dpToPx(3), ContextCompat.getColor(getBaseContext(), R.color.white))
                            .execute(new OnCompleteListener() {
                                @Override
                                public void onComplete(@Nullable Object result) {
                                    onBitmapLoaded((Bitmap) result);
                                }

                                public void onBitmapLoaded(@Nullable Bitmap bm) {
                                    headerIcon.setImageBitmap(bm);
                                }
                            });
                }
            }
        });
    }

    /**
     * Also switches the header text to the change_picture string, because an actual image is now
     * shown.
     */
    protected void setIconBitmap(Bitmap bitmap){
        headerIcon.setImageBitmap(bitmap);
        setHeaderIconText(R.string.change_picture);
    }

    protected void setRoundedIconBitmap(Bitmap bitmap){
        // In debuggable builds, a card with both a stored image path and an image URL only logs an
        // error and leaves the icon as it is. Otherwise the bitmap is cropped, resized and rounded
        // like in setIconFromDrawable, but without the padding.
        if(AppState.isDebuggable(getApplicationContext()) && protag != null
                && protag.getImageFilePath() != null && protag.getImageFilePath().length() != 0
                && protag.getImageUrl() != null && protag.getImageUrl().length() != 0){
            ProtagLog.logError(this, "tried to use roundThenSetIconBitmap when you should be using PhotoManager.getInstance().getRoundedBitmap");
        } else {
            BitmapManipulator.createBitmapTask(this, bitmap, new OnCompleteListener(){
                @Override
                public void onComplete(@Nullable Object result) {
                    onTaskCreated((BitmapTask) result);
                }

                public void onTaskCreated(@Nullable BitmapTask bitmapTask){
                    // If the task could not be created, the icon is cleared, and setIconBitmap
                    // still changes the header text.
                    if(bitmapTask == null){
                        setIconBitmap(null);
                    } else {
                        bitmapTask
                                .cropToSquare()
                                .resize(getResources().getDimensionPixelSize(R.dimen.common_protag_activity_picture_size))
                                .roundWithStroke(ProtagUiHelper.dpToPx(3), ContextCompat.getColor(getBaseContext(), R.color.white))
                                .execute(new OnCompleteListener() {
                                    @Override
                                    public void onComplete(@Nullable Object result) {
                                        onBitmapLoaded((Bitmap) result);
                                    }

                                    public void onBitmapLoaded(@Nullable Bitmap bm) {
                                        setIconBitmap(bm);
                                    }
                                });
                    }
                }
            });
        }
    }

    protected void setIconFromItemType(int categoryIndex){
        setIconFromDrawable(ProtagUiHelper.getItemIconByIndex(categoryIndex));
    }

    protected void setIconFromProtagType(){
        if(protag != null){
            ProtagLog.logDebug(this, "setIconAccordingToItemTypeOfProtag");
            setIconFromDrawable(ProtagUiHelper.getItemIconByType(protag.getCategory()));
            setHeaderIconText(R.string.take_picture);
        }
    }

    /**
     * Uses the card's rounded bitmap if CardBitmapManager returns one; otherwise it falls back to
     * the category icon and the take_picture text.
     */
    protected void loadProtagIcon(){
        if(protag != null){
            ProtagLog.logDebug(this, "setIconAccordingToBitmapOfProtagIfAvailable");
            CardBitmapManager.getInstance().getRoundedBitmap(protag, new OnCompleteListener() {
                @Override
                public void onComplete(@Nullable Object result) {
                    onBitmapLoaded((Bitmap) result);
                }

                public void onBitmapLoaded(@Nullable Bitmap bitmap) {
                    if (bitmap != null) {
                        setIconBitmap(bitmap);
                    } else {
                        setIconFromProtagType();
                    }
                }
            });
        }
    }

    @Override
    public void onProtagAddEvent(@NonNull ProtagCardEvent protagEvent) {
        // Only INFO events reload the icon; other event types are ignored.
        if(protag != null && protagEvent == ProtagCardEvent.INFO){
            loadProtagIcon();
        }
    }

    public abstract void onBack(View view);

    public abstract void onNext(View view);

    /**
     * ArrayAdapter is built with resource 0 and no backing list. getCount, getItem and getView all
     * read listItems, so ArrayAdapter's own storage stays empty.
     */
    protected class ListItemAdapter extends ArrayAdapter {
        public ListItemAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public int getCount() {
            return listItems.size();
        }

        @Override
        public Object getItem(int index) {
            return getListItem(index);
        }

        public CommonProtagActivityListItem getListItem(int index) {
            return (CommonProtagActivityListItem) listItems.get(index);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored and each row's own root view is returned, so a row keeps its
            // views and state while scrolling.
            return getListItem(position).getView2();
        }
    }
}
