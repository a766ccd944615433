package com.jalmelor.pwfvpnsdk.services.pojo;

/**
 * Outcome of signing a user in on this device; on success it carries the encrypted password to
 * keep.
 */
public class SetupUserAccountResponse extends BaseResponse {
    private String encryptedPassword;

    public String getEncryptedPassword() {
        return encryptedPassword;
    }

    public void setEncryptedPassword(String encryptedPassword) {
        this.encryptedPassword = encryptedPassword;
    }
}
