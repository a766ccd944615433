// Stand-in for CraftSupportEmailIntent's CraftSupportEmail (com.yeokhengmeng), which no registry
// serves: builds the text of a support e-mail from what the device and the app say about themselves.
package com.yeokhengmeng.craftsupportemailintent;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

public class CraftSupportEmail {

    private final Context context;
    private final StringBuilder content = new StringBuilder();

    public CraftSupportEmail(Context context) {
        this.context = context;
    }

    /** Device and Android version. */
    public String getBasicDetails() {
        return "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                + "Android: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")\n"
                + "Locale: " + Locale.getDefault();
    }

    /** The app's package and version, then the basic details. */
    public String getAllDetails() {
        String app = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(app, 0);
            app += " " + info.versionName + " (" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            app += " (version unknown)";
        }
        return "App: " + app + "\n" + getBasicDetails();
    }

    /** Adds a line to the e-mail's body. */
    public void appendContent(String text) {
        if (content.length() > 0) {
            content.append('\n');
        }
        content.append(text);
    }
}
