/*
 * Click handler for chapter-list rows. It reads the row's ChapterItem from the adapter and either
 * returns the chapter to the caller as an activity result or runs an online-read action built from
 * the chapter-list URL and the chapter's index.
 */
package com.tormelin.comic.category;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.tormelin.comic.model.ChapterItem;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ndaction.NdActionHandler;

/**
 * A chapter picked in the list: back to the reader with it when the list was opened from the
 * reader, else the comic is read online from that chapter.
 */
public class ChapterItemClickListener implements AdapterView.OnItemClickListener {
    private final ComicCategoryActivity activity;

    public ChapterItemClickListener(ComicCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast relies on the adapter holding ChapterItem rows of 117 chapter records, as
        // ComicChapterAdapter does.
        ChapterItem<ProtocolData.Response_117_PandaChapterInfoForBinary> item =
                (ChapterItem<ProtocolData.Response_117_PandaChapterInfoForBinary>) parent.getItemAtPosition(position);
        // Rows with no item or no chapter data ignore the tap.
        if (item == null || item.data == null) {
            return;
        }
        // The extra defaults to false, so a list opened without it reads online.
        if (activity.getIntent().getBooleanExtra(ComicCategoryActivity.EXTRA_FROM_READ, false)) {
            Intent result = new Intent();
            result.putExtra(ComicCategoryActivity.EXTRA_CHAPTER_ID, item.data.Id);
            result.putExtra(ComicCategoryActivity.EXTRA_CHAPTER_INDEX, item.data.Index);
            // Both the chapter id and its index go back, so the reader can locate the chapter
            // either way.
            activity.setResult(Activity.RESULT_OK, result);
            activity.finish();
            return;
        }
        // The URL always asks for page 1 with the presenter's page size, whatever page the list
        // shows; the chapter is picked by its Index in the action.
        NetWriter writer = new NetWriter();
        writer.append("BookId", activity.bookIdText);
        writer.append("pi", 1);
        writer.append("ps", ComicCategoryPresenter.PAGE_SIZE);
        NdActionHandler.from(activity).handle("ndaction:readonline(" + writer.url(117) + "," + item.data.Index + ")");
    }
}
