package com.tormelin.zone.chapterbuy;

/**
 * The chapter purchase listener under the name the reader's download callback uses.
 */
public class ChapterBuyHelper {

    public abstract static class ZoneListener extends ChapterBuyTask.ZoneListener {
    }
}
