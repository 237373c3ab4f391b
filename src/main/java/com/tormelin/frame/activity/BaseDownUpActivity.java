/*
 * Bottom-sheet style screen that puts a view built by a subclass into a translucent layout, slides
 * it up from the bottom on open, and slides it back down before closing. onCreate fixes the order:
 * theme before super, then layout, view setup, subclass data and the animations, which need the
 * container. finish only starts the slide-out; the real finish happens in the animation listener
 * when the slide ends, and tapping the background goes through the same path.
 */
package com.tormelin.frame.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.tormelin.frame.R;

public abstract class BaseDownUpActivity extends BaseActivity {
    protected abstract View createContentView();

    private ViewGroup container;
    /**
     * Travels from one full own height below its place up to its place.
     */
    private TranslateAnimation slideInAnimation = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
            0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
            0.0f);
    /**
     * Travels from its place down by one full own height.
     */
    private TranslateAnimation slideOutAnimation = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
            0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
            1.0f);

    private boolean enterAnimationEnabled = true;

    /**
     * True while the slide-out runs, so repeated finish calls do not restart it.
     */
    private boolean isExiting = false;

    private long animationDuration = 200;

    private void updateEnterAnimationFlag() {
        enterAnimationEnabled = shouldPlayEnterAnimation();
    }

    private void setupAnimations() {
        // When shouldPlayEnterAnimation returns false, the slide-in is attached but not started,
        // and startEnterAnimation starts it later.
        container.setAnimation(slideInAnimation);
        slideInAnimation.setDuration(animationDuration);

        if (enterAnimationEnabled) {
            slideInAnimation.start();
        }

        slideOutAnimation.setDuration(animationDuration);
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                isExiting = true;
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                isExiting = false;
                // Calls BaseActivity.finish directly, because this class's finish would start the
                // slide-out again.
                BaseDownUpActivity.super.finish();
            }
        });
    }

    private void initView() {
        View layerBack = findViewById(R.id.container);
        layerBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        container = (ViewGroup) findViewById(R.id.main_layout);
        container.addView(createContentView());
    }

    public void startEnterAnimation() {
        if (!enterAnimationEnabled) {
            if (null != slideInAnimation) {
                slideInAnimation.start();
            }
            enterAnimationEnabled = true;
        }
    }

    protected void setAnimationDuration(long duration) {
        this.animationDuration = duration;
    }

    /**
     * Subclasses return false to hold the slide-in until startEnterAnimation is called.
     */
    public boolean shouldPlayEnterAnimation() {
        return true;
    }

    @Override
    public void enterAnimation() {
        overridePendingTransition(R.anim.hold, R.anim.hold);
    }

    @Override
    public void exitAnimation() {
        overridePendingTransition(R.anim.hold, R.anim.hold);
    }

    @Override
    public void finish() {
        if (null != slideOutAnimation) {
            if (!isExiting) {
                slideOutAnimation.setDuration(animationDuration);
                slideOutAnimation.setFillAfter(true);
                container.setAnimation(slideOutAnimation);
                container.startAnimation(slideOutAnimation);
            }
        } else {
            super.finish();
        }
    }

    @Override
    public boolean isNeedExcuteFlingExit() {
        return false;
    }

    protected abstract void onInitData(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent theme must be set before super.onCreate so that it applies to the
        // window.
        setTheme(R.style.Theme_Translucent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_down_up_layout);
        initView();
        onInitData(savedInstanceState);
        updateEnterAnimationFlag();
        setupAnimations();
    }
}
