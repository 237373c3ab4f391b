/*
 * Lays out and draws an author's note block at the end of a chapter: a translucent nine-patch
 * strip behind stacked text layers for body text, author name with head image, comment content,
 * subtitle and a footer. The constructor builds every layer at once through one shared
 * ReadingSession, sized from the typesetter's width and padded on the left for the head image
 * cell. layout() must run before draw2(), because it stacks the layers from a start Y and records
 * top, bottom, height and the strip bounds that drawing and visibility checks read. Only the
 * footer takes part in hit testing, while a single tap sends the note's action to
 * BookReadReceiver.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.bookread.text.layer.AuthorLayer;
import com.tormelin.bookread.text.layer.BodyLayer;
import com.tormelin.bookread.text.layer.CommentLayer;
import com.tormelin.bookread.text.layer.FooterLayer;
import com.tormelin.bookread.text.layer.TextLayer;
import com.tormelin.bookread.text.textpanel.ReadingSession;
import com.tormelin.bookread.text.textpanel.TextTypesetter;
import com.tormelin.changdulib.book.ChapterExtra;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppHelper;
import com.tormelin.util.LanguageConverter;

/**
 * 自己增加的点评信息的版面信息
 */
public class AuthorWordParagraph extends TextElement implements LineElement, HitTestable {

    /**
     * 中间稍微大点的版本
     */
    public static final float SUB_LINE_SPACING = 1.2f;

    public static final float NORMAL_SCALE = 1;

    /**
     * Read from resources once, at class load, and used by trimComment as the cut-off length.
     */
    public static final int MAX_COMMENT_WORD_LENGTH = ApplicationInit.baseContext.getResources().getInteger(R.integer.max_comment_word_lenght);

    /**
     * 点评信息
     */
    private ChapterExtra.AuthorWord data = null;

    /**
     * Set by layout() to bottom - top, so it leaves out the 10dp gap above the block.
     */
    private float height = 0;

    private ChapterExtra dataSource2 = null;

    /**
     * the drawn bounds
     */
    private RectF bounds = new RectF();
    /**
     * the strip background
     */
    private Bitmap background = BitmapFactory.decodeResource(ApplicationInit.baseContext.getResources(), R.drawable.author_word_bg);

    /**
     * Size used for most layers; the author name uses largeTextSize (16sp) instead.
     */
    private float baseTextSize = AppHelper.toSpPixelsDeprecated(ApplicationInit.baseContext, 14);

    private float largeTextSize = AppHelper.toSpPixelsDeprecated(ApplicationInit.baseContext, 16);
    /**
     * the Y gaps between lines
     */
    private int verticalGap = 6;

    /**
     * 头像的宽
     */
    public static int HEAD_WIDTH = (int) ApplicationInit.baseContext.getResources().getDimension(R.dimen.user_head_width);
    public static int HEAD_SIZE = HEAD_WIDTH;
    /**
     * 头像所在格子的宽
     */
    public static int HEAD_PADDED_WIDTH = HEAD_WIDTH + AppHelper.convertDipToPx(5);
    /**
     * 头像跟文字之间的间距
     */
    public static int HEAD_GAP = AppHelper.convertDipToPx(10);


    /**
     * 点评内容
     */
    StringBuffer commentText;
    /**
     * body text
     */
    TextLayer bodyLayer;
    /**
     * 昵称
     */
    TextLayer authorLayer;
    /**
     * 点评内容
     */
    TextLayer contentLayer;
    /**
     * 点评书籍信息
     */
    TextLayer subtitleLayer;
    /**
     * footer bar
     */
    TextLayer footerLayer;

    /**
     * Shared by all layers and created on the first setup; later setups reset it with new options
     * instead of making a new one.
     */
    private ReadingSession session;

    /**
     * typeset width
     */
    float typesetWidth;

    /**
     * Y physical offset of drawing
     */
    private float top, bottom;

    private static LanguageConverter sHelper = new LanguageConverter();

    private static boolean DEBUG = AppConfig.flagUnused;


    /**
     * The layers are built here, so data must be non-null, since its fields are read straight
     * away.
     */
    public AuthorWordParagraph(StringBuffer text, ChapterExtra.AuthorWord data, TextTypesetter textTypesetter, ReadSettings rs, int pageWidth) {
        super(text);
        this.data = data;
        new StringBuffer(data.toString());
        this.setupLayouts(textTypesetter);
    }

