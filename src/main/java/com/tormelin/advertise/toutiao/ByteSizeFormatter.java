/*
 * Turns a byte count into a short readable string, using the largest power-of-1024 unit the count
 * reaches and printing the scaled value with at most two decimals.
 */
package com.tormelin.advertise.toutiao;

import java.text.DecimalFormat;

public class ByteSizeFormatter {

    private static final long KB = 1024;
    private static final long MB = KB * 1024;
    private static final long GB = MB * 1024;
    private static final long TB = GB * 1024;

    /**
     * Units are tried from largest to smallest, and the first one the size reaches wins. For
     * example, 1536 is below TB, GB and MB, reaches KB, and yields "1.5 KB". Counts below 1 give
     * "0 B".
     */
    public static String format2(long size) {
        long[] sizes = {TB, GB, MB, KB, 1};
        String[] units = {"TB", "GB", "MB", "KB", "B"};
        String result = null;
        if (size < 1) {
            result = "0 " + units[units.length - 1];
            return result;
        }
        for (int i = 0; i < sizes.length; i++) {
            long temp = sizes[i];
            if (size >= temp) {
                result = formatUnit(size, temp, units[i]);
                break;
            }
        }
        return result;
    }

    private static String formatUnit(long size, long sizeUnit, String unitStr) {
        double value = size;
        if (sizeUnit > 1) {
            value = (double) size / (double) sizeUnit;
        }

        return new DecimalFormat("#.##")
                .format(value) + " " + unitStr;
    }
}
