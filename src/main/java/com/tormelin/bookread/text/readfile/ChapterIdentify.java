/*
 * Lists the chapter headings of a local text file, or that file's bookmarks, and returns the row
 * picked. onCreate builds a ListView with a status header. It then either loads the bookmarks at
 * once or starts a thread that splits the file into chapters and hands the result back on the UI
 * thread. chapters holds the rows in adapter order, with markSects kept in step for bookmarks.
 * onItemClick turns the tapped row into the result intent, and the bookmarks field decides which
 * kind of result is sent.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookread.text.SmartSplitChapter;
import com.tormelin.changdulib.reader.BookLoader;
import com.tormelin.database.BookshelfManager;
import com.tormelin.changdulib.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Table of contents of a local text book: finds the chapter headings in the file named by the
 * "absolutePath" extra and lists them. Picking one returns RESULT_JUMP with the chapter's file
 * offset ("location") and name ("chapterName"); the reader jumps there.
 */
public class ChapterIdentify extends Activity implements AdapterView.OnItemClickListener {
    public static final int RESULT_JUMP = 45;

    /**
     * Holds either the found chapters or the bookmark entries, in the same order as the adapter
     * rows, so a row index picks its offset and name.
     */
    private final List<SmartSplitChapter.Chapter> chapters = new ArrayList<SmartSplitChapter.Chapter>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;
    private ListView listView;
    /**
     * Set in onDestroy so the search thread's posted result is dropped once the screen has gone.
     */
    private volatile boolean destroyed;
    /** The book path while the bookmarks are listed, else null. */
    private String bookmarks;
    private final List<Integer> markSects = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.chapter_identify_title);
        listView = new ListView(this);
        emptyView = new TextView(this);
        emptyView.setText(R.string.chapter_identify_searching);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        emptyView.setPadding(padding, padding, padding, padding);
        // The status text sits in a header that cannot be picked; it shows progress or "none", and
        // is removed once rows exist.
        listView.addHeaderView(emptyView, null, false);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setContentView(listView);

        Bundle extras = getIntent().getExtras();
        final String path = extras == null ? null : extras.getString("absolutePath");
        final String currentName = extras == null ? null : extras.getString("chapterName");
        // Without a path nothing is searched, and the bookmark mode is not reached either, because
        // it is checked only after this.
        if (path == null) {
            emptyView.setText(R.string.chapter_identify_none);
            return;
        }
        if (extras.getInt("stype") == 1) { // the reader's bookmark list (request 231)
            showBookmarks(extras.getString("filepath"));
            return;
        }
        new Thread() {
            @Override
            public void run() {
                List<SmartSplitChapter.Chapter> found = new ArrayList<SmartSplitChapter.Chapter>();
                BookLoader loader = new BookLoader(path, 0);
                // The loader is closed in finally even when splitting fails; any Throwable is only
                // logged, leaving an empty list that shows as "none".
                try {
                    found = SmartSplitChapter.split(loader);
                } catch (Throwable e) {
                    Logger.d(e);
                } finally {
                    loader.close();
                }
                final List<SmartSplitChapter.Chapter> result = found;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The result comes back on the UI thread and is skipped if the activity
                        // was destroyed while the thread ran.
                        if (!destroyed) {
                            showChapters(result, currentName);
                        }
                    }
                });
            }
        }.start();
    }

    private void showChapters(List<SmartSplitChapter.Chapter> found, String currentName) {
        chapters.clear();
        chapters.addAll(found);
        adapter.clear();
        int current = -1;
        for (int i = 0; i < found.size(); i++) {
            adapter.add(found.get(i).name);
            // Marks the first chapter whose name equals the trimmed current name; for example "
            // Chapter 3" matches "Chapter 3".
            if (current < 0 && currentName != null && currentName.trim().equals(found.get(i).name)) {
                current = i;
            }
        }
        adapter.notifyDataSetChanged();
        if (found.isEmpty()) {
            emptyView.setText(R.string.chapter_identify_none);
        } else {
            listView.removeHeaderView(emptyView);
            if (current >= 0) {
                // Scrolls so the reader's current chapter is in view; with no match the list stays
                // at the top.
                listView.setSelection(current);
            }
        }
    }

    /** The book's bookmarks; picking one returns result 0 with its place, as the reader's request 231 expects. */
    private void showBookmarks(String path) {
        // Runs on the UI thread. Cursor columns 1, 2 and 6 are used as the row's name, its offset
        // and its section offset.
        Cursor c = BookshelfManager.getBookmarkDao().queryBookmarks(path);
        try {
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                chapters.add(new SmartSplitChapter.Chapter(c.getString(1), c.getLong(2)));
                markSects.add(c.getInt(6));
                adapter.add(c.getString(1));
            }
        } finally {
            c.close();
        }
        // A non-null value here switches onItemClick to the bookmark result.
        bookmarks = path;
        if (chapters.isEmpty()) {
            emptyView.setText(R.string.chapter_identify_none);
        } else {
            listView.removeHeaderView(emptyView);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count the status header while it is shown, so it is subtracted; taps outside
        // the rows return early.
        int index = position - listView.getHeaderViewsCount();
        if (index < 0 || index >= chapters.size()) {
            return;
        }
        if (bookmarks != null) {
            // The bookmark result echoes the book path and the caller's chapter name, and adds the
            // stored offset and section offset.
            Intent data = new Intent();
            data.putExtra("absolutePath", bookmarks);
            data.putExtra("location", chapters.get(index).offset);
            data.putExtra("sectOffset", markSects.get(index).intValue());
            data.putExtra("chapterName", getIntent().getStringExtra("chapterName"));
            setResult(0, data);
            finish();
            return;
        }
        SmartSplitChapter.Chapter chapter = chapters.get(index);
        Intent data = new Intent();
        data.putExtra("location", chapter.offset);
        // Chapter jumps always start at the chapter's offset, with both finer offsets set to zero.
        data.putExtra("sectOffset", 0);
        data.putExtra("actualOffset", 0);
        data.putExtra("chapterName", chapter.name);
        setResult(RESULT_JUMP, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Marks the activity as gone so a later search result is not applied to dead views.
        destroyed = true;
        super.onDestroy();
    }
}
