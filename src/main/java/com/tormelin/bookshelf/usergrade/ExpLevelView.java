/*
 * Shows an experience-level picture that ImageLoader fetches by URL, and hides itself with GONE
 * when the URL is empty.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tormelin.common.data.ImageLoader;

/**
 * The user's experience level as the picture the server names; hidden without one.
 */
public class ExpLevelView extends ImageView {

    public ExpLevelView(Context context) {
        super(context);
    }

    public ExpLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpImgString(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            setVisibility(GONE);
            return;
        }
        // Visibility is restored before loading, because an earlier empty URL may have left the
        // view GONE.
        setVisibility(VISIBLE);
        ImageLoader.getInstance().pullForImageView(imageUrl, 0, this);
    }
}