    private void setupLayouts(TextTypesetter textTypesetter) {
        // The typesetter's paint is shared with the page body text, so its size is saved here and
        // put back at the end; without that, later body text would draw at baseTextSize.
        float textSize = textTypesetter.getPaint().getTextSize();
        textTypesetter.getPaint().setTextSize(baseTextSize);

        ReadingSession.Options params = new ReadingSession.Options();
        typesetWidth = textTypesetter.getLimit();
        if (typesetWidth <= 0 && AppConfig.flagUnused)
            Logger.d("typeset width not set！！！！！！！！" + typesetWidth);

        if (AppConfig.flagUnused)
            Logger.d("typeset width  " + typesetWidth);
        params.width = (int) typesetWidth;
        // Text starts past the head image cell and the gap after it, so the avatar has room on the
        // left of every layer.
        params.leftPadding = getLeftPadding() + HEAD_GAP + HEAD_PADDED_WIDTH;
        params.rightPadding = getRightPadding() + HEAD_GAP;
        params.lineGap = verticalGap;
        params.indent = 0;
        if (this.session == null) {
            this.session = new ReadingSession(textTypesetter.getPaint(), params);
        } else
            this.session.reset(textTypesetter.getPaint(), params);

        bodyLayer = new BodyLayer(this.session, data.bodyText, verticalGap);

        if (!StringUtils.isEmpty(data.authorName)) {
            // The author name is built at the larger size, and the size goes back to base at once,
            // so the layers built after it on the same paint use the base size.
            session.getPaint().setTextSize(largeTextSize);
            authorLayer = new AuthorLayer(this.session, data.authorName, data.headUrl, verticalGap);
            ((AuthorLayer) authorLayer).setParent(this);
            session.getPaint().setTextSize(baseTextSize);
        }
        float textSize2 = session.getPaint().getTextSize();
        session.getPaint().setTextSize(1 * textSize2);

        // The content is cut to the full limit (b false), while the subtitle below is cut to 70%
        // of it (b true); each layer is only built when its trimmed text is not empty.
        String content = trimComment(data.content, false);
        if (!StringUtils.isEmpty(content))
            contentLayer = new CommentLayer(this.session, content, verticalGap * SUB_LINE_SPACING);

        content = trimComment(data.subtitle, true);
        if (!StringUtils.isEmpty(content))
            subtitleLayer = new CommentLayer(this.session, content, verticalGap * SUB_LINE_SPACING);
        session.getPaint().setTextSize(textSize2);

        // The footer only has its CRLF pairs removed and is not length-capped.
        if (!StringUtils.isEmpty(data.footer))
            footerLayer = new FooterLayer(this.session, data.footer.replace("\r\n", ""), verticalGap);

        textTypesetter.getPaint().setTextSize(textSize);
    }

    @Override
    protected boolean hitTestView(float x, float y) {
        // Without a footer, nothing in this block reports a hit.
        if (footerLayer == null)
            return false;
        return ((FooterLayer) footerLayer).hitTest(x, y);
    }

    @Override
    public boolean isVisibleAt(int y, float reservedHeight) {
        // The block counts as visible when reservedHeight lies in the closed range [top, bottom]
        // found by the last layout.
        return (reservedHeight >= top) && (reservedHeight <= bottom);
    }

    /**
     * the drawing height
     */
    @Override
    public float getHeight() {
        return height;
    }

    @Override
    protected void onSingleTap(int x, int y) {
        if (!AppHelper.checkViewFlag(123123, 1500)) {
            return;
        }
        // Each accepted tap sends the note's action string to the reader receiver to run.
        BookReadReceiver.onParagraphClick(data.action);
    }

    @Override
    protected void onDataChanged() {
        invalidate();
        BookReadReceiver.requestRefresh();
    }

    @Override
    protected void onDataError() {
        invalidate();
        BookReadReceiver.requestRefresh();
    }

    /**
     * 去掉评论中多余的换行符，并截断过长的内容
     */
    public String trimComment(String comment, boolean b) {
        // A null or empty comment gives "", which makes setupLayouts skip that layer.
        if (TextUtils.isEmpty(comment)) {
            return "";
        }
        // Only CRLF pairs are removed, so a lone "\n" stays in the text.
        String newComment = comment.replace("\r\n", "");
        if (newComment.length() > MAX_COMMENT_WORD_LENGTH) {
            if (b) {
                // For example, with a limit of 100, a long subtitle becomes 70 chars plus "..."
                // and a long comment becomes 100 chars plus "...". With a limit of 1, 1 * 7 / 10
                // is 0, so the subtitle is left uncut.
                int subStringLength = MAX_COMMENT_WORD_LENGTH * 7 / 10;
                if (subStringLength > 0) {
                    newComment = newComment.substring(0, subStringLength) + "...";
                }
            } else {
                newComment = newComment.substring(0, MAX_COMMENT_WORD_LENGTH) + "...";
            }
        }
        return newComment;
    }

