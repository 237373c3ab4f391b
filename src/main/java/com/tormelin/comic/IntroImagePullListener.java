/*
 * Receives the result of a picture pull and, when a bitmap arrived, sets it on the intro page's
 * TouchImageView.
 */
package com.tormelin.comic;

import android.graphics.Bitmap;

import androidx.viewpager.widget.PagerAdapter;

import com.tormelin.cartoon.view.TouchImageView;
import com.tormelin.common.data.IDrawablePullover;

/**
 * Puts a pulled intro picture into its page; a failed pull keeps the placeholder.
 */
public class IntroImagePullListener implements IDrawablePullover.OnPullDrawableListener {
    private final PagerAdapter adapter;
    private final TouchImageView imageView;

    public IntroImagePullListener(PagerAdapter adapter, TouchImageView imageView) {
        this.adapter = adapter;
        this.imageView = imageView;
    }

    @Override
    public void onPullDrawable(int result, Bitmap bitmap, String url) {
        // A null bitmap, as from a failed pull, leaves whatever the view already shows.
        if (bitmap != null && imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
