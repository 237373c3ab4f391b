/*
 * Shows a centred link label drawn in the highlight color, with a small icon to its left, and
 * opens the link URL when tapped. The constructor measures the label at a fixed 16sp, shifts its x
 * positions to centre it within the typesetter width, and places the icon horizontally from the
 * first character. layout assigns the y coordinates, the icon's vertical extent and the full-width
 * tap rectangle, and records top and bottom. draw2 draws the label and any loaded icon, and
 * requests the icon from DataCacheManager while imageLoaded is false; the callback stores the
 * bitmap and asks for a redraw.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tormelin.ApplicationInit;
import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.bookread.text.textpanel.ReadingSession;
import com.tormelin.bookread.text.textpanel.TextTypesetter;
import com.tormelin.changdulib.parser.ChapterExtras;
import com.tormelin.common.data.DataCacheManager;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppHelper;

/**
 * 用于显示图片
 */
public class PictureLine extends TextElement implements LineElement, HitTestable {
    private static boolean debug = AppConfig.flagUnused;

    /**
     * Field initializers run before the constructor body, so these pixel sizes are ready when the
     * constructor measures.
     */
    private float fontSize = AppHelper.toSpPixelsDeprecated(ApplicationInit.context, 16);
    private float iconSize = AppHelper.convertDipToPx(25);//图片大小 px
    private float iconGap = AppHelper.convertDipToPx(14);//图片与字的间距 px

    private float top; // 记录在页面上的位置,用于处理点击事件的
    private float bottom;  // 记录在页面上的位置,用于处理点击事件的
    private float height = 0;  //行高

    public boolean imageLoaded = false;
    private RectF bounds; // 记录在页面上的位置,用于处理点击事件的
    protected float[] textPositions; // 存放画每个字符的x,y坐标
    int[] charOffsets; // 断字点信息
    float[] charPositions; // 存放所有文字的x坐标信息
    private int lineSpacing = AppHelper.convertDipToPx(1);
    /**
     * Line gap between wrapped label rows, starting at 1dp.
     */
    float spacing = lineSpacing; // 行间距
    ChapterExtras.ChapterLinkInfo imageInfo;
    Rect avatarRect;
    private Bitmap avatar;

    public PictureLine(StringBuffer text, ChapterExtras.ChapterLinkInfo imageInfo, TextTypesetter setter) {
        super(text);

        this.imageInfo = imageInfo;
        // The setter's paint is shared, so its size is saved here and restored at the end of the
        // constructor.
        float originSize = setter.getPaint().getTextSize();

        setter.getIndex();

        setter.getPaint().setTextSize(fontSize);

        int limit = setter.getLimit();
        ReadingSession.Options options = new ReadingSession.Options();
        options.width = limit;
        options.paddingLeft = getLeftPadding();
        options.paddingRight = getRightPadding();
        options.gap = lineSpacing;
        options.mode = 0;
        ReadingSession readingSession = new ReadingSession(setter.getPaint(), options);
        this.charOffsets = ReadParagraph.newBreakIndexes(text, charOffsets);
        this.charPositions = readingSession.computeCharPositions(text, charOffsets, 1);
        float width = 0;
        float startX = limit;
        // width ends as the largest character start plus one font size; for example, a last
        // character at 560 with fontSize 40 gives 600.
        for (int i = 0; i < charPositions.length; i++) {
            width = Math.max(width, charPositions[i] + fontSize);
            startX = Math.min(startX, charPositions[i]);
        }

        // With limit 1000 and width 600, every x shifts right by 200. When the label is as wide as
        // the limit or wider, padding is not positive and nothing moves.
        float padding = (limit - width) / 2;
        if (padding > 0) {
            for (int i = 0; i < charPositions.length; i++) {
                charPositions[i] += padding;
            }
        }

        avatarRect = new Rect();
        // Requires at least one character, since the icon's left edge is derived from
        // charPositions[0]. For example, first x 300, gap 28 and size 50 give left 222 and right
        // 272.
        avatarRect.left = (int) (charPositions[0] - (iconGap + iconSize));
        avatarRect.right = (int) (avatarRect.left + iconSize);

        this.bounds = new RectF();
        // The tap rectangle spans the whole width; its top and bottom are set in layout.
        this.bounds.left = 0; // 整个行包括外框的起点

        this.bounds.right = limit; //整个行包括外框的宽度
        setter.getPaint().setTextSize(originSize);
    }

    @Override
    protected boolean hitTestView(float x, float y) {
        // 点和范围比较
        if (bounds.contains(x, y)) {
            return true;
        }
        return false;
    }

