/*
 * Carries one multi-factor step: an account id, a timeout value, the field to show the user as a
 * FieldInfoModel, an error code, an item id and a message-available flag. Every field has a
 * setter, so code can build a response directly as well as read one.
 */
package com.lordaza.accounttracker.model;

public class MfaResponseModel {
    private long memSiteAccId;
    private long timeOutTime;
    private FieldInfoModel fieldInfo;
    private int errorCode;
    /**
     * itemId is a String here, unlike the Long itemId in AccountSummary, so matching the two
     * requires a conversion.
     */
    private String itemId;
    /**
     * Under JavaBeans naming the getter isMessageAvailable maps to the property messageAvailable
     * while setIsMessageAvailable maps to isMessageAvailable, so bean tools see two different
     * properties.
     */
    private boolean isMessageAvailable;

    public void setIsMessageAvailable(boolean isMessageAvailable){
        this.isMessageAvailable = isMessageAvailable;
    }

    public boolean isMessageAvailable(){
        return isMessageAvailable;
    }
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public long getMemSiteAccId() {
        return memSiteAccId;
    }

    public void setMemSiteAccId(long memSiteAccId) {
        this.memSiteAccId = memSiteAccId;
    }

    public long getTimeOutTime() {
        return timeOutTime;
    }

    public void setTimeOutTime(long timeOutTime) {
        this.timeOutTime = timeOutTime;
    }

    public FieldInfoModel getFieldInfo() {
        return fieldInfo;
    }

    public void setFieldInfo(FieldInfoModel fieldInfo) {
        this.fieldInfo = fieldInfo;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * The fieldInfo field above is typed FieldInfoModel, so this nested class with five of the
     * same fields is a separate type, and values set on it do not reach getFieldInfo.
     */
    public class FieldInfo {
        private String mfaFieldInfoType;
        private String displayString;
        private int maximumLength;
        private int minimumLength;
        private String responseFieldType;

        public String getMfaFieldInfoType() {
            return mfaFieldInfoType;
        }

        public void setMfaFieldInfoType(String mfaFieldInfoType) {
            this.mfaFieldInfoType = mfaFieldInfoType;
        }

        public String getDisplayString() {
            return displayString;
        }

        public void setDisplayString(String displayString) {
            this.displayString = displayString;
        }

        public int getMaximumLength() {
            return maximumLength;
        }

        public void setMaximumLength(int maximumLength) {
            this.maximumLength = maximumLength;
        }

        public int getMinimumLength() {
            return minimumLength;
        }

        public void setMinimumLength(int minimumLength) {
            this.minimumLength = minimumLength;
        }

        public String getResponseFieldType() {
            return responseFieldType;
        }

        public void setResponseFieldType(String responseFieldType) {
            this.responseFieldType = responseFieldType;
        }
    }
}
