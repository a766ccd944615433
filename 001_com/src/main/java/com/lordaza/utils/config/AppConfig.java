package com.lordaza.utils.config;

/**
 * Build and run settings of the app, read as statics. Flavour, partner and brand are those of the
 * "lifemanager" app.
 */
public class AppConfig {
    /** Backend environment: 0 production, 1 staging, 2 dev, 3 qa (see AppConstants.initUrls). */
    public static int environment = 0;
    public static boolean isDebug = false;
    public static boolean isProductionBuild = true;
    public static int logLevel = 0;
    public static boolean crashReportingDisabled = false;
    public static boolean branchDisabled = false;
    public static boolean analyticsEnabled = true;
    public static boolean skipFieldValidation = false;
    public static boolean isStandalone = false;
    public static boolean matchByAttributes = false;
    public static boolean speechEnabled = true;
    public static String appFlavor = "lifemanager";
    public static String partnerAppName = "lifemanager";
    public static String brandName = "lifemanager";
    public static String clientId = "lifemanager";
    public static String applicationId = "magpie.com.magpie";
    /**
     * When set (e.g. "http://127.0.0.1:8089"), AppConstants.initUrls points every backend URL at
     * this server, keeping each path. Null keeps the hosts the environment gives.
     */
    public static String localServer = null;
}
