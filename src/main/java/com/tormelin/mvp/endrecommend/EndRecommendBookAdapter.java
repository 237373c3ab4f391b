/*
 * Lists recommended books as rows. Each row shows a cover, a name, the category joined with
 * isFull, an introduction, a message line and a read button. A single click listener set on the
 * adapter is shared by every row's read button. Each bind tags the button with its book, so that
 * listener can tell which book was pressed.
 */
package com.tormelin.mvp.endrecommend;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormelin.R;
import com.tormelin.bookread.ndb.parser.html.NdbTagHandlers;
import com.tormelin.common.data.DataCacheManager;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppHelper;
import com.tormelin.widgets.ShapeDrawableFactory;
import com.tormelin.zone.adapter.HolderListAdapter;
import com.changu.imageviewlib.roundimageview.RoundedImageView;

public class EndRecommendBookAdapter extends HolderListAdapter<ProtocolData.Response_40026_BookInfo, EndRecommendBookAdapter.BookViewHolder> {

    private View.OnClickListener clickListener;

    public EndRecommendBookAdapter(Context context) {
        super(context);
    }

    @Override
    protected BookViewHolder createViewHolder(ViewGroup parent, int viewType) {
        BookViewHolder viewHolder = new BookViewHolder(inflateView(R.layout.list_item_end_recommend_book));
        // The listener is attached only when a holder is created, so setOnItemClickListener must
        // be called before rows are inflated. Holders made earlier keep no listener.
        if (clickListener != null) {
            viewHolder.readButton.setOnClickListener(clickListener);
        }
        return viewHolder;
    }


    public void setOnItemClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public static class BookViewHolder extends HolderListAdapter.PagedViewHolder<ProtocolData.Response_40026_BookInfo> {

        RoundedImageView coverView;
        TextView descView;
        TextView categoryView;
        TextView nameView;
        TextView readButton;
        TextView readMsgView;

        public BookViewHolder(View itemView) {
            super(itemView);
            descView = itemView.findViewById(R.id.desc);
            coverView = itemView.findViewById(R.id.cover);
            readMsgView = itemView.findViewById(R.id.read_msg);
            readButton = itemView.findViewById(R.id.read);
            // Builds the read button's background from a transparent color, #999999, and two dip
            // sizes converted to pixels for the device's density.
            Drawable drawable = ShapeDrawableFactory.create(itemView.getContext(), Color.TRANSPARENT, Color.parseColor("#999999"), AppHelper.dipToPx(0.7f), AppHelper.dipToPx(2.0f));
            ViewCompat.setBackground(readButton, drawable);
            categoryView = itemView.findViewById(R.id.category);
            nameView = itemView.findViewById(R.id.name);

        }

        @Override
        protected void bindData(ProtocolData.Response_40026_BookInfo data) {
            // The cover loads through the shared cache, with default_cover_recommend passed as the
            // default image.
            DataCacheManager.getInstance().pullForImageView(data.imgUrl, R.drawable.default_cover_recommend, coverView);
            descView.setText(data.introduce);
            // cName and isFull are joined by a middle dot into a single line of text.
            categoryView.setText(data.cName + "·" + data.isFull);
            nameView.setText(data.bookName);
            // extMsg goes through NdbTagHandlers.parse rather than being set as plain text.
            readMsgView.setText(NdbTagHandlers.parse(data.extMsg));
            // Stores the bound book on the button under style_click_wrap_data. Rebinding a
            // recycled row replaces the tag, so the shared listener reads the row's current book.
            readButton.setTag(R.id.style_click_wrap_data, data);
        }
    }
}
