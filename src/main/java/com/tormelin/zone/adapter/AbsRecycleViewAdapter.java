/*
 * Holds a list of items for a RecyclerView, together with a separate list of selected items and an
 * edit flag, and binds each position through an AbsRecycleViewHolder. In unlimited mode
 * getItemCount reports UNLIMITED_SIZE_MULTI copies of the list, getItem and onBindViewHolder
 * reduce positions modulo the real count, and getMidIndex gives a start position that can scroll
 * both ways. Binding runs from onBindViewHolder(VH, int) through the overloads to holder.doBind.
 * When a click listener is set, the item view also gets the listener plus tags holding the item
 * and its real position. The selection methods change only the list and make no notify call.
 */
package com.tormelin.zone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.frame.R;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsRecycleViewAdapter<D, VH extends AbsRecycleViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Repeat factor for unlimited mode; getMidIndex starts at the middle copy.
     */
    public static final int UNLIMITED_SIZE_MULTI = 1000;

    private List<D> datas;
    protected Context context;
    private List<D> selectItems = new ArrayList<D>();
    private boolean isEdit = false;
    protected String TAG;

    private boolean unlimited;

    private View.OnClickListener listener;

    public AbsRecycleViewAdapter(Context ctx) {
        super();
        this.context = ctx;
        datas = new ArrayList<D>();
    }

    public int getRealCount() {
        return datas.size();
    }

    /**
     * In unlimited mode, the position in the middle of the repeated list that shows item 0, so the
     * list can be scrolled far either way; 0 otherwise.
     */
    public int getMidIndex() {
        int count = getRealCount();
        // An empty list has no item 0 to centre on, so 0 is returned.
        if (!unlimited || count == 0) {
            return 0;
        }
        // With 4 items, 500*4 = 2000 is a multiple of the count, so that position shows item 0
        // with about 2000 positions on either side.
        return (UNLIMITED_SIZE_MULTI / 2) * count;
    }

    public void addDataArray(List<D> dataArray) {
        if (datas != null && dataArray != null) {
            datas.addAll(dataArray);
        }
        notifyDataSetChanged();
    }

    /**
     * 注意position值
     *
     * @param index
     * @param item
     */
    public void addItem(D item) {
        datas.add(item);
        // Announces only the appended last index, so existing rows are not rebound.
        notifyItemInserted(datas.size() - 1);
    }

    public void addItem(int index, D item) {
        datas.add(index, item);
    }

    public void addSelectedItem(D selItem) {
        selectItems.add(selItem);
    }

    public void clearSelectItems() {
        selectItems.clear();
    }

    public D getItem(int position) {
        if (unlimited) {
            // Reduces a repeated position to a real index: 2005 with 4 items gives item 1.
            position = position % getRealCount();
        }
        return datas.get(position);
    }

    public View.OnClickListener getItemClickListener() {
        return listener;
    }

    @Override
    public int getItemCount() {
        int count = datas.size();
        return unlimited ? count * UNLIMITED_SIZE_MULTI : count;
    }

    public List<D> getItems() {
        return datas;
    }

    public List<D> getSelectItems() {
        return selectItems;
    }

    public boolean hasSelectedItem() {
        return selectItems.size() > 0;
    }

    public View inflate(@LayoutRes int resourceId) {
        return LayoutInflater.from(context).inflate(resourceId, null);
    }

    protected View inflateView(@LayoutRes int resourceId) {
        return LayoutInflater.from(context).inflate(resourceId, null);
    }

    protected View inflateView(@LayoutRes int resourceId, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(resourceId, parent, false);
    }

    public boolean isEdit() {
        return this.isEdit;
    }

    public boolean isLast(D item) {
        if (datas == null || datas.isEmpty()) {
            return false;
        }
        // Compares by identity, not equals, so an equal but different object does not count as
        // last.
        return datas.get(datas.size() - 1) == item;
    }

    public boolean isSelected(D item) {
        // Selection lookups use List.contains, which relies on equals.
        return selectItems.contains(item);
    }

    public void moveItem(int oldIndex, int newIndex) {
        if (oldIndex == newIndex) {
            return;
        }
        // The item is removed first, so newIndex counts positions in the shortened list: moving
        // index 0 to 2 in [a,b,c] gives [b,c,a].
        D item = datas.remove(oldIndex);
        datas.add(newIndex, item);
    }

    public void removeItem(D item) {
        selectItems.remove(item);
        datas.remove(item);
    }

    public void removeSelectedItem(D selItem) {
        selectItems.remove(selItem);
    }

    public void selectAll() {
        selectItems.clear();
        selectItems.addAll(datas);
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public void setDataArray(List<D> dataArray) {
        datas.clear();
        if (dataArray != null) {
            datas.addAll(dataArray);
        }
        notifyDataSetChanged();
    }

    public void setDataArray(D[] dataArray) {
        setDataArray(dataArray == null ? null : java.util.Arrays.asList(dataArray));
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        this.notifyDataSetChanged();
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void setSelectItem(D selItem) {
        selectItems.clear();
        if (selItem != null) {
            selectItems.add(selItem);
        }
    }

    public void setSelectItems(List<D> array) {
        selectItems.clear();
        selectItems.addAll(array);
    }

    public void setSelectPosition(int pos) {
        selectItems.clear();
        // The check is against getItemCount, which is the repeated count in unlimited mode, and
        // getItem reduces the position, so a repeated position selects its real item.
        if (pos >= 0 && pos < getItemCount()) {
            selectItems.add(getItem(pos));
        }
    }

    public void setUnlimited(boolean unlimited) {
        this.unlimited = unlimited;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        D item = getItem(position);
        if (unlimited) {
            // The reduced position goes to the holder and into the click tag, so handlers see the
            // index in the real list rather than the repeated one.
            position = position % getRealCount();
        }
        onBindViewHolder(holder, item, position);
        if (listener != null) {
            // One shared listener serves every row, and the tags set below let it find out which
            // item and position were clicked.
            holder.itemView.setOnClickListener(listener);
            holder.itemView.setTag(item);
            holder.itemView.setTag(R.id.style_click_position, position);
            holder.itemView.setTag(R.id.style_click_wrap_data, item);
        }
    }

    public void onBindViewHolder(final VH holder, D item, int position) {
        // The count passed on is getItemCount, which in unlimited mode is the repeated count, not
        // the real one.
        onBindViewHolder(holder, item, position, getItemCount());
    }

    public void onBindViewHolder(VH holder, D item, int position, int count) {
        holder.doBind(item, position, count);
    }
}
