/*
 * Wraps a raw setup-connection reply with an int tag recording which request failed: 1 for the
 * profile request, 2 for the config request.
 */
package com.jalmelor.pwfvpnsdk.services.pojo;

public class SetupConnectionResponse extends BaseResponse {

  public static final int PROFILE_REQUEST_ERROR = 1;
  public static final int CONFIG_REQUEST_ERROR = 2;

  private SetupConnectionRawResponse setupConnectionRawResponse;
  /**
   * Defaults to 0, which matches neither constant, so a fresh object reports no known error type.
   */
  private int requestErrorType;

  public SetupConnectionRawResponse getSetupConnectionRawResponse() {
    return setupConnectionRawResponse;
  }

  public void setSetupConnectionRawResponse(SetupConnectionRawResponse setupConnectionRawResponse) {
    this.setupConnectionRawResponse = setupConnectionRawResponse;
  }

  public int getRequestErrorType() {
    return requestErrorType;
  }

  public void setRequestErrorType(int requestErrorType) {
    this.requestErrorType = requestErrorType;
  }
}
