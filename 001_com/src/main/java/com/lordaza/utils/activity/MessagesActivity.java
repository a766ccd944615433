/*
 * Stores in-app messages in a PreferenceStore, with a "message_count" counter and objects under
 * the keys "message0", "message1" and onward, and shows them as tappable rows. saveMessage appends
 * a MessageModel at the index equal to the current count and then raises the count. showMessages,
 * getMessageCounts and getUnreadSummary each walk indices 0 to count-1 and skip entries that read
 * back as null. A read time of -1 means unread. Tapping a row stamps the current time, saves the
 * model back, restyles the row and opens a dialog, so later unread counts drop by one. Index 0 is
 * always displayed with the business partner's welcome title and text.
 */
package com.lordaza.utils.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.lordaza.utils.AppResources;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.config.AppConfig;
import com.lordaza.utils.datastore.ApiRequestHandler;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.utils.model.singleModel.MessageModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class MessagesActivity extends CommonActivity {

    private LayoutInflater inflater;
    private PreferenceStore store;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.Layout.com_lordaza_utils_messages_screen);

        // Must exist before showMessages runs and before any row is tapped, because both read
        // message entries through this field.
        store = new PreferenceStore(MessagesActivity.this);

        this.setupActionBar(getResources().getString(AppResources.NameResourceIds.com_lordaza_utils_messages), true, false, false);
        // Kept so showMessages can inflate one entry layout per stored message.
        inflater = getLayoutInflater();
        showMessages();
    }

    private void showMessages() {
        // Only indices below this counter are visited; a missing object at an index produces no
        // row, so gaps in the keys are tolerated.
        int messageCount = store.getInt("message_count");

        TableLayout messagesTableLayout = (TableLayout) MessagesActivity.this.findViewById(AppResources.Id.messagesTableLayout);
        MessageModel messageModel;

        for (int i = 0; i < messageCount; i++) {

            messageModel = store.getObject("message" + Integer.toString(i), MessageModel.class);

            if (messageModel != null) {

                // The table is passed only so the row gets matching layout params; attach is false
                // because the row is inserted explicitly at the end of the loop.
                PercentRelativeLayout messageEntryLayout = (PercentRelativeLayout) inflater.inflate(AppResources.Layout.com_lordaza_utils_messages_entry, messagesTableLayout, false);

                ImageView messageIcon = (ImageView) messageEntryLayout.findViewById(AppResources.Id.messageImageView);
                // The layout's own icon is replaced by a remote logo only when CMS branding is
                // loaded and the configured app flavor matches; otherwise it stays as inflated.
                if (CmsThemeHelper.isBrandingLoaded() && AppConfig.appFlavor.equals("lifemanager")) {
                    ApiRequestHandler requestHandler = new ApiRequestHandler(MessagesActivity.this);
                    requestHandler.setUrl(CmsThemeHelper.getImageUrl(MessagesActivity.this, 1));
                    requestHandler.setTargetView(messageIcon);
                    requestHandler.loadImage("image_logo_main.png", true, false, null);
                }
                TextView messageTitle = (TextView) messageEntryLayout.findViewById(AppResources.Id.messageTextView1);
                TextView messageContent = (TextView) messageEntryLayout.findViewById(AppResources.Id.messageTextView2);

                if (i == 0) { //The first message shows the welcome text
                    // The stored title and message of entry 0 are not shown; onClick uses the same
                    // welcome text, so the row and its dialog agree.
                    UserDetailsModel.Data.BusinessPartner businessPartner = UserDetailsModel.get(MessagesActivity.this).getData().getBusinessPartner();
                    messageTitle.setText(businessPartner.getWelcomeTitle());
                    messageContent.setText(businessPartner.getWelcomeMessage());
                } else {
                    messageTitle.setText(messageModel.getTitle());
                    messageContent.setText(messageModel.getMessage());
                }

                // Both calendars use the device's default time zone; the comparisons below choose
                // how the received time is labelled.
                GregorianCalendar messageDate = new GregorianCalendar();
                messageDate.setTimeInMillis(messageModel.getTimeReceivedInMillis());
                GregorianCalendar now = new GregorianCalendar();

                SimpleDateFormat textMessageDate = null;

                // Branches are tried in order: an earlier calendar year gives dd-MM-yyyy, then a
                // day-of-year gap of 7 or more gives day and month name, 2 to 6 gives the weekday,
                // exactly 1 gives the localized "yesterday" text, else HH:mm. For example, day 100
                // seen on day 103 of the same year shows the weekday; 23 December seen on 2
                // January shows the full date.
                if (now.get(Calendar.YEAR) - messageDate.get(Calendar.YEAR) >= 1)
                    textMessageDate = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                else if (now.get(Calendar.DAY_OF_YEAR) - messageDate.get(Calendar.DAY_OF_YEAR) >= 7)
                    textMessageDate = new SimpleDateFormat("dd MMMM", Locale.US);
                else if (now.get(Calendar.DAY_OF_YEAR) - messageDate.get(Calendar.DAY_OF_YEAR) > 1)
                    textMessageDate = new SimpleDateFormat("EEEE", Locale.US);
                else if (now.get(Calendar.DAY_OF_YEAR) - messageDate.get(Calendar.DAY_OF_YEAR) == 1)
                    textMessageDate = null;
                else
                    textMessageDate = new SimpleDateFormat("HH:mm", Locale.US);

                String date;
                // A null format is only left by the one-day-gap branch, which uses the resource
                // string instead of a pattern.
                if (textMessageDate != null)
                    date = textMessageDate.format(new Date(messageModel.getTimeReceivedInMillis()));
                else
                    date = getString(AppResources.NameResourceIds.com_lordaza_utils_yesterday);
                TextView messageDateAndTime = (TextView) messageEntryLayout.findViewById(AppResources.Id.messageTextView3);
                messageDateAndTime.setText(date);
                if (messageModel.getTimeReadInMillis() != -1) { //the message has been read
                    // These read and unread style calls are the same ones onClick applies, so a
                    // row restyled after a tap looks like a read row built here.
                    CmsThemeHelper.setViewBackgroundColor(messageEntryLayout
                            , 12
                            , Color.WHITE
                    );
                    CmsThemeHelper.setTextColor2(messageTitle
                            , 5
                    );
                    CmsThemeHelper.setTextColor2(messageContent
                            , 5
                    );
                    CmsThemeHelper.setTextColor2(messageDateAndTime
                            , 5
                    );

                } else {//unread message
                    CmsThemeHelper.setViewBackgroundColor(messageEntryLayout
                            , 12
                            , 120
                    );
                    CmsThemeHelper.setTextColor2(messageTitle
                            , 4
                    );
                    CmsThemeHelper.setTextColor2(messageContent
                            , 4
                    );
                    CmsThemeHelper.setTextColor2(messageDateAndTime
                            , 4
                    );
                }

                messageEntryLayout.setTag(i); //This is the index of the message in the message store
                messageEntryLayout.setOnClickListener(this);
                // Inserting at position 0 puts each later row above the earlier ones, so the
                // highest index appears first and index 0 ends at the bottom.
                messagesTableLayout.addView(messageEntryLayout, 0);
            }
        }
    }

    /**
     * The new model takes the current count as its index, for example count 3 writes "message3"
     * and then stores 4. The object is written before the counter is raised.
     */
    public static void saveMessage(Context context, String messageTitle, String messageDetails) {
        PreferenceStore store = new PreferenceStore(context);

        int messageCount = store.getInt("message_count");

        MessageModel messageModel = new MessageModel(messageCount, messageTitle, messageDetails);

        store.putObject("message" + Integer.toString(messageCount), messageModel);

        messageCount++;
        store.putInt("message_count", messageCount);
    }

    //returns an array with two entries
    //first entry is the total number of messages
    //second entry is the total number of messages that have not yet been read.
    public static int[] getMessageCounts(Context context) {
        PreferenceStore store = new PreferenceStore(context);

        int messageCount = store.getInt("message_count");

        // Slot 0 is the raw counter, so it also counts indices whose object is missing; slot 1
        // counts only present entries whose read time is -1.
        int messageCounts[] = new int[2];
        messageCounts[0] = messageCount;
        messageCounts[1] = 0;

        for (int i = 0; i < messageCount; i++) {
            MessageModel messageModel = store.getObject("message" + Integer.toString(i), MessageModel.class);
            if (messageModel != null)
                if (messageModel.getTimeReadInMillis() == -1) {
                    messageCounts[1]++;
                }
        }

        return messageCounts;
    }

    /**
     * Returns a two-element array of title and message for the lowest-index unread entry, or the
     * business partner's welcome title and message when no entry is unread.
     */
    public static String[] getUnreadSummary(Context context) {
        PreferenceStore store = new PreferenceStore(context);

        int messageCount = store.getInt("message_count");

        String unreadMessage[] = new String[2];

        MessageModel messageModel;

        for (int i = 0; i < messageCount; i++) {
            messageModel = store.getObject("message" + Integer.toString(i), MessageModel.class);
            if (messageModel != null)
                if (messageModel.getTimeReadInMillis() == -1) {
                    unreadMessage[0] = messageModel.getTitle();
                    unreadMessage[1] = messageModel.getMessage();
                    // Returns on the first match, so later unread entries are not looked at.
                    return unreadMessage;
                }
        }
        unreadMessage[0] = UserDetailsModel.get(context).getData().getBusinessPartner().getWelcomeTitle();
        unreadMessage[1] = UserDetailsModel.get(context).getData().getBusinessPartner().getWelcomeMessage();

        return unreadMessage;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // super.onClick runs for every view first; only message rows continue past this check.
        if (view.getId() == AppResources.Id.messageLayout) {

            // The tag is the store index that showMessages set on the row.
            int messageIndex = (Integer) view.getTag();

            if (messageIndex >= 0) {

                PercentRelativeLayout messageEntryLayout = (PercentRelativeLayout) view;

                // Re-read from the store so the read time checked below is the saved one, not a
                // copy held by the row.
                MessageModel messageModel = store.getObject("message" + Integer.toString(messageIndex), MessageModel.class);

                //if the message has not been read,
                //mark as read so as to update unread message count in Data store.
                if (messageModel.getTimeReadInMillis() == -1) {
                    // Writing the model back under the same key is what makes getMessageCounts
                    // stop counting it as unread; the row is then restyled in place.
                    messageModel.setTimeReadInMillis(GregorianCalendar.getInstance().getTimeInMillis());
                    store.putObject("message" + Integer.toString(messageIndex), messageModel);

                    CmsThemeHelper.setViewBackgroundColor(messageEntryLayout
                            , 12
                            , Color.WHITE
                    );
                    CmsThemeHelper.setTextColor2(messageEntryLayout.findViewById(AppResources.Id.messageTextView1)
                            , 5
                    );
                    CmsThemeHelper.setTextColor2(messageEntryLayout.findViewById(AppResources.Id.messageTextView2)
                            , 5
                    );
                    CmsThemeHelper.setTextColor2(messageEntryLayout.findViewById(AppResources.Id.messageTextView3)
                            , 5
                    );
                }

                AlertDialog.Builder alert_box = new AlertDialog.Builder(MessagesActivity.this);
                // Index 0 shows the welcome text here, matching how showMessages filled that row.
                if (messageIndex == 0) { //The first message
                    UserDetailsModel.Data.BusinessPartner businessPartner = UserDetailsModel.get(MessagesActivity.this).getData().getBusinessPartner();
                    alert_box.setTitle(businessPartner.getWelcomeTitle());
                    alert_box.setMessage(businessPartner.getWelcomeMessage());

                } else {
                    alert_box.setTitle(messageModel.getTitle());
                    alert_box.setMessage(messageModel.getMessage());
                }
                // The dialog opens whether or not the message had already been read.
                alert_box.show();
            }
        }

    }


}
