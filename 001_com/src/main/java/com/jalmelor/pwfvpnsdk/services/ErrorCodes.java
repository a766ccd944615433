package com.jalmelor.pwfvpnsdk.services;

/**
 * Result codes of the licMobile calls that the SDK maps to its own error types. They share the
 * numbering of ProfileRequestHelper's profile codes and UsageRequest's "0014".
 */
public class ErrorCodes {
    public static final String ERROR_CODE_AUTH_FAILED = "0011";
    public static final String ERROR_CODE_INCORRECT_PASSWORD = "0013";
    public static final String ERROR_CODE_ACCOUNT_CAN_NOT_BE_LOCATED = ProfileRequestHelper.PROFILE_CODE_USER_NOT_FOUND;
    public static final String ERROR_CODE_ACCOUNT_EXPIRED = ProfileRequestHelper.PROFILE_CODE_ACCOUNT_EXPIRED;
}
