/*
 * Carries branding values for the app in one nested value object under the BaseResponse fields:
 * logos, brand name, purchase link and contact addresses. None of the fields carry annotations, so
 * Gson matches JSON keys spelled exactly like the fields. That means snake_case keys for most of
 * them and camelCase keys for the two LastModified fields.
 */
package com.jalmelor.pwfvpnsdk.services.pojo;

public class DictionaryResponse extends BaseResponse {
    public DictionaryValue getValue() {
        return value;
    }

    public void setValue(DictionaryValue value) {
        this.value = value;
    }

    /**
     * Starts as an empty DictionaryValue rather than null. Gson builds the object through the
     * implicit no-arg constructor, so getValue still returns an object when the JSON has no value
     * key. setValue can still replace it with null.
     */
    private DictionaryValue value = new DictionaryValue();


    /**
     * Every field is a String with no default, so each getter returns null until the matching key
     * is read or its setter runs.
     */
    public static class DictionaryValue {
        private String welcome_logo;
        private String brand_name;
        private String buy_url;
        private String support_email;
        private String feedback_email;
        private String placeholder_email;
        private String application_logo;
        /**
         * The two last-modified values are kept as raw strings. Nothing here parses or compares
         * them, so any format handling falls to the code that reads them.
         */
        private String welcomeLogoLastModified;
        private String applicationLogoLastModified;

        public String getWelcome_logo() {
            return welcome_logo;
        }

        public void setWelcome_logo(String welcome_logo) {
            this.welcome_logo = welcome_logo;
        }

        public String getBrand_name() {
            return brand_name;
        }

        public void setBrand_name(String brand_name) {
            this.brand_name = brand_name;
        }

        public String getBuy_url() {
            return buy_url;
        }

        public void setBuy_url(String buy_url) {
            this.buy_url = buy_url;
        }

        public String getSupport_email() {
            return support_email;
        }

        public void setSupport_email(String support_email) {
            this.support_email = support_email;
        }

        public String getFeedback_email() {
            return feedback_email;
        }

        public void setFeedback_email(String feedback_email) {
            this.feedback_email = feedback_email;
        }

        public String getPlaceholder_email() {
            return placeholder_email;
        }

        public void setPlaceholder_email(String placeholder_email) {
            this.placeholder_email = placeholder_email;
        }

        public String getApplication_logo() {
            return application_logo;
        }

        public void setApplication_logo(String application_logo) {
            this.application_logo = application_logo;
        }

        public String getWelcomeLogoLastModified() {
            return welcomeLogoLastModified;
        }

        public void setWelcomeLogoLastModified(String welcomeLogoLastModified) {
            this.welcomeLogoLastModified = welcomeLogoLastModified;
        }

        public String getApplicationLogoLastModified() {
            return applicationLogoLastModified;
        }

        public void setApplicationLogoLastModified(String applicationLogoLastModified) {
            this.applicationLogoLastModified = applicationLogoLastModified;
        }
    }
}
