/*
 * Binds a single book into a card whose backgrounds alternate between two color pairs by row
 * parity. The constructor builds two stroke drawables and two top-to-bottom gradients, all with an
 * 8dp corner radius, and wraps them in selected-state drawables. bindData then sets itemView's
 * selected state so that odd positions show the alternate pair.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.widgets.DrawableUtil;
import com.tormelin.zone.ndaction.NdActionBinder;

public class BookStoreA3ItemViewHolder extends BookStoreChannelAdapter.ViewHolder<BookListItem> {
    ImageView hotIcon;
    public View backgroundView;
    public StoreBookCoverView bookCover;

    public TextView bookName;

    public TextView introduce;
    public TextView author;

    // 标签
    public RecyclerView tagsView;
    StoreTagAdapter tagAdapter;
    public View topBgView;

    public BookStoreA3ItemViewHolder(Context context) {
        super(context, R.layout.layout_book_store_a3_book);
        hotIcon = itemView.findViewById(R.id.hot);
        backgroundView = itemView.findViewById(R.id.bg);
        bookCover = itemView.findViewById(R.id.book_cover);
        bookName = itemView.findViewById(R.id.book_name);
        introduce = itemView.findViewById(R.id.introduce);
        author = itemView.findViewById(R.id.author);
        tagsView = itemView.findViewById(R.id.tags);
        topBgView = itemView.findViewById(R.id.top_bg_view);

        tagAdapter = new StoreTagAdapter(context);
        tagAdapter.attachTo(tagsView);

        GradientDrawable borderDrawable;
        GradientDrawable bgDrawable;

        GradientDrawable borderSDrawable;
        GradientDrawable bgSDrawable;

        // One radius is shared by all four drawables so that border and background corners line
        // up.
        int radius = DimenUtil.dp(8f);

        borderDrawable = DrawableUtil.createStroke(context, 0, Color.parseColor("#ffecf4"), DimenUtil.dp(1f), radius);
        // -1 is the ARGB int 0xFFFFFFFF, opaque white, so each gradient fades from its tint at the
        // top to white at the bottom.
        bgDrawable = DrawableUtil.createGradient(context, new int[]{Color.parseColor("#fbe8f0"), -1}, GradientDrawable.Orientation.TOP_BOTTOM, 0, 0, radius);

        borderSDrawable = DrawableUtil.createStroke(context, 0, Color.parseColor("#eee7f6"), DimenUtil.dp(1f), radius);
        bgSDrawable = DrawableUtil.createGradient(context, new int[]{Color.parseColor("#ebe0f9"), -1}, GradientDrawable.Orientation.TOP_BOTTOM, 0, 0, radius);

        // Each background shows the plain pair normally and the "S" pair when the row is
        // selected.
        topBgView.setBackground(DrawableUtil.createSelectedDrawable(bgSDrawable, bgDrawable));
        backgroundView.setBackground(DrawableUtil.createSelectedDrawable(borderSDrawable, borderDrawable));
    }

    @Override
    public void bindData(BookListItem data, int position) {
        ProtocolData.BookInfoViewDto book = data.getBookInfo();
        // An item without a book returns here and leaves the previous binding on screen instead of
        // clearing it.
        if (book == null) {
            return;
        }
        bookCover.setBookInfo(book);
        bookName.setText(book.title);
        introduce.setText(book.introduce);
        // Joins author and word count with a separator, e.g. author "A" and 120000 give "A |
        // 120000"; a null author prints as the text "null".
        author.setText(book.author + " | " + book.wordCount);
        tagAdapter.setDataArray(book.tags);
        // Position parity drives the background: positions 0 and 2 stay unselected and positions 1
        // and 3 are selected, which gives alternating cards.
        itemView.setSelected(position % 2 == 1);
        NdActionBinder.bind(itemView, book.href);
    }
}
