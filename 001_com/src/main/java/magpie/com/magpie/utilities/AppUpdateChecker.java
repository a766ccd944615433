/*
 * Asks a version endpoint for the minimum and latest app versions and compares them with the
 * installed version name. checkForUpdate sends the request, and its success callback passes the
 * parsed AppVersionModel to checkVersion. That method shows a dialog that cannot be dismissed if
 * the installed version is below the minimum, or an optional dialog if it is only below the
 * latest. Both dialogs call openStore, which picks a store page from the user's country. A failed
 * request shows nothing.
 */
package magpie.com.magpie.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lordaza.utils.AppConstants;
import com.lordaza.utils.datastore.ApiRequestHandler;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.model.UserDetailsModel;

import magpie.com.magpie.AppResources;
import magpie.com.magpie.models.AppVersionModel;
import magpie.com.magpie.models.AppVersionModel.DetailedVersion;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateChecker {

    /**
     * Used for the request, the package lookup, strings, dialogs and starting the store activity;
     * showing an AlertDialog needs a context that can host windows, such as an activity.
     */
    private Context context;

    public AppUpdateChecker(Context c) {
        this.context = c;
    }

    public void checkForUpdate() {
        ApiRequestHandler api = new ApiRequestHandler(context);
        // The {platform} placeholder is filled with the fixed value ANDROID and {appId} with the
        // OAuth client id string resource, so the server answers for this client's Android build.
        api.setUrl(AppConstants.mobileVersionUrl.replace("{platform}", "ANDROID").replace("{appId}", context.getString(AppResources.StringIds.com_lordaza_utils_oauth_client_id)));
        api.disableProgress();
        api.setContentType("application/json;charset=utf8");
        api.disableProgress();
        api.getRequest(false, new ResponseCallback() {
            @Override
            public void onResponse(String response) throws JSONException {
                // Only the "data" object is kept and turned back into JSON text so Gson can map it
                // onto AppVersionModel; a missing "data" key throws JSONException out of
                // onResponse.
                JSONObject jo = new JSONObject(response).getJSONObject("data");
                String res = jo.toString();
                AppVersionModel model = new Gson().fromJson(res, AppVersionModel.class);
                checkVersion(model);
            }

            // Network or server errors are ignored, so no dialog appears and the app carries on.
            @Override
            public void onError(VolleyError response) throws JSONException {

            }
        });
    }

    private void checkVersion(AppVersionModel model) {
        // Fallback used when the package lookup throws; any installed app whose lookup fails is
        // then treated as version 1.0.0.
        String versionName = "1.0.0";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (Exception ignore) {}

        DetailedVersion current = AppVersionModel.getDetailedVersion(versionName);
        DetailedVersion min = AppVersionModel.getDetailedVersion(model.getMinVersion());
        DetailedVersion latest = AppVersionModel.getDetailedVersion(model.getCurrentVersion());

        // Compares major, then minor, then patch in order. For example, installed 1.2.3 against
        // minimum 1.3.0 stops at minor 2 < 3 and forces the update, while 1.3.0 against minimum
        // 1.2.9 fails all three tests.
        if (current.getVersionMajor() < min.getVersionMajor()
                || (current.getVersionMajor() == min.getVersionMajor() && current.getVersionMinor() < min.getVersionMinor())
                || (current.getVersionMajor() == min.getVersionMajor() && current.getVersionMinor() == min.getVersionMinor() && current.getVersionPatch() < min.getVersionPatch())) {
            showForceUpdateDialog();
        } else if (current.isLessThan(latest)) {
            showMinorUpdateDialog();
        }
    }

    private void showForceUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(AppResources.StringIds.magpie_com_magpie_force_update_msg));
        // Not cancelable and with only the update button, so back presses and outside touches
        // cannot close it; the user can only go to the store.
        builder.setCancelable(false);
        builder.setPositiveButton(
                context.getString(AppResources.StringIds.magpie_com_magpie_update),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        openStore();
                    }
                });
        builder.show();
    }

    private void openStore() {
        // Users whose stored country display name equals "China" get a separate app-market page,
        // and everyone else gets the Play Store.
        if (UserDetailsModel.get(context).getData().getCountry().getDisplayCountry().equals("China")) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.lordaza")));
        } else {
            // Tries the store's web page first; if starting that activity throws, it falls back to
            // the market: scheme with the same package name.
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
            } catch (Exception e) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
            }
        }
    }

    private void showMinorUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(AppResources.StringIds.magpie_com_magpie_minor_update_msg));
        // Also not cancelable, but unlike the forced dialog it has a Cancel button that simply
        // closes it.
        builder.setCancelable(false);
        builder.setPositiveButton(
                context.getString(AppResources.StringIds.magpie_com_magpie_update),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        openStore();
                    }
                });
        builder.setNegativeButton(
                context.getString(AppResources.StringIds.com_lordaza_utils_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {}
                });
        builder.show();
    }
}
