/*
 * Splits a flat data list into pages of pageSize items and serves each page as a View to a
 * ViewPager. In loop mode the pages repeat LOOP_MULTIPLIER times, so paging appears endless.
 * Subclasses supply createView and bindView. instantiateItem takes a queued view or creates one,
 * lets a subclass that is also a PageTransformer set its first transform, fills the view with
 * getPageItems and adds it. destroyItem removes the view and queues it for reuse unless noRecycle
 * is set, and setPrimaryItem records currentPosition, which feeds both the transform offset and
 * isCurrentPage.
 */
package com.tormelin.zone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * 分页PagerAdapter抽象类
 *
 * @param <D> 分页列表项
 */
public abstract class AbsPagerAdapter<D> extends PagerAdapter {

    /**
     * Repeat factor for getCount in loop mode; for example, 3 real pages become 29997 positions.
     */
    public static final int LOOP_MULTIPLIER = 9999;

    protected ItemBinder<D> listener;

    // 为true时不复用页面View
    private boolean noRecycle = false;
    
    /**
     * Stays -1 until the ViewPager first calls setPrimaryItem.
     */
    protected int currentPosition = -1;
    List<D> datas = new ArrayList<>();
    int pageSize = 1;

    /**
     * Views removed by destroyItem that wait here for instantiateItem to reuse them.
     */
    Queue<View> recycled = new ArrayDeque<>();

    protected boolean loop = false;

    /**
     * A scratch list reused by every getPageItems call, so each call overwrites the list returned
     * by the one before.
     */
    List<D> pageItems = new ArrayList<>();

    protected int getPageSize() {
        return pageSize;
    }

    /**
     * 是否循环翻页
     */
    public boolean isLoop() {
        return loop;
    }

    /**
     * 注意循环时总页数会乘以LOOP_MULTIPLIER的倍数
     */
    @Override
    public int getCount() {
        int result = getPageCount();
        if (loop) {
            result = result * LOOP_MULTIPLIER;
        }
        return result;
    }

    public int getPageCount() {
        // Ceiling division: 7 items with pageSize 3 give (7+2)/3 = 3 pages, the last holding one
        // item, and an empty list gives 0 pages.
        return (datas.size() + pageSize - 1) / pageSize;
    }

    public void setDatas(List<D> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        this.notifyDataSetChanged();
    }

    public void setData(List<D> datas) {
        setDatas(datas);
    }

    public void setItems(List<D> datas) {
        setDatas(datas);
    }

    public List<D> getItems(int position) {
        return getPageItems(position);
    }

    public void setUnlimited(boolean loop) {
        setLoop(loop);
    }

    public void setLoopEnabled(boolean loop) {
        setLoop(loop);
    }

    public void setNoRecycle(boolean noRecycle) {
        this.noRecycle = noRecycle;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes the ViewPager drop and re-create every page on
        // notifyDataSetChanged, so new data or a loop change always leads to a rebind.
        return POSITION_NONE;
    }

    protected abstract View createView(Context context);

    protected abstract void bindView(View page, List<D> pageItems, int position);

    public List<D> getPageItems(int position) {
        if (loop) {
            // Maps a looped position back to a real page: with 3 pages, position 7 becomes page 1.
            position = position % getPageCount();
        }
        pageItems.clear();
        int num = datas.size();
        // Covers indices pageSize*position up to just before pageSize*(position+1), skipping any
        // past the end, so the last page may be short.
        for (int i = position * pageSize; i < (position + 1) * pageSize; i++) {
            if (i < num)
                pageItems.add(datas.get(i));
        }
        return pageItems;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With noRecycle set, every page gets a newly created view.
        View v = noRecycle ? null : recycled.poll();
        if (v == null) {
            v = createView(container.getContext());
        }

        if (this instanceof ViewPager.PageTransformer) {
            try {
                ViewPager.PageTransformer p = (ViewPager.PageTransformer) this;
                // The offset is measured from the current page: 0 before any page has been
                // primary, otherwise, for example, 1 for the page to its right.
                p.transformPage(v, currentPosition == -1 ? 0 : position - currentPosition);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        List<D> d = getPageItems(position);
        bindView(v, d, position);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View v = (View) object;
        container.removeView(v);
        if (!noRecycle) {
            recycled.add(v);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setPageSize(int pageSize) {
        // Sizes below 1 fall back to 1, which keeps getPageCount from dividing by zero.
        if (pageSize <= 0) {
            pageSize = 1;
        }
        if (this.pageSize != pageSize) {
            // Queued views were bound for the old number of items per page, so they are dropped,
            // but only when the size really changes.
            recycled.clear();
        }
        this.pageSize = pageSize;
    }

    public void setListener(ItemBinder<D> listener) {
        this.listener = listener;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        this.notifyDataSetChanged();
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        this.currentPosition = position;
    }

    protected boolean isCurrentPage(int position) {
        return (position == currentPosition);
    }

    public static interface ItemBinder<D> {
        public void bindItem(View itemView, D dataItem);
    }
}
