/*
 * Static geometry and drawing helpers for a page-curl renderer. They clamp touch points, derive
 * fold and corner points, build reflection and mirror matrices, size shadow rectangles, build
 * outline Paths and draw the book-frame strips. Results go either into fresh objects or into
 * Rect/PointF arguments the caller passes in. getMatrix hands out one shared Matrix to
 * buildFoldMatrix and buildMirrorMatrix, and the static path is shared by buildCurlPath and
 * buildPolygonPath, so each result is only valid until the next call of that kind. Frame widths,
 * the left offset, the scheme colour, the colour filter and the per-scheme shadow drawables are
 * built lazily on first use and then cached in static fields.
 */
package com.tormelin.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.PageLayout;
import com.tormelin.changdulib.log.Logger;
import com.tormelin.setting.BackPageSchemes;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppHelper;
import com.tormelin.util.ResourceUtil;

import java.lang.ref.SoftReference;

/**
 * 翻页效果计算工具类 提供翻页计算和几何计算相关的工具方法
 *
 */
public class PageCurlHelper {
    private static final boolean enabled = true;
    // 软引用缓存阴影Drawable
    private static SoftReference<ShadowHolder[]> shadowCache;
    // 背景色名称
    private static String schemeName;
    // 边框矩形
    private static Rect boxRect;
    /**
     * Built once by getColorFilter from filterMatrix and then shared by every caller.
     */
    private static ColorMatrixColorFilter colorFilter;
    public static final int defaultMode = 0;
    // 沿x轴对称变换矩阵
    private static Matrix matrix;
    // 背景缓存
    private static SoftReference<Bitmap> bitmapCache;
    // 缓存左偏移量
    private static int cachedLeftOffset = -1;
    // 缓存颜色
    private static int cachedColor = -1;
    // 共享路径
    static Path path = new Path();

    /**
     * ColorMatrix.set reads these 20 values as four rows of five, for red, green, blue and alpha.
     * Each row holds four multipliers and an added offset. Traced for red: an input of 200 gives
     * 0.55·200 + 100 = 210.
     */
    private static final float filterMatrix[] = {0.55f, 0, 0, 0, 100, 0, 0.55f, 0, 0, 100, 0, 0, 0.55f, 0, 100, 0, 0, 0, 0.4f, 0};

    /**
     * Read once at class load. initCornerPoints treats a horizontal drag within ± this many pixels
     * as a tap rather than a swipe.
     */
    public static final int slopThreshold = TextDraw.slideThreshold; // 判定滑动的临界值
    /**
     * Evaluates to 10.
     */
    public static final int maxSize = (int) Math.sqrt(100);

    public static final int sideMargin = 24;
    // 最小扭曲范围
    public static final int curlLimit = 100;
    // 扭曲时点附近最小距离
    private static final int maxCurlWidth = AppHelper.dipToPx(10.0f);

    /**
     * Only static members are used, so no instance is ever made.
     */
    private PageCurlHelper() {
    }

    // 处理点击事件，判断是否为点击事件
    public static PointF clampPoint(PageSize pagesize, PointF mCorner, PointF p) {
        // Whatever the comment above says, the result is the point with x capped at the page width
        // and y passed through, because mode 1 is used.
        return clampPointMode(pagesize, mCorner, p, 1);
    }

    // 处理点击事件，判断是否为点击事件
    public static PointF clampPointMode(PageSize pagesize, PointF mCorner, PointF p1, int pagemode) {
        PointF p = new PointF();

        // Only modes 1 and 65 fill p; any other mode returns (0,0). Example with width 720: p1
        // (800,300) gives (720,300), and p1 (500,300) gives (500,300).
        if (pagemode == 1 || pagemode == 65) {
            p.x = (p1.x > pagesize.width) ? pagesize.width : p1.x;
            p.y = p1.y;
        }

        return p;
    }

    // 获得背景阴影的Drawable
    public static GradientDrawable getBackShadowLeft() {
        // The holder is chosen by the current scheme index and created on first request.
        return getShadowHolder().backShadowLeft;
    }

    // 获得背景阴影的Drawable
    public static GradientDrawable getBackShadowRight() {
        return getShadowHolder().backShadowRight;
    }

    /**
     * 获得书本阴影部分的矩形
     *
     * @return 书本阴影部分的矩形
     */
    public synchronized static Rect getBoxRect() {
        // Built once under the class lock. The fields hold frame sizes, not coordinates: left and
        // right are the widths of the side frame images and bottom is the bottom image's height,
        // with 0 wherever a size is unavailable. boxRect is private and assigned only here, so the
        // orientation seen on the first call stays fixed for the life of the process.
        if (boxRect == null) {
            boxRect = new Rect();

            boolean isLandscape = isLandscape();
            PageSize ps_left = BitmapUtil.getDrawableSize(isLandscape ? R.drawable.bookbox_hori_left : R.drawable.bookbox_left);
            PageSize ps_right = BitmapUtil.getDrawableSize(isLandscape ? R.drawable.bookbox_hori_right : R.drawable.bookbox_right);
            PageSize ps_bottom = BitmapUtil.getDrawableSize(isLandscape ? R.drawable.bookbox_hori_bottom : R.drawable.bookbox_bottom);

            boxRect.left = ps_left != null ? ps_left.width : 0;
            boxRect.top = 0;
            // right is a width, not a right-edge coordinate; drawDebugGrid subtracts it from the
            // canvas width.
            boxRect.right = ps_right != null ? ps_right.width : 0;
            boxRect.bottom = ps_bottom != null ? ps_bottom.height : 0;
        }

        return boxRect;
    }

    // 实际触摸点减去左偏移量（margin）
    public static int subtractLeftOffset(int margin) {
        // Example: with a margin of 40 and a cached left offset of 14, the result is 26.
        return margin - getCachedLeftOffset();
    }

    /** The book frame's widths (left, right, bottom), the same rect as {@link #getBoxRect()}. */
    public static Rect getPaddingRect() {
        // The same Rect instance as getBoxRect is returned, so changing it changes the frame
        // widths for every caller.
        return getBoxRect();
    }

    /** A frame width less the left offset: the part of the frame that is drawn. */
    public static int convertSize(int margin) {
        return subtractLeftOffset(margin);
    }

    /**
     * Synchronized, so concurrent first calls create only one filter.
     */
    public synchronized static ColorMatrixColorFilter getColorFilter() {
        if (colorFilter == null) {
            // This local matrix shadows the static Matrix field; the static field is left
            // untouched.
            ColorMatrix matrix = new ColorMatrix();
            // 5*4的颜色矩阵
            matrix.set(filterMatrix);
            colorFilter = new ColorMatrixColorFilter(matrix);
        }
        return colorFilter;
    }

    // 获取背景颜色
    public static int getSchemeColor(boolean isUpdateColor) {
        // The cache is refreshed in three cases: nothing is cached yet (-1), the caller forces it,
        // or a non-empty scheme name differs from the last one seen. An empty or null name on its
        // own never triggers a refresh.
        String name = ReadSettings.getInstance().getSchemeName();

        // Because -1 means "not cached", a scheme colour of opaque white (0xFFFFFFFF, which is -1
        // as an int) is read again from BackPageSchemes on every call.
        if ((cachedColor == -1) || isUpdateColor || ((!TextUtils.isEmpty(name)) && !name.equals(schemeName))) {
            Logger.debug("%%  >>> SchemeName: " + name + ", Last: " + schemeName + ", color: " + cachedColor + ", isUpdateColor: " + isUpdateColor);
            cachedColor = BackPageSchemes.currentBackPageColor();
            // schemeName is shared with getCachedBitmap and needsBitmapRefresh, so updating it
            // here also affects their refresh test.
            schemeName = name;
            Logger.debug("%%  SchemeName: " + name + ", color: " + cachedColor);
        }

        return cachedColor;
    }

