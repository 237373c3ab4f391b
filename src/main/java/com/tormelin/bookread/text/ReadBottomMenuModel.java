package com.tormelin.bookread.text;

/**
 * Entries of the reader's bottom menu: what each does, its day and night icons, its titles (the
 * selected title is shown in night mode for the day/night switch) and an optional extra text such
 * as the comment count.
 */
public class ReadBottomMenuModel {

    public enum ReadBottomAction {
        CONTENT, DAY_MODE, AUDIO, COMMENT, SETTING
    }

    public static class ReadBottomMenuItem {
        public ReadBottomAction action;
        /** Drawable resources for day and night mode. */
        public int dayIcon;
        public int nightIcon;
        /** String resources; 0 means none. */
        public int title;
        public int selectedTitle;
        /** A disabled entry is shown dimmed and does not react to clicks. */
        public boolean enabled = true;
        /** Shown after the title when not empty, e.g. a comment count. */
        public String extraText;
    }
}
