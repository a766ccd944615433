package com.jalmelor.pwfvpnsdk.services.pojo;

/**
 * Answer of the VPN API's /branding call.
 */
public class MVNOBrandingResponse extends BaseResponse {
}
