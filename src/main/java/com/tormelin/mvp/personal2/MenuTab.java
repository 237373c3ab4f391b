package com.tormelin.mvp.personal2;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;

/**
 * One of the three tabs over the user centre's menu: title and red dot of a navigation entry; the
 * first tab is rounded on the left, the last on the right.
 */
public class MenuTab {

    public static final int TAG_NAVIGATION = R.id.menu_tab_navigation;
    public static final int TAG_TAB = R.id.menu_tab_tab;

    public final View tabView;
    private final TextView titleView;
    private final View redPointView;

    public MenuTab(View tabView) {
        this.tabView = tabView;
        this.titleView = (TextView) tabView.findViewById(R.id.title);
        this.redPointView = tabView.findViewById(R.id.red_point);
    }

    /** edge: 1 first tab, 2 last tab, 0 in between; a null entry hides the tab. */
    public void bind(ProtocolData.Response_1204_Navigation navigation, int edge) {
        if (navigation == null) {
            tabView.setVisibility(View.GONE);
            return;
        }
        tabView.setVisibility(View.VISIBLE);
        titleView.setText(navigation.title);
        redPointView.setVisibility(navigation.isShowRed == 1 ? View.VISIBLE : View.GONE);
        tabView.setTag(navigation.ndAction);
        tabView.setTag(TAG_NAVIGATION, navigation);
        tabView.setTag(TAG_TAB, this);

        float r = 6 * tabView.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadii(edge == 1 ? new float[]{r, r, 0, 0, 0, 0, r, r}
                : edge == 2 ? new float[]{0, 0, r, r, r, r, 0, 0} : new float[8]);
        tabView.setBackground(background);
    }

    public void onTabClicked(ProtocolData.Response_1204_Navigation navigation) {
        redPointView.setVisibility(navigation != null && navigation.isShowRed == 1 ? View.VISIBLE : View.GONE);
    }
}
