/*
 * Drives the reader's header bar: button taps go to one listener, and the book name, remove-ads
 * visibility and the more button's selected look are held in fields so they can be set before the
 * stub is inflated. Each setter stores its value and calls refresh, which does nothing until the
 * panel is shown; the first show then repaints everything from the fields.
 */
package com.tormelin.bookread.text.menu;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;

/**
 * The reader's header bar, inflated from its ViewStub on first show: back (promotion) button,
 * book name, pay, message, remove-ads and more buttons. Clicks go to the listener.
 */
public class ReadHeaderMenu extends ReadMenuPanel {

    /**
     * Each callback is reached only while a listener is set; taps with none are dropped.
     */
    public interface ReadHeaderMenuListener {
        void onPayClick();

        void onPromotionClick();

        void onActionClick(String ndActionUrl);

        void onMessageClick();

        void onMoreClick();
    }

    private TextView nameView;
    private View delAdView;
    private View moreView;

    private ReadHeaderMenuListener listener;
    private String bookName;
    private ProtocolData.DelAdInfo delAdInfo;
    /**
     * Both this flag and delAdInfo must be set for the remove-ads button to show.
     */
    private boolean delAdPresenter;
    /** True while the top menu is collapsed; the more button shows selected otherwise. */
    private boolean topMenuHidden = true;

    public ReadHeaderMenu(ViewStub stub) {
        super(stub, R.layout.read_menu_header);
    }

    public void setListener(ReadHeaderMenuListener listener) {
        this.listener = listener;
    }

    @Override
    void bindViews() {
        nameView = contentView.findViewById(R.id.read_header_name);
        delAdView = contentView.findViewById(R.id.read_header_del_ad);
        moreView = contentView.findViewById(R.id.read_header_more);
        contentView.findViewById(R.id.read_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPromotionClick();
                }
            }
        });
        contentView.findViewById(R.id.read_header_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPayClick();
                }
            }
        });
        contentView.findViewById(R.id.read_header_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMessageClick();
                }
            }
        });
        delAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action url is taken from the view's tag, and is passed on only when that tag
                // is a String.
                Object url = v.getTag();
                if (listener != null && url instanceof String) {
                    listener.onActionClick((String) url);
                }
            }
        });
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreClick();
                }
            }
        });
    }

    @Override
    void refresh() {
        if (contentView == null) {
            return;
        }
        int textColor = paintBackground();
        nameView.setTextColor(textColor);
        // A null name shows as empty text.
        nameView.setText(bookName == null ? "" : bookName);
        delAdView.setVisibility(delAdInfo != null && delAdPresenter ? View.VISIBLE : View.GONE);
        // Selected while the top menu is expanded, that is while topMenuHidden is false.
        moreView.setSelected(!topMenuHidden);
    }

    /**
     * Sets the mode and collapses the top menu without inflating; if the panel was never shown
     * there is nothing to hide, and the values wait for the first show.
     */
    public void hide(boolean isDayMode) {
        this.isDayMode = isDayMode;
        topMenuHidden = true;
        refresh();
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
        refresh();
    }

    /**
     * Null info hides the button whatever the flag says.
     */
    public void setDelAdInfo(ProtocolData.DelAdInfo delAdInfo, boolean delAdPresenter) {
        this.delAdInfo = delAdInfo;
        this.delAdPresenter = delAdPresenter;
        refresh();
    }

    public void setTopMenuHidden(boolean hidden) {
        this.topMenuHidden = hidden;
        refresh();
    }
}
