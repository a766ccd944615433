package com.lordaza.utils.model;

import android.content.Context;

import com.lordaza.utils.ServiceKeys;
import com.lordaza.utils.datastore.ServiceDataStore;
import com.lordaza.utils.interfaces.ResponseCallback;

import java.lang.reflect.Type;

/**
 * The email address the services use to reach the user, kept as a service data record.
 */
public class EmailModel {
    private String email;

    public EmailModel() {
    }

    public EmailModel(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    /** Loads and stores the user's EmailModel. */
    public static class EmailDataManager extends ServiceDataStore<EmailModel> {
        private static final String KEY = "com.lordaza.utils.email";
        private final Context context;

        public EmailDataManager(Context context) {
            this.context = context;
        }

        public void retrieve(boolean showLoading, boolean forceRefresh, ResponseCallback callback) {
            retrieve(context, KEY, serviceUuid(), showLoading, forceRefresh, callback);
        }

        /** The stored model; before one is stored, the subscriber's own email. */
        public EmailModel getData() {
            EmailModel stored = getData(context, KEY);
            if (stored != null) return stored;
            UserDetailsModel user = UserDetailsModel.get(context);
            return new EmailModel(user == null || user.getData() == null || user.getData().getSubscriber() == null
                    ? null : user.getData().getSubscriber().getEmail());
        }

        public void storeData(EmailModel model) {
            storeData(context, serviceUuid(), KEY, model, false);
        }

        private static String serviceUuid() {
            return ServiceKeys.getInstance().getServiceUuid("servicePersonalDetailsKey");
        }

        @Override
        protected Type getType() {
            return EmailModel.class;
        }

        @Override
        protected String getPibKey() {
            return KEY;
        }

        @Override
        protected String getDataKey() {
            return "email";
        }

        @Override
        protected EmailModel getNew() {
            return new EmailModel();
        }
    }
}
