package com.jalmelor.pwfvpnsdk.services.pojo;

/**
 * Answer of the VPN API's /{api}/profile/get.json and /{api}/profile/create.json call.
 */
public class ProfileResponseV2 extends BaseResponse {
}
