package com.tormelin.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;

/**
 * The page bar under a paged list: previous, next and jump buttons (btn_page_pre, btn_page_next,
 * btn_jump among its children) handed to the page controller, and the page shown as "n/m" on
 * the jump button, taken from the page provider.
 */
public class PageNavigateView extends LinearLayout {

    public interface PageController {
        void onPreviousPage();

        void onNextPage();

        void onJump();
    }

    public interface PageProvider {
        PageInfo getPageInfo();
    }

    public static class PageInfo {
        private final int currentPage;
        private final int pageCount;

        public PageInfo(int currentPage, int pageCount) {
            this.currentPage = currentPage;
            this.pageCount = pageCount;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public int getPageCount() {
            return pageCount;
        }
    }

    private PageController controller;
    private PageProvider provider;

    public PageNavigateView(Context context) {
        super(context);
    }

    public PageNavigateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bind(R.id.btn_page_pre, 0);
        bind(R.id.btn_page_next, 1);
        bind(R.id.btn_jump, 2);
    }

    private void bind(int id, final int which) {
        View v = findViewById(id);
        if (v == null) {
            return;
        }
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (controller == null) {
                    return;
                }
                if (which == 0) {
                    controller.onPreviousPage();
                } else if (which == 1) {
                    controller.onNextPage();
                } else {
                    controller.onJump();
                }
            }
        });
    }

    public void setPageController(PageController controller) {
        this.controller = controller;
    }

    public void setPageProvider(PageProvider provider) {
        this.provider = provider;
        refresh();
    }

    public PageInfo getPageInfo() {
        return provider == null ? null : provider.getPageInfo();
    }

    /** Shows the provider's current page on the jump button and enables previous/next. */
    public void refresh() {
        PageInfo info = getPageInfo();
        if (info == null) {
            return;
        }
        View pre = findViewById(R.id.btn_page_pre);
        View next = findViewById(R.id.btn_page_next);
        TextView jump = findViewById(R.id.btn_jump);
        if (pre != null) {
            pre.setEnabled(info.getCurrentPage() > 1);
        }
        if (next != null) {
            next.setEnabled(info.getCurrentPage() < info.getPageCount());
        }
        if (jump != null) {
            jump.setText(info.getCurrentPage() + "/" + Math.max(1, info.getPageCount()));
        }
    }
}