    /**
     * the drawing method
     */
    @Override
    public void draw2(Canvas canvas, Paint paint) {
        // Only the end segment of the element draws, so the block is painted once.
        if (!isLineEnd())
            return;

        // save the paint properties, for final restoring the paint will be
        // modified
        int oldAlpha = paint.getAlpha();
        // Alpha 180 of 255 applies to the strip and to every layer, and the old alpha is put back
        // after the footer.
        paint.setAlpha(180);
        try {
            // If the nine-patch can't be built or drawn, the error is logged and the text layers
            // still draw without a background.
            NinePatch patch = new NinePatch(background, background.getNinePatchChunk(), null);
            Rect p2 = new Rect((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            patch.draw(canvas, p2);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // draw the bodyLayer text
        if (bodyLayer != null) {
            bodyLayer.draw(canvas, paint);
        }

        // draw the author name text
        if (authorLayer != null) {
            authorLayer.draw(canvas, paint);
        }

        if (contentLayer != null) {
            contentLayer.draw(canvas, paint);
        }

        if (subtitleLayer != null) {
            subtitleLayer.draw(canvas, paint);
        }

        if (footerLayer != null) {
            ((FooterLayer) footerLayer).setPressed(isPressed());
            footerLayer.draw(canvas, paint);
        }

        // restore the paint
        paint.setAlpha(oldAlpha);
    }

    @Override
    public float layout(float xOffset, float yOffset, int height) {
        // The block starts 10dp below the given offset, and the body layer is placed first.
        top = yOffset + AppHelper.convertDipToPx(10); // 10dp 间距

        // body text
        float bodyBottom = bodyLayer.layout(xOffset, top, height);
        float left = getLeftPadding();
        float layoutGap = ApplicationInit.baseContext.getResources().getDimension(R.dimen.layoutGap);
        float right = typesetWidth - getRightPadding();

        // Each layer's layout returns its own bottom, which becomes the next start Y.
        float y = bodyBottom;
        if (authorLayer != null) {
            y = authorLayer.layout(xOffset, y, height);
        }
        if (contentLayer != null) {
            y = contentLayer.layout(xOffset, y + layoutGap, height);
        }

        if (subtitleLayer != null) {
            // When both content and subtitle exist, the subtitle sits three layout gaps below the
            // content (two here plus one in the call).
            if (contentLayer != null)
                y += layoutGap * 2;
            y = subtitleLayer.layout(xOffset, y + layoutGap, height);
        }

        if (footerLayer != null) {
            y = footerLayer.layout(xOffset, y + 2 * layoutGap, height);
        }
        // Up to three layout gaps of bottom padding are added while y stays strictly below the
        // draw height. For example, with height 1000, y 980 and gap 12: 992 is accepted, then 1004
        // is not, so the loop stops at 992.
        if (y < height) {
            for (int i = 0; i < 3; i++) {
                if (y + layoutGap < height) {
                    y += layoutGap;
                } else
                    break;
            }
        }
        // The strip begins at the body's bottom, so the body text sits above the background and
        // the rest sits on it.
        this.bounds.set(left, bodyBottom, right, y);

        if (DEBUG) {
            Logger.info("作者的话，yOffset:" + y);
            Logger.d("yOffset:" + y + ",drawHeight:" + height);

        }

        // The returned y includes the leading 10dp gap, but height does not.
        bottom = y;
        this.height = bottom - top;
        return y;
    }

    @Override
    public float getTop() {
        return top;
    }

    /**
     * copy constructor
     */
    public AuthorWordParagraph(AuthorWordParagraph cloneObject) {
        // The copy shares the layer objects and the same bounds RectF with the source, so a later
        // layout on either one moves the other's strip too. session is not copied, and background
        // is decoded again by its field initializer.
        super(cloneObject);
        this.data = cloneObject.data;
        this.commentText = cloneObject.commentText;
        this.bodyLayer = cloneObject.bodyLayer;
        this.authorLayer = cloneObject.authorLayer;
        // The shared author layer's parent is moved to this copy, so the source's author layer now
        // points here.
        if (authorLayer != null) {
            ((AuthorLayer) authorLayer).setParent(this);
        }
        this.contentLayer = cloneObject.contentLayer;
        this.subtitleLayer = cloneObject.subtitleLayer;
        this.footerLayer = cloneObject.footerLayer;
        this.bounds = cloneObject.bounds;
        this.typesetWidth = cloneObject.typesetWidth;
        this.dataSource2 = cloneObject.dataSource2;
        height = cloneObject.height;
        top = cloneObject.top;
        bottom = cloneObject.bottom;
    }
}
