/*
 * Wraps a list of institution records under data, each with contact details and boolean capability
 * flags. getBankNames walks that list in order and returns one tidied name per record, so its
 * output lines up index by index with getData.
 */
package com.lordaza.utils.model;

import java.util.ArrayList;

public class InstitutionModel {
    private ArrayList<InstitutionClass> data;

    public class InstitutionClass {
        String uuid;
        String name;
        String region;
        String language;
        String email;
        String localPhoneNumber;
        String internationalPhoneNumber;
        boolean selfService;
        boolean cardCancelling;
        boolean cardReplacement;
        boolean active;
        boolean cardBlock;
        boolean cardReactivation;

        public String getUuid() {
            return uuid;
        }

        public String getName() {
            return name;
        }

        public String getRegion() {
            return region;
        }

        public String getLanguage() {
            return language;
        }

        public String getEmail() {
            return email;
        }

        public String getLocalPhoneNumber() {
            return localPhoneNumber;
        }

        public String getInternationalPhoneNumber() {
            return internationalPhoneNumber;
        }

        public boolean isSelfService() {
            return selfService;
        }

        public boolean isCardCancelling() {
            return cardCancelling;
        }

        public boolean isCardReplacement() {
            return cardReplacement;
        }

        public boolean isActive() {
            return active;
        }

        public boolean isCardBlock() {
            return cardBlock;
        }

        public boolean isCardReactivation() {
            return cardReactivation;
        }

        /**
         * Returns the raw name without the tidying getBankNames applies, so string conversion
         * shows names like "Bank X ( )" unchanged.
         */
        @Override
        public String toString() {
            return name;
        }
    }

    public ArrayList<InstitutionClass> getData() {
        return data;
    }

    public ArrayList<String> getBankNames() {
        ArrayList<String> bankNames = new ArrayList<>();
        for (InstitutionClass value : data) {
            // Order matters: "Bank X ( )" becomes "Bank X ()" after the first replace, "Bank X "
            // after the second, then "Bank X" after trim, and "Bank (UK )" ends as "Bank (UK)".
            // With the two replaces swapped, "Bank X ( )" would end as "Bank X ()".
            String cleanName = value.getName().replace(" )", ")").replace("()", "").trim();
            bankNames.add(cleanName);
        }
        return bankNames;
    }
}
