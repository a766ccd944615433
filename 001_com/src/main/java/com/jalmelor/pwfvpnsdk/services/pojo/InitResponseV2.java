package com.jalmelor.pwfvpnsdk.services.pojo;

/**
 * Answer of the VPN API's /{api}/system/init.json call.
 */
public class InitResponseV2 extends BaseResponse {
}
