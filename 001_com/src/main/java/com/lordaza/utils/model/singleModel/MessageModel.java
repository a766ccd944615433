package com.lordaza.utils.model.singleModel;

/**
 * A push message kept in the inbox. timeReadInMillis is -1 until the message is read.
 */
public class MessageModel {
    private int index;
    private String title;
    private String message;
    private long timeReceivedInMillis;
    private long timeReadInMillis = -1;

    public MessageModel(int index, String title, String message) {
        this.index = index;
        this.title = title;
        this.message = message;
        this.timeReceivedInMillis = System.currentTimeMillis();
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public long getTimeReceivedInMillis() {
        return timeReceivedInMillis;
    }

    public long getTimeReadInMillis() {
        return timeReadInMillis;
    }

    public void setTimeReadInMillis(long timeReadInMillis) {
        this.timeReadInMillis = timeReadInMillis;
    }
}
