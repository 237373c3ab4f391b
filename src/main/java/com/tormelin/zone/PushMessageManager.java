package com.tormelin.zone;

import java.util.ArrayList;
import java.util.List;

/**
 * Pushed messages waiting to be shown in a dialog (ZineDialogActivity reads the first one).
 */
public class PushMessageManager {

    /** One pushed message: its title and text, and what its confirm button does. */
    public static class PushItem {
        /** 0: only informs (no confirm button); any other value: the confirm button opens url. */
        private final int actionType;
        private final int id;
        private final String title;
        private final String content;
        private final String url;

        public PushItem(int id, String title, String content, String url, int actionType) {
            this.id = id;
            this.title = title;
            this.content = content;
            this.url = url;
            this.actionType = actionType;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }

        public int getActionType() {
            return actionType;
        }
    }

    /** The messages not shown yet, oldest first. */
    public static final List<PushItem> pushItems = new ArrayList<PushItem>();
}
