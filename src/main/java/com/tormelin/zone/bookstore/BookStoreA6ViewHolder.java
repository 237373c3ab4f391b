/*
 * Renders a store section as a vertical grid of book covers under a header, switching between a
 * two-column and a three-column look on each bind. The constructor wires a GridLayoutManager, the
 * nested BookAdapter and one SimpleHGapItemDecorator, and keeps the manager and decorator in
 * fields so bindData can retune them whenever the holder is reused for another view type. Book
 * rows read the adapter's hideTags flag when they are bound, so the section and its rows share
 * that one piece of state.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator;
import com.tormelin.frameutil.ResourceUtil;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.widgets.DrawableUtil;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.tormelin.zone.ndaction.NdActionBinder;

public class BookStoreA6ViewHolder extends BookStoreChannelAdapter.ViewHolder<BookListItem> {

    /**
     * Looked up in a field initializer, which Java runs after the super constructor has inflated
     * R.layout.layout_book_store_a6, so the view already exists at this point.
     */
    RecyclerView booksView = (RecyclerView) findViewById(R.id.books);
    BookStoreA6ViewHolder.BookAdapter adapter;
    GridLayoutManager layoutManager;
    BookStoreHeaderHolder headerHolder;
    SimpleHGapItemDecorator itemDecoration ;

    public BookStoreA6ViewHolder(Context context) {
        super(context, R.layout.layout_book_store_a6);
        layoutManager = new GridLayoutManager(context, 2, RecyclerView.VERTICAL, false);
        booksView.setLayoutManager(layoutManager);
        adapter = new BookAdapter(context);
        booksView.setAdapter(adapter);
        // Starts with zero gaps; bindData sets the real gap for each view type, while the 19dp
        // vertical gap set next stays fixed.
        itemDecoration=  new SimpleHGapItemDecorator(0, 0, 0);
        itemDecoration.setVerticalGap(DimenUtil.dpToPx(19));
        booksView.addItemDecoration(itemDecoration);

        headerHolder = new BookStoreHeaderHolder((ViewStub) findViewById(R.id.header));

        adapter.setItemClickListener(new BookClickListener());
    }

    @Override
    public void bindData(BookListItem data, int position) {

        // view type 262 uses two columns, the others three
        int span = this.getItemViewType() == 262 ? 2 : 3;
        if (layoutManager.getSpanCount() != span) {
            layoutManager.setSpanCount(span);
        }

        // Example: view type 262 gives 2 columns, a 16dp gap and visible tags; any other type
        // gives 3 columns, a 23dp gap and hidden tags.
        int gap =  DimenUtil.dpToPx(getItemViewType() == 262 ? 16 : 23);
        itemDecoration.setGap(gap);
        // Set before setDataArray so rows bound from the new list read the current flag, not the
        // one left from the previous bind.
        adapter.setHideTags(getItemViewType() != 262);

        adapter.setDataArray(data.dto.books);
        headerHolder.bind(data.dto);
    }


    /**
     * Book grid adapter also used by BookStoreA7ViewHolder; hideTags starts false, so a user that
     * never calls setHideTags, as A7 does not, shows the tag row.
     */
    public static class BookAdapter extends AbsRecycleViewAdapter<ProtocolData.BookInfoViewDto, BookAdapter.ViewHolder> {

        boolean hideTags;

        public void setHideTags(boolean hideTags) {
            this.hideTags = hideTags;
        }

        public BookAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_book_store_a6_book, parent, false), this);
        }

        /**
         * Each row keeps a reference to its adapter instead of copying hideTags, so a changed flag
         * is picked up the next time the row is bound.
         */
        public static class ViewHolder extends AbsRecycleViewHolder<ProtocolData.BookInfoViewDto> {

            StoreBookCoverView coverView;
            TextView nameView;
            TextView tagNameView;
            ImageView tagIconView;
            View maskView;
            Group tagGroup;
            BookAdapter adapter;

            public ViewHolder(View itemView, BookAdapter adapter) {
                super(itemView);
                Context context = itemView.getContext();
                coverView = itemView.findViewById(R.id.cover);
                nameView = itemView.findViewById(R.id.name);
                tagNameView = itemView.findViewById(R.id.tag_name);
                tagIconView = itemView.findViewById(R.id.tag_icon);
                maskView = itemView.findViewById(R.id.mask);
                tagGroup = itemView.findViewById(R.id.tag_group);

                // The mask fades from transparent at the top to black at the bottom; the radii
                // array holds x,y pairs for top-left, top-right, bottom-right and bottom-left, so
                // only the two bottom corners get the large cover radius.
                GradientDrawable maskBg = DrawableUtil.createGradient(context, new int[]{Color.TRANSPARENT, Color.BLACK}, GradientDrawable.Orientation.TOP_BOTTOM);
                float radius = ResourceUtil.getDimension(R.dimen.book_cover_corner_large);
                maskBg.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
                maskView.setBackground(maskBg);

                this.adapter = adapter;
            }

            @Override
            public void bindData(ProtocolData.		BookInfoViewDto dto, int position) {
                // A null slot becomes INVISIBLE rather than GONE so its grid cell still takes
                // space; the tag group visibility is applied before the early return, so it
                // follows hideTags even for empty slots.
                itemView.setVisibility(dto == null ? View.INVISIBLE : View.VISIBLE);
                tagGroup.setVisibility(adapter.hideTags ? View.GONE : View.VISIBLE);
                if (dto == null) return;
                nameView.setText(dto.title);
                coverView.setBookInfo(dto);

                // A null or empty readNum hides both the icon and the count; otherwise the count
                // text is shown with the read-count icon.
                boolean hasReaderNum = !TextUtils.isEmpty(dto.readNum);
                tagIconView.setVisibility(hasReaderNum ? View.VISIBLE : View.GONE);
                tagNameView.setVisibility(!hasReaderNum ? View.GONE : View.VISIBLE);

                if (hasReaderNum) {
                    tagNameView.setText(dto.readNum);
                    tagIconView.setImageResource(R.drawable.icon_read_num);
                }

                // The dto is stored under style_click_wrap_data, the same key the click handlers
                // in these holders read back from a view.
                itemView.setTag(R.id.style_click_wrap_data, dto);
                NdActionBinder.bind(itemView, dto.href);
            }
        }
    }
}