    // 获取背景图片（已由背景颜色取代）
    @Deprecated
    private static Bitmap getCachedBitmap(PageSize pagesize) {
        // Double-checked: the cheap test runs without a lock, then runs again under the class lock
        // so only one thread rebuilds the bitmap.
        if (needsBitmapRefresh(pagesize)) {
            synchronized (PageCurlHelper.class) {
                if (needsBitmapRefresh(pagesize)) {
                    if (bitmapCache != null && bitmapCache.get() != null && !bitmapCache.get().isRecycled()) {
                        bitmapCache.get().recycle(); // 废弃掉的bitmap需要主动释放
                        bitmapCache = null;
                    }

                    bitmapCache = new SoftReference<Bitmap>(createBackgroundBitmap(pagesize));
                    // Records the scheme name the new bitmap was drawn for, which
                    // needsBitmapRefresh compares against.
                    schemeName = ReadSettings.getInstance().getSchemeName();
                }
            }
        }
        return bitmapCache.get();
    }

    /**
     * 创建折页的对称变换矩阵
     *
     * @param refPoint 手指当前位置
     * @param pt       翻角点形成的四边形端点
     * @param pair     另一侧的四边形端点
     * @return Matrix 对称交换矩阵
     */
    public static Matrix buildFoldMatrix(PointF refPoint, CurlPoints pt, CurlPoints pair) {
        // 获得矩阵
        Matrix matrix = getMatrix();
        // The shared matrix is cleared first because an earlier fold or mirror build left its
        // values in it.
        matrix.reset();
        // 触摸点与翻页点的距离
        float dx = (float) Math.hypot(refPoint.x - pt.b.x, pair.b.y - refPoint.y);
        // 获得关系斜率
        float twist1Value = (refPoint.x - pt.b.x) / dx;
        // (twist1Value, twist2Value) is a unit vector from pt.b toward the finger, with y taken
        // from pair.b. If the two points coincide, dx is 0 and both ratios become NaN.
        float twist2Value = (pair.b.y - refPoint.y) / dx;
        // 计算物理转轴处的变换矩阵
        mValues[0] = 1 - 2 * twist2Value * twist2Value;
        // Writes the standard reflection [1-2v², 2uv; 2uv, 1-2u²] about a line through the origin
        // with direction (u,v). Example: u=0.6 and v=0.8 give [-0.28, 0.96; 0.96, 0.28]. Only
        // indices 0, 1, 3 and 4 of mValues are written; the rest stay at their initial 0 and 1.
        mValues[1] = 2 * twist1Value * twist2Value;
        mValues[3] = mValues[1];
        mValues[4] = 1 - 2 * twist1Value * twist1Value;
        // The pre- and post-translations that follow move the reflection axis so it passes through
        // pt.b instead of the origin.
        matrix.setValues(mValues);
        // 平移至物理转轴
        matrix.preTranslate(-pt.b.x, -pt.b.y);
        // 移回
        matrix.postTranslate(pt.b.x, pt.b.y);
        // The shared matrix is returned, so a later buildFoldMatrix or buildMirrorMatrix call
        // overwrites it; copy it if both are needed at once.
        return matrix;
    }

    // 获取镜像矩阵
    public static Matrix buildMirrorMatrixDefault(PageSize pagesize, PointF mCorner) {
        // Passing false keeps the -width pre-translation.
        return buildMirrorMatrix(pagesize, mCorner, false);
    }

    // 获取镜像矩阵
    public static Matrix buildMirrorMatrix(PageSize pagesize, PointF mCorner, boolean pagemode) {
        Matrix martix = getMatrix();
        martix.reset();

        // With pagemode false the map is x → mCorner.x + width − x; with true it is x → mCorner.x
        // − x. y is unchanged in both cases. Example: width 720, mCorner.x 500, x 100 gives 1120
        // when false and 400 when true.
        if (!pagemode) {
            martix.preTranslate(-pagesize.width, 0);
        }

        martix.postScale(-1, 1);
        martix.postTranslate(mCorner.x, 0);

        return martix;
    }

    //  设置背景颜色缓存区域
    public static Rect getFoldRect(PointF pagePoint, PointF refPoint, PageSize pagesize) {
        // Let d = refPoint.x − pagePoint.x. The rect spans from refPoint.x − 0.3d to refPoint.x +
        // 0.15d, widened by 2 px each side, over the full page height. Example: ref 600 and page
        // 400 give d = 200 and the span 538..632.
        return new Rect((int) (refPoint.x - (refPoint.x - pagePoint.x) * 0.3f) - 2, 0, (int) (refPoint.x + (refPoint.x - pagePoint.x) * 0.15f) + 2, pagesize.height);
    }

    //  获取背景缓存区域
    public static Rect getEdgeRect(boolean pagemode, PointF pagePoint, PointF refPoint, PageSize pagesize) {
        int left;
        float right;

        // The band is a quarter of the gap between the two x values: it lies to the right of
        // refPoint when pagemode is true and to the left otherwise. Example: ref 600 and page 400
        // with pagemode false give 548..602.
        if (pagemode) {
            left = (int) refPoint.x - 2;
            right = refPoint.x + (pagePoint.x - refPoint.x) * 0.25f;
        } else {
            right = refPoint.x;
            left = (int) (refPoint.x - (refPoint.x - pagePoint.x) * 0.25f) - 2;
        }

        return new Rect(left, 0, (int) right + 2, pagesize.height);
    }

    //  获取背景缓存区域
    public static Rect getCornerRect(boolean pagemode, CurlPoints c, CurlPoints c1, float refHeight) {
        float left, right;
        float x_l = c.a.x;
        float x_r = c.b.x;
        // The int sum is halved by an arithmetic shift, which rounds toward negative infinity for
        // negative odd sums.
        int mXOffset = (int) (x_l + x_r) >> 1;

        int y1 = (int) (c1.a.y + c1.b.y) >> 1;
        // The band width is the smaller of two lengths: half the horizontal span of c, and half
        // the vertical span of c1.
        float mYOffset = Math.min(Math.abs(mXOffset - x_r), Math.abs(y1 - c1.b.y));

        if (pagemode) {
            left = c.a.x - 2;
            right = c.a.x + mYOffset;
        } else {
            left = c.a.x - mYOffset - 2;
            right = c.a.x;
        }
        // The rect starts at c.a.y and is refHeight tall; it lies right of c.a.x when pagemode is
        // true and left of it otherwise.
        return new Rect((int) left, (int) c.a.y, (int) (right + 2), (int) (c.a.y + refHeight));
    }

    // 左侧阴影矩形
    public static void setLeftShadowRect(PointF pagePoint, PointF refPoint, float curlRatio, PageSize pagesize, Rect shadowRect) {
        // The strip ends at pagePoint.x and its width is curlRatio capped by limitCurlWidth.
        shadowRect.set((int) (pagePoint.x - limitCurlWidth(curlRatio)), 0,
                (int) pagePoint.x, pagesize.height);
    }

    //  获取背景阴影矩阵
    public static void setEdgeShadowRect(boolean pagemode, PointF heapPoint, PointF curlOrigin, float curlRatio, PageSize pagesize, Rect shadowRect) {
        int left, right;
        // The strip lies to the right of heapPoint when pagemode is true and to the left
        // otherwise, with its width capped by limitCurlWidth.
        float maxWidth = limitCurlWidth(curlRatio);

        if (pagemode) {
            left = (int) heapPoint.x;
            right = (int) (heapPoint.x + maxWidth);
        } else {
            left = (int) (heapPoint.x - maxWidth);
            right = (int) heapPoint.x;
        }

        shadowRect.set(left, 0, right, pagesize.height);
    }

    // 水平方向的阴影矩形
    public static void setHorizontalShadowRect(boolean pagemode, CurlPoints curlPoints, float refHeight, float curlRatio, Rect shadowRect) {
        int left, right;

        // The strip is anchored at curlPoints.b: it runs from b.y − refHeight down to b.y, and its
        // horizontal side is chosen by pagemode. Only the left-side variant adds 1 px on the
        // right.
        if (pagemode) {
            left = (int) curlPoints.b.x;
            right = (int) (curlPoints.b.x + limitCurlWidth(curlRatio));
        } else {
            left = (int) (curlPoints.b.x - limitCurlWidth(curlRatio));
            right = (int) curlPoints.b.x + 1;
        }


        shadowRect.set(left, (int) (curlPoints.b.y - refHeight), right, (int) curlPoints.b.y);
    }


