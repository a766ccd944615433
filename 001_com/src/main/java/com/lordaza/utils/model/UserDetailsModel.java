/*
 * Keeps one process-wide UserDetailsModel in a static field, mirrored to PreferenceStore under the
 * key "personalInfo". get loads it from the store on first use, while set replaces it at once and
 * writes it on a background AsyncTask. hasService, getService and getServiceName map a service key
 * to a uuid through ServiceKeys and search the cached services list. The model is a tree of
 * non-static inner classes: Data holds subscriber, offer, business partner, product, country,
 * subscription and services, and Status holds error details. The few setters change the shared
 * instance in place.
 */
package com.lordaza.utils.model;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lordaza.utils.Logger2;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.ServiceKeys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

@SuppressWarnings("UnusedDeclaration")
public class UserDetailsModel {
    /**
     * The single cached model shared by every caller in the process; null means nothing has been
     * loaded yet or set was given null. Only get and set assign it, and both hold the class lock
     * while doing so.
     */
    private static UserDetailsModel userDetailsModel;
    /**
     * Class.getName gives the fully qualified name, "com.lordaza.utils.model.UserDetailsModel",
     * which the background writer uses as its log tag.
     */
    private static final String TAG = UserDetailsModel.class.getName();
    private Data data;
    private Status status;

    /**
     * Lazy load: the first call reads from the store, and later calls return the cached object
     * without touching the store. If the read yields null, the field stays null, so each following
     * call reads the store again until a model is found or set supplies one. Because the method is
     * static synchronized, two threads cannot both perform the first read.
     */
    public static synchronized UserDetailsModel get(Context context) {
        if (userDetailsModel == null) {
            // This key must match the one the background writer uses in doInBackground, or get
            // would never see what set saved.
            userDetailsModel = new PreferenceStore(context).read("personalInfo", UserDetailsModel.class);
        }
        return userDetailsModel;
    }

    /**
     * Synchronized like get. The cache changes at once, so get returns the new value before the
     * background write finishes. Passing null clears the cache, and the next get goes back to the
     * store.
     */
    public static synchronized void set(Context context, UserDetailsModel myUserDetailsModel) {
        // The cache changes before the task starts, so the object passed in is the one every
        // caller now shares. Later changes to it through its setters show through get at once but
        // reach the store only when set runs again.
        userDetailsModel = myUserDetailsModel;
        // The task keeps its own reference to the model given here, not to the static field, so a
        // later set does not change what an earlier task writes.
        new WriteSharedPreferencesAsyncTask(myUserDetailsModel).execute(context);
    }

