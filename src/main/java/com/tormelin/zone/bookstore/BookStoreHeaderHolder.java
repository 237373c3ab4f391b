/*
 * Fills a header band from a book list's HeaderInfoDto, inflating the stub only once a header with
 * a title has to be shown. bind() is the entry point: it hides the band for a missing title,
 * otherwise inflates through inflate() and sets up the title, the more button, the change button
 * and the countdown. setCountdownListener and setAlternateStyle may be called before or after
 * inflation; they keep their value in fields, and inflate() applies it to views created later.
 */
package com.tormelin.zone.bookstore;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.view.CountdownView;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionBinder;

/**
 * The title band above a book list, inflated from a ViewStub on the first bind: title, a "more"
 * button running the header's buttonHref, the countdown of a timed list, and, when a click
 * listener is given, a "change" button that hands the list to that listener.
 */
public class BookStoreHeaderHolder {
    private ViewStub stub;
    private View view;
    private TextView titleView;
    private TextView moreView;
    private TextView changeView;
    private CountdownView countdownView;
    private View.OnClickListener changeListener;
    private CountdownView.CountdownListener countdownListener;
    private ProtocolData.BookListViewDto bookList;
    private boolean alternateStyle;

    /**
     * Without a change listener, bind() keeps the change button hidden.
     */
    public BookStoreHeaderHolder(ViewStub stub) {
        this(stub, null);
    }

    public BookStoreHeaderHolder(ViewStub stub, View.OnClickListener changeListener) {
        this.stub = stub;
        this.changeListener = changeListener;
    }

    /**
     * Inflates at most once; later calls only report whether the band exists. It returns false
     * when there is no stub and nothing was inflated, and bind() then stops.
     */
    private boolean inflate() {
        if (view == null && stub != null) {
            view = stub.inflate();
            titleView = view.findViewById(R.id.title);
            moreView = view.findViewById(R.id.more_tv);
            changeView = view.findViewById(R.id.change);
            countdownView = view.findViewById(R.id.count_down);
            if (changeView != null && changeListener != null) {
                changeView.setOnClickListener(changeListener);
            }
            if (countdownView != null && countdownListener != null) {
                countdownView.setOnCountdownListener(countdownListener);
            }
            // Needed because setAlternateStyle before the first bind only stored the flag, since
            // titleView was still null then.
            applyStyle();
        }
        return view != null;
    }

    public void bind(ProtocolData.BookListViewDto bookList) {
        this.bookList = bookList;
        ProtocolData.HeaderInfoDto header = bookList == null ? null : bookList.header;
        // A header without a title hides an inflated band; if the band was never inflated, the
        // stub stays uninflated.
        if (header == null || TextUtils.isEmpty(header.title)) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            return;
        }
        if (!inflate()) {
            return;
        }
        // Needed because an earlier bind of this holder may have set the band to GONE.
        view.setVisibility(View.VISIBLE);
        titleView.setText(header.title);

        if (moreView != null) {
            boolean hasMore = !TextUtils.isEmpty(header.buttonText);
            moreView.setVisibility(hasMore ? View.VISIBLE : View.GONE);
            moreView.setText(header.buttonText);
            moreView.setTag(R.id.style_click_wrap_data, header);
            // Passes a null href when there is no button text, so a hidden button is not bound to
            // buttonHref.
            NdActionBinder.bind(moreView, hasMore ? header.buttonHref : null);
        }
        if (changeView != null) {
            changeView.setVisibility(changeListener != null ? View.VISIBLE : View.GONE);
            // The tag carries the whole list, unlike the more button, whose tag carries only the
            // header.
            changeView.setTag(R.id.style_click_wrap_data, bookList);
        }
        if (countdownView != null) {
            // For example, an end time 60000 ms after now gives remain 60000 and a 60-second
            // countdown. A past end time or a countDown of 0 stops the countdown and hides it,
            // including one started by an earlier bind.
            long remain = header.appCountDownEndTime - System.currentTimeMillis();
            if (header.countDown > 0 && remain > 0) {
                countdownView.setVisibility(View.VISIBLE);
                countdownView.startCountdown(remain);
            } else {
                countdownView.stopCountdown();
                countdownView.setVisibility(View.GONE);
            }
        }
    }

    public void bindBookList(ProtocolData.BookListViewDto bookList) {
        bind(bookList);
    }

    public ProtocolData.BookListViewDto getBookList() {
        return bookList;
    }

    public ProtocolData.BookListViewDto getData() {
        return bookList;
    }

    public ProtocolData.BookListViewDto getBookListDto() {
        return bookList;
    }

    public ProtocolData.BookListViewDto getDto() {
        return bookList;
    }

    public ProtocolData.BookListViewDto getBookListView() {
        return bookList;
    }

    public void setCountdownListener(CountdownView.CountdownListener listener) {
        // Kept so that inflate() can attach the listener if the countdown view does not exist yet.
        this.countdownListener = listener;
        if (countdownView != null) {
            countdownView.setOnCountdownListener(listener);
        }
    }

    /**
     * The alternate style draws the title in the accent colour.
     */
    public void setAlternateStyle(boolean alternate) {
        this.alternateStyle = alternate;
        applyStyle();
    }

    private void applyStyle() {
        // Before inflation this does nothing; the flag is applied when inflate() runs.
        if (titleView != null) {
            titleView.setTextColor(titleView.getResources().getColor(alternateStyle ? R.color.store_header_title_alt : R.color.store_header_title));
        }
    }
}
