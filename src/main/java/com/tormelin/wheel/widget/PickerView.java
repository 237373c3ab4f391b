/*
 * A single-choice list of strings: setData fills it, and a tap or setSelected checks a row. A tap
 * also reports the row's index and text.
 */
package com.tormelin.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of choices; picking one tells the listener its index and text.
 */
public class PickerView extends ListView {

    public interface OnSelectListener {
        void onSelect(int index, String text);
    }

    /**
     * The adapter is built over this list, so setData changes it in place and then notifies the
     * adapter.
     */
    private final List<String> data = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private OnSelectListener listener;
    /**
     * -1 until a row is tapped or setSelected is given a valid index.
     */
    private int selected = -1;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, data);
        setAdapter(adapter);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected = position;
                if (listener != null) {
                    // With data ["A", "B", "C"], tapping the second row gives onSelect(1, "B").
                    listener.onSelect(position, data.get(position));
                }
            }
        });
    }

    public void setData(List<String> items) {
        data.clear();
        data.addAll(items);
        adapter.notifyDataSetChanged();
    }

    public void setSelected(int index) {
        // An index outside the data is ignored. A valid one checks and scrolls to the row without
        // calling the listener.
        if (index < 0 || index >= data.size()) {
            return;
        }
        selected = index;
        setItemChecked(index, true);
        setSelection(index);
    }

    public int getSelectedIndex() {
        return selected;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }
}
