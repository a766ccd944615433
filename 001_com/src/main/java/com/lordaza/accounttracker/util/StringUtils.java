/*
 * Static helpers for checking and formatting text around server replies and bank names, plus an
 * error dialog. isNotBlank treats null, whitespace and the literal "null" as blank, and
 * capitalizeFirst and trimBankName build on it. isRenderableResponse and isNotErrorResponse screen
 * raw reply strings. getErrorMessage turns a numeric error code into a string resource with the
 * site name filled in, and showErrorDialog displays that message. One static cached string can be
 * stored and read back by any caller.
 */
package com.lordaza.accounttracker.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lordaza.accounttracker.R;
import com.lordaza.utils.common.DialogBuilder;
import com.lordaza.utils.interfaces.CustomDialogInterface;

import java.util.List;
import java.util.TreeSet;

import org.jetbrains.annotations.Contract;

public class StringUtils {
    /**
     * Shared by the whole process with no synchronization, so the last setter wins.
     */
    private static String cachedValue;

    public static void setCachedValue(String cachedValue) {
        StringUtils.cachedValue = cachedValue;
    }

    @Contract(pure = true)
    public static String getCachedValue() {
        return cachedValue;
    }

    /**
     * Blank input gives "". Otherwise only the first character changes, so "savings" gives
     * "Savings", and " x" comes back unchanged because a space has no upper case.
     */
    @NonNull
    public static String capitalizeFirst(String input) {
        StringBuilder s = new StringBuilder();
        if (isNotBlank(input)) {
            s.append(Character.toUpperCase(input.charAt(0)));
            for (int i = 1; i < input.length(); i++) {
                s.append(input.charAt(i));
            }
        }
        return s.toString();
    }

    /**
     * Compared after trimming and ignoring case, so "  NULL " counts as blank.
     */
    @Contract(value = "null -> false", pure = true)
    public static boolean isNotBlank(String input) {
        return (input != null &&
                !input.trim().equalsIgnoreCase("null") &&
                !input.trim().equalsIgnoreCase(""));
    }

    /**
     * Substring tests, so any reply containing "/>", "<HTML" or "<!DOCTYPE" anywhere is rejected,
     * even if the rest is JSON.
     */
    @Contract(value = "null -> false", pure = true)
    public static boolean isRenderableResponse(String response) {
        return response != null &&
                !(response.contains("<HTML") ||
                        response.equals("") ||
                        response.contains("<!DOCTYPE") ||
                        response.contains("/>"));
    }

    /**
     * Sorts and dedupes the given list in place and returns that same list. Order is natural and
     * case-sensitive, so ["b","a","b"] becomes ["a","b"]. A null element makes the TreeSet throw.
     */
    public static List<String> sortAndDedupe(List<String> input) {
        TreeSet<String> set = new TreeSet<>();
        set.addAll(input);
        input.clear();
        input.addAll(set);
        return input;
    }

    @Contract(value = "null -> false", pure = true)
    public static boolean hasItems(List<?> items) {
        return items != null && items.size() > 0;
    }

    /**
     * response must not be null. Unlike LoginTask, only the quoted forms "\"error\"" and
     * "\"Error\"" match. Replies of five characters or fewer, such as "{}" or "[]", count as
     * errors.
     */
    public static boolean isNotErrorResponse(String response) {
        return !(response.contains("\"error\"")
                || response.contains("\"Error\"")
                || response.length() <= 5
                || response.contains("{\"errorOccurred"));
    }

    /**
     * Needs at least two characters. If the second character is upper-case, the name is cut after
     * " Bank": "ABC Bank of X" gives "ABC Bank". When " Bank " is absent, the name is kept whole.
     * Otherwise the text from the character before "(" onward is dropped, so "First Town (NY)"
     * gives "First Town".
     */
    @Nullable
    public static String trimBankName(String bankName) {
        // For "ABC Bank of X", indexOf(" Bank ") is 3 and 3 + 5 = 8, so the cut keeps " Bank"
        // without its trailing space. The - 1 on "(" also drops the character before it, usually a
        // space.
        if (isNotBlank(bankName)) {
            char c = bankName.charAt(1);
            if (c >= 'A' && c <= 'Z') {
                if (bankName.contains(" Bank ")) bankName = bankName.substring(0, bankName.indexOf(" Bank ") + 5);
            } else if (bankName.contains("(")) {
                bankName = bankName.substring(0, bankName.indexOf("(") - 1);
            }
        } else {
            bankName = null;
        }
        return bankName;
    }

    /**
     * The pattern inserts a space at three kinds of boundary. Between capitals and a capital that
     * starts a lower-case run, "HTMLParser" gives "HTML Parser". Before a capital that follows a
     * non-capital, "accountType" gives "account Type". Between a letter and a non-letter,
     * "Account2" gives "Account 2".
     */
    @Contract(value = "null -> !null; !null -> !null", pure = true)
    public static String splitCamelCase(String s) {
        return s != null
                ? s.replaceAll(
                String.format("%s|%s|%s",
                        "(?<=[A-Z])(?=[A-Z][a-z])",
                        "(?<=[^A-Z])(?=[A-Z])",
                        "(?<=[A-Za-z])(?=[^A-Za-z])"
                ), " ") : "";
    }

