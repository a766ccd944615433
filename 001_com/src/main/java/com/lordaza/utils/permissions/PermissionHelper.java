package com.lordaza.utils.permissions;

/**
 * The same helper under the package name some callers import.
 */
public class PermissionHelper extends com.lordaza.utils.permission.PermissionHelper {
}
