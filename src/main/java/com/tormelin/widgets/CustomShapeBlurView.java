/*
 * Finds the activity behind this blur view's context and returns its window's decor view, or null
 * when no activity is found.
 */
package com.tormelin.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;

import net.center.blurview.ShapeBlurView;

public class CustomShapeBlurView extends ShapeBlurView {

    public CustomShapeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View getActivityDecorView() {
        View view = null;
        Context context = getContext();
        int max = 4;
        int i = 0;
        // Unwraps at most four ContextWrapper layers and stops as soon as an Activity appears.
        while (i < max && !(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
            i++;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // An activity hosted inside a parent activity yields the parent's decor view instead
            // of its own.
            view = activity.getParent() != null ? activity.getParent().getWindow().getDecorView() : activity.getWindow().getDecorView();
        }

        return view;
    }

}
