package com.lordaza.accounttracker.model;

import java.util.List;

/**
 * One field of a site's login form (getSiteLoginForm's componentList). A field with a
 * valueIdentifier stands alone: its kind (LOGIN, PASSWORD, OPTION) is part of the identifier. One
 * without lists alternatives in fieldInfoList, of which the user fills one.
 */
public class ComponentModel {
    private String valueIdentifier;
    private String displayName;
    private int maxlength;
    private List<String> displayValidValues;
    private List<String> validValues;
    private List<FieldInfoList> fieldInfoList;

    public String getValueIdentifier() {
        return valueIdentifier;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getMaxlength() {
        return maxlength;
    }

    /** The choices of an OPTION field as shown. */
    public List<String> getDisplayValidValues() {
        return displayValidValues;
    }

    /** The choices of an OPTION field as sent, in the order of getDisplayValidValues. */
    public List<String> getValidValues() {
        return validValues;
    }

    public List<FieldInfoList> getFieldInfoList() {
        return fieldInfoList;
    }

    /**
     * One alternative: a single field (valueIdentifier), or a field in several parts
     * (valueIdentifiers with their maxlengths).
     */
    public static class FieldInfoList {
        private String valueIdentifier;
        private String displayName;
        private int maxlength;
        private List<String> valueIdentifiers;
        private List<String> maxlengths;

        public String getValueIdentifier() {
            return valueIdentifier;
        }

        public String getDisplayName() {
            return displayName;
        }

        public int getMaxlength() {
            return maxlength;
        }

        public List<String> getValueIdentifiers() {
            return valueIdentifiers;
        }

        public List<String> getMaxlengths() {
            return maxlengths;
        }
    }
}
