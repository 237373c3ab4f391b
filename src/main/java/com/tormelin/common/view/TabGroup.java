/*
 * Builds a horizontal row of text tabs from TabItems and keeps one selected index. setTabs makes a
 * centred TextView for each item, and a tap on it selects its own index. The style setters store
 * their value and restyle every current tab, so they work before or after setTabs. Selection marks
 * only the chosen view as selected and then, when notifying, calls the click-again listener if
 * that index was already selected, otherwise the change listener.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs. Picking another tab tells the change listener; tapping the selected tab again
 * tells the click-again listener.
 */
public class TabGroup extends LinearLayout {
    private final List<TextView> tabViews = new ArrayList<>();
    /**
     * -1 means none is selected; setTabs goes back to it, so the first pick after new tabs always
     * counts as a change.
     */
    private int selectedIndex = -1;
    private TabChangeListener changeListener;
    private TabClickAgainListener clickAgainListener;
    /**
     * In sp, as applyStyle passes it.
     */
    private float textSize = 16;
    private int titleColorsResId;
    private int backgroundResId;
    private int tabWidth = LayoutParams.MATCH_PARENT;
    private int tabHeight = LayoutParams.WRAP_CONTENT;
    /**
     * With a weight above 0, applyStyle sets the width to 0 so the tabs share the row by weight;
     * at 0, tabWidth is used.
     */
    private float tabWeight = 1;

    public TabGroup(Context context) {
        this(context, null);
    }

    public TabGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabs(TabItem... items) {
        removeAllViews();
        tabViews.clear();
        selectedIndex = -1;
        for (int i = 0; i < items.length; i++) {
            TabItem item = items[i];
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(item.title);
            if (item.iconResId != 0) {
                // The icon goes above the title.
                tab.setCompoundDrawablesWithIntrinsicBounds(0, item.iconResId, 0, 0);
            }
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps always notify, so a tap on the tab already selected reaches the
                    // click-again listener.
                    setSelectedTabIndex(index, true);
                }
            });
            tabViews.add(tab);
            addView(tab);
        }
        applyStyle();
    }

    private void applyStyle() {
        for (TextView tab : tabViews) {
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            // A resource of 0 leaves the text colour or background as it is.
            if (titleColorsResId != 0) {
                tab.setTextColor(getResources().getColorStateList(titleColorsResId));
            }
            if (backgroundResId != 0) {
                tab.setBackgroundResource(backgroundResId);
            }
            // Example: with the defaults, each of three tabs gets width 0, wrapped height and
            // weight 1, so a third of the row each.
            tab.setLayoutParams(new LayoutParams(tabWeight > 0 ? 0 : tabWidth, tabHeight, tabWeight));
        }
    }

    /** A divider drawable between the tabs, padded by the given pixels. */
    public void setTabDividerResource(int resId, int padding) {
        setDividerDrawable(getResources().getDrawable(resId));
        setDividerPadding(padding);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }

    public void setTabTextSize(float size) {
        textSize = size;
        applyStyle();
    }

    public void setTabTitleColorStateListResource(int resId) {
        titleColorsResId = resId;
        applyStyle();
    }

    public void setTabBackgroundResource(int resId) {
        backgroundResId = resId;
        applyStyle();
    }

    public void setTabParams(int width, int height, float weight) {
        tabWidth = width;
        tabHeight = height;
        tabWeight = weight;
        applyStyle();
    }

    public void setOnTabChangeListener(TabChangeListener listener) {
        changeListener = listener;
    }

    public void setClickAgainListener(TabClickAgainListener listener) {
        clickAgainListener = listener;
    }

    public int getSelectedTabIndex() {
        return selectedIndex;
    }

    public int getTabCount() {
        return tabViews.size();
    }

    public void setSelectedTabIndex(int index) {
        setSelectedTabIndex(index, true);
    }

    /**
     * Selects the tab; with notify, tells the listeners (change, or click-again for the tab
     * already selected).
     */
    public void setSelectedTabIndex(int index, boolean notify) {
        // Out-of-range indexes, and any index while there are no tabs, change nothing and notify
        // no one.
        if (index < 0 || index >= tabViews.size()) {
            return;
        }
        // Worked out before selectedIndex is overwritten; after that the comparison would always
        // be true.
        boolean again = index == selectedIndex;
        selectedIndex = index;
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setSelected(i == index);
        }
        // Without notify the views are still marked, but no listener is called.
        if (!notify) {
            return;
        }
        if (again) {
            if (clickAgainListener != null) {
                clickAgainListener.onClickAgain(this, index);
            }
        } else if (changeListener != null) {
            changeListener.onTabChanged(this, index);
        }
    }
}
