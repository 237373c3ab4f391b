/*
 * Process-wide cache of the reading page background. It holds a page-sized bitmap filled with
 * either a solid color or a stretched or tiled image, plus book-box strips at both edges in read
 * mode 1. setup or updateSize fixes the size and builds the bitmap; drawPage and drawPageRect copy
 * it onto a view's canvas; getCroppedBitmap derives a copy without the side strips. Bitmaps are
 * recycled by releasePageBitmap and by destroy. destroy also drops the singleton, but only for the
 * activity that last called setup. Apart from getInstance, nothing is synchronized.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.util.IoUtils;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.BitmapUtil;
import com.tormelin.common.PageCurlHelper;
import com.tormelin.setting.ReadSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class TextBackgroundCache {

    /**
     * Hash of the activity that last called setup. destroy ignores any other activity, so a
     * closing activity does not free the bitmaps a newer one uses.
     */
    private int activityHashCode = 0;

    private static TextBackgroundCache instance;

    /**
     * Right book-box image, decoded once and reused until destroy recycles it.
     */
    private Bitmap rightBoxBitmap;

    private BitmapDrawable backgroundDrawable;

    private int height;

    private int width;

    private Bitmap pageBitmap;

    private Bitmap backgroundBitmap;

    private String backgroundPath;

    private TextBackgroundCache() {
    }

    public static synchronized TextBackgroundCache getInstance() {
        if (instance == null) {
            instance = new TextBackgroundCache();
        }
        return instance;
    }

    public void onRelease(Activity activity) {

    }

    /**
     * Records the size and rebuilds the page bitmap when it is missing, recycled or a different
     * size. It then redraws the background and drops the cropped copy, so getCroppedBitmap
     * rebuilds it from the new page. If allocation fails, it returns early and the old cropped
     * copy is kept.
     */
    public void setup(Activity activity, int width, int height) {
        this.width = width;
        this.height = height;
        activityHashCode = activity.hashCode();
        if (BitmapUtil.isRecycled(pageBitmap) || pageBitmap.getHeight() != height || pageBitmap.getWidth() != width) {
            BitmapUtil.recycle(pageBitmap);
            pageBitmap = null;

            pageBitmap = createPageBitmap();
            if (pageBitmap == null)
                return;

            pageBitmap.eraseColor(Color.WHITE);
        }
        drawPageBackground(width, height);
        if (!BitmapUtil.isRecycled(croppedBitmap)) {
            croppedBitmap.recycle();
            croppedBitmap = null;
        }
    }

    /**
     * 更新宽度和高度
     */
    public void updateSize(int width, int height) {
        // Zero, negative and unchanged sizes are ignored. Otherwise the old page and cropped
        // bitmaps are recycled first, and a new page is drawn at the new size.
        if (width > 0 && height > 0 && (this.width != width || this.height != height)) {
            this.width = width;
            this.height = height;
            this.releasePageBitmap();
            pageBitmap = createPageBitmap();
        }
    }

    /**
     * Recycles the page and cropped bitmaps only; the background image and the right box stay
     * loaded.
     */
    public void releasePageBitmap() {
        BitmapUtil.recycle(pageBitmap);
        pageBitmap = null;
        if (croppedBitmap != null && !BitmapUtil.isRecycled(croppedBitmap)) {
            croppedBitmap.recycle();
            croppedBitmap = null;
        }
    }

    /**
     * 页面的背景图片及书盒
     */
    private void drawPageBackground(int viewWidth, int viewHeight) {
        final Canvas canvas = new Canvas(pageBitmap);
        // 设置背景
        if (ReadSettings.getInstance().getBackgroundMode() == 2) {// 如果是纯色背景
            pageBitmap.eraseColor(ReadSettings.getInstance().getBackgroundColor());
        } else {
            backgroundBitmap = loadBackgroundBitmap(ApplicationInit.appContext);
            if (!BitmapUtil.isRecycled(backgroundBitmap)) {
                drawBackground(canvas, backgroundBitmap, viewWidth, viewHeight, null);
            }
        }

        // 书本盒子
        if (ReadSettings.getInstance().getReadMode() == 1 && ReadSettings.getInstance().isBookBoxEnabled()) {
            drawLeftBookBox(canvas, false);
            drawRightBookBox(canvas, false);
        }
    }

    /**
     * 平铺指定bitmap到画布上
     */
    public void tileBitmap(Context context, Canvas canvas, Bitmap bitmap, int width, int height, Paint paint) {
        drawBackground(canvas, bitmap, width, height, paint);
    }

    /**
     * Recycles every cached bitmap and clears the singleton, so the next getInstance starts empty
     * and needs setup again.
     */
    public void destroy(Activity activity) {
        if (activity.hashCode() != activityHashCode) {
            return;
        }

        onRelease(activity);

        if (!BitmapUtil.isRecycled(rightBoxBitmap)) {
            rightBoxBitmap.recycle();
            rightBoxBitmap = null;
        }
        if (!BitmapUtil.isRecycled(backgroundBitmap)) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        if (!BitmapUtil.isRecycled(pageBitmap)) {
            pageBitmap.recycle();
            pageBitmap = null;
        }
        if (!BitmapUtil.isRecycled(croppedBitmap)) {
            croppedBitmap.recycle();
            croppedBitmap = null;
        }

        instance = null;
    }

    public void drawPage(Canvas canvas) {
        if (!BitmapUtil.isRecycled(pageBitmap)) {
            canvas.drawBitmap(pageBitmap, 0, 0, null);
        }
    }

    /**
     * x and y give the area to cover in tile mode. Stretch mode ignores them and scales the bitmap
     * to the whole canvas.
     */
    public void drawBackground(Canvas canvas, Bitmap bitmap, int x, int y, Paint paint) {
        if (canvas == null || bitmap == null) {
            return;
        }

        if (isStretchBackground()) {
            RectF dst = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawBitmap(bitmap, null, dst, paint);
        } else {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            // cols and rows hold remainders, while col and row become the tile counts rounded up.
            // Example: x of 1080 with a 500-pixel-wide image gives 1080 / 500 = 2 with remainder
            // 80, so 3 columns at 0, 500 and 1000; the canvas clips the last one.
            int cols = x % bitmapWidth;
            int col = x / bitmapWidth;
            if (cols != 0) {
                col++;
            }

            int rows = y % bitmapHeight;
            int row = y / bitmapHeight;
            if (rows != 0) {
                row++;
            }

            for (int indexX = 0; indexX < col; indexX++) {
                for (int indexY = 0; indexY < row; indexY++) {
                    canvas.drawBitmap(bitmap, (float) indexX * bitmapWidth, (float) indexY * bitmapHeight, paint);
                }
            }
        }
    }

    public void drawPageRect(Canvas canvas, Rect rect) {
        // The same rect is used as source and destination, so only that part of the page is
        // redrawn, at the same position.
        try {
            if (!BitmapUtil.isRecycled(pageBitmap)) {
                // 截取部分图
                canvas.drawBitmap(pageBitmap, rect, rect, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getBackgroundColor() {
        // In image mode, the color comes from BitmapUtil sampling the loaded background bitmap.
        return ReadSettings.getInstance().getBackgroundMode() == 2 ? ReadSettings.getInstance().getBackgroundColor() : BitmapUtil
                .getBitmapColor(backgroundBitmap);
    }

    /**
     * Built lazily from the page bitmap, which createPageBitmap returns as is while it is alive.
     * It keeps the full height and cuts leftPieceSide pixels from the left and rightPieceSide from
     * the right. Example: a 1080-wide page with both sides at 40 gives a 1000-wide bitmap starting
     * at x 40. With the box off, both sides are 0. It returns null when no page bitmap can be
     * made.
     */
    public Bitmap getCroppedBitmap() {
        if (BitmapUtil.isRecycled(croppedBitmap)) {
            Bitmap bitmap = createPageBitmap();
            if (bitmap != null) {
                boolean drawBookBox = ReadSettings.getInstance().getReadMode() != 0
                        && ReadSettings.getInstance().isBookBoxEnabled();
                int leftPieceSide = 0;
                if (drawBookBox) {
                    Rect r = PageCurlHelper.getPaddingRect();
                    leftPieceSide = PageCurlHelper.convertSize(r.left);
                }
                int rightPieceSide = 0;
                if (drawBookBox) {
                    Rect r = PageCurlHelper.getPaddingRect();
                    rightPieceSide = PageCurlHelper.convertSize(r.left);
                }

                croppedBitmap = Bitmap.createBitmap(bitmap, leftPieceSide, 0,
                        bitmap.getWidth() - leftPieceSide - rightPieceSide, bitmap.getHeight());
            }
        }

        return croppedBitmap;
    }

    /**
     * 是否拉伸铺满
     */
    public boolean isStretchBackground() {
        // Only this one bundled image path is stretched; every other image is tiled.
        return "TextBackImage/1/image.jpg".equals(ReadSettings.getInstance().getBackgroundImagePath());
    }

    /******************
     * inner(private)
     ************************************************/
    private Bitmap createPageBitmap() {
        // A live page bitmap is returned unchanged. A new one is made only after the field has
        // been recycled or cleared, and only when both sizes are positive.
        if (!BitmapUtil.isRecycled(pageBitmap)) {
            return pageBitmap;
        }
        if (width > 0 && height > 0) {
            try {
                // RGB_565 uses half the memory of ARGB_8888 and has no alpha channel. On
                // OutOfMemoryError it requests garbage collection and tries once more; a second
                // failure is only printed.
                pageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError e) {
                System.gc();
                e.printStackTrace();
                try {
                    pageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                } catch (OutOfMemoryError e1) {
                    e1.printStackTrace();
                }
            }
            if (pageBitmap == null)
                return null;

            pageBitmap.eraseColor(Color.WHITE);
            drawPageBackground(width, height);
            return pageBitmap;
        }

        return null;
    }

    private Bitmap croppedBitmap;

    public Bitmap loadBackgroundBitmap(Context context) {
        // Decoding is skipped when the same path is already loaded and alive. Paths containing
        // "/smiley_image/Custom/" are read from the file system, and others from the app assets.
        // The old bitmap is recycled only after the new stream opens, so a missing file keeps the
        // previous image. A decode that fails after that point leaves the field null.
        String path = ReadSettings.getInstance().getBackgroundImagePath();
        // 取消相同的重复加载
        if (backgroundPath != null && backgroundPath.equals(path) && backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            return backgroundBitmap;
        }
        InputStream in = null;
        try {
            if (path.contains("/smiley_image/Custom/")) {
                in = new FileInputStream(new File(path));
            } else {
                in = context.getAssets().open(path);
            }
            if (backgroundBitmap != null && !BitmapUtil.isRecycled(backgroundBitmap)) {
                backgroundBitmap.recycle();
                backgroundBitmap = null;
            }
            backgroundBitmap = BitmapFactory.decodeStream(in);
            backgroundPath = path;

        } catch (Throwable e) {
            Logger.log(e);
        } finally {
            IoUtils.closeQuietly(in);
        }
        return backgroundBitmap;
    }

    /**
     * 绘制左侧书盒
     */
    private void drawLeftBookBox(Canvas canvas, boolean isHor) {
        // The left box is decoded from resources on every call rather than cached, unlike the
        // right box.
        Bitmap bitmap = null;
        if (isHor) {
            bitmap = BitmapFactory.decodeResource(ApplicationInit.appContext.getResources(), R.drawable.bookbox_hori_left);
        } else {
            bitmap = BitmapFactory.decodeResource(ApplicationInit.appContext.getResources(), R.drawable.bookbox_left);
        }

        canvas.save();
        // The image keeps its own width and is stretched to the canvas height. In horizontal mode
        // the canvas is turned 90 degrees about (width/2, width/2), and the target height becomes
        // the canvas width.
        RectF target = new RectF(0, 0, bitmap.getWidth(), canvas.getHeight());
        if (isHor) {
            canvas.rotate(90, canvas.getWidth() / 2, canvas.getWidth() / 2);
            target.bottom = canvas.getWidth();
        }
        canvas.drawBitmap(bitmap, null, target, null);
        canvas.restore();
    }

    /**
     * 绘制右侧书盒
     */
    private void drawRightBookBox(Canvas canvas, boolean isHor) {
        if (BitmapUtil.isRecycled(rightBoxBitmap)) {
            rightBoxBitmap = BitmapFactory.decodeResource(ApplicationInit.appContext.getResources(), R.drawable.bookbox_right);
        }

        canvas.save();
        // The box is anchored to the right edge, spanning from canvas width minus image width to
        // canvas width, at full height.
        RectF target = new RectF(canvas.getWidth() - rightBoxBitmap.getWidth(), 0, canvas.getWidth(), canvas.getHeight());
        if (isHor) {
            canvas.rotate(90, canvas.getWidth() / 2, canvas.getWidth() / 2);
            target.left = canvas.getHeight() - rightBoxBitmap.getWidth();
            target.right = canvas.getHeight();
            target.bottom = canvas.getWidth();
        }
        canvas.drawBitmap(rightBoxBitmap, null, target, null);
        canvas.restore();
    }
}
