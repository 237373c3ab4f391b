/*
 * Click handler for the marks on own-comic rows. The adapter puts each row's ChapterItem in the
 * mark's tag, and this reads the chapter from it.
 */
package com.tormelin.comic.category;

import android.view.View;

import com.tormelin.comic.model.ChapterItem;
import com.tormelin.netprotocol.ProtocolData;

/**
 * The mark of a row of the user's own comic: opens the batch download from that chapter.
 */
public class SelfComicItemListener implements View.OnClickListener {
    private final ComicCategoryActivity activity;

    public SelfComicItemListener(ComicCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View v) {
        Object tag = v.getTag();
        // Views without a ChapterItem tag, and items without chapter data, do nothing.
        if (tag instanceof ChapterItem) {
            ProtocolData.Response_117_PandaChapterInfoForBinary chapter =
                    ((ChapterItem<ProtocolData.Response_117_PandaChapterInfoForBinary>) tag).data;
            if (chapter != null) {
                // The activity gets the book id text and this chapter's id; what happens next is
                // up to onLoginRequired.
                activity.onLoginRequired(activity.bookIdText, chapter.Id);
            }
        }
    }
}
