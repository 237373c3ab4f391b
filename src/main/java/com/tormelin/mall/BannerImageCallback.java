package com.tormelin.mall;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.tormelin.common.data.IDrawablePullover;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Gif load result of a mall banner: an animated gif replaces the rounded still picture; a still
 * image or a failure leaves the rounded picture showing.
 */
class BannerImageCallback implements IDrawablePullover.OnPullResultListener {
    private final MallBannerAdapter.BannerHolder holder;
    private final MallBannerAdapter adapter;

    BannerImageCallback(MallBannerAdapter.BannerHolder holder, MallBannerAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onPullBitmap(int index, Bitmap bitmap, String url) {
    }

    @Override
    public void onPullDrawable(String url, Drawable drawable) {
        if (drawable instanceof GifDrawable) {
            holder.gifImage.setVisibility(View.VISIBLE);
            holder.roundImage.setVisibility(View.GONE);
        }
    }
}
