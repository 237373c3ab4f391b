package com.tormelin.zone.style.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.common.data.IDrawablePullover;

/**
 * A book cover of a style page: the cover image (loaded through the given pullover, the default
 * cover while it loads or when there is none) with the book name below it.
 */
public class StyleBookCoverView extends LinearLayout {
    private final ImageView coverView;
    private final ImageView maskView;
    private final TextView nameView;
    private IDrawablePullover drawablePullover;
    private int defaultCoverResId = R.drawable.default_cover;
    private String imageUrl;

    public StyleBookCoverView(Context context) {
        this(context, null);
    }

    public StyleBookCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.FIT_XY);
        coverView.setAdjustViewBounds(true);
        coverView.setImageResource(defaultCoverResId);
        maskView = new ImageView(context);
        maskView.setScaleType(ImageView.ScaleType.FIT_XY);
        maskView.setVisibility(GONE);
        FrameLayout coverFrame = new FrameLayout(context);
        coverFrame.addView(coverView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        coverFrame.addView(maskView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(coverFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        nameView = new TextView(context);
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setGravity(Gravity.CENTER_HORIZONTAL);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        nameView.setTextColor(0xFF333333);
        LayoutParams nameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        nameParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                context.getResources().getDisplayMetrics());
        addView(nameView, nameParams);
    }

    /** The loader the cover images are fetched with. */
    public void setDrawablePullover(IDrawablePullover drawablePullover) {
        this.drawablePullover = drawablePullover;
    }

    /** The cover shown while the image loads or when the book has none. */
    public void setDefaultBookCoverResId(int resId) {
        defaultCoverResId = resId;
        if (TextUtils.isEmpty(imageUrl)) {
            coverView.setImageResource(resId);
        }
    }

    public void setBookName(String name) {
        nameView.setText(name);
        nameView.setVisibility(TextUtils.isEmpty(name) ? GONE : VISIBLE);
    }

    public void setImageUrl(String url) {
        imageUrl = url;
        if (TextUtils.isEmpty(url) || drawablePullover == null) {
            coverView.setImageResource(defaultCoverResId);
            return;
        }
        drawablePullover.pullForImageView(url, defaultCoverResId, coverView);
    }

    /** The size class of the cover: its placeholder art. */
    public void setCoverStyle(BookCoverLayout.CoverStyle style) {
        setDefaultBookCoverResId(BookCoverLayout.CoverStyle.getCoverResId(style));
    }

    /** An image laid over the cover (a badge); none when the url is empty. */
    public void setMaskImageUrl(String url) {
        boolean show = !TextUtils.isEmpty(url) && drawablePullover != null;
        maskView.setVisibility(show ? VISIBLE : GONE);
        if (show) {
            drawablePullover.pullForImageView(url, 0, maskView);
        }
    }

    public ImageView getCoverView() {
        return coverView;
    }
}
