package com.tormelin.mainutil.tutil;

import java.util.Locale;

/**
 * Font names as the reader compares them: a stored name may be a file name or path
 * ("/sdcard/fonts/FZLTH.ttf"), a display name, or differ in case and spaces.
 */
public class FontNameUtil {

    private static final FontNameUtil INSTANCE = new FontNameUtil();

    public static FontNameUtil getInstance() {
        return INSTANCE;
    }

    /** The bare font name: no folder, no font-file extension, no spaces; "" for null. */
    public String normalize(String name) {
        if (name == null) {
            return "";
        }
        String result = name.trim();
        int slash = Math.max(result.lastIndexOf('/'), result.lastIndexOf('\\'));
        if (slash >= 0) {
            result = result.substring(slash + 1);
        }
        String lower = result.toLowerCase(Locale.US);
        if (lower.endsWith(".ttf") || lower.endsWith(".otf") || lower.endsWith(".ttc") || lower.endsWith(".zip")) {
            result = result.substring(0, result.length() - 4);
        }
        return result.replace(" ", "");
    }
}
