/*
 * Holds request key names, refresh and login status strings, and server URLs shared across the
 * app, along with a fixed set of error codes. configure must run before postUrl or the second URL
 * field is read, because both are null until then. Every field except baseUrl is a public static
 * that callers can reassign.
 */
package com.lordaza.accounttracker.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ApiConstants {
    private static String baseUrl;
    public static String postUrl;
    public static String yodleeUrl;
    public static String cobrandLoginKey = "cobrandLogin";
    public static String cobrandPasswordKey = "cobrandPassword";
    public static String loginKey = "login";
    public static String passwordKey = "password";
    public static String refreshTriggeredStatus = "REFRESH_TRIGGERED";
    public static String mfaStatus = "MFA";
    public static String errorCodeKey = "errorCode";
    public static String refreshCompletedStatus = "REFRESH_COMPLETED";
    public static String refreshTimedOutStatus = "REFRESH_TIMED_OUT";
    public static String loginSuccessStatus = "LOGIN_SUCCESS";
    public static String refreshedTooRecentlyStatus = "REFRESHED_TOO_RECENTLY";
    public static String siteCannotBeRefreshedStatus = "SITE_CANNOT_BE_REFRESHED";
    public static String refreshAlreadyInProgressStatus = "REFRESH_ALREADY_IN_PROGRESS";

    /**
     * Each call rebuilds both URLs from the new base: the post URL adds a path ending in "/post",
     * the other adds a path ending in a slash.
     */
    public static void configure(String newBaseUrl) {
        baseUrl = newBaseUrl;
        postUrl = baseUrl + "/yoo/api/yodlee/post";
        yodleeUrl = baseUrl + "/yoo/api/yodlee/";
    }

    /**
     * Holds 44 codes, exactly those that StringUtils.getErrorMessage maps to a specific message. A
     * HashSet gives fast contains checks, but its iteration order is unspecified.
     */
    public static final class HttpErrorCodes {
        public static final Set<Integer> codes =
                new HashSet<Integer>(Arrays.asList(409, 411, 412,
                        415, 416, 418, 423, 424,
                        425, 426, 505, 402, 405,
                        406, 407, 414, 420, 421,
                        422, 427, 428, 429, 430,
                        506, 512, 518, 519, 520,
                        521, 522, 523, 524, 526,
                        401, 403, 404, 408, 413,
                        419, 507, 508, 509, 517, 525));
    }
}
