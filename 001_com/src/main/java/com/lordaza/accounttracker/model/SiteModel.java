/*
 * Describes one site: its id, display names, base URL, MFA type and the containers it supports.
 * The basic fields have setters, while enabledContainers has only a getter, so outside code can
 * fill that list only through reflection.
 */
package com.lordaza.accounttracker.model;

import java.util.List;

public class SiteModel {

    /**
     * Primitive long, so it reads 0 when never set.
     */
    private long siteId;
    private String defaultDisplayName;
    private String defaultOrgDisplayName;
    private String baseUrl;
    private MFAType mfaType;
    private List<EnabledContainer> enabledContainers;

    public String getDefaultDisplayName() {
        return defaultDisplayName;
    }

    public void setDefaultDisplayName(String defaultDisplayName) {
        this.defaultDisplayName = defaultDisplayName;
    }

    public String getDefaultOrgDisplayName() {
        return defaultOrgDisplayName;
    }

    public void setDefaultOrgDisplayName(String defaultOrgDisplayName) {
        this.defaultOrgDisplayName = defaultOrgDisplayName;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public long getSiteId() {
        return siteId;
    }

    public void setSiteId(long siteId) {
        this.siteId = siteId;
    }

    public MFAType getMfaType() {
        return mfaType;
    }

    public void setMfaType(MFAType mfaType) {
        this.mfaType = mfaType;
    }

    public List<EnabledContainer> getEnabledContainers() {
        return enabledContainers;
    }

    /**
     * assetType is a primitive int and reads 0 when absent; both fields are getter-only.
     */
    public class EnabledContainer {
        private String containerName;
        private int assetType;

        public String getContainerName() {
            return containerName;
        }

        public int getAssetType() {
            return assetType;
        }
    }

    /**
     * Because this class is private, code outside SiteModel cannot declare a variable of this
     * type, though it can still pass the value from getMfaType to setMfaType.
     */
    private class MFAType {
        private String typeId;
        private String typeName;

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }
    }
}
