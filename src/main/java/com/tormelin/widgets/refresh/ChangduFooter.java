/*
 * Pull-to-refresh footer for the SmartRefreshLayout library whose content comes entirely from a
 * layout inflated into itself; the shorter constructors chain down to the three-argument one,
 * which does the inflation.
 */
package com.tormelin.widgets.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tormelin.R;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

public class ChangduFooter extends SimpleComponent implements RefreshFooter{

    boolean noMoreData = false;

    public ChangduFooter(Context context) {
        this(context, (AttributeSet) null);
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // The flag is only stored, and the method returns true for every input.
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData;
        }
        return true;
    }

    public ChangduFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChangduFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View.inflate(context, R.layout.changdu_footer,this);
    }
}
