package com.lordaza.tripplanner.model;

import java.util.ArrayList;

/**
 * The cached list of linked email addresses.
 */
public class EmailListModel {
    private ArrayList<EmailModel> emails;

    public ArrayList<EmailModel> getEmails() {
        return emails;
    }

    public void setEmails(ArrayList<EmailModel> emails) {
        this.emails = emails;
    }
}
