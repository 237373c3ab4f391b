package com.tormelin.zone.adapter.creator.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.tormelin.R;

/**
 * The bar inside a NavigationBar: back button, title, right-hand views. The title can sit in the
 * middle of the bar or start next to the back button (when the right side holds wide buttons).
 */
public class NavigationView extends RelativeLayout {
    public static final int TITLE_GRAVITY_LEFT = 0;
    public static final int TITLE_GRAVITY_CENTER = 1;

    public NavigationView(Context context) {
        super(context);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** {@link #TITLE_GRAVITY_CENTER} centres the title, {@link #TITLE_GRAVITY_LEFT} puts it after the back button. */
    public void setTitleGravity(int gravity) {
        View title = findViewById(R.id.topBarTitle);
        if (title == null || !(title.getLayoutParams() instanceof LayoutParams)) {
            return;
        }
        LayoutParams params = (LayoutParams) title.getLayoutParams();
        if (gravity == TITLE_GRAVITY_CENTER) {
            params.removeRule(RelativeLayout.CENTER_VERTICAL);
            params.removeRule(RelativeLayout.RIGHT_OF);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            params.removeRule(RelativeLayout.CENTER_IN_PARENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            View back = findViewById(R.id.common_back);
            if (back != null) {
                params.addRule(RelativeLayout.RIGHT_OF, back.getId());
                params.leftMargin = 0;
            }
        }
        title.setLayoutParams(params);
    }
}
