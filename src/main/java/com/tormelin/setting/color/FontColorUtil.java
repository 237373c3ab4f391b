package com.tormelin.setting.color;

import android.text.TextUtils;

/**
 * Colour fonts: fonts whose glyphs carry their own colours (emoji-style COLR/CBDT fonts). They
 * are not tinted or sold in the font list. Recognised by name: a "color"/"colour" word or the
 * Chinese "彩色" (colour) in the font name.
 */
public class FontColorUtil {

    private FontColorUtil() {
    }

    public static boolean isColorFont(String fontName) {
        if (TextUtils.isEmpty(fontName)) {
            return false;
        }
        String lower = fontName.toLowerCase();
        return lower.contains("color") || lower.contains("colour") || fontName.contains("\u5f69\u8272");
    }
}