    //  获取背景阴影的边框矩阵
    public static void setCurlShadowRect(boolean pagemode, CurlPoints curlPoints, float refWidth, float curlRatio, PageSize pagesize, Rect shadowRect) {
        // left and right here hold y values; they become the rect's top and bottom in the set
        // calls below.
        int left, right;
        if (pagemode) {
            left = (int) (curlPoints.b.y - 1);
            right = (int) (curlPoints.b.y + limitCurlWidth(curlRatio));
        } else {
            left = (int) (curlPoints.b.y - limitCurlWidth(curlRatio));
            right = (int) (curlPoints.b.y + 1);
        }

        // When b.y is negative the distance is taken from (0, page height) instead of the origin,
        // which keeps the hypotenuse positive-sized for corners above the page.
        float hypotenuse = (float) Math.hypot(curlPoints.b.x,
                (curlPoints.b.y < 0) ? curlPoints.b.y - pagesize.height : curlPoints.b.y);

        // Example: b.x 300, hypotenuse 500 and refWidth 400 take the first branch and shift the
        // strip left by the hypotenuse, so it starts at 300 − cap − 500.
        if (hypotenuse > refWidth) {
            shadowRect
                    .set((int) (curlPoints.b.x - limitCurlWidth(curlRatio) - hypotenuse), left,
                            (int) (curlPoints.b.x + refWidth - hypotenuse), right);
        } else {
            shadowRect
                    .set((int) (curlPoints.b.x - refWidth), left,
                            (int) curlPoints.b.x, right);
        }
    }

    // 角部阴影矩形
    public static void setCornerShadowRect(boolean pagemode, CurlPoints curlPoints, float refHeight, float refWidth, Rect shadowRect) {
        int left, right;

        // The strip is a quarter of refWidth wide, refHeight tall, and starts at curlPoints.a.
        if (pagemode) {
            left = (int) curlPoints.a.x;
            right = (int) (curlPoints.a.x + refWidth * 0.25f) + 1;
        } else {
            left = (int) (curlPoints.a.x - refWidth * 0.25f);
            right = (int) curlPoints.a.x;
        }

        shadowRect.set(left, (int) curlPoints.a.y, right, (int) (refHeight + curlPoints.a.y));
    }

    public static float angleDegrees(float arg1, float arg2) {
        // atan2 takes (y, x), so arg1 acts as the rise and arg2 as the run. The result lies in
        // −180..180; for example (1,1) gives 45.
        return (float) Math.toDegrees(Math.atan2(arg1, arg2));
    }

    // 计算底脚的坐标点位置
    public static Point computeCornerPoint(PointF cornerPoint, PointF useRefPoint, PageSize pagesize, int pagemode) {
        // Only modes 2 and 1 set x; any other mode leaves it 0. Mode 1 also overwrites
        // cornerPoint.y in place, which the caller sees. Example for mode 1 with a 720×1200 page
        // and corner (300,500): the fold corner is (439.96, −200), x is (int)(1200.02 − 439.96) =
        // 760, cornerPoint.y becomes −200 and p2.y is (int)1398.9 = 1398.
        Point p2 = new Point();

        if (pagemode == 2) {
            // 始点镜像运算之后的修改值
            p2.x = -(int) (pagesize.width - 0.1f + cornerPoint.x);
        } else if (pagemode == 1) {
            PointF fakePoint = computeFoldCorner(pagesize, cornerPoint);
            // 始点镜像运算之后的修改值
            p2.x = (int) (pagesize.width * 1.6667f - fakePoint.x);

            cornerPoint.y = fakePoint.y;
        }

        if (useRefPoint.y > 0) {
            p2.y = (int) (pagesize.height - 0.1f - 1 - cornerPoint.y);
        } else {
            p2.y = (int) (1 - cornerPoint.y + 0.1f);
        }

        return p2;
    }

    // 计算混合模式下底脚的坐标点位置
    public static Point computeMixCornerPoint(PointF cornerPoint, PointF useRefPoint, PageSize pagesize, int pagemode) {
        Point p2 = new Point();

        // Only modes 66 and 65 set x. In mode 65 with width 720 and corner.x 100, the value is
        // (int)(−479.95 − 100) = −579, because the int cast truncates toward zero.
        if (pagemode == 66) {
            p2.x = (int) (pagesize.width - 0.1f - cornerPoint.x);
        } else if (pagemode == 65) {
            p2.x = (int) (-(pagesize.width << 1) * 0.3333f - cornerPoint.x);
        }

        if (useRefPoint.y > 0) {
            p2.y = (int) (pagesize.height - 0.1f - cornerPoint.y);
        } else {
            p2.y = (int) (1 - cornerPoint.y + 0.1f);
        }

        return p2;
    }

    /**
     * 计算镜像变换位置（经过这次变换之后的位置）
     *
     * @param pagemode 是否横向
     */
    public static Point computeMirroredPoint(boolean pagemode, PointF cornerPoint, PageSize pagesize) {
        // A double spread (single false) mirrors across twice the page width. Example: width 720,
        // x 100 with pagemode true gives 620 for single and 1340 for a double spread.
        Point p2 = new Point();

        // 镜像运算过程
        if (pagemode) {
            if (pagesize.single) {
                p2.x = (int) (pagesize.width - cornerPoint.x);
            } else {
                p2.x = (int) ((pagesize.width << 1) - cornerPoint.x);
            }
        } else {
            if (pagesize.single) {
                p2.x = -(int) cornerPoint.x;
            } else {
                p2.x = -(int) (pagesize.width + cornerPoint.x);
            }
        }

        if (pagemode) {
            // y mirrors to height − 1 − y when pagemode is true and to 1 − y otherwise.
            p2.y = (int) (pagesize.height - 1 - cornerPoint.y);
        } else {
            p2.y = (int) (1 - cornerPoint.y);
        }

        return p2;
    }

    //  计算折痕点的坐标
    public static Point computeFoldPoint(PointF refPoint, PageSize pagesize, int pagemode) {
        // In mode 1, x is the distance from the clamped fold point to the right edge, and
        // refPoint.y is rewritten with the clamped y, which clampShadowPointMode copies through
        // unchanged. Mode 2 pins x at −width; other modes leave x 0.
        Point p2 = new Point();

        if (pagemode == 2) {
            p2.x = -pagesize.width;
        } else if (pagemode == 1) {
            PointF fakePoint = clampShadowPoint(pagesize, refPoint);
            p2.x = (int) (pagesize.width - fakePoint.x);

            refPoint.y = fakePoint.y;
        }

        // Adding 0.1 before the truncating cast keeps values such as 99.95 from falling to 99.
        p2.y = (int) (refPoint.y + 0.1f);

        return p2;
    }

    // 获取阴影对象
    private static ShadowHolder[] getShadowCache() {
        // The array sits behind a soft reference, so once the collector clears it both holders are
        // rebuilt lazily. It has two slots, which means getShadowHolder works only while the
        // scheme index is 0 or 1.
        ShadowHolder[] holders = shadowCache == null ? null : shadowCache.get();
        if (holders == null) {
            // Locks on ShadowHolder.class, the same monitor getShadowHolder uses, so array and
            // holder creation are serialized together.
            synchronized (ShadowHolder.class) {
                holders = shadowCache == null ? null : shadowCache.get();
                if (holders == null) {
                    holders = new ShadowHolder[2];
                    shadowCache = new SoftReference<ShadowHolder[]>(holders);
                }
            }
        }
        return holders;
    }

    // 获得折叠阴影的Drawable
    public static GradientDrawable getFoldShadowLeft() {
        // Like the other getters, each call looks up the holder for the current scheme index, so
        // switching scheme switches colours on the next call.
        return getShadowHolder().foldShadowLeft;
    }

    public static GradientDrawable getFoldShadowRight() {
        return getShadowHolder().foldShadowRight;
    }

    // 获得背景阴影的Drawable
    public static GradientDrawable getEdgeShadowLeft() {
        return getShadowHolder().edgeShadowLeft;
    }

