/*
 * Base for ListView-style adapters that keep a data list and a list of selected items, with
 * helpers to add, remove and select entries. Most changes call notifyDataSetChanged so the list
 * redraws. getSelectedPosition reports an index only when exactly one item is selected, and
 * setSelectPosition uses it to skip selecting a row that is already the selection. Subclasses
 * provide getView.
 */
package com.tormelin.zone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.LayoutRes;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表Adapter基类
 *
 * @param <D> 列表项
 */
public abstract class BaseListAdapter<D> extends BaseAdapter {

    private List<D> datas;
    private List<D> selectItems = new ArrayList<D>();
    protected Context context;
    protected String TAG;

    public BaseListAdapter(Context ctx) {
        this(ctx, null);
    }

    public BaseListAdapter(Context ctx, List<D> data) {
        super();
        this.context = ctx;
        TAG = getClass().getName();
        if (data == null) {
            datas = new ArrayList<D>();
        } else {
            // A list passed in is kept, not copied, so changes made through the adapter also show
            // in the caller's list and the other way round.
            datas = data;
        }
    }

    /**
     * 添加列表数据
     */
    public void addDataArray(List<D> array) {
        if (datas != null && array != null) {
            datas.addAll(array);
        }
        notifyDataSetChanged();
    }

    /**
     * 选中列表项
     */
    public void addSelectItem(D item) {
        selectItems.add(item);
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * 清空选中列表项
     */
    public void clearSelectItem() {
        selectItems.clear();
        notifyDataSetChanged();
    }

    /**
     * 返回列表项数目
     */
    @Override
    public int getCount() {
        return datas.size();
    }

    /**
     * 返回列表数据
     */
    public List<D> getData() {
        return datas;
    }

    /**
     * 返回列表数目
     */
    public int getDataSize() {
        return datas.size();
    }

    @Override
    public D getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not follow items when the data changes.
        return position;
    }

    public int getPosition(D item) {
        return datas.indexOf(item);
    }

    /**
     * 返回被选中所有列表项
     */
    public List<D> getSelectItems() {
        return selectItems;
    }

    /**
     * 返回被选中列表项位置索引
     */
    public int getSelectedPosition() {
        // Any count other than one, including none, yields -1, and so does a selected item that
        // indexOf no longer finds in datas.
        return selectItems.size() != 1 ? -1 : datas.indexOf(selectItems.get(0));
    }

    protected View inflate(@LayoutRes int resourceId) {
        return LayoutInflater.from(context).inflate(resourceId, null);
    }

    protected View inflate(@LayoutRes int resourceId, ViewGroup parentView) {
        // With a non-null parent this overload attaches the inflated view to the parent and
        // returns the parent rather than the inflated view.
        return LayoutInflater.from(context).inflate(resourceId, parentView);
    }

    public boolean isSelected(D item) {
        return selectItems.indexOf(item) > -1;
    }

    public void multiSelectItem(D item) {
        // Works as a toggle: a selected item is deselected, any other is added, so repeated calls
        // alternate.
        if (selectItems.contains(item)) {
            selectItems.remove(item);
        } else {
            selectItems.add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * 删除当前列表项
     *
     * @param item 列表项对象
     */
    public void removeItem(D item) {
        if (datas != null) {
            datas.remove(item);
        }
        notifyDataSetChanged();
    }

    /**
     * 删除选中列表项
     *
     * @param item 列表项对象
     */
    public void removeSelectItem(D item) {
        // Redraws only when the item was in the selection.
        if (selectItems.remove(item)) {
            notifyDataSetChanged();
        }
    }

    /**
     * 设置列表数据
     */
    public void setDataArray(List<D> dataArray) {
        datas.clear();
        if (dataArray != null) {
            datas.addAll(dataArray);
        }
        notifyDataSetChanged();
    }

    /**
     * 列表项选中
     */
    public void setSelectItem(D item) {
        selectItems.clear();
        if (item != null) {
            selectItems.add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * 列表项选中
     */
    public void setSelectPosition(int position) {
        // The getSelectedPosition check skips clearing and redrawing when the position is already
        // the single selection.
        if (position >= 0 && position < datas.size() && getSelectedPosition() != position) {
            selectItems.clear();
            selectItems.add(datas.get(position));
            notifyDataSetChanged();
        }
    }

}
