/*
 * Pull-to-refresh header for the SmartRefreshLayout library whose content comes from a layout
 * inflated into itself; the one- and two-argument constructors chain down to the three-argument
 * one, which does the inflation.
 */
package com.tormelin.widgets.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tormelin.R;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

public class ChangduHeader extends SimpleComponent implements RefreshHeader {

    public ChangduHeader(Context context) {
        this(context, (AttributeSet) null);
    }

    public ChangduHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChangduHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View.inflate(context, R.layout.mheaderjsonview_scroll,this);

    }
}
