package com.jalmelor.pwfvpnsdk.services.pojo;

/**
 * Answer of licMobile getserial: the licence serial of this device.
 */
public class SerialResponse extends BaseResponse {
    private String serial;

    public String getSerial() {
        return serial;
    }
}
