package com.jalmelor.pwfvpnsdk.services.pojo;

/**
 * Answer of the VPN API's /{api}/device/create.json call.
 */
public class CreateDeviceResponseV2 extends BaseResponse {
}