    public static GradientDrawable getEdgeShadowRight() {
        return getShadowHolder().edgeShadowRight;
    }

    /**
     * The top and bottom getters expose the holder's gradients as plain Drawable.
     */
    public static Drawable getEdgeShadowTop() {
        return getShadowHolder().edgeShadowTop;
    }

    public static Drawable getEdgeShadowBottom() {
        return getShadowHolder().edgeShadowBottom;
    }

    /**
     * When both pages are given, a new ARGB_4444 page-size bitmap gets the previous page at the
     * origin and the next page drawn 30 px above the bottom, so only that page's top 30 px show.
     */
    public static Bitmap mergeBitmaps(PageSize pagesize, Bitmap previousPageBitmap, Bitmap nextPageBitmap) {
        // 将上一页的底脚部分的内容绘制
        if (previousPageBitmap != null && nextPageBitmap != null) {
            Bitmap bitmap = Bitmap.createBitmap(pagesize.width,
                    pagesize.height, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();

            canvas.drawBitmap(previousPageBitmap, 0, 0, paint);
            canvas.drawBitmap(nextPageBitmap, 0, pagesize.height
                    - 30, paint);
            canvas.save();
            canvas.restore();

            return bitmap;
        }

        // Reached only when at least one page is missing. A missing previous page yields a blank
        // bitmap; a present previous page with no next page is returned as the same object, so the
        // caller then holds the argument itself.
        if (previousPageBitmap == null || nextPageBitmap != null) {
            return Bitmap.createBitmap(pagesize.width,
                    pagesize.height, Bitmap.Config.ARGB_4444);
        }
        return previousPageBitmap;
    }

    /**
     * 根据一定条件，获取翻页顶点位置
     *
     * @param refPoint        动态折角点位
     * @param touchDx         触摸点X坐标
     * @param touchDy         触摸点Y坐标
     * @param pagesize        屏幕尺寸
     */
    public static void snapToEdge(PointF refPoint, float touchDx, float touchDy, PageSize pagesize) {
        // Snaps to a page corner: x goes to the width when past the middle, y goes to the height
        // when below the top third. Example on 720×1200: a touch at (500,300) gives (720,0).
        refPoint.x = ((touchDx > pagesize.width * 0.5f)) ? pagesize.width : 0;
        refPoint.y = ((touchDy > pagesize.height * 0.3333f)) ? pagesize.height : 0;
    }

    /**
     * 根据一定条件，获取右侧的翻页顶点位置
     *
     * @param refPoint 起始点位置
     * @param tPoint   翻页顶点位置
     * @param pagesize 屏幕尺寸
     */
    public static void snapToRightEdge(PointF refPoint, PointF tPoint, PointF p_mid, PageSize pagesize) {
        // x is always the right edge; only the y of p_mid chooses the top or bottom corner.
        refPoint.x = pagesize.width;
        refPoint.y = (p_mid.y < pagesize.height * 0.3333f) ? 0 : pagesize.height;
    }

    /**
     * 设置右侧上下两个角点，并判断是否向后翻页
     *
     * @param topCorner    右上角点
     * @param bottomCorner 右下角点
     * @param downPoint    按下的点
     * @param currentPoint 当前的点
     * @param pagesize     屏幕尺寸
     */
    public static boolean initCornerPoints(PointF topCorner, PointF bottomCorner, PointF downPoint, PointF currentPoint, PageSize pagesize) {
        // Both corners always sit on the right edge. The result is true when the finger moved
        // right by more than slopThreshold (dx negative), or when the move stays within the
        // threshold and the current point is in the left half. Example with a threshold of 10 and
        // width 720: down 300, current 320 gives true; down 400, current 395 gives false.
        float dx = downPoint.x - currentPoint.x;
        boolean turnBack = false;
        float cornerX;

        if (dx < -slopThreshold) {
            cornerX = pagesize.width;
            turnBack = true;
        } else if (dx > slopThreshold) {
            cornerX = pagesize.width;
        } else {
            cornerX = pagesize.width;
            // The width is halved by an integer shift, so 721 gives 360.
            if (currentPoint.x < pagesize.width >> 1) {
                turnBack = true;
            }
        }

        topCorner.x = cornerX;
        topCorner.y = 0;
        bottomCorner.x = cornerX;
        bottomCorner.y = pagesize.height;
        return turnBack;
    }

    /**
     * 阴影对象缓存类
     */
    private static class ShadowHolder {
        //  折叠阴影渐变颜色
        private static final int[][] lightColors = {
                { // 默认情况下（非夜色方案）
                        0x454545, 0x40454545
                }, { // 夜色方案下
                0x151515, 0x40151515
        }};
        //  普通阴影渐变颜色
        private static final int[][] darkColors = {
                { // 默认情况下（非夜色方案）
                        0x55454545, 0x454545
                }, { // 夜色方案下
                0x40454545, 0x151515
        }};
        // 边缘阴影渐变颜色
        private static final int[][] edgeColors = {
                { // 默认情况下（非夜色方案）
                        0x40454545, 0x454545
                }, { // 夜色方案下
                0x40454545, 0x151515
        }};

        // 右边的折叠阴影
        private GradientDrawable foldShadowRight;
        // 左边的折叠阴影
        private GradientDrawable foldShadowLeft;
        // 右边普通阴影
        private GradientDrawable backShadowRight;
        // 左边普通阴影
        private GradientDrawable backShadowLeft;
        /**
         * The four edge gradients share one colour row and differ only in direction.
         */
        private GradientDrawable edgeShadowLeft;
        private GradientDrawable edgeShadowRight;
        private GradientDrawable edgeShadowTop;
        private GradientDrawable edgeShadowBottom;

        /**
         * The settings' scheme index picks a row of each colour table, and isNightMode forces row
         * 1. Holders are cached by scheme index alone, so a holder built while night mode was on
         * keeps the night row until the soft reference is cleared.
         */
        private ShadowHolder() {
            ReadSettings settings = ReadSettings.getInstance();
            int schemeId = settings.getSchemeIndex();
            if (PageCurlHelper.isNightMode()) { // 夜间模式
                schemeId = 1;
            }

            //  右边的折叠阴影渐变绘制对象
            foldShadowRight = new GradientDrawable(
                    GradientDrawable.Orientation.RIGHT_LEFT, lightColors[schemeId]);
            //  线性渐变
            foldShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            //  左边的折叠阴影渐变绘制对象
            foldShadowLeft = new GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT, lightColors[schemeId]);
            //  线性渐变
            foldShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            //  右边的普通阴影渐变绘制对象
            backShadowRight = new GradientDrawable(
                    GradientDrawable.Orientation.RIGHT_LEFT, darkColors[schemeId]);
            //  线性渐变
            backShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            //  左边的普通阴影渐变绘制对象
            backShadowLeft = new GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT, darkColors[schemeId]);
            //  线性渐变
            backShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            //  左边的边缘阴影渐变绘制对象
            edgeShadowLeft = new GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT, edgeColors[schemeId]);
            //  线性渐变
            edgeShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            //  右边的边缘阴影渐变绘制对象
            edgeShadowRight = new GradientDrawable(
                    GradientDrawable.Orientation.RIGHT_LEFT, edgeColors[schemeId]);
            // GradientDrawable draws its first colour at the start of the orientation, so
            // RIGHT_LEFT puts the first colour on the right.
            edgeShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            edgeShadowTop = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM, edgeColors[schemeId]);
            edgeShadowTop.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            edgeShadowBottom = new GradientDrawable(
                    GradientDrawable.Orientation.BOTTOM_TOP, edgeColors[schemeId]);
            edgeShadowBottom.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        }
    }

    /**
     * 翻页中间过程四边形对象
     */
    public static class CurlPoints {
        /**
         * Every point is allocated up front, so callers fill coordinates in place instead of
         * replacing the PointF objects.
         */
        public PointF a = new PointF();
        public PointF b = new PointF();
        public PointF c = new PointF();
        public PointF d = new PointF();
    }

    // limitCurlWidth以常数最大值maxCurlWidth为限
    public static float limitCurlWidth(float curlWidth) {
        // maxCurlWidth is 10 dp passed through AppHelper.dipToPx. If that gives 30, an input of 50
        // yields 30 and an input of 12 yields 12.
        return Math.min(maxCurlWidth, curlWidth);
    }

    /**
     * 设置坐标点
     *
     * @param pt1 操作的点坐标
     * @param pt  源点坐标
     */
    public static void assignPoint(PointF pt1, PointF pt) {
        pt1.x = pt.x;
        pt1.y = pt.y;
    }

    /**
     * Same copy as assignPoint: destination first, source second.
     */
    public static void copyPoint(PointF pt1, PointF pt) {
        pt1.x = pt.x;
        pt1.y = pt.y;
    }

    /**
     * 设置坐标点
     *
     * @param pt 操作的点坐标
     * @param x  X轴坐标
     * @param y  Y轴坐标
     */
    public static void assignCoords(PointF pt, float x, float y) {
        pt.x = x;
        pt.y = y;
    }

    /**
     * Same assignment as assignCoords.
     */
    public static void setPoint(PointF pt, float x, float y) {
        pt.x = x;
        pt.y = y;
    }

    /*
     * 求直线（p1,p2）与直线（p3,p4）的交点，结果写入des
     */
    public static void computeIntersection(PointF des, PointF p1, PointF p2, PointF p3,
                                           PointF p4) {
        // Uses slope-intercept form for each line and solves k1·x + b1 = k2·x + b2. Example:
        // (0,0)-(2,2) and (0,2)-(2,0) give k1 = 1, b1 = 0, k2 = −1, b2 = 2, so des = (1,1).
        // Parallel lines make k1 − k2 zero and des non-finite.
        float k1 = (p2.y - p1.y) / (p2.x - p1.x); // 斜率
        float b1 = (p2.y * p1.x - p1.y * p2.x) / (p1.x - p2.x); // Y轴的截距

        // The check only logs; the computation continues with the slope already computed from the
        // zero denominator.
        if (p2.x - p1.x == 0) {
            Logger.error("illegal point");
        }

        float k2 = (p4.y - p3.y) / (p4.x - p3.x);
        float b2 = (p4.y * p3.x - p3.y * p4.x) / (p3.x - p4.x);
        des.x = (b2 - b1) / (k1 - k2);
        des.y = k1 * des.x + b1;
    }

    /**
     * 计算镜像变换位置
     *
     * @param pt1 镜像点的位置
     * @param pt2 源镜像点的位置
     * @param pt3 固定点的位置
     */
    public static void reflectPoint(PointF pt1, PointF pt2, PointF pt3) {
        // Only x changes. The code finds the x of line (pt2, pt3) at height pt1.y, then moves pt1
        // the same horizontal distance to the other side. Example: pt2 (0,0), pt3 (10,10) and pt1
        // (3,5) give a line x of 5, so pt1.x becomes 1. pt2.y equal to pt3.y divides by zero.
        pt1.x = pt1.x + pt1.x
                - ((((pt1.y - pt2.y) * (pt2.x - pt3.x)) / (pt2.y - pt3.y)) + pt2.x);
    }

    /*
     * 计算镜像变换之后的位置
     */
    public static Point computeFlippedPoint(boolean pagemode, PointF fleipPoint, PageSize pagesize) {
        Point p = new Point();

        // With pagemode true the point maps to (1 − x, height − y); otherwise to (width − x, 1 −
        // y). Example on 720×1200 with (100,200): true gives (−99, 1000) and false gives (620,
        // −199).
        if (pagemode) { // 横向
            p.x = (int) (1 - fleipPoint.x);
        } else {
            p.x = (int) (pagesize.width - fleipPoint.x);
        }

        if (pagemode) { // 横向
            p.y = (int) (pagesize.height - fleipPoint.y);
        } else {
            p.y = (int) (1 - fleipPoint.y);
        }

        return p;
    }

    /**
     * 调整非法点（当角点与控制点重合时稍作移动）
     *
     * @param foldPoint  待调整的点
     * @param usePoint   翻页顶点位置
     */
    public static void adjustIllegalPoint(PointF foldPoint, PointF usePoint) {
        // 计算中点
        PointF ptFoldPoint = new PointF();

        // M is the midpoint of the fold point and usePoint.
        ptFoldPoint.x = (foldPoint.x + usePoint.x) * 0.5f;
        ptFoldPoint.y = (foldPoint.y + usePoint.y) * 0.5f;

        // 计算两个控制点
        PointF normalB = new PointF();
        PointF normalC = new PointF();
        // B and C are where the perpendicular bisector of the fold-point–usePoint segment crosses
        // the horizontal and vertical lines through usePoint. Example: fold (400,1000) and use
        // (720,1200) give M (560,1100), B.x = 560 − 100²/160 = 497.5 and C.y = 1100 − 160²/100 =
        // 844.
        normalB.x = ptFoldPoint.x
                - ((usePoint.y - ptFoldPoint.y) * (usePoint.y - ptFoldPoint.y))
                / (usePoint.x - ptFoldPoint.x);
        normalB.y = usePoint.y;

        normalC.x = usePoint.x;
        normalC.y = ptFoldPoint.y
                - ((usePoint.x - ptFoldPoint.x) * (usePoint.x - ptFoldPoint.x))
                / (usePoint.y - ptFoldPoint.y);

        // Only foldPoint.x is changed, and only when it equals the x of B or C; B and C serve just
        // this test.
        if ((foldPoint.x - normalB.x == 0) || (foldPoint.x - normalC.x == 0)) {
            // 防止分母为0
            String dist = "checkIllegalPoint E.R.R.O.R: [" + (foldPoint.x - normalB.x) + ", " + (foldPoint.x - normalC.x) + "]";
            foldPoint.x -= 0.13f;
        }
    }

    /*
     * 求两个数字之间的最大值
     */
    public static int maxInt(int a, int b) {
        return ((a > b) ? a : b);
    }

    // 限制触摸点在页面范围内，返回true表示Y坐标被强制设为底部
    public static boolean clampTouchPoint(PageSize pagesize, PointF touchPoint, PointF lastDrag, float touchDx, float touchDy, boolean pagemode) {
        // x is clamped only when pagemode is true: above the width it becomes width − 0.1, and at
        // or below 0 it becomes 0.1. An x exactly equal to the width is kept.
        if (pagemode) {
            if (touchDx > pagesize.width) { // 触摸点X轴坐标值超出屏幕
                touchDx = pagesize.width - 0.1f;
            } else if (touchDx <= 0) { // 触摸点X轴坐标为0或负数
                touchDx = 0.1f;
            }
        }

        touchPoint.x = touchDx;

        // With force-bottom-curl on, y is pinned just above the bottom and true is returned. On
        // the one release the string check names this always happens; elsewhere it happens only
        // when lastDrag lies in the middle third of the height (400..800 on a 1200 page), and a
        // null lastDrag skips it.
        if (ReadSettings.getInstance().isForceBottomCurl()) {
            if ("4.1.1".equals(Build.VERSION.RELEASE)) {
                touchPoint.y = pagesize.height - 0.1f;
                return true;
            } else {
                int filtY = pagesize.height;
                if (lastDrag != null && lastDrag.y > filtY * 0.3333f && lastDrag.y < filtY * 0.6667f) {
                    touchPoint.y = pagesize.height - 0.1f;
                    return true;
                }
            }
        }

        // Ordinary clamping returns false even when it moves y. A y exactly equal to the height is
        // kept unchanged.
        if (touchDy > pagesize.height) { // 触摸点Y轴坐标超出屏幕
            touchPoint.y = pagesize.height - 0.1f;
        } else if (touchDy < 0) { // 触摸点Y轴坐标为负数
            touchPoint.y = 0.1f;
        } else {
            touchPoint.y = touchDy;
        }

        return false;
    }

    // 根据阅读设置调整值
    public static int adjustForSetting(int forward) {
        // Example: in page mode 0 an input of 100 gives 130; in any other mode it stays 100.
        return (ReadSettings.getInstance().getPageMode() == 0) ?
                forward + 30 : forward;
    }

    public static final float curlRatio = 1.3f;

    // 左偏移量(margin)
    public static int getCachedLeftOffset() {
        // −1 marks "not computed". The offset is 30% of the left frame width, rounded: a width of
        // 45 gives (int)(13.5 + 0.5) = 14. It is set once under the class lock and never reset.
        if (cachedLeftOffset < 0) {
            synchronized (PageCurlHelper.class) {
                if (cachedLeftOffset < 0) {
                    cachedLeftOffset = (int) (0.3f * getBoxRect().left + 0.5f);
                }
            }
        }
        return cachedLeftOffset;
    }

    // 构建按边框左偏移量平移的矩阵
    public static Matrix buildTranslateMatrix(boolean showMargin, int windowHeight) {
        // A new Matrix is made on each call, unlike getMatrix, and translated by the frame's left
        // width minus the left offset. Example: 45 − 14 = 31 px right, with rect.top always 0.
        Matrix matrix = new Matrix();
        Rect rect = getBoxRect();
        PageLayout.getOffsetPx();
        matrix.postTranslate(subtractLeftOffset(rect.left), rect.top);
        return matrix;
    }

    // 创建背景Bitmap
    private static Bitmap createBackgroundBitmap(PageSize pagesize) {
        // The bitmap is page-sized ARGB_4444, flooded with the current back-page colour.
        Bitmap bitmap = Bitmap.createBitmap(pagesize.width,
                pagesize.height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);

        canvas.drawColor(BackPageSchemes.currentBackPageColor());

        canvas.save();
        canvas.restore();
        return bitmap;
    }

    // 返回阴影Holder对象
    private static ShadowHolder getShadowHolder() {
        // The scheme index from settings selects the slot and must be 0 or 1 for the two-slot
        // array. The holder is built on first use with double-checked locking.
        ReadSettings settings = ReadSettings.getInstance();
        int schemId = settings.getSchemeIndex();

        ShadowHolder[] holders = getShadowCache();
        if (holders[schemId] == null) {
            synchronized (ShadowHolder.class) {
                // 双重校验锁
                if (holders[schemId] == null) {
                    holders[schemId] = new ShadowHolder();
                }
            }
        }

        return holders[schemId];
    }

    /*
     * 计算底脚的坐标点位置
     */
    public static PointF computeFoldCorner(PageSize pagesize, PointF pt0) {
        PointF pt = new PointF();

        // x moves one third of the way from pt0.x toward the right edge: (2·300 + 720)·0.3333 ≈
        // 440. The y threshold uses integer division of the height, and y below it is reflected to
        // 2y − height, so 500 on a 1200 page becomes −200.
        pt.x = (pt0.x * 2 + pagesize.width) * 0.3333f;
        pt.y = (pt0.y > pagesize.height / 3) ? (pt0.y * 2f - pagesize.height) : pt0.y;

        return pt;
    }

    public static PointF computeFoldCornerMode(PageSize pagesize, PointF pt0, int pagemode) {
        PointF pt = new PointF();

        // Same formula as computeFoldCorner, but only for modes 1 and 65; other modes return
        // (0,0).
        if (pagemode == 1 || pagemode == 65) {
            pt.x = (pt0.x * 2 + pagesize.width) * 0.3333f;
            pt.y = pt0.y > pagesize.height / 3 ? 2 * pt0.y - pagesize.height : pt0.y;
        }

        return pt;
    }

    //	计算底部的矩形
    public static void setFoldShadowRect(PointF pt1, PointF pt2, PageSize pl, Rect rect) {
        // Let d = pt2.x − pt1.x. The rect spans pt2.x − 0.15d to pt2.x + 0.3d over the full
        // height, which reverses getFoldRect's proportions. Example: pt1 400 and pt2 600 give
        // 570..660.
        rect.set((int) (pt2.x - (pt2.x - pt1.x) * 0.15f),
                0,
                (int) (pt2.x + (pt2.x - pt1.x) * 0.3f),
                pl.height);
    }

    /*
     * 计算折痕的转轴点，X坐标不超过页宽
     */
    public static PointF clampShadowPoint(PageSize pagesize, PointF pt0) {
        // Always uses mode 1, so x is capped at the page width and y is kept.
        return clampShadowPointMode(pagesize, pt0, 1);
    }

    /*
     * 计算折痕的转轴点，X坐标不超过页宽
     */
    public static PointF clampShadowPointMode(PageSize pagesize, PointF pt0, int pagemode) {
        PointF pt = new PointF();

        // Only modes 1 and 65 fill the point; any other mode gives (0,0).
        if (pagemode == 1 || pagemode == 65) {
            pt.x = (pt0.x > pagesize.width) ? pagesize.width : pt0.x;
            pt.y = pt0.y;
        }

        return pt;
    }

    //  计算背景的矩形
    public static void setBackShadowRect(boolean pagemode, PointF touchPoint, PointF pagePoint, PageSize pagesize, Rect shadowRect) {
        int left, right;
        // The band width is a quarter of the touch-to-page gap. With pagemode true it ends at
        // pagePoint.x + 1 on the right; otherwise it starts at pagePoint.x. Example: page 400 and
        // touch 600 with pagemode true give 350..401.
        if (pagemode) { // 横向
            left = (int) (pagePoint.x - (touchPoint.x - pagePoint.x) * 0.25f);
            right = (int) pagePoint.x + 1;
        } else {
            right = (int) (pagePoint.x + (pagePoint.x - touchPoint.x) * 0.25f);
            left = (int) pagePoint.x;
        }

        shadowRect.set(left, 0, right, pagesize.height);
    }

    // 设置屏幕显示宽高实例
    public static void setDisplayMetrics(DisplayMetrics metrics) {
        // isLandscape prefers these metrics; passing null falls back to the application resources.
        displayMetrics = metrics;
    }

    private static DisplayMetrics displayMetrics;

    /**
     * 判断是否为横屏模式
     *
     * @return 是否横屏
     */
    public static boolean isLandscape() {
        // An orientation setting of 1 means landscape and 0 means portrait. Any other value
        // compares the display's width and height, and a square display counts as portrait.
        ReadSettings settings = ReadSettings.getInstance();
        if (settings.getScreenOrientation() == 1) {
            return true;
        } else if (settings.getScreenOrientation() == 0) {
            return false;
        }

        DisplayMetrics metrics = displayMetrics;
        if (null == metrics) {
            metrics = ApplicationInit.context.getResources().getDisplayMetrics();
        }

        return metrics.widthPixels > metrics.heightPixels;
    }

    // 判断当前是否为夜间配色方案
    public static boolean isNightMode() {
        // Night mode needs the setting enabled and a scheme name equal to one of three string
        // resources. name.equals is called directly, so this path requires a non-null scheme name.
        boolean nightMode = false;
        if (ReadSettings.getInstance().isNightModeEnabled()) {
            String name = ReadSettings.getInstance().getSchemeName();
            if (name.equals(ResourceUtil.getString(R.string.night_mode_1))
                    || name.equals(ResourceUtil.getString(R.string.night_mode_2))
                    || name.equals(ResourceUtil.getString(R.string.night_mode_3))) {
                nightMode = true;
            }
        }
        return nightMode;
    }

    /**
     * 绘制边框内阴影
     *
     * @param canvas 画布
     * @param width  宽度
     * @param height 高度
     */
    public static void drawBookBox(Canvas canvas, int width, int height) {
        // The four frame strips are drawn in the order left, top, right, bottom, so later strips
        // cover earlier ones where they overlap. Each strip decodes its image again.
        if (null != canvas) {
            boolean isLandscape = isLandscape();

            drawBoxPart(canvas, Edge.left, width, height
                    , isLandscape ? R.drawable.bookbox_hori_left : R.drawable.bookbox_left);
            drawBoxPart(canvas, Edge.top, width, height
                    , isLandscape ? R.drawable.bookbox_hori_top : R.drawable.bookbox_bottom);
            drawBoxPart(canvas, Edge.right, width, height
                    , isLandscape ? R.drawable.bookbox_hori_right : R.drawable.bookbox_right);
            drawBoxPart(canvas, Edge.bottom, width, height
                    , isLandscape ? R.drawable.bookbox_hori_bottom : R.drawable.bookbox_bottom);
        }
    }

    // 书本内边框页面边界值
    public enum Edge {
        left,
        top,
        right,
        bottom,
        /**
         * Only drawBoxPart handles these two values; drawBookBox passes just the first four.
         */
        shadow_middle,
        shadow_lefe
    }

    // 绘制边框内阴影的某一面
    private static void drawBoxPart(Canvas canvas, Edge part, int width, int height, int boxResId) {
        // For top and bottom the strip stops short of the right frame's width. Example: width 720
        // and a 20 px right frame give a top strip spanning 0..700. Left and right strips stretch
        // the image to the full height.
        if (null != canvas && boxResId != 0) {
            boolean isLandscape = isLandscape();

            Rect rect_src = new Rect();
            Rect rect_dst = new Rect();
            Bitmap bitmap_box = BitmapFactory.decodeResource(ApplicationInit.context.getResources(), boxResId);

            int box_left_width = bitmap_box.getWidth();
            int box_left_height = bitmap_box.getHeight();
            int box_right_width = 0;

            // 取得右边框宽度
            if (part == Edge.top || part == Edge.bottom) {
                PageSize drawable_right = BitmapUtil.getDrawableSize(isLandscape ? R.drawable.bookbox_hori_right : R.drawable.bookbox_right);

                if (drawable_right != null) {
                    box_right_width = drawable_right.width;
                }
            }

            // 画阴影
            switch (part) {
                case left:
                    rect_src.set(0, 0, box_left_width, box_left_height);
                    rect_dst.set(0, 0, box_left_width, height);
                    break;
                case top:
                    rect_src.set(0, 0, box_left_width, box_left_height);
                    rect_dst.set(0, 0, width - box_right_width, box_left_height);
                    break;
                case right:
                    rect_src.set(0, 0, box_left_width, box_left_height);
                    rect_dst.set(width - box_left_width, 0, width, height);
                    break;
                case bottom:
                    rect_src.set(0, 0, box_left_width, box_left_height);
                    rect_dst.set(0, height - box_left_height, width - box_right_width, height);
                    break;
                case shadow_middle:
                    rect_src.set(0, 0, box_left_width, box_left_height);
                    // Centres the image horizontally: width 720 and image width 40 give 340..380.
                    rect_dst.set((width - box_left_width) >> 1, 0, (width + box_left_width) >> 1, height);
                    break;
                case shadow_lefe:
                    rect_src.set(0, 0, box_left_width, box_left_height);
                    rect_dst.set(0, 0, box_left_width, width);
                    break;
                default:
                    break;
            }

            // The whole image is scaled into rect_dst, then freed at once because it was decoded
            // only for this draw.
            canvas.drawBitmap(bitmap_box, rect_src, rect_dst, null);
            bitmap_box.recycle();
        }
    }

    // 绘制右边框并叠加背景
    public static void drawRightBox(Canvas canvas, int width, int height) {
        // Draws only when the decoded frame image is valid; the image is recycled after the clip
        // is restored.
        if (canvas != null) {
            int boxResId = isLandscape() ? R.drawable.bookbox_hori_right : R.drawable.bookbox_right;
            Rect rect_src = new Rect();
            Rect rect_dst = new Rect();
            Bitmap bitmap_box = BitmapFactory.decodeResource(ApplicationInit.context.getResources(), boxResId);
            if (!BitmapUtil.isBitmapInvalid(bitmap_box)) {
                int box_width = bitmap_box.getWidth();
                rect_src.set(0, 0, box_width, bitmap_box.getHeight());
                int left = width - box_width;
                rect_dst.set(left, 0, width, height);
                // The clip limits drawing to the right frame strip until it is restored. The
                // frame is drawn, then the background over it, then the frame again, so the frame
                // ends up on top.
                canvas.save();
                canvas.clipRect(left, 0.0f, width, height);
                Drawable background = ReadSettings.getInstance().getBackgroundDrawable(ApplicationInit.context);
                canvas.drawBitmap(bitmap_box, rect_src, rect_dst, null);
                if (!BitmapUtil.isDrawableInvalid(background)) {
                    background.draw(canvas);
                }
                canvas.drawBitmap(bitmap_box, rect_src, rect_dst, null);
                canvas.restore();
            }
            bitmap_box.recycle();
        }
    }

    // 判断是否需要重新创建背景缓存Bitmap
    private static boolean needsBitmapRefresh(PageSize pagesize) {
        // A rebuild is needed if there is no live, unrecycled bitmap, if the scheme name changed,
        // or if the bitmap's size differs from pagesize. A null pagesize skips the size test.
        return bitmapCache == null || bitmapCache.get() == null
                || bitmapCache.get().isRecycled()
                || !ReadSettings.getInstance().getSchemeName().equals(schemeName)
                || (pagesize != null && (bitmapCache.get().getWidth() != pagesize.width || bitmapCache
                .get().getHeight() != pagesize.height));
    }

    /**
     * Lazily created once. The same instance is reset and returned by buildFoldMatrix and
     * buildMirrorMatrix.
     */
    public synchronized static Matrix getMatrix() {
        if (matrix == null) {
            matrix = new Matrix();
        }
        return matrix;
    }

    // 折页对称变换矩阵的参数
    private static float[] mValues = {0, 0, 0, 0, 0, 0, 0, 0, 1};

    public static int getBitmapPadding(Bitmap aBitmap) {
        return 0;
    }

    /**
     * 生成折页区域的Path
     */
    public static Path buildCurlPath(CurlPoints curl1, CurlPoints curl2, PointF p1, PointF p2) {
        // Any null argument yields an empty path. The outline goes from curl1.a, curves via
        // curl1.b to curl1.d, runs straight to p1 and then to curl2.d, curves via curl2.b to
        // curl2.a, goes to p2 and closes.
        path.reset();

        if (curl1 != null && curl2 != null && p1 != null && p2 != null) {
            path.moveTo(curl1.a.x, curl1.a.y);
            path.quadTo(curl1.b.x, curl1.b.y, curl1.d.x, curl1.d.y);
            path.lineTo(p1.x, p1.y);
            path.lineTo(curl2.d.x, curl2.d.y);
            path.quadTo(curl2.b.x, curl2.b.y, curl2.a.x, curl2.a.y);
            path.lineTo(p2.x, p2.y);
            path.close();
        }

        return path;
    }

    /**
     * Marks seven points in red with a 15 px stroke: a, b and d of each curl, and p3 between them.
     */
    public static void drawDebugPoints(Canvas canvas, Point p3, CurlPoints pt1, CurlPoints pt2) {
        canvas.save();

        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStrokeWidth(15);

        canvas.drawPoint(pt1.a.x, pt1.a.y, paint);
        canvas.drawPoint(pt1.b.x, pt1.b.y, paint);
        canvas.drawPoint(pt1.d.x, pt1.d.y, paint);
        canvas.drawPoint(p3.x, p3.y, paint);
        canvas.drawPoint(pt2.d.x, pt2.d.y, paint);
        canvas.drawPoint(pt2.b.x, pt2.b.y, paint);
        canvas.drawPoint(pt2.a.x, pt2.a.y, paint);

        canvas.restore();
    }

    // 绘制边框与分区辅助线
    public static void drawDebugGrid(Canvas canvas) {
        // The green line sits at the frame's left width minus the left offset. The red box is
        // inset by the frame widths and leaves 30 px above the bottom frame. The blue and grey
        // lines mark the thirds, 40% and halves that the snap and clamp methods use as thresholds.
        Rect rect = getBoxRect();
        Paint paint = new Paint();
        paint.setStrokeWidth(2.0f);
        paint.setColor(0x8800FF00);
        canvas.drawLine(subtractLeftOffset(rect.left), 0, subtractLeftOffset(rect.left), canvas.getHeight(), paint);
        paint.setColor(0x88FF0000);
        canvas.drawLine(rect.left, rect.top, canvas.getWidth() - rect.right, rect.top, paint);
        canvas.drawLine(canvas.getWidth() - rect.right, rect.top, canvas.getWidth() - rect.right,
                canvas.getHeight() - 30 - rect.bottom, paint);
        canvas.drawLine(canvas.getWidth() - rect.right, canvas.getHeight() - 30 - rect.bottom, rect.left,
                canvas.getHeight() - 30 - rect.bottom, paint);
        canvas.drawLine(rect.left, canvas.getHeight() - 30 - rect.bottom, rect.left, rect.top, paint);
        paint.setColor(0x880000FF);
        canvas.drawLine(0, canvas.getHeight() / 3.0f, canvas.getWidth(), canvas.getHeight() / 3.0f, paint);
        canvas.drawLine(0, canvas.getHeight() * 2 / 3.0f, canvas.getWidth(), canvas.getHeight() * 2 / 3.0f, paint);
        canvas.drawLine(canvas.getWidth() / 3.0f, 0, canvas.getWidth() / 3.0f, canvas.getHeight(), paint);
        canvas.drawLine(canvas.getWidth() * 2 / 3.0f, 0, canvas.getWidth() * 2 / 3.0f, canvas.getHeight(), paint);
        paint.setColor(Color.GRAY);
        canvas.drawLine(0, canvas.getHeight() * 0.4f, canvas.getWidth(), canvas.getHeight() * 0.4f, paint);
        canvas.drawLine(canvas.getWidth() * 0.4f, 0, canvas.getWidth() * 0.4f, canvas.getHeight(), paint);
        canvas.drawLine(canvas.getWidth() / 2.0f, 0, canvas.getWidth() / 2.0f, canvas.getHeight(), paint);
        canvas.drawLine(0, canvas.getHeight() / 2.0f, canvas.getWidth(), canvas.getHeight() / 2.0f, paint);
    }

    /*
     * 底脚的阴影矩形，利用边框矩形的left值进行计算
     */
    public static Rect getShadowRect(PointF lastDrag, PageSize pagesize) {
        // boxRect is read directly, so getBoxRect must have run before this call. Example:
        // lastDrag.x 300 with a left width of 45 gives a 20 px strip at 255..275.
        int left = (int) (lastDrag.x - boxRect.left);
        return new Rect(left, 0, left + 20, pagesize.height);
    }

    /**
     * 根据拖动点计算中点
     *
     * @param pagesize    屏幕尺寸
     * @param useRefPoint 翻页点位A
     * @param lastDrag    拖动点B
     * @param cornerPoint 中点D
     */
    public static PointF computeClampedPoint(PageSize pagesize, PointF useRefPoint, PointF lastDrag) {
        // Always uses mode 1.
        return computeClampedPointMode(pagesize, useRefPoint, lastDrag, 1);
    }

    /**
     * 根据拖动点计算中点
     *
     * @param pagesize    屏幕尺寸
     * @param useRefPoint 翻页点位A
     * @param lastDrag    拖动点B
     * @param pagemode    翻页模式
     * @return 中点D
     */
    public static PointF computeClampedPointMode(PageSize pagesize, PointF useRefPoint, PointF lastDrag, int pagemode) {
        PointF cornerPoint = new PointF();
        // Only modes 1 and 65 compute a point; other modes return (0,0) and leave lastDrag
        // untouched.
        if (pagemode == 1 || pagemode == 65) {
            if (((useRefPoint.y > pagesize.height * 0.6667f) && (lastDrag.x < pagesize.width * 0.4f) && (lastDrag.y < pagesize.height * 0.4f))) {
                // lastDrag.x is raised to 40% of the width in place when the fold starts low and
                // the drag is up-left, or starts high and the drag is down-left. Example on
                // 720×1200: ref y 1200 and drag (200,400) set x to 288.
                lastDrag.x = pagesize.width * 0.4f;
            } else if (useRefPoint.y < pagesize.height * 0.3333f && (lastDrag.x < pagesize.width * 0.4f) && (lastDrag.y > pagesize.height * 0.3333f)) {
                lastDrag.x = pagesize.width * 0.4f;
            }

            // 中点等于拖动点向左延伸右边宽度的一半
            cornerPoint.x = lastDrag.x - (pagesize.width - lastDrag.x) * 0.5f;

            // Continuing the example: x = 288 − 432·0.5 = 72. Since 400 > 399.96, y = 400 +
            // 800·0.5 = 800.
            cornerPoint.y = (lastDrag.y > (pagesize.height * 0.3333f)) ? lastDrag.y + (pagesize.height - lastDrag.y) * 0.5f : lastDrag.y;
        }
        return cornerPoint;
    }

    /**
     * 生成复杂Path
     *
     * @param points 折线点数组坐标
     */
    public static Path buildPolygonPath(PointF... points) {
        // Reuses the shared path, so the result is overwritten by the next buildCurlPath or
        // buildPolygonPath call. Fewer than two points give an empty path.
        path.reset();

        int point_count = points.length;

        if (points != null && point_count > 1) {
            path.moveTo(points[0].x, points[0].y);

            for (int index = 1; index < point_count; index++) {
                path.lineTo(points[index].x, points[index].y);
            }

            path.close();
        }

        return path;
    }

    /**
     * 生成新的折线Path
     *
     * @param points 折线点数组坐标
     */
    public static Path createPolygonPath(PointF... points) {
        // Same outline as buildPolygonPath, but in a fresh Path that survives later build calls.
        Path polygon = new Path();

        int point_count = points.length;

        if (points != null && point_count > 1) {
            polygon.moveTo(points[0].x, points[0].y);

            for (int index = 1; index < point_count; index++) {
                polygon.lineTo(points[index].x, points[index].y);
            }

            polygon.close();
        }

        return polygon;
    }

    /**
     * 计算阴影的终点位置
     *
     * @param curlPoint2      翻页点
     * @param pagePoint       翻动点
     * @param showMargin      方向
     * @param curlWidth       翻页卷曲宽度
     * @param shadowPointXEnd 计算结果
     */
    public static void computeShadowEnd(CurlPoints curlPoint2, PointF pagePoint,
                                        boolean showMargin, float curlWidth, PointF shadowPointXEnd) {
        double diagonalAngle = 0;

        // 对角线的角度值
        if (showMargin) {
            // showMargin flips the sign of the vertical difference, so the angle is measured
            // upward in one mode and downward in the other.
            diagonalAngle = Math.atan2(curlPoint2.b.y - pagePoint.y, pagePoint.x - curlPoint2.b.x);
        } else {
            diagonalAngle = Math.atan2(pagePoint.y - curlPoint2.b.y, pagePoint.x - curlPoint2.b.x);
        }

        // The constant is π/4, so the offset direction is the diagonal rotated by 45°.
        double radian = 0.78539816339744830966 - diagonalAngle;

        // 分别计算X和Y方向的偏移量
        double left_margin = (limitCurlWidth(curlWidth) * 1.414f) * Math.cos(radian);
        // The offset length is the capped curl width times √2 (1.414). Example: an angle of 0 and
        // a capped width of 10 give offsets of about 14.14·0.7071 ≈ 10 on each axis.
        float left_margin2 = (float) ((limitCurlWidth(curlWidth) * 1.414f) * Math.sin(radian));

        float newx = pagePoint.x + (float) left_margin;
        float newy = 0;

        if (showMargin) {
            newy = pagePoint.y + left_margin2;
        } else {
            newy = pagePoint.y - left_margin2;
        }

        shadowPointXEnd.set(newx, newy);
    }

    // 判断按下位置是否落在左侧
    public static boolean isLeftSide(float x, float y, PageSize pagesize) {
        // y has no effect; x at or left of half the width snaps to 0. Example: width 720 and x 360
        // give true.
        PointF pt = new PointF();
        snapToEdge(pt, x, y, pagesize);
        return pt.x == 0;
    }

    public static boolean isCornerPoint(PageSize pagesize, PointF refPoint) {
        // && binds tighter than ||, so only the bottom-left (0, height) and top-right (width, 0)
        // corners match, by exact float equality.
        return refPoint.x == 0 && refPoint.y == pagesize.height || refPoint.x == pagesize.width && refPoint.y == 0;
    }
}
