package com.tormelin.bookread.text.menu;

import android.view.View;
import android.view.ViewStub;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.common.ReadTopMenuAdapter;

import java.util.List;

/**
 * The drop-down list under the header (book detail, thoughts, bookmark, shortcut, update, error
 * report, chapter refresh), inflated from its ViewStub on first show.
 */
public class ReadTopMenuView extends ReadMenuPanel {

    /** Created with the view; its recyclerView is set once attached. */
    ReadTopMenuAdapter adapter;

    private List<ReadTopMenuAdapter.ReadTopMenuItem> items;
    private ReadTopMenuAdapter.ReadTopMenuListener listener;

    public ReadTopMenuView(ViewStub stub) {
        super(stub, R.layout.read_menu_top);
    }

    public void setItems(List<ReadTopMenuAdapter.ReadTopMenuItem> items) {
        this.items = items;
        if (adapter != null) {
            adapter.setItems(items);
        }
    }

    public void setListener(ReadTopMenuAdapter.ReadTopMenuListener listener) {
        this.listener = listener;
        if (adapter != null) {
            adapter.setListener(listener);
        }
    }

    @Override
    void bindViews() {
        RecyclerView list = contentView.findViewById(R.id.read_top_list);
        list.setLayoutManager(new LinearLayoutManager(contentView.getContext()));
        adapter = new ReadTopMenuAdapter(contentView.getContext());
        adapter.setItems(items);
        adapter.setListener(listener);
        list.setAdapter(adapter);
    }

    /** Redraws the list in the current mode. */
    @Override
    public void refresh() {
        if (adapter != null) {
            adapter.setNightMode(isDayMode);
        }
        if (contentView != null) {
            paintBackground();
        }
    }
}
