/*
 * Shows books as a horizontally paged carousel with a row of indicator dots and a background image
 * taken from the current book's image. bindHolder gives the same list to the book and indicator
 * adapters and marks the current item. When there is more than one book, it also turns on endless
 * paging and starts auto-advance once the looper is idle. PageChangeListener updates the indicator
 * and background through SelectIdleHandler, and calls cancelAutoScroll or startAutoScroll on drag
 * and settle. The pending advance task is kept in a pager tag, so at most one is scheduled per
 * holder.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.math.MathUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.R;
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator;
import com.tormelin.common.ViewUtils;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.view.ImageBinder;
import com.tormelin.frame.ActivityUtil;
import com.tormelin.frameutil.ActionUtil;
import com.tormelin.frameutil.ResourceUtil;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.setting.ReadSettings;
import com.tormelin.widgets.DrawableUtil;
import com.tormelin.widgets.RotateImageView;
import com.tormelin.widgets.ViewUtil;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.tormelin.zone.adapter.StyleItemData;
import com.tormelin.zone.ndaction.NdActionBinder;
import com.xiaofeng.flowlayoutmanager.Alignment;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import java.util.List;

public class Style100Creator extends BaseItemCreator<Style100Creator.Style100Holder, StyleItemData> {

    /**
     * Pager adapter for the books; each page shows cover, title, subtitle and tags, and a tap runs
     * the item's href through the listener set in createHolder.
     */
    public class BookAdapter extends AbsRecycleViewAdapter<ProtocolData.PortalItem_Style100, BookAdapter.ViewHolder> {

        public class ViewHolder extends AbsRecycleViewHolder<ProtocolData.PortalItem_Style100> {

            View bg;
            View coverBg;
            RotateImageView coverView;
            TextView titleView;
            TextView subTitleView;
            RecyclerView tagsView;
            TagAdapter tagAdapter;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                Context context = itemView.getContext();
                coverBg = itemView.findViewById(R.id.cover_bg);
                bg = itemView.findViewById(R.id.bg);
                coverView = (RotateImageView) itemView.findViewById(R.id.cover);
                titleView = (TextView) itemView.findViewById(R.id.name);
                subTitleView = (TextView) itemView.findViewById(R.id.msg);
                coverView.setRotate(-1);
                tagsView = (RecyclerView) itemView.findViewById(R.id.tags);

                // Tags are placed left-aligned by a flow layout manager with auto-measure on, and
                // the item decorator gets a 6dp horizontal gap value.
                FlowLayoutManager flowLayoutManager = new FlowLayoutManager(1);
                flowLayoutManager = flowLayoutManager.setAlignment(Alignment.LEFT);
                flowLayoutManager.setAutoMeasureEnabled(true);
                tagsView.setLayoutManager(flowLayoutManager);

                tagsView.addItemDecoration(new SimpleHGapItemDecorator(0, DimenUtil.dpToPxRound(6), 0));
                tagAdapter = new TagAdapter(context);
                tagsView.setAdapter(tagAdapter);
            }

            @Override
            public void bindData(ProtocolData.PortalItem_Style100 item, int position) {
                ImageBinder.bind(coverView, item.img);

                List<ProtocolData.Tag> tagItems = item.tagItems;

                // Tags are hidden for a null or empty list; the tag adapter then keeps data from
                // an earlier book, unseen.
                boolean hasTags = tagItems != null && tagItems.size() > 0;
                tagsView.setVisibility(hasTags ? View.VISIBLE : View.GONE);
                if(hasTags) {
                    tagAdapter.setDataArray(item.tagItems);
                }
                titleView.setText(item.title);
                subTitleView.setText(item.subTitle);
                NdActionBinder.bind(itemView, item.href);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.style_100_book, parent, false);
            return new ViewHolder(itemView);
        }

        public BookAdapter(Context context) {
            super(context);
        }
    }

    /**
     * Draws one 12x4dp plain View per item. Its state drawable combines a fixed-color rounded
     * shape and a rounded cursor in uniform_button_normal, switched by View.setSelected in
     * bindData.
     */
    public class IndicatorAdapter<D> extends AbsRecycleViewAdapter<D, IndicatorAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();

            View view = new View(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(DimenUtil.dpToPx(12), DimenUtil.dpToPx(4)));

            GradientDrawable cursorDrawable = DrawableUtil.createRoundDrawable(context,
                    ResourceUtil.getColor(R.color.uniform_button_normal),
                    DimenUtil.dpToPx(3));
            view.setBackground(DrawableUtil.createSelectedDrawable(DrawableUtil.createRoundDrawable(context, Color.parseColor("#4dB0B0B0"), DimenUtil.dpToPx(3)), cursorDrawable));

            return new ViewHolder(view);
        }

        public class ViewHolder extends AbsRecycleViewHolder<D> {
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
            }

            @Override
            public void bindData(D item, int position) {
                // Selection comes from the outer adapter's selected item, which bindHolder and
                // SelectIdleHandler set.
                boolean selected = IndicatorAdapter.this.isSelected(item);
                itemView.setSelected(selected);
            }
        }

        public IndicatorAdapter(Context context) {
            super(context);
        }
    }

    public static class TagAdapter extends AbsRecycleViewAdapter<ProtocolData.Tag, TagAdapter.ViewHolder> {

        public static class ViewHolder extends AbsRecycleViewHolder<ProtocolData.Tag> {

            public ImageView iconView;
            public TextView nameView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                iconView = itemView.findViewById(R.id.icon);
                nameView = itemView.findViewById(R.id.name);

                Context context = itemView.getContext();

                // Night mode is read once when the holder is built, so a tag keeps that mode's
                // look until its holder is recreated; the border uses a 0.67dp stroke and 12dp
                // radius.
                boolean isNightMode = ReadSettings.getInstance().isNightMode();
                itemView.setBackground(DrawableUtil.createStrokeDrawable(context, 0,
                        ResourceUtil.getColor(R.color.uniform_button_normal),
                        DimenUtil.dpToPx(0.67f),
                        DimenUtil.dpToPxRound(12)));

                ViewUtils.applyDayMode(itemView, !isNightMode);
            }

            @Override
            public void bindData(ProtocolData.Tag item, int position) {
                ImageLoader.getInstance().pullForImageView(item.icon, iconView);
                nameView.setText(item.name);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.style_100_book_tag, parent, false);
            return new ViewHolder(itemView);
        }

        public TagAdapter(Context context) {
            super(context);
        }
    }

    /**
     * Per-view state shared with PageChangeListener and SelectIdleHandler, which read the pager,
     * adapters and bgView from it.
     */
    public class Style100Holder implements ItemHolder {
        public ViewPager2 booksPager;
        public RecyclerView indicatorView;
        public BookAdapter bookAdapter;
        public IndicatorAdapter indicatorAdapter;
        public ImageView bgView;
    }

    /**
     * Wires the pager, indicator and callbacks once per inflated view; nothing here depends on the
     * bound data.
     */
    @Override
    protected Style100Holder createHolder(Context context, View view) {
        Style100Holder holder = new Style100Holder();

        holder.booksPager = (ViewPager2) view.findViewById(R.id.books);
        holder.bgView = (ImageView) view.findViewById(R.id.bg);

        ViewUtil.disableOverScroll(holder.booksPager);
        holder.indicatorView = (RecyclerView) view.findViewById(R.id.indicator);

        holder.bookAdapter = new BookAdapter(context);
        holder.booksPager.setAdapter(holder.bookAdapter);
        // Keeps up to five pages on each side laid out, so neighbouring covers are ready while
        // swiping.
        holder.booksPager.setOffscreenPageLimit(5);
        holder.booksPager.setOrientation(RecyclerView.HORIZONTAL);

        holder.indicatorAdapter = new IndicatorAdapter<>(context);
        holder.indicatorView.setAdapter(holder.indicatorAdapter);
        holder.indicatorView.addItemDecoration(new SimpleHGapItemDecorator(0, DimenUtil.dpToPxRound(3), 0));

        holder.indicatorView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

        // Registered once per holder; the listener holds this creator and the holder to drive the
        // timer and the indicator.
        holder.booksPager.registerOnPageChangeCallback(new PageChangeListener(this, holder));

        holder.bookAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each page view carries its book under R.id.style_click_wrap_data, and that
                // book's href is executed from the tapped view.
                ProtocolData.PortalItem_Style100 item = (ProtocolData.PortalItem_Style100) v.getTag(R.id.style_click_wrap_data);
                ActionUtil.executeHref(v, item.href);
            }
        });

        return holder;
    }

    /**
     * Removes the pending advance task stored in the pager's R.id.style_view_task tag and clears
     * the tag; with no task stored it does nothing, so it can be called any number of times.
     */
    final void cancelAutoScroll(Style100Holder holder) {
        Runnable prev = (Runnable) holder.booksPager.getTag(R.id.style_view_task);
        if(prev != null) {
            holder.booksPager.removeCallbacks(prev);
            holder.booksPager.setTag(R.id.style_view_task, null);
        }
    }

    /**
     * Schedules one advance of the pager by a single page after the current book's timer. It
     * cancels any pending task first and schedules nothing when the real count is 0 or 1.
     */
    final void startAutoScroll(Style100Holder holder) {
        cancelAutoScroll(holder);

        BookAdapter bookAdapter = holder.bookAdapter;

        Runnable task;
        int total = bookAdapter.getRealCount();

        if(total <= 1) {
            return;
        }

        task = new Runnable() {
            @Override
            public void run() {
                // The task may fire after the host activity is gone; it then does nothing and no
                // further task follows.
                if(ActivityUtil.isDestroyed(holder.booksPager)) {
                    return;
                }
                // The smooth scroll takes the pager through SETTLING, where PageChangeListener
                // calls startAutoScroll again, so one task per page keeps the carousel moving.
                holder.booksPager.setCurrentItem(holder.booksPager.getCurrentItem() + 1, true);
            }
        };

        int currentItem = holder.booksPager.getCurrentItem();
        // The delay is taken from the page showing at scheduling time, so each book can set its
        // own duration.
        ProtocolData.PortalItem_Style100 item = bookAdapter.getItem(currentItem);

        // timer is given in seconds; fall back to 5 seconds when too short
        int gap = item != null ? item.timer * 1000 : 0;

        // With timer 3 the gap is 3000 ms; a null item, timer 0 or a negative timer lands below
        // 500 and becomes 5000 ms.
        if(gap < 500) {
            gap = 5000;
        }

        // The tag lets cancelAutoScroll find this task later; it stays set after the task runs,
        // and removeCallbacks on an already-run task has no effect.
        holder.booksPager.setTag(R.id.style_view_task, task);
        holder.booksPager.postDelayed(task, gap);
    }

    /**
     * Clears the background first so the previous book's image is not shown while the new one
     * loads; the result arrives through the pull listener.
     */
    final void loadCover(ImageView bgView, ProtocolData.PortalItem_Style100 item) {
        Context context = bgView.getContext();
        bgView.setImageResource(0);
        ImageLoader.getInstance().pullDrawable(context, item.img, new IDrawablePullover.PullListener() {
            @Override
            public void onPullSuccess(int i, Bitmap bitmap, String s) {
                if(bitmap == null) {
                    return;
                }

                Matrix matrix = bgView.getImageMatrix();
                matrix.reset();
                // Scales the bitmap uniformly to the view width with no translation, so it is
                // anchored at the top-left. A 540px-wide bitmap in a 1080px view gets scale 2.0
                // and double height, and any extra height falls outside the view.
                float scale = (float) bgView.getWidth() / bitmap.getWidth();
                matrix.postScale(scale, scale);
                bgView.setImageMatrix(matrix);
                bgView.setImageBitmap(bitmap);
            }

            @Override
            public void onPullFailed(String s, int i, String i1) {

            }
        });
    }

    /**
     * Runs on every bind, possibly on a recycled holder whose pager still holds an earlier
     * position.
     */
    @Override
    protected void bindHolder(Style100Holder holder,
                              StyleItemData item,
                              IDrawablePullover drawablePullover,
                              Context context) {
        List<ProtocolData.PortalItem_Style100> items = item.items;

        holder.bookAdapter.setDataArray(items);
        holder.indicatorAdapter.setDataArray(items);

        int itemCount = items.size();

        // Keeps the old pager position inside the new list: position 4 with 3 books gives index 2.
        int curIndex = MathUtils.clamp(holder.booksPager.getCurrentItem(), 0, itemCount - 1);
        // With an empty list nothing is selected in either adapter.
        ProtocolData.PortalItem_Style100 current = itemCount > 0 ? items.get(curIndex) : null;

        holder.bookAdapter.setSelectItem(current);
        holder.indicatorAdapter.setSelectItem(current);

        // Endless paging and the dot row are used only for two or more books; a single book stays
        // static with no indicator.
        holder.bookAdapter.setUnlimited(itemCount > 1);
        holder.indicatorView.setVisibility(itemCount <= 1 ? View.GONE : View.VISIBLE);

        if(itemCount > 1) {
            // Auto-advance starts once this thread's queue is idle, after the bind pass;
            // startAutoScroll cancels any earlier task first, so rebinding does not stack timers.
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    startAutoScroll(holder);
                    return false;
                }
            });
        }
    }

    public Style100Creator() {
        super(R.layout.style_100);
    }
}
