/*
 * Wraps an Android config reply with an int tag recording which request failed: 1 for profile, 2
 * for config, the same values SetupConnectionResponse uses.
 */
package com.jalmelor.pwfvpnsdk.services.pojo;

public class VPNConnectionData extends BaseResponse {

  public static final int PROFILE_REQUEST_ERROR = 1;
  public static final int CONFIG_REQUEST_ERROR = 2;

  private AndroidConfigResponse androidConfigResponse;
  /**
   * Starts at 0, matching neither constant, until setRequestErrorType runs.
   */
  private int requestErrorType;


  public AndroidConfigResponse getAndroidConfigResponse() {
    return androidConfigResponse;
  }

  public void setAndroidConfigResponse(AndroidConfigResponse androidConfigResponse) {
    this.androidConfigResponse = androidConfigResponse;
  }

  public int getRequestErrorType() {
    return requestErrorType;
  }

  public void setRequestErrorType(int requestErrorType) {
    this.requestErrorType = requestErrorType;
  }
}
