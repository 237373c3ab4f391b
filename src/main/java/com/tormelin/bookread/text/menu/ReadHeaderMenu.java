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
public class ReadHeaderMenu {

    public interface ReadHeaderMenuListener {
        void onPayClick();

        void onPromotionClick();

        void onActionClick(String ndActionUrl);

        void onMessageClick();

        void onMoreClick();
    }

    private final ViewStub stub;

    /** The inflated header; null until the first show. */
    View contentView;

    private TextView nameView;
    private View delAdView;
    private View moreView;

    private ReadHeaderMenuListener listener;
    private String bookName;
    private ProtocolData.DelAdInfo delAdInfo;
    private boolean delAdPresenter;
    private boolean isDayMode = true;
    /** True while the top menu is collapsed; the more button shows selected otherwise. */
    private boolean topMenuHidden = true;

    public ReadHeaderMenu(ViewStub stub) {
        this.stub = stub;
    }

    public void setListener(ReadHeaderMenuListener listener) {
        this.listener = listener;
    }

    private void ensureInflated() {
        if (contentView != null || stub == null) {
            return;
        }
        if (stub.getLayoutResource() == 0) {
            stub.setLayoutResource(R.layout.read_menu_header);
        }
        contentView = stub.inflate();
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
        // The click guards above leave the bar's own touches from reaching the page below.
        contentView.setClickable(true);
        refresh();
    }

    private void refresh() {
        if (contentView == null) {
            return;
        }
        contentView.setBackgroundResource(isDayMode ? R.color.read_menu_bg_day : R.color.read_menu_bg_night);
        int textColor = contentView.getResources().getColor(isDayMode ? R.color.read_menu_text_day : R.color.read_menu_text_night);
        nameView.setTextColor(textColor);
        nameView.setText(bookName == null ? "" : bookName);
        delAdView.setVisibility(delAdInfo != null && delAdPresenter ? View.VISIBLE : View.GONE);
        moreView.setSelected(!topMenuHidden);
    }

    /** The parameter is true for day mode, false for night mode. */
    public void setNightMode(boolean isDayMode) {
        this.isDayMode = isDayMode;
        refresh();
    }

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

    public void setDelAdInfo(ProtocolData.DelAdInfo delAdInfo, boolean delAdPresenter) {
        this.delAdInfo = delAdInfo;
        this.delAdPresenter = delAdPresenter;
        refresh();
    }

    public void setTopMenuHidden(boolean hidden) {
        this.topMenuHidden = hidden;
        refresh();
    }

    public void setVisible(boolean visible) {
        if (visible) {
            ensureInflated();
        }
        if (contentView != null) {
            contentView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isShowing() {
        return contentView != null && contentView.getVisibility() == View.VISIBLE;
    }
}