    /**
     * Codes that share a message are grouped. Any code not listed, including the -1 that LoginTask
     * reports, falls to the generic message. The {SITE_NAME} placeholder becomes siteName, or the
     * localized bank string when siteName is null; for example, 402 with a null site name uses the
     * error_402 text with that bank string inserted.
     */
    @NonNull
    private static String getErrorMessage(Context context, int errorCode, String siteName) {
        int id;
        switch (errorCode) {
            case 401:
            case 508:
                id = R.string.com_lordaza_accounttracker_error_401_508;
                break;
            case 402:
                id = R.string.com_lordaza_accounttracker_error_402;
                break;
            case 403:
            case 404:
            case 413:
            case 517:
                id = R.string.com_lordaza_accounttracker_error_403_404_413_517;
                break;
            case 405:
                id = R.string.com_lordaza_accounttracker_error_405;
                break;
            case 406:
                id = R.string.com_lordaza_accounttracker_error_406;
                break;
            case 407:
                id = R.string.com_lordaza_accounttracker_error_407;
                break;
            case 408:
                id = R.string.com_lordaza_accounttracker_error_408;
                break;
            case 409:
            case 412:
            case 415:
            case 418:
            case 425:
                id = R.string.com_lordaza_accounttracker_error_409_412_415_418_425;
                break;
            case 411:
                id = R.string.com_lordaza_accounttracker_error_411;
                break;
            case 414:
                id = R.string.com_lordaza_accounttracker_error_414;
                break;
            case 416:
                id = R.string.com_lordaza_accounttracker_error_416;
                break;
            case 419:
                id = R.string.com_lordaza_accounttracker_error_419;
                break;
            case 420:
                id = R.string.com_lordaza_accounttracker_error_420;
                break;
            case 421:
                id = R.string.com_lordaza_accounttracker_error_421;
                break;
            case 422:
                id = R.string.com_lordaza_accounttracker_error_422;
                break;
            case 423:
                id = R.string.com_lordaza_accounttracker_error_423;
                break;
            case 424:
                id = R.string.com_lordaza_accounttracker_error_424;
                break;
            case 426:
                id = R.string.com_lordaza_accounttracker_error_426;
                break;
            case 427:
                id = R.string.com_lordaza_accounttracker_error_427;
                break;
            case 428:
                id = R.string.com_lordaza_accounttracker_error_428;
                break;
            case 429:
                id = R.string.com_lordaza_accounttracker_error_429;
                break;
            case 430:
                id = R.string.com_lordaza_accounttracker_error_430;
                break;
            case 505:
                id = R.string.com_lordaza_accounttracker_error_505;
                break;
            case 506:
                id = R.string.com_lordaza_accounttracker_error_506;
                break;
            case 507:
                id = R.string.com_lordaza_accounttracker_error_507;
                break;
            case 509:
                id = R.string.com_lordaza_accounttracker_error_509;
                break;
            case 512:
                id = R.string.com_lordaza_accounttracker_error_512;
                break;
            case 518:
                id = R.string.com_lordaza_accounttracker_error_518;
                break;
            case 519:
                id = R.string.com_lordaza_accounttracker_error_519;
                break;
            case 520:
                id = R.string.com_lordaza_accounttracker_error_520;
                break;
            case 521:
                id = R.string.com_lordaza_accounttracker_error_521;
                break;
            case 522:
                id = R.string.com_lordaza_accounttracker_error_522;
                break;
            case 523:
                id = R.string.com_lordaza_accounttracker_error_523;
                break;
            case 524:
                id = R.string.com_lordaza_accounttracker_error_524;
                break;
            case 525:
                id = R.string.com_lordaza_accounttracker_error_525;
                break;
            case 526:
                id = R.string.com_lordaza_accounttracker_error_526;
                break;
            default:
                id = R.string.com_lordaza_utils_error_msg;
        }
        return context
                .getString(id)
                .replace("{SITE_NAME}",
                        siteName == null
                                ? context.getString(R.string.com_lordaza_accounttracker_ui_bank)
                                : siteName);
    }

    /**
     * Only the positive button runs onConfirm, which may be null. The negative-click and dismiss
     * callbacks do nothing.
     */
    public static void showErrorDialog(Context context, int errorCode, String siteName, @Nullable final Runnable onConfirm) {
        new DialogBuilder(context)
                .setTitle(R.string.com_lordaza_utils_error)
                .setMessage(getErrorMessage(context, errorCode, siteName))
                .setNegativeButton((String) null)
                .show(new CustomDialogInterface() {
                    @Override
                    public void onPositiveClick() {
                        if (onConfirm != null) onConfirm.run();
                    }

                    @Override
                    public void onNegativeClick() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
    }
}
