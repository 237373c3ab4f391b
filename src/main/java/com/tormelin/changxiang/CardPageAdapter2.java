package com.tormelin.changxiang;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.R;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;

/**
 * The member cards of the VIP centre, stacked in a vertical pager: the card behind the current one
 * shows smaller. A tap on a card's button hands its user info (style_click_wrap_data) to the
 * card listener.
 */
public class CardPageAdapter2 extends AbsRecycleViewAdapter<UserPayInfo, CardPageAdapter2.CardHolder>
        implements ViewPager2.PageTransformer {

    private View.OnClickListener cardClickListener;
    private int itemHeight;

    public CardPageAdapter2(Context context) {
        super(context);
    }

    public void setOnCardClickListener(View.OnClickListener listener) {
        this.cardClickListener = listener;
    }

    public void setItemHeight(int height) {
        this.itemHeight = height;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // a page of a ViewPager2 fills it: the pager is sized from itemHeight by the activity
        View v = inflateView(R.layout.item_changxiang_card, parent);
        v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new CardHolder(v);
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        float scale = position < 0 ? 1f : Math.max(0.8f, 1f - 0.1f * position);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }

    class CardHolder extends AbsRecycleViewHolder<UserPayInfo> {
        final TextView expire;
        final TextView button;

        CardHolder(View itemView) {
            super(itemView);
            expire = (TextView) itemView.findViewById(R.id.vip_time);
            button = (TextView) itemView.findViewById(R.id.btn_open);
        }

        @Override
        public void bindData(UserPayInfo item, int position) {
            expire.setText(item.userInfo == null ? null : item.userInfo.expireTimeStr);
            button.setText(item.userInfo == null ? null : item.userInfo.btnTitle);
            button.setVisibility(item.userInfo != null && item.userInfo.isShowVipBtn ? View.VISIBLE : View.GONE);
            button.setTag(R.id.style_click_wrap_data, item.userInfo);
            button.setOnClickListener(cardClickListener);
        }
    }
}
