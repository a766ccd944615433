/*
 * Static helpers for Android screens: reading files, assets and photos, checking form fields,
 * network, telephony and installed apps, building URL query strings from JSON, checking and
 * scoring passwords, keyboard and screen sizes, memory headroom, and mapping server error codes to
 * messages. Every method is static and stands alone, so calls can come in any order. The only
 * shared state is the log tag. `isChinaRegion` and `formatAddress` both read the cached
 * `UserDetailsModel`, so it must be loaded first. Most methods log failures through `Logger2` and
 * return a fallback (null, false, 0 or a generic string) instead of throwing.
 */
package com.lordaza.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordaza.utils.config.AppConfig;
import com.lordaza.utils.model.AppCountryModel;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.utils.permission.PermissionHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Contract;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
    /**
     * Fully qualified class name, used as the log tag for every `Logger2` call here; the
     * background thread in `deleteOldestPhoto` reaches it through `getLogTag()`.
     */
    private static String logTag = CommonUtils.class.getName();

    static String getLogTag() {
        return logTag;
    }

    /**
     * Probes three folders under external storage DCIM, in order: `Camera`, then `100MEDIA`, then
     * `100ANDRO`. It returns the first one that exists and is a directory, or null when none does.
     * `deleteOldestPhoto` is the only caller.
     */
    @Nullable
    private static File findCameraDirectory() {
        String dcimPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM";
        File cameraDirectory = new File(dcimPath + "/Camera");
        if (!(cameraDirectory.exists() && cameraDirectory.isDirectory())) {
            cameraDirectory = new File(dcimPath + "/100MEDIA");
        } else {
            return cameraDirectory;
        }
        if ((cameraDirectory.exists() && cameraDirectory.isDirectory())) {
            return cameraDirectory;
        } else {
            cameraDirectory = new File(dcimPath + "/100ANDRO");
        }
        if ((cameraDirectory.exists() && cameraDirectory.isDirectory())) {
            return cameraDirectory;
        } else {
            return null;
        }
    }

    /**
     * Runs on a new thread so the directory listing, sort and delete stay off the calling thread;
     * the method returns before the delete happens. Each call removes at most one entry, the one
     * with the smallest `lastModified`.
     */
    public static void deleteOldestPhoto(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // No camera folder means nothing is done and nothing is logged. An empty
                    // folder makes `files[0]` throw, and the catch below logs it without crashing
                    // the thread.
                    File camera = findCameraDirectory();
                    if (camera != null) {
                        Logger2.debug(getLogTag(), camera.getName());
                        File[] files = camera.listFiles();
                        // Sorts oldest first. The comparator puts the smaller lastModified ahead,
                        // so files[0] is the least recently modified entry in the directory.
                        Arrays.sort(files, new Comparator() {
                            @Override
                            public int compare(Object o1, Object o2) {
                                return compareFiles((File)o1, (File)o2);
                            }

                            public int compareFiles(File f1, File f2) {
                                return Long.valueOf(f1.lastModified()).compareTo(Long.valueOf(f2.lastModified()));
                            }
                        });

                        // The sort compares directory entries too, so if the oldest entry is a
                        // subfolder this check fails and nothing is deleted on this call.
                        if(files[0].exists() && files[0].isFile()){
                            if(files[0].delete()){
                                Logger2.debug(getLogTag(),"File deleted");
                            }
                            // Requested whenever files[0] was an existing file, even if the delete
                            // returned false.
                            MediaScannerConnection.scanFile(context, new String[]{files[0].getAbsolutePath()}, null, null);
                        }
                    }
                } catch (Exception e) {
                    // Catches anything thrown on the worker thread, such as a null listing or an
                    // empty array, so the thread ends quietly after logging.
                    Logger2.logException(getLogTag(), e, true);
                }
            }
        }).start();
    }

    /**
     * Returns the asset's text decoded as UTF-8, or null if opening or reading throws.
     * `loadCountries` passes that null straight on.
     */
    public static String readAssetAsString(Context context, String fileName) {
        String cityList = null;
        try {
            InputStream is = context.getAssets().open(fileName);

            // The buffer is sized from `available()` and filled by one `read`, so the result holds
            // only the bytes that call returns.
            int size = is.available();

            byte[] buffer = new byte[size];

            if (is.read(buffer) == -1) {
                Logger2.debug(logTag, "End of file reached");
            }

            is.close();

            cityList = new String(buffer,"UTF-8");
        } catch (Exception e) {
            Logger2.logException(logTag, e, true);
        }

        return cityList;
    }

    private static boolean isValidEmailField(EditText editText) {
        String emailAddress = editText.getText().toString().trim();
        return Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches() && InputValidator.isValid(emailAddress);
    }

    /**
     * Checks fields in list order, choosing the rule by matching each field's tag against tag
     * strings from resources, and stops at the first failure. Name, phone and email failures set
     * an inline error and move focus to that field. Address, card and location failures only show
     * a toast. An empty list, or fields whose tags match no rule, give true.
     */
    public static Boolean validateFields(ArrayList<EditText> etxtFields, Context context) {
        String tag;
        Boolean isAllFieldValid = true;
        View invalidView;
        int fieldId;
        int i;
        for (i = 0; i < etxtFields.size(); i++) {
            try {
                // A missing tag becomes " ", which none of the tag strings compared below are
                // expected to equal, so such a field is skipped.
                if (etxtFields.get(i).getTag() != null) {
                    tag = etxtFields.get(i).getTag().toString();
                } else {
                    tag = " ";
                }
            } catch (Exception e) {
                Logger2.logException(logTag, e, true);
                tag = " ";
            }
            invalidView = etxtFields.get(i);
            if (tag.equals(context.getString(R.string.com_lordaza_utils_tag_first_name))) {
                if (TextUtils.isEmpty(etxtFields.get(i).getText().toString())) {
                    isAllFieldValid = false;
                    fieldId = R.string.com_lordaza_utils_toast_enter_first_name;
                    etxtFields.get(i).setError(context.getString(fieldId));
                    invalidView.requestFocus();
                    break;
                }

            } else if (tag.equals(context.getString(R.string.com_lordaza_utils_tag_last_name))) {
                if (TextUtils.isEmpty(etxtFields.get(i).getText().toString())) {
                    isAllFieldValid = false;
                    fieldId = R.string.com_lordaza_utils_toast_enter_last_name;
                    etxtFields.get(i).setError(context.getString(fieldId));
                    invalidView.requestFocus();
                    break;
                }

            } else if (tag.equals(context.getString(R.string.com_lordaza_utils_tag_last_name_two))) {
                if (TextUtils.isEmpty(etxtFields.get(i).getText().toString())) {
                    isAllFieldValid = false;
                    fieldId = R.string.com_lordaza_utils_toast_enter_last_name_two;
                    etxtFields.get(i).setError(context.getString(fieldId));
                    invalidView.requestFocus();
                    break;
                }

            } else if (tag.equals(context.getString(R.string.com_lordaza_utils_tag_current_addr))) {
                if (!InputValidator.isValid(etxtFields.get(i).getText().toString())) {
                    isAllFieldValid = false;
                    fieldId = R.string.com_lordaza_utils_toast_enter_current_address;
                    ToastUtils.show(context, context.getString(fieldId));
                    break;
                }

            } else if (tag.equals(context.getString(R.string.com_lordaza_utils_tag_phone_no))) {
                // Phone numbers fail when `InputValidator` rejects them or when the untrimmed text
                // is longer than 20 characters.
                if (!InputValidator.isValid(etxtFields.get(i).getText().toString()) || etxtFields.get(i).getText().toString().length() > 20) {
                    isAllFieldValid = false;
                    fieldId =  R.string.com_lordaza_utils_toast_enter_phone_no;
                    etxtFields.get(i).setError(context.getString(fieldId));
                    invalidView.requestFocus();
                    break;
                }

            } else if (tag.equals(context.getString(R.string.com_lordaza_utils_tag_email))) {
                if (!isValidEmailField(etxtFields.get(i))) {
                    isAllFieldValid = false;
                    fieldId =  R.string.com_lordaza_utils_toast_enter_email;
                    etxtFields.get(i).setError(context.getString(fieldId));
                    invalidView.requestFocus();
                    break;
                }

            } else if (tag.equals(context.getString(R.string.com_lordaza_utils_tag_card_name))) {
                if (!InputValidator.isValid(etxtFields.get(i).getText().toString())) {
                    isAllFieldValid = false;
                    fieldId = R.string.com_lordaza_utils_toast_enter_card_name;
                    ToastUtils.show(context, context.getString(fieldId));
                    break;
                }

            } else if (tag.equals(context.getString(R.string.com_lordaza_utils_tag_card_number))) {
                // Card numbers need exactly 16 characters after trimming, so "4111 1111 1111 1111"
                // (19 with spaces) fails, while "4111111111111111" passes if `InputValidator`
                // accepts it.
                if (!InputValidator.isValid(etxtFields.get(i).getText().toString()) || etxtFields.get(i).getText().toString().trim().length() != 16) {
                    isAllFieldValid = false;
                    fieldId = R.string.com_lordaza_utils_toast_enter_card_number;
                    ToastUtils.show(context, context.getString(fieldId));
                    break;
                }

            } else if (tag.equals(context.getString(R.string.com_lordaza_utils_tag_country))) {
                if (!InputValidator.isValid(etxtFields.get(i).getText().toString())) {
                    isAllFieldValid = false;
                    fieldId = R.string.com_lordaza_utils_toast_enter_country;
                    ToastUtils.show(context, context.getString(fieldId));
                    break;
                }

            } else if (tag.equals(context.getString(R.string.com_lordaza_utils_tag_city))) {
                if (!InputValidator.isValid(etxtFields.get(i).getText().toString())) {
                    isAllFieldValid = false;
                    fieldId = R.string.com_lordaza_utils_toast_enter_city;
                    ToastUtils.show(context, context.getString(fieldId));
                    break;
                }
            }
        }

        Logger2.debug("All fields",isAllFieldValid+"");
        return isAllFieldValid ;
    }


    /**
     * True only when there is an active network that reports itself connected. On false it can
     * also show the no-network toast, so callers can check and warn in one call.
     */
    public static boolean isNetworkAvailable(Context context, boolean showToast) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            return true;
        }else {
            if (showToast) {
                ToastUtils.show(context, context.getString(R.string.com_lordaza_utils_toast_no_network));
            }
            return false;
        }
    }

    /**
     * True when the telephony service reports a non-empty operator code; null and "" both count as
     * no operator.
     */
    public static boolean hasNetworkOperator(Context context) {
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE));
        String networkOperator = telephonyManager.getNetworkOperator();
        return networkOperator != null && !networkOperator.equals("");
    }

    // Flattens a JSON object into a URL query string, nested keys written in brackets
    public static String toQueryString(JSONObject jsonObject) {
        // Each part ends with "&", and the last one is cut off below. `{"a":1,"b":{"c":[2,3]}}`
        // gives "?a=1&b[c][0]=2&b[c][1]=3", and an empty object gives just "?". Pairs follow the
        // object's key iteration order.
        String query = "";
        String[] keys = getJsonKeys(jsonObject);
        if (keys != null) {
            for (String currentKey : keys) {
                try {
                    Object currentObj = jsonObject.get(currentKey);
                    // A key that fails to read is logged and left out; the other keys are still
                    // added.
                    query += buildQueryPart(currentObj, currentKey);
                } catch (JSONException e) {
                    Logger2.logException(logTag, e, true);
                }
            }
        }

        // The string always starts with "?", so it can be appended straight to a base URL.
        String result = "?";
        if (query.length() > 0) {
            result += query.substring(0,query.length()-1);
        }
        return result;
    }

    /**
     * Recurses through the value. Objects add "[key]" and arrays add "[index]" to the prefix, and
     * any other value becomes one "prefix=value&" pair. Only the value is URL-encoded; the
     * bracketed prefix is written as is.
     */
    private static String buildQueryPart(Object currentObj, String prefix) {
        String query = "";

        if (currentObj instanceof JSONObject) {
            JSONObject object = (JSONObject) currentObj;
            String[] keys = getJsonKeys(object);
            if (keys != null) {
                for (String currentKey : keys) {
                    try {
                        Object obj = object.get(currentKey);
                        // Nested keys stack, so {"b":{"c":{"d":1}}} gives the name "b[c][d]".
                        String newPrefix = prefix + "[" + currentKey + "]";
                        query += buildQueryPart(obj, newPrefix);
                    } catch (JSONException e) {
                        Logger2.logException(logTag, e, true);
                    }
                }
            }
        } else if (currentObj instanceof JSONArray) {
            JSONArray array = (JSONArray) currentObj;
            int size = array.length();
            for (int i = 0; i < size; i++) {
                // Array positions use zero-based indexes, so [2,3] under "c" gives
                // "c[0]=2&c[1]=3".
                String newPrefix = prefix + "[" + i + "]";
                Object currentObject = null;
                try {
                    currentObject = array.get(i);
                } catch (JSONException e) {
                    Logger2.logException(logTag, e, true);
                }
                query += buildQueryPart(currentObject, newPrefix);
            }
        } else {
            // A leaf is written with its `toString()` encoded as UTF-8, so a space becomes "+" and
            // "&" becomes "%26".
            try {
                query += (prefix + "=" + URLEncoder.encode(currentObj.toString(), "UTF-8") + "&");
            } catch (UnsupportedEncodingException e) {
                Logger2.logException(logTag, e, true);
            }
        }
        return query;
    }

    /**
     * Returns null instead of an empty array when the object has no keys, so both callers check
     * for null before looping. The array size comes from `length()`, taken before the keys are
     * iterated.
     */
    @Nullable
    private static String[] getJsonKeys(JSONObject jsonObject) {
        int size = jsonObject.length();
        if (size == 0) {
            return null;
        }

        Iterator<String> keys = jsonObject.keys();
        String[] array = new String[size];
        int i = 0;
        while(keys.hasNext()) {
            String key = keys.next();
            array[i] = key;
            i++;
        }

        return array;
    }

    /**
     * `getPackageInfo` throws `NameNotFoundException` for an unknown package name, and that is the
     * only case here that gives false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean isPackageInstalled = true;

        PackageManager packageManager = context.getPackageManager();

        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            isPackageInstalled = false;
        }

        return isPackageInstalled;
    }

    /**
     * Removes spaces and keeps the last four characters, so "4111 1111 1111 1234" gives "1234".
     * After removing spaces the input must have at least four characters, or `substring` throws.
     */
    public static String lastFourDigits(String cardNumber) {
        String cardNumberLastFourDigits = cardNumber.replace(" ", "");
        cardNumberLastFourDigits = cardNumberLastFourDigits.substring(cardNumberLastFourDigits.length() - 4, cardNumberLastFourDigits.length());
        return cardNumberLastFourDigits;
    }

    /**
     * Tries the telephony device ID first. If that throws `SecurityException` it falls back to the
     * advertising ID, and if that fails too it uses a random integer. A random value also comes
     * back when the telephony service is null, so in those cases the result differs on every call.
     */
    public static String getDeviceId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String androidId;
        if (telephonyManager != null) {
            // In debug builds a null device ID is replaced with the fixed "00000". In other builds
            // a null device ID is returned as null.
            try {
                //noinspection MissingPermission
                androidId = (AppConfig.isDebug && telephonyManager.getDeviceId() == null) ?
                        "00000"
                        : telephonyManager.getDeviceId();
            } catch (SecurityException e) {
                Logger2.logException(logTag, e, true);
                try {
                    // This fallback is reached only through the `SecurityException` path, that is,
                    // when reading the telephony ID is refused.
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    androidId = adInfo.getId();
                } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e2) {
                    Logger2.logException(logTag, e2, true);
                    // `new Random().nextInt()` can be negative, so the ID may start with "-".
                    androidId = String.valueOf(new Random().nextInt());
                }
            }
        } else {
            Logger2.logError(logTag, "telephonyManager is NULL", true);
            androidId = String.valueOf(new Random().nextInt());
        }
        return androidId;
    }

    /**
     * Returns null for a null `ApplicationInfo`. Otherwise the label comes from the package
     * manager of the application context.
     */
    @Contract
    public static String getAppLabel(Context context, ApplicationInfo applicationInfo) {
        return (String) (applicationInfo != null ? context.getApplicationContext().getPackageManager().getApplicationLabel(applicationInfo) : null);
    }

    /**
     * Builds a `Date` from the picker's year, month and day. It uses the old `Date` setters, which
     * count years from 1900 and months from 0.
     */
    public static Date getDateFromPicker(DatePicker datePicker){
        int day = datePicker.getDayOfMonth();
        int month = datePicker.getMonth();
        int year =  datePicker.getYear();

        // The hours, minutes and seconds come from the moment of the call, because only the date
        // fields are replaced afterwards.
        Date date = new Date();
        date.setYear(year-1900);
        date.setMonth(month);
        date.setDate(day);

        return date;
    }

    /**
     * Uses the network country ISO code ("cn") when there is one. Only when that is empty does it
     * fall back to the saved user's language-country value "zh_CN".
     */
    public static boolean isChinaRegion(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String isoCountryCode = telephonyManager.getNetworkCountryIso();

        // This fallback reads the cached user details chain and needs it to be loaded.
        if (isoCountryCode.equals("")) {
            String countryCode = UserDetailsModel.get(context).getData().getCountry().getLanguageCountry();
            return countryCode != null && countryCode.equals("zh_CN");
        }

        return isoCountryCode.equals("cn");
    }

    /**
     * Maps the screen density to a resource bucket name. Only medium, high and extra-high
     * densities get their own names; every other value, including low and xxxhigh, gives "xxhdpi".
     */
    @NonNull
    public static String getDensityBucket(Context context) {
        int density = context.getResources().getDisplayMetrics().densityDpi;
        switch(density){
            case DisplayMetrics.DENSITY_MEDIUM:
                return "mdpi";

            case DisplayMetrics.DENSITY_HIGH:
                return "hdpi";

            case DisplayMetrics.DENSITY_XHIGH:
                return "xhdpi";

            case DisplayMetrics.DENSITY_XXHIGH:
                return "xxhdpi";

            case DisplayMetrics.DENSITY_XXXHIGH:
                return "xxhdpi";

            default:
                return "xxhdpi";
        }
    }

    /**
     * Reads the bundled countries JSON asset and parses it with Gson into a list of
     * `AppCountryModel`.
     */
    public static List<AppCountryModel> loadCountries(Context context) {
        String json = readAssetAsString(context, "com_lordaza_utils_countries.json");
        Type listType = new TypeToken<List<AppCountryModel>>() {}.getType();
        // The `TypeToken` keeps the generic element type, so Gson builds `AppCountryModel` objects
        // instead of plain maps. If the asset read failed and `json` is null, Gson returns null
        // instead of a list.
        return new Gson().fromJson(json, listType);
    }

    /**
     * Toggles the soft input with an implicit show flag, so if the keyboard is already showing
     * this call can hide it.
     */
    public static void showSoftKeyboard(Context context) {
        InputMethodManager imp = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imp.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
    }

    /**
     * Does nothing when no view in the activity has focus, because a focused view's window token
     * is needed to hide the keyboard.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Unlike the `Activity` overload, this does not check for a focused view, so the dialog must
     * have one when this is called.
     */
    public static void hideKeyboard(@NonNull android.support.v7.app.AlertDialog activity) {
        InputMethodManager imm = (InputMethodManager)activity.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    public static void hideKeyboard(@NonNull View view) {
        InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Reads the whole file into one array and closes the file in `finally` whether the read
     * succeeds or throws.
     */
    public static byte[] readFileBytes(File file) throws IOException {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            long longlength = raf.length();
            // Lengths above `Integer.MAX_VALUE` change when cast to int, so a 3 GB file fails the
            // comparison below and throws instead of allocating the array.
            int length = (int) longlength;
            if (length != longlength) {
                throw new IOException("File size >= 2 GB");
            }
            byte[] data = new byte[length];
            raf.readFully(data);
            return data;
        } finally {
            if (raf != null) {
                raf.close();
            }
        }
    }

    /**
     * Converts with the device's display metrics and drops the fraction, so 1.5 dp at 3.0 density
     * gives 4 px (4.5 truncated).
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int getTargetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    /**
     * Substring match that ignores case, not equality: `["Hello"]` with "ELL" gives true. A null
     * list gives false, while a null search term or null list element throws.
     */
    @Contract
    public static boolean containsIgnoreCase(List<String> list, String searchTerm) {
        if (list != null) {
            for (String s : list) {
                if (s.toLowerCase().contains(searchTerm.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Places the call only when both `PermissionHelper` and the runtime check allow CALL_PHONE. It
     * returns false without doing anything otherwise, so callers can fall back to
     * `createDialIntent`.
     */
    public static boolean makePhoneCall(Context context, String phoneNumber){
        boolean phoneCallPermitted = PermissionHelper.hasPermission(context, "android.permission.CALL_PHONE");
        if (phoneCallPermitted && ActivityCompat.checkSelfPermission(context, "android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED) {
            // Debug builds add "5555" in front of the number before dialing.
            if (AppConfig.isDebug) {
                phoneNumber = "5555" + phoneNumber;
            }
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + phoneNumber));
            context.startActivity(callIntent);
            return true;
        }
        return false;
    }

    /**
     * A null policy is treated as "LOW", and any unknown policy name falls through to the LOW
     * pattern too. `getPasswordErrorRes` uses the same mapping, so the error shown matches the
     * pattern that failed.
     */
    @Contract
    private static String getPasswordPattern(String passwordPolicy) {
        if (passwordPolicy == null) {
            passwordPolicy = "LOW";
        }

        // All four patterns need at least 8 characters of any kind. Han characters count as lower
        // case, upper case and digit in each look-ahead, so they can meet every requirement.
        switch (passwordPolicy) {
            case "VERY_HIGH":
                return "^(?=.*[\\p{Ll}\\p{script=Han}])(?=.*[\\p{Lu}\\p{script=Han}])(?=.*[\\p{N}\\p{script=Han}])(?=.*[\\W_\\p{script=Han}])[\\w\\W]{8,}$"; //contains lower (unicode + kanji), upper (unicode + kanji), number (unicode + kanji), non-alphabet (+ kanji) - (accepts space)
            case "HIGH":
                return "^(?=.*[\\p{Ll}\\p{script=Han}])(?=.*[\\p{Lu}\\p{script=Han}])(?=.*[\\p{N}\\p{script=Han}])[\\w\\W]{8,}$"; //contains lower (unicode + kanji), upper (unicode + kanji), number (unicode + kanji) - (accepts space)
            case "MEDIUM":
                return "^(?=.*[\\p{L}\\p{script=Han}])(?=.*[\\p{N}\\p{script=Han}])[\\w\\W]{8,}$"; //contains alphabet (unicode + kanji), number (unicode + kanji) - (accepts space)
        }
        return "^(?=.*[\\p{L}\\p{script=Han}])[\\w\\W]{8,}$"; //contains alphabet (unicode + kanji)  - (accepts space)
    }

    /**
     * Maps the policy to its error string in the same way `getPasswordPattern` does. Null and
     * unknown names both give the LOW message.
     */
    @Contract
    public static int getPasswordErrorRes(String passwordPolicy) {
        if (passwordPolicy == null) {
            passwordPolicy = "LOW";
        }

        switch (passwordPolicy) {
            case "VERY_HIGH":
                return R.string.com_lordaza_utils_password_very_high_error;
            case "HIGH":
                return R.string.com_lordaza_utils_password_high_error;
            case "MEDIUM":
                return R.string.com_lordaza_utils_password_medium_error;
        }
        return R.string.com_lordaza_utils_password_low_error;
    }

    /**
     * `Pattern.matches` compiles the pattern on every call and must match the whole password, not
     * just part of it.
     */
    public static boolean isPasswordValid(@NonNull String password, String passwordPolicy) {
        String patternStr = getPasswordPattern(passwordPolicy);
        return Pattern.matches(patternStr, password);
    }

    // Rates password strength in the range 0 - 100: points for length and character variety,
    // deductions for runs of the same character type and for sequences (abc, 123)
    public static int getPasswordStrength(String password) {

        // Get password length
        int pwdLength = password.length();

        // Check if password is empty
        if (pwdLength == 0) return 0;

        // Character types
        final int CHAR_LOWERCASE = 0;
        final int CHAR_UPPERCASE = 1;
        final int CHAR_NUMS = 2;
        final int SYMBOLS = 3;

        // Make string lowercase
        String lowerPwd = password.toLowerCase(Locale.ROOT);

        // Character classes are taken from the original case, while sequence steps below are
        // measured on the lower-case copy, so "aB" counts as a step of +1.
        char[] pwdChars = password.toCharArray();

        // Additions
        int numUpper = 0;
        int numLower = 0;
        int numNums = 0;
        int numSymbols = 0;
        int numCharsMiddle = 0;

        // Deductions
        int numConsecUpper = 0;
        int numConsecLower = 0;
        int numConsecNums = 0;
        int numSeqChar = 0;
        int numSeqNums = 0;

        // `lastDiff` keeps the previous step (+1, -1 or 0). A character is sequential only when it
        // repeats the same ±1 step, so in "abc" only the "c" counts. Any other step resets `diff`
        // to 0 and breaks the run.
        int lastCharType = -1;
        int lastDiff = 0;
        boolean isSequential = false;
        for (int i = 0; i < pwdLength; i++)
        {
            char c = pwdChars[i];

            int diff;
            // Worked example "abc1": "b" and "c" each add a run of lower case, "c" adds one letter
            // sequence, and "1" (the last character) adds no middle bonus. Score = 2 + 16 + 4 =
            // 22, minus 4 for runs and 3 for the sequence, gives 15.
            if (i > 0) {
                diff = lowerPwd.charAt(i) - lowerPwd.charAt(i - 1);
                if (Math.abs(diff) == 1) {
                    isSequential = (diff == lastDiff);
                } else {
                    isSequential = false;
                    diff = 0;
                }
            } else {
                diff = lastDiff;
            }

            if (c >= 'a' && c <= 'z') {
                numLower++;
                if (lastCharType == CHAR_LOWERCASE) {
                    numConsecLower++;
                }
                if (isSequential && (lastCharType == CHAR_LOWERCASE || lastCharType == CHAR_UPPERCASE)) {
                    numSeqChar++;
                }
                lastCharType = CHAR_LOWERCASE;
            }
            else if (c >= 'A' && c <= 'Z') {
                numUpper++;
                if (lastCharType == CHAR_UPPERCASE) {
                    numConsecUpper++;
                }
                if (isSequential && (lastCharType == CHAR_LOWERCASE || lastCharType == CHAR_UPPERCASE)) {
                    numSeqChar++;
                }
                lastCharType = CHAR_UPPERCASE;
            } else {
                // Digits and symbols earn the middle bonus only when they are neither the first
                // nor the last character, so "a1b" scores it and "ab1" does not.
                if ((i > 0) && (i < pwdLength - 1)) numCharsMiddle++;
                if (c >= '0' && c <= '9') {
                    numNums++;
                    if (lastCharType == CHAR_NUMS) {
                        numConsecNums++;
                        if (isSequential) {
                            numSeqNums++;
                        }
                    }
                    lastCharType = CHAR_NUMS;
                } else {
                    numSymbols++;
                    lastCharType = SYMBOLS;
                }
            }

            lastDiff = diff;
        }

        // Bonus points for mixing it up, only for longer passwords with at least three character types
        int numTypes = ((numSymbols > 0) ? 1 : 0) + ((numLower > 0) ? 1 : 0) + ((numUpper > 0) ? 1 : 0) + ((numNums > 0) ? 1 : 0);
        // The bonus applies only to passwords of 8 or more characters with at least three of the
        // four types. It is types + 1, so 3 types add 4 and 4 types add 5, and this is doubled in
        // the score.
        int requirementsBonus = (pwdLength > 7 && numTypes > 2) ? numTypes + 1 : 0;

        // Upper- and lower-case points are (length − that count) × 2, but only when that case
        // appears at all, so a password without lower-case letters gets nothing from that term.
        int score = (numLower == 0 ? 0 : (pwdLength - numLower) * 2)
                + numCharsMiddle * 2 + numSymbols * 6 + pwdLength * 4 + numNums * 4 + requirementsBonus * 2
                + (numUpper == 0 ? 0 : (pwdLength - numUpper) * 2);

        // Deduct for digits only or letters only, for runs of one type and for sequences
        score -= ((pwdLength == numNums) ? pwdLength : 0)
                + ((pwdLength == numLower + numUpper) ? pwdLength : 0)
                + numConsecLower * 2 + numConsecUpper * 2 + numConsecNums * 2
                + numSeqChar * 3 + numSeqNums * 3;

        // Clamps to 0–100, so long varied passwords all reach 100 and heavy deductions stop at 0.
        if (score < 0) score = 0;
        else if (score > 100) score = 100;

        return score;
    }

    /**
     * Joins the saved subscriber's address lines, city, postcode and country with ", ". Empty
     * parts are skipped, and a separator is added only when some later part is non-empty. For
     * example, line1 "1 Main St", city "Springfield", empty postcode and country "US" give "1 Main
     * St, Springfield, US".
     */
    public static String formatAddress(Context context){
        String address = "";
        UserDetailsModel.Data.Subscriber.Address userAddress = UserDetailsModel.get(context).getData().getSubscriber().getAddress();
        // Each part is checked for null and then for empty before it is added. That is the same
        // test `TextUtils.isEmpty` uses for the parts that follow.
        if (userAddress.getAddressLine1() != null) {
            if (!userAddress.getAddressLine1().isEmpty()) {
                address += userAddress.getAddressLine1();
                if(!TextUtils.isEmpty(userAddress.getAddressLine2())
                        || !TextUtils.isEmpty(userAddress.getAddressLine3())
                        || !TextUtils.isEmpty(userAddress.getCity())
                        || !TextUtils.isEmpty(userAddress.getPostcode())
                        || !TextUtils.isEmpty(userAddress.getCountry())){
                    address += ", ";
                }
            }
        }
        if (userAddress.getAddressLine2() != null) {
            if (!userAddress.getAddressLine2().isEmpty()) {
                address += userAddress.getAddressLine2();
                if(!TextUtils.isEmpty(userAddress.getAddressLine3())
                        || !TextUtils.isEmpty(userAddress.getCity())
                        || !TextUtils.isEmpty(userAddress.getPostcode())
                        || !TextUtils.isEmpty(userAddress.getCountry())){
                    address += ", ";
                }
            }
        }
        if (userAddress.getAddressLine3() != null) {
            if (!userAddress.getAddressLine3().isEmpty()) {
                address += userAddress.getAddressLine3();
                if(!TextUtils.isEmpty(userAddress.getCity())
                        || !TextUtils.isEmpty(userAddress.getPostcode())
                        || !TextUtils.isEmpty(userAddress.getCountry())){
                    address += ", ";
                }
            }
        }
        if (userAddress.getCity() != null) {
            if (!userAddress.getCity().isEmpty()) {
                address += userAddress.getCity();
                if(!TextUtils.isEmpty(userAddress.getPostcode())
                        || !TextUtils.isEmpty(userAddress.getCountry())){
                    address += ", ";
                }
            }
        }
        if (userAddress.getPostcode() != null) {
            if (!userAddress.getPostcode().isEmpty()) {
                address += userAddress.getPostcode();
                if(!TextUtils.isEmpty(userAddress.getCountry())){
                    address += ", ";
                }
            }
        }
        // Country is checked only for null, so an empty country adds nothing, but the part before
        // it still skips its separator.
        if (userAddress.getCountry() != null) {
            address += userAddress.getCountry();
        }

        return address;
    }

    /**
     * Removes every combination of the four key names with suffixes 0–8, for 36 keys such as
     * "MAIN_NODE_KEY0" through "SELECTED_FOLDERS_KEY8". Keys that are not present are simply
     * removed as no-ops by the store.
     */
    public static void clearFolderPrefs(Context context) {
        PreferenceStore preferenceStore = new PreferenceStore(context, false);
        List<String> keys = Arrays.asList(
            "MAIN_NODE_KEY",
            "PARENT_NODE_KEY",
            "CURRENT_NODE_KEY",
            "SELECTED_FOLDERS_KEY"
        );
        List<Integer> ids = Arrays.asList(0,1,2,3,4,5,6,7,8);
        for (String key : keys) {
            for (int id : ids) {
                preferenceStore.remove(key + id);
            }
        }
    }

    /**
     * Unlike `makePhoneCall`, this only opens the dialer with the trimmed number filled in. The
     * caller must start the returned intent.
     */
    public static Intent createDialIntent(String phoneNumber){
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber.trim()));
        return intent;
    }

    /**
     * Looks up the platform's "status_bar_height" dimension by name and returns 0 if the platform
     * does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Returns 0 on devices that have both a permanent menu key and a back key. Otherwise it reads
     * a platform dimension chosen by screen size and orientation, and gives 0 if that name is not
     * defined.
     */
    public static int getNavigationBarHeight(Context context) {
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        int result = 0;
        if (!hasMenuKey || !hasBackKey) {
            Resources resources = context.getResources();
            int orientation = resources.getConfiguration().orientation;
            int resourceId;
            // In landscape, large screens use the bar's landscape height, while smaller screens
            // use "navigation_bar_width".
            if (isLargeScreen(context)) {
                resourceId = resources.getIdentifier(orientation ==
                        Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" :
                        "navigation_bar_height_landscape", "dimen", "android");
            } else {
                resourceId = resources.getIdentifier(orientation ==
                        Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" :
                        "navigation_bar_width", "dimen", "android");
            }

            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    /**
     * Masks out the size bits of `screenLayout`, so both LARGE and XLARGE count as large.
     */
    private static boolean isLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Heap still available to the app: the maximum heap minus the part in use (total − free).
     */
    public static int getFreeMemoryMb() {
        //Getting the runtime reference from system
        Runtime runtime = Runtime.getRuntime();
        // The cast to int is applied to the byte count, then two integer divisions turn it into
        // whole megabytes, rounded down.
        return (int)(runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory()) / 1024 / 1024;
    }

    /**
     * True when free heap minus a margin goes below 0. A null bitmap uses the fixed default byte
     * count. KitKat and later use the allocation size, which can be larger than the pixel data of
     * a reused bitmap.
     */
    public static boolean isLowMemoryForBitmap(@Nullable Bitmap bitmap, float factor) {
        int defaultSizeInBytes = 10240 * 3240;
        int bmpSizeInBytes =
                bitmap != null ?
                        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                                bitmap.getAllocationByteCount() :
                                bitmap.getByteCount()) :
                        defaultSizeInBytes;
        // Megabytes are rounded down by integer division, plus 1, then scaled. A 4,000,000-byte
        // bitmap with factor 2 gives (3 + 1) × 2 = 8 MB, so it is low when less than 8 MB is free.
        int safeMarginSpaceNeeded = (int) ((bmpSizeInBytes / 1048576 + 1) * factor);
        int freeMb = CommonUtils.getFreeMemoryMb();
        //memory left = maximumMemory - (totalMemory - freeMemory)
        int spaceLeft = freeMb - safeMarginSpaceNeeded;
        Logger2.logError(logTag, "Remaining memory: " + freeMb + ". Safe memory margin: " + safeMarginSpaceNeeded, false);
        return spaceLeft < 0;
    }

    /**
     * Parses any object through its string form and rounds to a whole number. It returns null on
     * failure, for example a null object (parsed as "null") or a value too large for a long, such
     * as 1e20.
     */
    @Nullable
    public static Long toRoundedLong(Object object) {
        Long retVal;
        try {
            // The UK locale keeps '.' and ASCII digits in the formatted string. `%.0f` rounds
            // halves away from zero, so 2.5 gives 3 and -2.5 gives -3.
            retVal = Long.parseLong(String.format(Locale.UK, "%.0f", Double.parseDouble(String.valueOf(object))));
        } catch (Exception e) {
            Logger2.logException(logTag, e, true);
            retVal = null;
        }
        return retVal;
    }

    /**
     * Maps the listed server error codes to localized messages, and any other code, including
     * null, to the generic message. The result is always a string from resources.
     */
    @NonNull
    @Contract
    public static String getErrorMessage(Context context, String errorCode) {
        String errorMessage = null;
        if (errorCode != null) {
            switch (errorCode) {
                case "web_error_code_147":
                    errorMessage = context.getString(R.string.com_lordaza_utils_please_enter_valid_phone_number);
                    break;
                case "web_error_code_157":
                    errorMessage = context.getString(R.string.com_lordaza_utils_please_enter_valid_first_name)
                            + " " + context.getString(R.string.com_lordaza_utils_field_no_spaces);
                    break;
                case "web_error_code_158":
                    errorMessage = context.getString(R.string.com_lordaza_utils_please_enter_valid_last_name)
                            + " " + context.getString(R.string.com_lordaza_utils_field_no_spaces);
                    break;
                case "web_error_code_116":
                    errorMessage = context.getString(R.string.com_lordaza_utils_please_enter_valid_email_address);
                    break;
                case "web_error_code_110":
                    errorMessage = context.getString(R.string.com_lordaza_utils_email_address_not_unique);
                    break;
                case "web_error_code_124":
                    errorMessage = context.getString(R.string.com_lordaza_utils_invalid_credentials);
                    break;
                case "web_error_code_123":
                    errorMessage = context.getString(R.string.com_lordaza_utils_password_not_strong_enough);
                    break;
                case "api_error_code_106":
                    errorMessage = context.getString(R.string.com_lordaza_utils_invalid_activation_code);
                    break;
                case "api_error_code_110":
                    errorMessage = context.getString(R.string.com_lordaza_utils_activation_code_already_used);
                    break;
            }
        }
        // Reaching here means the code was null or not in the table; the error is logged so such
        // codes show up in the logs.
        if (errorMessage == null) {
            errorMessage = context.getString(R.string.com_lordaza_utils_something_went_wrong);
            Logger2.logError(logTag, "errorMessage is NULL for API errorCode: " + errorCode, true);
        }
        return errorMessage;
    }
}
