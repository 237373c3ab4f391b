/*
 * List adapter for the chapter list. setDataArray copies in a page of rows, and the selection
 * setters choose the highlighted row; each of these refreshes the list. Row views are reused
 * through a ViewHolder kept in the view's tag, and every bind resets the text, the color and the
 * mark's click target.
 */
package com.tormelin.comic.category;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.cartoon.skin.CartoonResources;
import com.tormelin.comic.model.ChapterItem;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a comic's chapter list: name, downloaded mark; the chapter being read is
 * highlighted. For the user's own comics a row's mark takes the self-comic listener.
 */
public class ComicChapterAdapter extends BaseAdapter {
    private final Context context;
    private final boolean night;
    /**
     * For the user's own comics, rows not downloaded show the buy text, and every row's mark gets
     * the self-comic listener.
     */
    private final boolean selfComic;
    private final List<ChapterItem<ProtocolData.Response_117_PandaChapterInfoForBinary>> items = new ArrayList<>();
    /**
     * -1 means no row is highlighted by position; it is used only while no chapter id is set.
     */
    private int selectedIndex = -1;
    /**
     * When set, it overrides selectedIndex.
     */
    private String selectedChapterId;
    /**
     * Setting it does not refresh the list; rows pick it up on their next bind.
     */
    private View.OnClickListener selfComicListener;

    public ComicChapterAdapter(Context context, boolean night, boolean selfComic) {
        this.context = context;
        this.night = night;
        this.selfComic = selfComic;
    }

    /**
     * Rows are copied into the adapter's own list, so later changes to the caller's list are not
     * seen; null leaves the list empty.
     */
    public void setDataArray(List<ChapterItem<ProtocolData.Response_117_PandaChapterInfoForBinary>> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    public void setSelectedChapterId(String chapterId) {
        selectedChapterId = chapterId;
        notifyDataSetChanged();
    }

    public void setSelfComicListener(View.OnClickListener listener) {
        selfComicListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ChapterItem<ProtocolData.Response_117_PandaChapterInfoForBinary> getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is given; the holder in the tag saves the
        // view lookups on reuse.
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comic_chapter, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.refresh(getItem(position), position);
        return convertView;
    }

    public class ViewHolder {
        final TextView name;
        final TextView state;

        ViewHolder(View row) {
            name = row.findViewById(R.id.name);
            state = row.findViewById(R.id.state);
        }

        public void refresh(ChapterItem<ProtocolData.Response_117_PandaChapterInfoForBinary> item, int position) {
            // item.data may be null; the name then shows empty.
            ProtocolData.Response_117_PandaChapterInfoForBinary chapter = item.data;
            name.setText(chapter == null ? "" : chapter.Name);
            // E.g. selectedChapterId "42" highlights the row whose Id is "42" at any position;
            // with no id, position 3 matches selectedIndex 3. A row without chapter data is never
            // highlighted.
            boolean selected = chapter != null && (TextUtils.isEmpty(selectedChapterId)
                    ? position == selectedIndex : selectedChapterId.equals(chapter.Id));
            name.setSelected(selected);
            // The highlight color comes from app resources; otherwise it is the skin color for day
            // or night.
            name.setTextColor(selected ? context.getResources().getColor(R.color.store_tab_selected)
                    : CartoonResources.getColor("cartoon_read_title_color", night));
            boolean downloaded = item.state == ChapterItem.STATE_DOWNLOADED;
            // Downloaded rows show the downloaded text. Other rows show the buy text for own
            // comics and nothing otherwise.
            state.setText(downloaded ? context.getString(R.string.comic_chapter_downloaded)
                    : selfComic ? context.getString(R.string.batch_buy_button_1) : "");
            // The tag carries the row's item to SelfComicItemListener. The listener is cleared for
            // other comics, so recycled rows do not keep an old one.
            state.setTag(item);
            state.setOnClickListener(selfComic ? selfComicListener : null);
        }
    }
}
