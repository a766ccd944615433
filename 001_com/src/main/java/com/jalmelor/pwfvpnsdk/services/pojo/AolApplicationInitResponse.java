/*
 * Holds the application-init reply that Gson fills from JSON. It adds an application id and a
 * program string to the fields BaseResponse carries.
 */
package com.jalmelor.pwfvpnsdk.services.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * Aol application init pojo.
 *
 */
public class AolApplicationInitResponse extends BaseResponse {

    /**
     * Gson reads this field from the JSON key appid, so renaming the Java field does not change
     * what it matches.
     */
    @SerializedName("appid")
    private String appId;

    private String program;


    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getProgram() {
        return program;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    @Override
    public String toString() {
        // BaseResponse's own string is appended after the closing brace, so this class's fields
        // print first.
        return "AolApplicationInitResponse{" +
                "appId='" + appId + '\'' +
                ", program='" + program + '\'' +
                "} " + super.toString();
    }
}
