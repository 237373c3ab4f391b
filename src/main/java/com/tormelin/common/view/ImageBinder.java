package com.tormelin.common.view;

import android.widget.ImageView;

import com.tormelin.R;
import com.tormelin.common.data.ImageLoader;

/**
 * Shows a picture from the network in an image view, with the default cover until it is in.
 */
public class ImageBinder {

    public static void bindImage(ImageView view, String url) {
        if (view == null) {
            return;
        }
        ImageLoader.getInstance().pullForImageView(url, R.drawable.default_cover, view);
    }

    public static void bind(ImageView view, String url) {
        bindImage(view, url);
    }
}