    /**
     * @param offset 字数顺序
     * @param y      y坐标位置
     * @return 根据坐标判断是否是在某个行内
     */
    @Override
    public boolean isVisibleAt(int offset, float y) {
        return y >= top && y <= bottom;
    }

    @Override
    public float getHeight() {
        return height;
    }

    @Override
    protected void onSingleTap(int paraIndex, int offset) {
        // Taps open linkUrl from the info given at construction.
        BookReadReceiver.openLink(imageInfo.linkUrl);
    }

    @Override
    protected void onPressDown() {
        // draw2 reads isPressed for the alpha, so a press change shows on screen only after
        // notifying and refreshing.
        notifyListener();
        BookReadReceiver.refresh();
    }

    @Override
    protected void onPressUp() {
        notifyListener();
        BookReadReceiver.refresh();
    }

    @Override
    public void draw2(Canvas canvas, Paint paint) {
        //文字集合不完整情况下不进行绘制
        if (!isLineEnd()) return;
        // Alpha and color are saved before the changes below and restored at the end.
        final int color = paint.getAlpha();
        final int save = paint.getColor();
        final float textSize = paint.getTextSize();
        paint.setTextSize(fontSize); //书里面的链接字号
        paint.setColor(ReadSettings.getInstance().getHighlightColor());
        if (isPressed()) {
            // The pressed state draws at half opacity.
            paint.setAlpha(128);
        } else {
            paint.setAlpha(0xff);
        }
        canvas.drawPosText(text.toString(), textPositions, paint);
        if (avatar != null) {
            canvas.drawBitmap(avatar, null, avatarRect, paint);
        }
        // Every layout call resets imageLoaded, so the icon is requested again after each layout;
        // until a bitmap arrives, only the label is drawn.
        if (!imageLoaded) {
            DataCacheManager.getInstance().pullDrawable(null, imageInfo.iconUrl, R.drawable.default_avatar, avatarRect.width(), avatarRect.height(), new IDrawablePullover.PullDrawableListener() {

                @Override
                public void onBitmapLoaded(int flag, Bitmap bitmap, String url) {
                    avatar = bitmap;
                    imageLoaded = true;
                    notifyListener();
                    BookReadReceiver.refresh();
                }

                @Override
                public void onPullFailed(String url, int errorinfo, String message) {
                }
            });
        }
        paint.setAlpha(color);
        paint.setColor(save);
        paint.setTextSize(textSize);
    }

    @Override
    public float layout(float start, float end, int gravity) {
        imageLoaded = false;
        top = end;//记录在页面上的位置,用于处理点击事件的
        // The 20dp top margin lies between top and bounds.top, so isVisibleAt covers it but hit
        // testing does not.
        end += AppHelper.convertDipToPx(20);
        bounds.top = end;//超链父容器top
        // ensure textPositions array big enough
        textPositions = AppHelper.ensureFloatArray(textPositions, text.length() * 2 + 1);
        int[] textWidth = { 0, 0 };
        end = LinePositionCalculator.computeLinePositions(start, end, gravity, text, charPositions, charOffsets, fontSize, spacing, textPositions, textWidth);
        // The icon's bottom sits a fifth of a font size below the text's bottom, and the icon
        // spans iconSize upward from there.
        avatarRect.bottom = (int) (end + fontSize / 5);
        avatarRect.top = (int) (avatarRect.bottom - iconSize);
        end += AppHelper.convertDipToPx(10);
        this.bounds.bottom = end; // 超链父容器bottom
        // 记录在页面上的位置
        bottom = end;
        // The height covers the 20dp margin, the label rows and the 10dp margin.
        height = bottom - top;
        return end;
    }

    @Override
    public float getTop() {
        return top;
    }

    /**
     * The copy takes the same bounds and avatarRect objects, so a layout on either object moves
     * the tap area and icon of both. imageLoaded is not copied and starts false.
     */
    public PictureLine(PictureLine paragraph) {
        super(paragraph);
        top = paragraph.top;
        bottom = paragraph.bottom;
        height = paragraph.height;
        charOffsets = paragraph.charOffsets;
        charPositions = paragraph.charPositions;
        bounds = paragraph.bounds;
        textPositions = paragraph.textPositions;
        spacing = paragraph.spacing;
        lineSpacing = paragraph.lineSpacing;
        fontSize = paragraph.fontSize;
        avatar = paragraph.avatar;
        avatarRect = paragraph.avatarRect;
        imageInfo = paragraph.imageInfo;
    }
}
