package com.private_wifi.services.pojo;

import com.jalmelor.pwfvpnsdk.services.pojo.BaseResponse;

/**
 * Answer of the licMobile get_device_control_page call.
 */
public class DeviceControlPageResponse extends BaseResponse {
}
