/*
 * Base URL that LoginTask appends its login path to.
 */
package com.lordaza.accounttracker.util;

public class ServerConfig {
	public static String baseUrl = "https://sdkint11.yodlee.com/yodsoap/srest/magpie/v1.0";
}
