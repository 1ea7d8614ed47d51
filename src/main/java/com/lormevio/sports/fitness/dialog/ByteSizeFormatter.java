/*
 * Turns a byte count into a short text using the largest 1024-based unit that fits, with up to two
 * decimals.
 */
package com.lormevio.sports.fitness.dialog;

import java.text.DecimalFormat;

/**
 * 字节计算
 */
public class ByteSizeFormatter {
    private static final long KILOBYTE = 1024;
    private static final long MEGABYTE = KILOBYTE * KILOBYTE;
    private static final long GIGABYTE = MEGABYTE * KILOBYTE;
    private static final long TERABYTE = GIGABYTE * KILOBYTE;

    /**
     * Scans the units from TB down and uses the first one the size reaches. Example: 1536 becomes
     * "1.5 KB" and 1048576 becomes "1 MB". Zero or negative input returns "0 B".
     */
    public static String format2(long sizeInBytes) {

        long[] dividers = new long[]{TERABYTE, GIGABYTE, MEGABYTE, KILOBYTE, 1};
        String[] units = new String[]{"TB", "GB", "MB", "KB", "B"};
        if (sizeInBytes < 1) return "0 " + units[units.length-1];
        String result = null;
        for (int i = 0; i < dividers.length; i++) {
            final long divider = dividers[i];
            if (sizeInBytes >= divider) {
                result = format2(sizeInBytes, divider, units[i]);
                break;
            }
        }
        return result;
    }

    private static String format2(final long sizeInBytes, final long divider, final String unit) {
        final double result =
                divider > 1 ? (double) sizeInBytes / (double) divider : (double) sizeInBytes;
        // "#.##" drops trailing zeros and keeps at most two decimals, so 1.50 is shown as "1.5".
        return new DecimalFormat("#.##").format(result) + " " + unit;
    }
}
