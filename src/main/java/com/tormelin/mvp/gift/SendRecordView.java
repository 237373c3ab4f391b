/*
 * Feeds the records to the adapter and drives the auto-scroll with one main-looper Handler and a
 * Runnable that posts itself again. setRecords resets the list to the top and starts the chain,
 * each step moves one row on, and destroy cancels the pending step.
 */
package com.tormelin.mvp.gift;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tormelin.mvp.gift.adapter.GiftSendListAdapter;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.widgets.MaxHeightRecyclerView;

import java.util.List;

/**
 * The list of gifts others sent: it scrolls on by itself, one row every two seconds.
 */
public class SendRecordView {
    private static final long STEP_MILLIS = 2000;

    private final MaxHeightRecyclerView listView;
    private final GiftSendListAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int position;

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            if (adapter.getItemCount() > 1) {
                // The position wraps around: with 3 rows it goes 1, 2, 0, 1 and so on. If the list
                // has shrunk to one row or none, the step does not post again and the chain ends.
                position = (position + 1) % adapter.getItemCount();
                listView.smoothScrollToPosition(position);
                handler.postDelayed(this, STEP_MILLIS);
            }
        }
    };

    public SendRecordView(Context context, MaxHeightRecyclerView listView) {
        this.listView = listView;
        this.adapter = new GiftSendListAdapter(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(adapter);
    }

    public void setRecords(List<ProtocolData.ResponseRecord400101> records) {
        // Cancelled first, so a new list never runs two scroll chains at once.
        handler.removeCallbacks(scrollStep);
        adapter.setDataArray(records);
        position = 0;
        listView.scrollToPosition(0);
        // An empty or single-row list starts no scrolling.
        if (records != null && records.size() > 1) {
            handler.postDelayed(scrollStep, STEP_MILLIS);
        }
    }

    public void destroy() {
        handler.removeCallbacks(scrollStep);
    }
}
