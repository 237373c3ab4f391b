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
public class ReadTopMenuView {

    private final ViewStub stub;

    private View contentView;

    /** Created with the view; its recyclerView is set once attached. */
    ReadTopMenuAdapter adapter;

    private List<ReadTopMenuAdapter.ReadTopMenuItem> items;
    private ReadTopMenuAdapter.ReadTopMenuListener listener;
    private boolean isDayMode = true;

    public ReadTopMenuView(ViewStub stub) {
        this.stub = stub;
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

    private void ensureInflated() {
        if (contentView != null || stub == null) {
            return;
        }
        if (stub.getLayoutResource() == 0) {
            stub.setLayoutResource(R.layout.read_menu_top);
        }
        contentView = stub.inflate();
        RecyclerView list = contentView.findViewById(R.id.read_top_list);
        list.setLayoutManager(new LinearLayoutManager(contentView.getContext()));
        adapter = new ReadTopMenuAdapter(contentView.getContext());
        adapter.setItems(items);
        adapter.setListener(listener);
        adapter.setNightMode(isDayMode);
        list.setAdapter(adapter);
        contentView.setClickable(true);
        applyTheme();
    }

    private void applyTheme() {
        if (contentView != null) {
            contentView.setBackgroundResource(isDayMode ? R.color.read_menu_bg_day : R.color.read_menu_bg_night);
        }
    }

    public boolean isShowing() {
        return contentView != null && contentView.getVisibility() == View.VISIBLE;
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** The parameter is true for day mode, false for night mode. */
    public void setNightMode(boolean isDayMode) {
        this.isDayMode = isDayMode;
        if (adapter != null) {
            adapter.setNightMode(isDayMode);
        }
        applyTheme();
    }

    public void hide() {
        setVisible(false);
    }

    public void setVisible(boolean visible) {
        if (visible) {
            ensureInflated();
        }
        if (contentView != null) {
            contentView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
