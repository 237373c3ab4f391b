package com.tormelin.comic.category;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * Slides the page picker in: from endY to its place as the animation runs from 0 to 1.
 */
public class HintAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    private final ComicCategoryActivity activity;
    private final int endY;

    public HintAnimatorListener(ComicCategoryActivity activity, int endY) {
        this.activity = activity;
        this.endY = endY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = (Float) animation.getAnimatedValue();
        activity.changeChapterHint.scrollTo(0, Math.round(endY * (1f - fraction)));
    }
}
