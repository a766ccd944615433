package com.jalmelor.pwfvpnsdk.services.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of licMobile encrypt_password.
 */
public class EncryptPasswordResponse extends BaseResponse {
    @SerializedName("encrypted_password")
    private String encryptedPassword;

    public String getEncryptedPassword() {
        return encryptedPassword;
    }
}
