package com.tormelin.widgets;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Settings shared by the lists and pagers nested inside the store's rows: no over-scroll glow,
 * no nested scrolling for lists that scroll with their parent.
 */
public class ViewUtil {

    public static void setupRecyclerView(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
    }

    public static void configRecyclerView(RecyclerView recyclerView) {
        setupRecyclerView(recyclerView);
    }

    /** Turns the over-scroll glow off; for a ViewPager2 on the list inside it. */
    public static void disableOverScroll(View view) {
        if (view instanceof ViewPager2) {
            View child = ((ViewPager2) view).getChildAt(0);
            if (child != null) {
                child.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
        } else if (view != null) {
            view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    public static void setupViewPager(View pager) {
        disableOverScroll(pager);
    }

    public static void setupViewPager2(ViewPager2 pager) {
        disableOverScroll(pager);
    }

    public static void configViewPager(ViewPager2 pager) {
        disableOverScroll(pager);
    }

    public static void configViewPager(ViewPager2 pager, boolean userInputEnabled, boolean overScroll) {
        if (pager == null) {
            return;
        }
        pager.setUserInputEnabled(userInputEnabled);
        if (!overScroll) {
            disableOverScroll(pager);
        }
    }

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    public static void setBackgroundDrawable(View view, Drawable drawable) {
        setBackground(view, drawable);
    }
}
