/*
 * Collects everything one page shows (positioned text, separately coloured text, highlight
 * rectangles, line segments, images, page bitmaps and LineElement overlays) and paints it into an
 * off-screen bitmap that starts as a copy of the shared cropped background. drawPage, drawScrolled
 * and drawHorizontal repaint that bitmap only while rendering is false and otherwise just copy it
 * to the target canvas. Because of this, content added after a render shows only once prepare,
 * clear, clearCache or loss of the bitmap resets the flag. prepare must run before drawing or
 * clear, since it creates the buffers and the cache canvas; clear empties a page for reuse, and
 * release frees its bitmaps and drops its buffers.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.tormelin.bookread.text.TextBackgroundCache;
import com.tormelin.bookread.text.readfile.BookFileInfo;
import com.tormelin.bookread.text.readfile.LineElement;
import com.tormelin.bookread.text.readfile.ReadParagraph;
import com.tormelin.common.BitmapUtil;
import com.tormelin.util.AppHelper;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PageCanvas {
    /**
     * Initial length of textPositions: 6 * 1024 = 6144 floats, which is room for the x-y pairs of
     * 3072 characters.
     */
    private static final int BUFFER_SIZE = 6 * 1024;

    /**
     * Highlight rectangular areas.
     * 记录高亮的矩形区域。
     */
    private ArrayList<Highlight> rects;

    /**
     * Inline images in the canvas.
     * 记录当前页面中的插图。
     */
    private ArrayList<ImageItem> images;

    /**
     * Bitmaps drawn directly onto the page.
     * 页级图片列表。
     */
    private ArrayList<BitmapItem> bitmaps;

    /**
     * Extra text drawn with its own color.
     * 单独着色的文字缓存。
     */
    private StringBuffer pendingText;

    /**
     * Color of the pending text.
     * 单独着色文字的颜色。
     */
    private int pendingColor;

    /**
     * x-y offsets of pending text.
     * 文字位置的X-Y坐标缓存。
     */
    private float[] pendingPositions;

    /**
     * x-y offsets of the text in <code>textBuffer</code>.
     * 文本的X-Y坐标缓存。
     */
    private float[] textPositions;

    /**
     * Visual text buffer.
     * 可见文本缓存。
     */
    private StringBuffer textBuffer;

    /**
     * String form of <code>textBuffer</code>, cached for drawing.
     * 渲染前的整块可见文本缓存。
     */
    private String cachedText;

    /**
     * Coordinates for line segments.
     * 记录页面的线段。
     */
    private float[] lineCoords;

    /**
     * Number of line segments in current page.
     * 记录页面的线条数量。
     */
    private int lineCount = 0;

    /**
     * True once the page content has been rendered into the cache bitmap.
     */
    private boolean rendering;

    /**
     * Set through setLaidOut and reset by prepare and clear. When set, drawFooter passes the
     * painter's total length to the status bar instead of the paragraph offset.
     */
    private boolean laidOut;

    /**
     * Line elements drawn on top of the text.
     */
    private List<LineElement> listeners;

    /**
     * Held softly, so the collector may drop the page image; each draw method then copies the
     * background again and repaints the content.
     */
    private SoftReference<Bitmap> cacheBitmap = null;

    /**
     * Pointed at the cached bitmap before each repaint. It is created in prepare and set to null
     * in release, so clear and the draw methods need prepare to have run since the last release.
     */
    private Canvas cacheCanvas = null;

    public int getPendingColor() {
        return pendingColor;
    }

    public float[] getPendingPositions() {
        return pendingPositions;
    }

    public StringBuffer getPendingText() {
        return pendingText;
    }

    public int getLineCount() {
        return lineCount;
    }

    public float[] getLineCoords() {
        return lineCoords;
    }

    public ArrayList<BitmapItem> getBitmaps() {
        return bitmaps;
    }

    public float[] getTextPositions(int paraType) {
        return textPositions;
    }

    /**
     * Allocates only missing buffers, so buffers from earlier pages are reused, and always
     * replaces the cached bitmap with a mutable RGB_565 copy of the cropped background. If the
     * copy throws, for example on a null background or an OutOfMemoryError, the old cacheBitmap
     * reference stays and only a collection is requested. Resetting rendering, cachedText and
     * lineCount makes the next draw paint from scratch.
     */
    public void prepare(int lineHeight, int pageIndentHeight) {
        laidOut = false;
        if (rects == null) {
            rects = new ArrayList<Highlight>();
        }

        if (images == null) {
            images = new ArrayList<ImageItem>();
        }

        if (bitmaps == null) {
            bitmaps = new ArrayList<BitmapItem>();
        }

        if (pendingPositions == null) {
            pendingPositions = new float[2];
        }

        if (textPositions == null) {
            textPositions = new float[BUFFER_SIZE];
        }

        if (textBuffer == null) {
            textBuffer = new StringBuffer();
        }

        if (cacheCanvas == null) {
            cacheCanvas = new Canvas();
        }

        try {
            Bitmap background = TextBackgroundCache.getInstance().getCroppedBitmap();
            Bitmap displayer = background.copy(Bitmap.Config.RGB_565, true);
            cacheBitmap = new SoftReference<Bitmap>(displayer);
        } catch (OutOfMemoryError | Exception e) {
            System.gc();
        }
        rendering = false;
        cachedText = null;
        lineCount = 0;
    }

    /**
     * Makes the next draw rebuild cachedText from textBuffer and repaint the bitmap, without
     * touching the page content.
     */
    public void clearCache() {
        cachedText = null;
        rendering = false;
    }

    public boolean isLaidOut() {
        return laidOut;
    }

    /**
     * Recycles the bitmap only while it is valid, then always drops the reference. Unlike
     * releaseCacheBitmap this leaves rendering as it is, but the draw methods reset it when they
     * find no usable cache.
     */
    public void recycleCacheBitmap() {
        if (cacheBitmap != null && cacheBitmap.get() != null && !BitmapUtil.isBitmapInvalid(cacheBitmap.get())) {
            cacheBitmap.get().recycle();
        }

        cacheBitmap = null;
    }

    public void removeListener(LineElement listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }

    }

    /**
     * Stores the caller's list itself, so later addHighlight calls add to that list.
     */
    public void setRects(ArrayList<Highlight> highlights) {
        this.rects = highlights;
    }

    public void setImages(ArrayList<ImageItem> images) {
        this.images = images;
    }

    public void setPendingColor(int color) {
        pendingColor = color;
    }

    public void setPendingPositions(float[] positions) {
        pendingPositions = positions;
    }

    public void setPendingText(StringBuffer buffer) {
        pendingText = buffer;
    }

    protected void setLaidOut(boolean state) {
        laidOut = state;
    }

    public void setLineCount(int count) {
        this.lineCount = count;
    }

    public void setLineCoords(float[] coords) {
        this.lineCoords = coords;
    }

    public void setBitmaps(ArrayList<BitmapItem> bitmaps) {
        this.bitmaps = bitmaps;
    }

    public void setTextPositions(int paraType, float[] positions) {
        textPositions = positions;
    }

    /**
     * Ignored while rects is null, that is before prepare or after release.
     */
    public void addHighlight(float left, float top, float right, float bottom, int color) {
        Highlight highlight = new Highlight(new RectF(left, top, right, bottom), color);
        if (rects != null) {
            rects.add(highlight);
        }
    }

    public void addHighlightRect(Highlight highlight) {
        if (rects != null) {
            rects.add(highlight);
        }
    }

    public void addImage(ImageItem image) {
        if (images != null && image != null) {
            images.add(image);
        }
    }

    /**
     * Positions are stored as two floats per character. With two characters pending, the array is
     * ensured to hold (2 + 1) * 2 = 6 floats, and the new x and y go to indexes 4 and 5. When
     * missing, the array starts at 60 floats, or 30 pairs.
     */
    public void appendChar(char c, float x, float y) {
        if (pendingText == null) {
            pendingText = new StringBuffer();
        }

        if (pendingPositions == null) {
            pendingPositions = new float[60];
        }

        pendingPositions = AppHelper.ensureFloatArray(pendingPositions, (pendingText.length() + 1) * 2);
        pendingText.append(c);
        pendingPositions[(pendingText.length() - 1) * 2] = x;
        pendingPositions[(pendingText.length() - 1) * 2 + 1] = y;
    }

    /**
     * Skips a listener that contains already finds; addListeners appends without this check.
     */
    public void addListener(LineElement listener) {
        if (listeners == null) {
            listeners = new ArrayList<LineElement>();
        }

        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void addListeners(List<LineElement> listeners) {
        if (this.listeners == null) {
            this.listeners = new ArrayList<LineElement>();
        }

        this.listeners.addAll(listeners);
    }

    /**
     * Each segment takes four floats at index lineCount * 4. With lineCount 2 the segment fills
     * indexes 8 to 11 and the count becomes 3. The initial 80 floats hold 20 segments before the
     * array grows.
     */
    public void addLine(float startX, float startY, float endX, float endY) {
        if (lineCoords == null) {
            lineCoords = new float[80];
        }

        lineCoords = AppHelper.ensureFloatArray(lineCoords, (lineCount + 1) * 4);
        lineCoords[lineCount * 4] = startX;
        lineCoords[lineCount * 4 + 1] = startY;
        lineCoords[lineCount * 4 + 2] = endX;
        lineCoords[lineCount * 4 + 3] = endY;
        lineCount++;
    }

    public void addBitmap(BitmapItem bitmap) {
        if (bitmaps != null && bitmap != null) {
            bitmaps.add(bitmap);
        }
    }

    /**
     * Empties the page while keeping its buffers. Images are recycled, page bitmaps only when
     * marked recyclable, and the cached bitmap only while valid. lineCoords is left as is, because
     * a lineCount of 0 keeps drawLines from reading it.
     */
    public void clear() {
        laidOut = false;
        if (listeners != null) {
            listeners.clear();
        }

        if (textBuffer != null) {
            textBuffer.delete(0, textBuffer.length());
        }

        if (pendingText != null) {
            pendingText.delete(0, pendingText.length());
        }

        if (rects != null) {
            rects.clear();
        }

        if (images != null) {
            for (ImageItem image : images) {
                image.recycle2();
            }

            images.clear();
        }

        if (bitmaps != null) {
            for (BitmapItem bitmap : bitmaps) {
                bitmap.recycleIfOwned();
            }
            bitmaps.clear();
        }

        cachedText = null;
        lineCount = 0;

        // An invalid cached bitmap keeps its reference here; the draw methods find it through
        // isBitmapInvalid and build a new one.
        if (cacheBitmap != null && !BitmapUtil.isBitmapInvalid(cacheBitmap.get())) {
            BitmapUtil.recycleBitmap(cacheBitmap.get());
            cacheBitmap = null;
        }

        rendering = false;
        // cacheCanvas is used without a null check, so this needs prepare to have run since the
        // last release.
        cacheCanvas.drawColor(0);
    }

    /**
     * Called by PagePool.recycleBitmaps for each pooled page. Only the page image is freed, and
     * the reset flag makes the next draw repaint the content.
     */
    public void releaseCacheBitmap() {
        if (cacheBitmap != null) {
            BitmapUtil.recycleBitmap(cacheBitmap.get());
            cacheBitmap = null;
        }

        rendering = false;
    }

    /**
     * After this, textBuffer and cacheCanvas are null, so prepare must run again before drawing;
     * the listener list is emptied but kept.
     */
    public void release() {
        textBuffer = null;
        pendingText = null;
        if (rects != null) {
            rects.clear();
            rects = null;
        }

        if (images != null) {
            for (ImageItem image : images) {
                image.recycle2();
            }

            images.clear();
            images = null;
        }

        if (bitmaps != null) {
            for (BitmapItem bitmap : bitmaps) {
                bitmap.recycleIfOwned();
            }
            bitmaps.clear();
            bitmaps = null;
        }

        cachedText = null;
        lineCount = 0;

        if (cacheBitmap != null) {
            BitmapUtil.recycleBitmap(cacheBitmap.get());
            cacheBitmap = null;
        }

        cacheCanvas = null;
        if (listeners != null) {
            listeners.clear();
        }
    }

    /**
     * Passing lineCount * 4 as the float count draws only the segments added since the last reset,
     * even when lineCoords is longer.
     */
    private final void drawLines(Canvas canvas, Paint paint) {
        canvas.drawLines(lineCoords, 0, lineCount * 4, paint);
    }

    /**
     * Each rectangle uses its own colour. The paint's colour is then restored, so the text drawn
     * afterwards keeps the caller's colour.
     */
    private void drawHighlights(Canvas canvas, Paint paint) {
        int color = paint.getColor();
        for (Highlight highlight : rects) {
            paint.setColor(highlight.color);
            canvas.drawRect(highlight.bounds, paint);
        }

        paint.setColor(color);
    }

    private void drawBitmaps(Canvas canvas, Paint paint) {
        for (BitmapItem bitmap : bitmaps) {
            if (!BitmapUtil.isBitmapInvalid(bitmap.bitmap)) {
                canvas.drawBitmap(bitmap.bitmap, bitmap.x, bitmap.y, paint);
            }
        }
    }

    private void drawImages(Canvas canvas, Paint paint) {
        for (ImageItem image : images) {
            if (!BitmapUtil.isBitmapInvalid(image.bitmap)) {
                canvas.drawBitmap(image.bitmap, image.x, image.y, paint);
            }
        }
    }

    private void drawBackground(Canvas canvas) {
        Bitmap bitmap = TextBackgroundCache.getInstance().getCroppedBitmap();
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    /**
     * pendingPositions must hold two floats per pending character, which appendChar maintains.
     * pendingColor applies to this call only.
     */
    private void drawPendingText(Canvas canvas, Paint paint) {
        int color = paint.getColor();
        paint.setColor(pendingColor);
        canvas.drawPosText(pendingText.toString(), pendingPositions, paint);
        paint.setColor(color);
    }

    private boolean isRendering() {
        return rendering;
    }

    /**
     * A null paragraph, or an offset of 0 at index getLineCount(), draws the fallback text; any
     * other offset draws the default title. The status bar then gets that offset, or the painter's
     * total length when laidOut is set, along with the paragraph's chapter info or null.
     */
    private void drawFooter(ReadParagraph parafrah, Canvas canvas) {
        long startOffset = 0;
        if (parafrah != null)
            startOffset = parafrah.getLineStartOffset(parafrah.getLineCount());

        if (startOffset == 0L) {
            PageHeaderPainter.getInstance().drawFallbackText(canvas);
        } else {
            PageHeaderPainter.getInstance().drawDefaultTitle(canvas);
        }

        if (laidOut) {
            startOffset = PageHeaderPainter.getInstance().getTotalLength();
        }
        BookFileInfo chapterInfo = parafrah != null ? parafrah.getChapterInfo() : null;
        PageHeaderPainter.getInstance().drawStatusBar(canvas, startOffset, false, chapterInfo);
    }

    /**
     * Paints each layer over the previous one in this order: the chapter title when clearCanvas is
     * set, highlights, pending text, line segments, images, page bitmaps, the main text, and
     * finally the LineElement overlays.
     */
    private void drawContent(Canvas canvas, Paint paint, boolean clearCanvas) {
        if (clearCanvas) {
            PageHeaderPainter.getInstance().drawChapterTitle(canvas);
        }

        if (rects != null && rects.size() != 0) {
            drawHighlights(canvas, paint);
        }

        if (pendingText != null) {
            drawPendingText(canvas, paint);
        }

        if (lineCount > 0) {
            drawLines(canvas, paint);
        }

        if (images != null && images.size() > 0) {
            drawImages(canvas, paint);
        }

        if (bitmaps != null && bitmaps.size() > 0) {
            drawBitmaps(canvas, paint);
        }

        // Built once and reused. Text appended to textBuffer later appears only after clear,
        // clearCache or prepare sets this back to null.
        if (cachedText == null) {
            cachedText = textBuffer.toString();
        }

        // An exception from the text or an overlay is printed and skips the remaining overlays;
        // the layers already painted stay in the bitmap.
        try {
            if (!TextUtils.isEmpty(cachedText)) {
                canvas.drawPosText(cachedText, textPositions, paint);
            }

            if (listeners != null) {
                for (LineElement listener : listeners) {
                    listener.draw2(canvas, paint);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws the page at (startX, startY). Background, content and footer are painted into the
     * cache only while rendering is false; later calls cost a single bitmap copy.
     * prepareParagraphs must not be null, and its first element, if any, feeds the footer.
     */
    public void drawPage(Canvas canvas, float startX, float startY, Paint paint, boolean clearCanvas, LinkedList<ReadParagraph> prepareParagraphs) {
        Bitmap bitmap = null;
        // With no usable cache, tries a mutable RGB_565 copy of the background, then
        // Bitmap.createBitmap, and draws nothing this time if both fail or there is no background.
        if (cacheBitmap == null || BitmapUtil.isBitmapInvalid(cacheBitmap.get())) {
            Bitmap background = TextBackgroundCache.getInstance().getCroppedBitmap();

            if (background == null) {
                return;
            }
            // A new bitmap holds only the background, so the content must be rendered again.
            rendering = false;

            try {
                bitmap = background.copy(Bitmap.Config.RGB_565, true);
            } catch (OutOfMemoryError e) {
                System.gc();
            }

            if (bitmap == null) {
                try {
                    bitmap = Bitmap.createBitmap(background);
                } catch (OutOfMemoryError e) {
                    System.gc();
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    System.gc();
                    e.printStackTrace();
                }

                if (bitmap == null) {
                    return;
                }
            }

            cacheBitmap = new SoftReference<Bitmap>(bitmap);
        } else {
            bitmap = cacheBitmap.get();
        }

        // save and restore keep the translation from leaking into the caller's canvas.
        canvas.save();

        canvas.translate(startX, startY);

        if (!isRendering()) {
            rendering = true;
            cacheCanvas.setBitmap(bitmap);

            drawBackground(cacheCanvas);
            drawContent(cacheCanvas, paint, clearCanvas);
            ReadParagraph parafrah = null;
            if (prepareParagraphs.size() != 0)
                parafrah = prepareParagraphs.get(0);
            drawFooter(parafrah, cacheCanvas);
        }

        try {
            canvas.drawBitmap(bitmap, 0, 0, paint);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // If the reference was cleared or the bitmap invalidated since the check above, the bitmap
        // just drawn is stored again for the next call.
        if (cacheBitmap == null || BitmapUtil.isBitmapInvalid(cacheBitmap.get())) {
            cacheBitmap = new SoftReference<Bitmap>(bitmap);
        }
        canvas.restore();
    }

    /**
     * Uses the same caching as drawPage, shifted only vertically by y and without the footer. A
     * null background makes both copy attempts throw NullPointerException, which is caught, so
     * nothing is drawn.
     */
    public void drawScrolled(Canvas canvas, float y, Paint paint, boolean clearCanvas) {
        Bitmap bitmap = null;

        if (cacheBitmap == null || BitmapUtil.isBitmapInvalid(cacheBitmap.get())) {
            rendering = false;

            try {
                bitmap = TextBackgroundCache.getInstance().getCroppedBitmap().copy(Bitmap.Config.RGB_565, true);
            } catch (OutOfMemoryError | NullPointerException e) {
                System.gc();
            }

            if (bitmap == null) {
                try {
                    bitmap = Bitmap.createBitmap(TextBackgroundCache.getInstance().getCroppedBitmap());
                } catch (OutOfMemoryError e) {
                    System.gc();
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    System.gc();
                    e.printStackTrace();
                }

                if (bitmap == null) {
                    return;
                }
            }
            cacheBitmap = new SoftReference<Bitmap>(bitmap);
        } else {
            bitmap = cacheBitmap.get();
        }

        canvas.save();
        canvas.translate(0, y);
        if (!isRendering()) {
            rendering = true;
            cacheCanvas.setBitmap(bitmap);
            drawBackground(cacheCanvas);
            drawContent(cacheCanvas, paint, clearCanvas);
        }

        try {
            canvas.drawBitmap(bitmap, 0, 0, paint);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (cacheBitmap == null || BitmapUtil.isBitmapInvalid(cacheBitmap.get())) {
            cacheBitmap = new SoftReference<Bitmap>(bitmap);
        }
        canvas.restore();
    }

    /**
     * Renders like drawPage, shifted by startX, and clips the target to the area from startY - 1
     * down to the bottom. After restore removes the shift and the clip, headerBitmap is stretched
     * from startY - 12 to startY + 23, with its right edge at the page width plus startX. With
     * startY 100, startX 40 and a 1080-wide page, the band is (0, 88, 1120, 123).
     */
    public void drawHorizontal(Bitmap headerBitmap, Canvas canvas, float startX, float startY, Paint paint, boolean clearCanvas, LinkedList<ReadParagraph> prepareParagraphs) {
        Bitmap bitmap = null;

        if (cacheBitmap == null || BitmapUtil.isBitmapInvalid(cacheBitmap.get())) {
            rendering = false;
            try {
                bitmap = TextBackgroundCache.getInstance().getCroppedBitmap().copy(Bitmap.Config.RGB_565, true);
            } catch (OutOfMemoryError | NullPointerException e) {
                System.gc();
            }

            if (bitmap == null) {
                try {
                    bitmap = Bitmap.createBitmap(TextBackgroundCache.getInstance().getCroppedBitmap());
                } catch (OutOfMemoryError | NullPointerException e) {
                    System.gc();
                    e.printStackTrace();
                }

                if (bitmap == null) {
                    return;
                }
            }

            cacheBitmap = new SoftReference<Bitmap>(bitmap);
        } else {
            bitmap = cacheBitmap.get();
        }

        Rect rect = null;
        canvas.save();
        canvas.translate(startX, 0);

        RectF clipRect = new RectF(0, startY - 1, canvas.getWidth(), canvas.getHeight());
        canvas.clipRect(clipRect);
        if (!isRendering()) {
            rendering = true;
            cacheCanvas.setBitmap(bitmap);
            drawBackground(cacheCanvas);
            drawContent(cacheCanvas, paint, clearCanvas);

            ReadParagraph parafrah = null;
            if (prepareParagraphs.size() != 0)
                parafrah = prepareParagraphs.get(0);
            drawFooter(parafrah, cacheCanvas);
        }

        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.restore();
        rect = new Rect(0, (int) startY - 12, (int) (bitmap.getWidth() + startX), (int) startY + 23);
        canvas.drawBitmap(headerBitmap, null, rect, null);

        if (cacheBitmap == null || BitmapUtil.isBitmapInvalid(cacheBitmap.get())) {
            cacheBitmap = new SoftReference<Bitmap>(bitmap);
        }
    }

    public ArrayList<Highlight> getRects() {
        return rects;

    }

    public StringBuffer getTextBuffer(int type) {
        return textBuffer;
    }

    public String getCachedText() {
        return cachedText;
    }

    public ArrayList<ImageItem> getImages() {
        return images;
    }

    /**
     * As an inner class it is created through a PageCanvas instance. bounds are in the coordinates
     * of the cached page bitmap.
     */
    public class Highlight {
        public RectF bounds;
        public int color;

        public Highlight(RectF bounds, int color) {
            this.bounds = bounds;
            this.color = color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setBounds(RectF bounds) {
            this.bounds = bounds;
        }
    }

    /**
     * Inline image drawn at (x, y); clear and release recycle it through recycle2 whatever its
     * origin.
     */
    public class ImageItem {
        protected String tag;
        protected float x;
        protected float y;
        protected Bitmap bitmap;
        protected String key;
        protected String title;

        public ImageItem(String key, String title, String tag) {
            this.key = key;
            this.title = title;
            this.tag = tag;
        }

        public void recycle2() {
            if (!BitmapUtil.isBitmapInvalid(bitmap)) {
                bitmap.recycle();
                bitmap = null;
            }
        }

        public String getTag() {
            return tag;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getKey() {
            return key;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Returns the key; there is no separate name field.
         */
        public String getName() {
            return key;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public void setTag(String tag2) {
            this.tag = tag2;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }

        public void setPosition(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * recyclable marks bitmaps the page owns. clear and release recycle only those and leave the
     * others to whoever supplied them.
     */
    public class BitmapItem {
        protected float x;
        protected float y;
        protected Bitmap bitmap;
        protected boolean recyclable;

        public BitmapItem(Bitmap bitmap, float x, float y, boolean recyclable) {
            this.x = x;
            this.y = y;
            this.bitmap = bitmap;
            this.recyclable = recyclable;
        }

        protected void recycleIfOwned() {
            if (recyclable && !BitmapUtil.isBitmapInvalid(bitmap)) {
                bitmap.recycle();
                bitmap = null;
            }
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public boolean isRecyclable() {
            return recyclable;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void setRecyclable(boolean recyclable) {
            this.recyclable = recyclable;
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }
    }


    /** A run of title text drawn as one piece, with the book and chapter it belongs to. */
    public class TextRun {
        private final String text;
        private final String bookId;
        private final String chapterId;

        public TextRun(String text, String bookId, String chapterId) {
            this.text = text;
            this.bookId = bookId;
            this.chapterId = chapterId;
        }

        public String getText() {
            return text;
        }

        public String getBookId() {
            return bookId;
        }

        public String getChapterId() {
            return chapterId;
        }

        /** The canvas the run is drawn into. */
        public PageCanvas getCanvas() {
            // The enclosing PageCanvas through which this run was created.
            return PageCanvas.this;
        }
    }
}
