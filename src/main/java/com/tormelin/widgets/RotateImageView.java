/*
 * Draws its image rotated about the view's center by the angle in degrees given to setRotate; a
 * rotation of 0 draws normally. A non-zero angle switches the view to a software layer with an
 * antialiasing, bitmap-filtering paint. Bitmap drawables set while the view is rotated also get
 * dithering and antialiasing, so calling setRotate before setting the image lets both take effect.
 */
package com.tormelin.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class RotateImageView extends AppCompatImageView {
    private float rotation;

    public RotateImageView(@NonNull Context context) {
        super(context);
    }

    public RotateImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateImageView(@NonNull Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void updateLayerType() {
        // Going back to 0 removes the layer, so drawing returns to the default path.
        if (rotation == 0) {
            setLayerType(LAYER_TYPE_NONE, null);
        } else {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);

            setLayerType(LAYER_TYPE_SOFTWARE, paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (rotation == 0) {
            super.onDraw(canvas);
        } else {
            canvas.save();
            // The pivot uses integer halves, so a 101 px wide view pivots at x 50.
            canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
            super.onDraw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        if (rotation != 0) {
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable) drawable;
                bd.setDither(true);
                bd.setAntiAlias(true);
            }
        }
        super.setImageDrawable(drawable);
    }

    public void setRotate(float v) {
        this.rotation = v;
        updateLayerType();
    }
}
