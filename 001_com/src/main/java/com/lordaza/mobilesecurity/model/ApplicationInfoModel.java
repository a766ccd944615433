package com.lordaza.mobilesecurity.model;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

/**
 * An installed app as the Privacy Advisor shows it: its name, its icon as PNG bytes and the
 * sensitive permissions it requests (null when it requests none of them).
 */
public class ApplicationInfoModel implements Serializable {

    private final String appName;
    private final byte[] appIconByteArray;
    @Nullable
    private final List<String> permissions;

    public ApplicationInfoModel(String appName, byte[] appIconByteArray, @Nullable List<String> permissions) {
        this.appName = appName;
        this.appIconByteArray = appIconByteArray;
        this.permissions = permissions;
    }

    public String getAppName() {
        return appName;
    }

    public byte[] getAppIconByteArray() {
        return appIconByteArray;
    }

    @Nullable
    public List<String> getPermissions() {
        return permissions;
    }
}
