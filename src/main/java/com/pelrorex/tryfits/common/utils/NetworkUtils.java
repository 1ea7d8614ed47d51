/*
 * Small stateless helpers used by request code and screens, grouped by concern. Header timestamps
 * and month and weekday values come from the current clock, and download helpers derive file names
 * and sizes. The input helpers check phone numbers and extend an EditText's existing filters with
 * one that strips symbol characters.
 */
package com.pelrorex.tryfits.common.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.widget.EditText;

import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * Helpers shared by the request code and the screens: request header values,
 * download sizes and file names, phone number checks and input field handling.
 */
public class NetworkUtils {

    /**
     * Exactly eleven digits, the first being 1. Ten or twelve digits, spaces or a leading + all
     * fail.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1\\d{10}$");

    // ---- request headers ----

    /**
     * @return the X-Time header value: now, as yyyy-MM-dd'T'HH:mm:ss.SSSZZZ
     */
    public static String getTimestamp() {
        return DateUtil.formatMillis(System.currentTimeMillis(), DateUtil.FORMAT_ISO_WITH_ZONE);
    }

    // ---- downloads ----

    /**
     * @return the last path segment of a url, which names the file once downloaded
     */
    public static String getFileName(String url) {
        if (url == null) {
            return null;
        }
        // A url without a slash gives lastIndexOf -1 and so the whole string; "a/b/app.apk" gives
        // "app.apk".
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * @param bytes a size in bytes
     * @return the size in megabytes, rounded to one decimal
     */
    public static float bytesToMb(float bytes) {
        // Scaled by 10 before rounding and divided after. For example, 1572864 bytes gives 1.5,
        // and 1100000 bytes gives 1.049 → 10.49 → 10 → 1.0.
        return Math.round(bytes / 1024f / 1024f * 10f) / 10f;
    }

    // ---- screen and dates ----

    /**
     * @return {width, height} of the screen in pixels
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * @return the current month as shown in the data center, e.g. "3月"
     */
    public static String getCurrentMonthText() {
        // Calendar.MONTH counts from 0, so March is 2 + 1.
        return (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月";
    }

    /**
     * @return today's index in a week that starts on Sunday (Sunday 0 ... Saturday 6)
     */
    public static int getDayOfWeekIndex() {
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, hence the minus one.
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * @param duration milliseconds
     * @return whole minutes
     */
    public static int toMinutes(Integer duration) {
        return DateUtil.toMinutes(duration);
    }

    // ---- input ----

    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE_PATTERN.matcher(phone).matches();
    }

    /**
     * Makes a nickname field refuse emoji and other symbol characters, keeping its other filters.
     */
    public static void setupEditText(EditText editText) {
        // The new filter is appended after the existing ones, such as a length limit, instead of
        // replacing them.
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning null accepts the input as typed. kept is created only at the first
                // symbol, holding the characters before it; after that, only non-symbols are
                // appended.
                StringBuilder kept = null;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    int type = Character.getType(c);
                    // Both halves of a surrogate pair count as symbols, so emoji outside the basic
                    // plane are dropped whole, and OTHER_SYMBOL catches those inside it. Typing a,
                    // an emoji, then b gives kept "a" at the emoji and finally "ab".
                    boolean symbol = type == Character.SURROGATE || type == Character.OTHER_SYMBOL;
                    if (symbol && kept == null) {
                        kept = new StringBuilder(source.subSequence(start, i));
                    } else if (!symbol && kept != null) {
                        kept.append(c);
                    }
                }
                return kept;
            }
        };
        editText.setFilters(filters);
    }
}
