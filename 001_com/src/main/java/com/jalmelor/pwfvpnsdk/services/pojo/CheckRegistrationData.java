/*
 * Bundles three separate V2 replies, init, profile and device, into one object alongside the
 * BaseResponse fields, so they travel together. Each reply starts null until its setter is called.
 */
package com.jalmelor.pwfvpnsdk.services.pojo;

public class CheckRegistrationData extends BaseResponse {
    private InitResponseV2 initResponse;
    private ProfileResponseV2 profileResponse;
    private GetDeviceResponseV2 getDeviceResponse;

    public InitResponseV2 getInitResponse() {
        return initResponse;
    }

    public void setInitResponse(InitResponseV2 initResponse) {
        this.initResponse = initResponse;
    }

    public ProfileResponseV2 getProfileResponse() {
        return profileResponse;
    }

    public void setProfileResponse(ProfileResponseV2 profileResponse) {
        this.profileResponse = profileResponse;
    }

    /**
     * The doubled "Get" in the name comes from the field name getDeviceResponse.
     */
    public GetDeviceResponseV2 getGetDeviceResponse() {
        return getDeviceResponse;
    }

    public void setGetDeviceResponse(GetDeviceResponseV2 getDeviceResponse) {
        this.getDeviceResponse = getDeviceResponse;
    }
}
