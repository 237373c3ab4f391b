/*
 * Shows tag names as a left-aligned, wrapping list of rounded chips. attachTo installs a flow
 * layout manager, a horizontal gap decoration and this adapter on a recycler view. Each holder
 * picks its text and background colors from two fixed palettes by the adapter's selectedIndex when
 * it is created, so setSelectedIndex affects only holders created afterwards.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator;
import com.tormelin.common.ViewUtils;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.setting.ReadSettings;
import com.tormelin.widgets.DrawableUtil;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.xiaofeng.flowlayoutmanager.Alignment;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

public class StoreTagAdapter extends AbsRecycleViewAdapter<ProtocolData.TagInfo, StoreTagAdapter.TagViewHolder> {
    /**
     * Palette index read when each holder is created; an out-of-range value is reset to 0 there.
     */
    private int selectedIndex = 0;

    public StoreTagAdapter(Context context) {
        super(context);
    }

    public void attachTo(RecyclerView recyclerView) {
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager(1).setAlignment(Alignment.LEFT);
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(flowLayoutManager);
        // Leaves a 7dp horizontal gap between chips.
        recyclerView.addItemDecoration(new SimpleHGapItemDecorator(0, DimenUtil.dpToPx(7.0f), 0));
        recyclerView.setAdapter(this);
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout params declared on the item layout's root are not
        // applied here.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_book_store_a1_book_tag, null, false);
        return new TagViewHolder(view, this);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public static class TagViewHolder extends AbsRecycleViewHolder<ProtocolData.TagInfo> {
        public ImageView icon;
        public TextView nameView;

        public int[] textColors = new int[]{
                Color.parseColor("#FB5A9C"),
                Color.parseColor("#ae9ac8")
        };

        // 背景颜色
        public int[] backgroundColors = new int[]{
                Color.parseColor("#ffecf4"),
                Color.parseColor("#26253a")
        };
        StoreTagAdapter adapter;

        public TagViewHolder(View itemView, StoreTagAdapter adapter) {
            super(itemView);
            this.adapter = adapter;

            icon = itemView.findViewById(R.id.icon);
            nameView = itemView.findViewById(R.id.name);

            Context context = itemView.getContext();
            boolean isNight = ReadSettings.getInstance().isNightMode();

            // An index at or beyond either palette's length is written back to the adapter as 0,
            // so 2 becomes 0 and later holders use 0 too.
            if (textColors.length <= adapter.selectedIndex || backgroundColors.length <= adapter.selectedIndex) {
                // 索引越界
                adapter.selectedIndex = 0;
            }
            nameView.setTextColor(textColors[adapter.selectedIndex]);

            itemView.setBackground(DrawableUtil.createRoundDrawable(context, backgroundColors[adapter.selectedIndex], DimenUtil.dpToPx(13.0f)));

            // Night mode is read once for each holder; 0 is passed in night mode and 1 in day
            // mode.
            ViewUtils.applyDayMode(itemView, isNight ? 0 : 1);
        }

        @Override
        public void bindData(ProtocolData.TagInfo data, int position) {
            icon.setVisibility(View.GONE);
            nameView.setText(data.tagName);
        }
    }
}
