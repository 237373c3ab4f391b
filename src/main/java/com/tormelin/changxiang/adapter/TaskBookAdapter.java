/*
 * Binds each book of a task to a row with its name and a claim button, and routes taps to one
 * OnItemActionListener set by the owner. The adapter only reports taps: opening the link and
 * claiming the book are up to the listener.
 */
package com.tormelin.changxiang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.HolderListAdapter;

/**
 * The free books of a VIP task: a tap on the name opens the book, the button claims it.
 */
public class TaskBookAdapter extends HolderListAdapter<ProtocolData.Response_33002_Book, TaskBookAdapter.Holder> {

    /**
     * onReceiveClick gets the whole book; onLinkClick gets only its readOnlineUrl.
     */
    public interface OnItemActionListener {
        void onReceiveClick(ProtocolData.Response_33002_Book book);

        void onLinkClick(String url);
    }

    /**
     * Read when a tap happens, not when a row is bound, so a listener set after binding still
     * applies; while it is null, taps do nothing.
     */
    private OnItemActionListener listener;

    public TaskBookAdapter(Context context) {
        super(context);
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected Holder createViewHolder(ViewGroup parent, int position) {
        return new Holder(inflateView(R.layout.item_changxiang_task_book));
    }

    class Holder extends HolderListAdapter.PagedViewHolder<ProtocolData.Response_33002_Book> {
        final TextView name;
        final TextView receive;

        Holder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.name);
            receive = (TextView) v.findViewById(R.id.action_buy);
        }

        @Override
        protected void bindData(final ProtocolData.Response_33002_Book data) {
            name.setText(data.bookName);
            // A disabled view does not run its click listener, so onReceiveClick fires only for
            // books whose canReceive is true.
            receive.setEnabled(data.canReceive);
            // New listeners are made on each bind so that they capture this row's book; a reused
            // holder would otherwise report the book it showed before.
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLinkClick(data.readOnlineUrl);
                    }
                }
            });
            receive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onReceiveClick(data);
                    }
                }
            });
        }
    }
}
