/*
 * Fills a list with one row per style item. Each row's view comes from the creator that the
 * provider returns for the item's styleType, and the adapter passes on the drawable loader it
 * holds. View types are CreatorTable slot indexes, so a recycled row is only offered back to rows
 * whose style matches the same slot.
 */
package com.tormelin.zone.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.zone.adapter.creator.ItemCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a style page: one per style item, each drawn by the creator of its style type.
 */
public class StyleListAdapter extends BaseAdapter {
	public List<BaseStyleItem> items = new ArrayList<BaseStyleItem>();

	private final ItemCreatorProvider provider;
	private IDrawablePullover drawablePullover;

	public StyleListAdapter() {
		this(new DefaultItemCreatorProvider());
	}

	public StyleListAdapter(ItemCreatorProvider provider) {
		this.provider = provider;
	}

	public void setItems(List<BaseStyleItem> items) {
		// A null list becomes an empty one, so getCount, getItem and getView never see null.
		this.items = items == null ? new ArrayList<BaseStyleItem>() : items;
		notifyDataSetChanged();
	}

	public void setDrawablePullover(IDrawablePullover drawablePullover) {
		this.drawablePullover = drawablePullover;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public BaseStyleItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// One type per table slot plus one shared type for styles without a slot, matching
		// getItemViewType's range 0..SLOTS.
		return CreatorTable.SLOTS + 1;
	}

	/** The table slot of the item's style; styles without a slot share the last type. */
	@Override
	public int getItemViewType(int position) {
		int type = items.get(position).styleType;
		// The first matching slot wins, e.g. styleType 0x0200 gives 1, while 0x0300 has no slot
		// and gives 72; free slots hold -1.
		for (int i = 0; i < CreatorTable.SLOTS; i++) {
			if (CreatorTable.STYLE_TYPES[i] == type) {
				return i;
			}
		}
		return CreatorTable.SLOTS;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseStyleItem item = items.get(position);
		// A creator is requested for every row drawn, and the convertView is handed to it to reuse
		// or ignore.
		ItemCreator creator = provider.createItemCreator(item.styleType);
		return creator.createView(parent.getContext(), drawablePullover, item, convertView, parent);
	}
}
