package com.jalmelor.pwfvpnsdk.services.pojo;

/**
 * Answer of the VPN API's /android/config call.
 */
public class AndroidConfigResponse extends BaseResponse {
}
