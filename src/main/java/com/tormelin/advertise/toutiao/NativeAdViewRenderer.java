package com.tormelin.advertise.toutiao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.Collections;

/** Draws a Pangle feed ad into the native ad layout and registers it for clicks and exposure. */
public class NativeAdViewRenderer {
    /** The view holder kept as the ad view's tag. */
    public static class AdViewHolder {
        public TTFeedAd ad;
    }

    /** A holder whose view takes its height from the container's ratio (ToutiaoNative sizes these). */
    public static class MeasurableHolder extends AdViewHolder {
    }

    private final Context context;

    public NativeAdViewRenderer(Context context) {
        this.context = context;
    }

    public View bindAdView(TTFeedAd ad, View convertView, ViewGroup parent, TTNativeAd.AdInteractionListener listener) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.toutiao_native_ad, parent, false);
        AdViewHolder holder = view.getTag() instanceof AdViewHolder ? (AdViewHolder) view.getTag() : new MeasurableHolder();
        holder.ad = ad;
        view.setTag(holder);
        ((TextView) view.findViewById(R.id.tv_native_ad_title)).setText(ad.getTitle());
        ((TextView) view.findViewById(R.id.tv_native_ad_desc)).setText(ad.getDescription());
        ad.registerViewForInteraction((ViewGroup) view, Collections.singletonList(view),
                Collections.singletonList(view.findViewById(R.id.btn_native_creative)), view.findViewById(R.id.img_native_dislike), listener);
        return view;
    }
}