    /**
     * @param context Current context
     * @param serviceKey Service key. {@link ServiceKeys}
     * @return true if customer has the service
     * */
    public static boolean hasService(@NonNull Context context, @NonNull String serviceKey) {
        // The key is turned into a uuid once, then each service of the cached model is compared in
        // list order, and the first match returns true. For example, if the key maps to "abc" and
        // the services have uuids "x" and "abc", the loop returns true on the second entry.
        String serviceUuid = ServiceKeys.getInstance().getServiceUuid(serviceKey);
        // With no cached model and nothing in the store, get returns null and the method returns
        // false without searching.
        if (get(context) != null) {
            for(Data.Services service : get(context).getData().getServices()) {
                // serviceUuid is the receiver of equals, so a service whose uuid is null simply
                // fails to match.
                if (serviceUuid.equals(service.getUuid())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @param context Current context
     * @param serviceKey Service key. {@link ServiceKeys}
     * @return {@link Data.Services}
     * */
    @Nullable
    public static Data.Services getService(@NonNull Context context, @NonNull String serviceKey) {
        // Same search as hasService, but the matching Services object itself is returned; with
        // duplicate uuids the earlier one in the list wins.
        String serviceUuid = ServiceKeys.getInstance().getServiceUuid(serviceKey);
        if (get(context) != null) {
            for(Data.Services service : get(context).getData().getServices()) {
                if (serviceUuid.equals(service.getUuid())) {
                    // This is the live object inside the cached model, so calling setServiceStatus
                    // on it changes what get returns; it is saved only by a later set.
                    return service;
                }
            }
        }
        return null;
    }

    /**
     * @param key {@link ServiceKeys}
     * @return {@link Data.Services#getName()}
     * */
    @Nullable
    public static String getServiceName(@NonNull Context context, @NonNull String key) {
        // Returns null both when no service matches and when the matching service has no name, so
        // callers cannot tell the two apart from the result.
        Data.Services service = getService(context, key);
        return service != null ? service.getName() : null;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Data getData() {
        return data;
    }

    /**
     * Replaces the whole Data tree on this instance; if this instance is the cached one, get
     * reflects it at once, but set must be called to store it.
     */
    public void setData(Data data) {
        this.data = data;
    }



    /**
     * Error report with a type and message as strings, a list of field-level errors and an int
     * code that reads 0 when never assigned. Like every nested class here, it is non-static, so
     * each instance holds a reference to its enclosing model.
     */
    public class Status {
        private String errorType;
        private String errorMessage;
        private ArrayList<FieldErrors> fieldErrors;
        private int code;

        public String getErrorType() {
            return errorType;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public ArrayList<FieldErrors> getFieldErrors() {
            return fieldErrors;
        }

        public int getCode() {
            return code;
        }

        /**
         * One field-level error, pairing a field name with its message.
         */
        public class FieldErrors {
            private String field;
            private String message;

            public String getField() {
                return field;
            }

            public String getMessage() {
                return message;
            }
        }
    }

    /**
     * Root of the details tree; services is the list that hasService and getService scan. Only
     * subscriber has a setter here, and the other parts are read-only from outside the class.
     */
    public class Data {
        private Subscriber subscriber;
        private Offer offer;
        private BusinessPartner businessPartner;
        private Product product;
        private Country country;
        private Subscription subscription;
        private ArrayList<Services> services;

        public Country getCountry() {
            return country;
        }

        public Subscriber getSubscriber() {
            return subscriber;
        }

        public void setSubscriber(Subscriber subscriber) {
            this.subscriber = subscriber;
        }

        public Subscription getSubscription() {
            return subscription;
        }

        public BusinessPartner getBusinessPartner() {
            return businessPartner;
        }

        public Offer getOffer() {
            return offer;
        }

        public Product getProduct() {
            return product;
        }

        public ArrayList<Services> getServices() {
            return services;
        }

        /**
         * The two boolean flags use get rather than is as their getter prefix, unlike
         * Subscription.isAutoRenew; passwordStrength is a String, not a number.
         */
        public class BusinessPartner {
            private String uuid;
            private String welcomeTitle;
            private String customerSupportNumber;
            private String lostWalletNumber;
            private String customerSupportEmail;
            private boolean advancedPassword;
            private String passwordStrength;
            private boolean sessionExpiry;
            private String name;
            private String welcomeMessage;
            private String faqLink;

            public String getUuid() {
                return uuid;
            }

            public String getName() {
                return name;
            }

            public String getCustomerSupportNumber() {
                return customerSupportNumber;
            }

            public String getCustomerSupportEmail() {
                return customerSupportEmail;
            }

            public boolean getAdvancedPassword() {
                return advancedPassword;
            }

            public boolean getSessionExpiry() {
                return sessionExpiry;
            }

            public String getWelcomeTitle() {
                return welcomeTitle;
            }

            public String getWelcomeMessage() {
                return welcomeMessage;
            }

            public String getFaqLink() {
                return faqLink;
            }

            public String getPasswordStrength() {
                return passwordStrength;
            }

            public String getLostWalletNumber() {
                return lostWalletNumber;
            }
        }

        /**
         * Its getCountry returns this class's own country string, so reaching it from the model
         * takes data.getCountry().getCountry().
         */
        public class Country {
            private String iso3Country;
            private String languageCountry;
            private String country;
            private String currencySymbol;
            private String displayCountry;
            private String currencyCode;
            private String iso3Language;

            public String getCurrencyCode() {
                return currencyCode;
            }

            public String getCurrencySymbol() {
                return currencySymbol;
            }

            public String getDisplayCountry() {
                return displayCountry;
            }

            public String getCountry() {
                return country;
            }

            public String getIso3Country() {
                return iso3Country;
            }

            public String getIso3Language() {
                return iso3Language;
            }

            public String getLanguageCountry() {
                return languageCountry;
            }
        }

        /**
         * id is a long, while uuid, dob and joinDate are strings that nothing here parses.
         */
        public class Subscriber {
            private long id;
            private String uuid;
            private String email;
            private String forename;
            private String firstName;
            private String secondName;
            private String thirdName;
            private String surname;
            private String lastName;
            private String mobile;
            private String rfc;
            private String dob;
            private String referrerIdentifier;
            private String clientCustomerID;
            private String activationCode;
            private String joinDate;
            private Address address;
            private String vehicleIdentifier;
            private String subjectIdentifier;
            private String policyIdentifier;

            public long getId() {
                return id;
            }

            public String getUuid() {
                return uuid;
            }

            public String getDob() {
                return dob;
            }

            public String getEmail() {
                return email;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            /**
             * Reads the forename field only; setFirstName writes the separate firstName field, so
             * this class never keeps the two in step.
             */
            @Deprecated
            public String getForename() {
                return forename;
            }

            /**
             * Like getForename, this reads its own surname field, which setLastName does not
             * touch.
             */
            @Deprecated
            public String getSurname() {
                return surname;
            }

            public String getFirstName() {
                return firstName;
            }

            public void setFirstName(String firstName) {
                this.firstName = firstName;
            }

            public String getSecondName() {
                return secondName;
            }

            public void setSecondName(String secondName) {
                this.secondName = secondName;
            }

            public String getThirdName() {
                return thirdName;
            }

            public void setThirdName(String thirdName) {
                this.thirdName = thirdName;
            }

            public String getLastName() {
                return lastName;
            }

            public void setLastName(String lastName) {
                this.lastName = lastName;
            }

            /**
             * The phone number accessors read and write the field named mobile; there is no field
             * called phoneNumber.
             */
            public String getPhoneNumber() {
                return mobile;
            }

            public void setPhoneNumber(String mobile) {
                this.mobile = mobile;
            }

            public String getJoinDate() {
                return joinDate;
            }

            public Address getAddress() {
                return address;
            }

            public void setAddress(Address address) {
                this.address = address;
            }

            public String getActivationCode() {
                return activationCode;
            }

            public String getRfc() {
                return rfc;
            }

            public String getPolicyIdentifier() {
                return policyIdentifier;
            }

            public String getSubjectIdentifier() {
                return subjectIdentifier;
            }

            public String getVehicleIdentifier() {
                return vehicleIdentifier;
            }

            public String getClientCustomerID() {
                return clientCustomerID;
            }

            public String getReferrerIdentifier() {
                return referrerIdentifier;
            }

            /**
             * The fields are spelled addressline1 to addressline3 with a lower-case l, while the
             * accessors say AddressLine1 to AddressLine3. All six values have setters, so an
             * address can be edited in place.
             */
            public class Address {
                private String addressline1;
                private String addressline2;
                private String addressline3;
                private String postcode;
                private String city;
                private String country;

                public String getAddressLine1() {
                    return addressline1;
                }

                public void setAddressLine1(String addressline1) {
                    this.addressline1 = addressline1;
                }

                public String getAddressLine2() {
                    return addressline2;
                }

                public void setAddressLine2(String addressline2) {
                    this.addressline2 = addressline2;
                }

                public String getAddressLine3() {
                    return addressline3;
                }

                public void setAddressLine3(String addressline3) {
                    this.addressline3 = addressline3;
                }

                public String getPostcode() {
                    return postcode;
                }

                public void setPostcode(String postcode) {
                    this.postcode = postcode;
                }

                public String getCity() {
                    return city;
                }

                public void setCity(String city) {
                    this.city = city;
                }

                public String getCountry() {
                    return country;
                }

                public void setCountry(String country) {
                    this.country = country;
                }
            }
        }

        /**
         * Both fees and the id are held as strings, and businessPartner here is a String, not the
         * BusinessPartner object that Data holds.
         */
        public class Offer {
            private String id;
            private String name;
            private String annualSubscriptionFee;
            private String businessPartner;
            private String monthlySubscriptionFee;
            private String uuid;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getBusinessPartner() {
                return businessPartner;
            }

            public String getAnnualSubscriptionFee() {
                return annualSubscriptionFee;
            }

            public String getMonthlySubscriptionFee() {
                return monthlySubscriptionFee;
            }

            public String getUuid() {
                return uuid;
            }
        }

        public class Product {
            private String name;
            private String description;
            private String terms;
            private String platform;
            private String id;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getDescription() {
                return description;
            }

            public String getTerms() {
                return terms;
            }

            public String getPlatform() {
                return platform;
            }
        }

        /**
         * startDate and endDate are longs whose unit is not fixed here; currency and annualPrice
         * are kept as strings and not parsed.
         */
        public class Subscription {
            private String currency;
            private long startDate;
            private long endDate;
            private String uuid;
            private boolean autoRenew;
            private String annualPrice;

            public String getUuid() {
                return uuid;
            }

            public String getCurrency() {
                return currency;
            }

            public long getStartDate() {
                return startDate;
            }

            public long getEndDate() {
                return endDate;
            }

            public String getAnnualPrice() {
                return annualPrice;
            }

            public boolean isAutoRenew() {
                return autoRenew;
            }
        }

        /**
         * One entry of the services list, matched by uuid in hasService and getService. Flags such
         * as claimable and allowEmergencyCash are strings, not booleans, so callers must compare
         * text. It nests two lists: service options and dynamic services.
         */
        public class Services implements Serializable {
            private String thirdPartyAppUrl;
            private String emergencyCashAmount;
            private String claimable;
            private String description;
            private String allowEmergencyCash;
            private String serviceStatus;
            private ArrayList<DynamicService> dynamicServices;
            private String terms;
            private String exclusions;
            private String levelOfCover;
            private String platform;
            private String name;
            private ArrayList<ServiceOption> serviceOptions;
            private String whatsIncluded;
            private String uuid;
            private String excesses;
            private String androidUrl;
            private String chinaAndroidUrl;

            public String getUuid() {
                return uuid;
            }

            public String getName() {
                return name;
            }

            public String getDescription() {
                return description;
            }

            public String getTerms() {
                return terms;
            }

            public String getServiceStatus() {
                return serviceStatus;
            }

            /**
             * Changes this object in place, so when it came from getService, the cached model
             * changes too. The parameter is named customerStatus but sets serviceStatus.
             */
            public void setServiceStatus(String customerStatus) {
                this.serviceStatus = customerStatus;
            }

            public String getPlatform() {
                return platform;
            }

            public String getClaimable() {
                return claimable;
            }

            public String getLevelOfCover() {
                return levelOfCover;
            }

            public String getWhatsIncluded() {
                return whatsIncluded;
            }

            public String getExcesses() {
                return excesses;
            }

            public String getExclusions() {
                return exclusions;
            }

            public String getAllowEmergencyCash() {
                return allowEmergencyCash;
            }

            public String getEmergencyCashAmount() {
                return emergencyCashAmount;
            }

            public String getThirdPartyAppUrl() {
                return thirdPartyAppUrl;
            }

            public String getAndroidUrl() {
                return androidUrl;
            }

            public String getChinaAndroidUrl() {
                return chinaAndroidUrl;
            }

            public ArrayList<ServiceOption> getServiceOptions() {
                return serviceOptions;
            }

            public ArrayList<DynamicService> getDynamicServices() {
                return dynamicServices;
            }
        }

        public class ServiceOption implements Serializable {
            private String name;
            private String value;
            private String uuid;

            public String getName() {
                return name;
            }

            public String getUuid() {
                return uuid;
            }

            public String getValue() {
                return value;
            }
        }

        /**
         * A tree node whose children are more DynamicService objects, so nothing here limits the
         * nesting depth. category has no getter, so it cannot be read from outside the class.
         */
        public class DynamicService implements Serializable {
            private String category;
            private String type;
            private String value;
            private String name;
            private ArrayList<DynamicService> children;

            public String getName() {
                return name;
            }

            public String getType() {
                return type;
            }

            public String getValue() {
                return value;
            }

            public ArrayList<DynamicService> getChildren() {
                return children;
            }
        }
    }

    /**
     * Static nested, so it holds no hidden outer reference; it keeps only the model passed to its
     * constructor, which is null when set is given null.
     */
    private static class WriteSharedPreferencesAsyncTask extends AsyncTask<Context, Void, Void> {
        private UserDetailsModel  userDetailsModel;
        WriteSharedPreferencesAsyncTask(UserDetailsModel userDetailsModel) {
            this.userDetailsModel = userDetailsModel;
        }

        @Override
        protected Void doInBackground(Context... contexts) {
            // The write runs before the null check, so a null model is handed to the store as
            // well; the check below guards only the logging.
            new PreferenceStore(contexts[0]).write("personalInfo", userDetailsModel);
            if (userDetailsModel != null) {
                // Logs each service's uuid, name and description at debug level after the write.
                for (Data.Services service : userDetailsModel.getData().getServices()) {
                    Logger2.debug(TAG, service.getUuid() + " " + service.getName() + "     " + service.getDescription());
                }
            }
            // AsyncTask's default onPostExecute does nothing and is not overridden here, so no
            // callback runs when the write finishes.
            return null;
        }
    }
}
