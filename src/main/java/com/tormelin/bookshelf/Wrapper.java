/*
 * Plain FrameLayout subclass adding no behaviour, creatable from layout XML through its
 * two-argument constructor.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Wrapper extends FrameLayout {
    public Wrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
