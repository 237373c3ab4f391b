/*
 * Draws a paragraph's comment-count badge just past the paragraph's end and turns touches on it
 * into opening that paragraph's comments. draw2 looks up the count in CommentCache by the owning
 * paragraph's chapter name, file key and pageOffset. It then places the badge and stores its
 * bounds and a padded hit rect. isHit tests touches against that rect, so a badge that has not
 * been drawn cannot be hit. setElement and setOffset must be called before drawing, and copyFrom
 * carries placement over from another badge without its press state.
 */
package com.tormelin.bookread.text.readfile;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.bookread.text.textpanel.TextPanelMetrics;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.PageCurlHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.setting.ReadSettings;

public class CommentBadge implements HitTestable, LineElement {
    /**
     * Drawable state sets and a font-metrics buffer shared by every badge; draw2 overwrites
     * fontMetrics on each call.
     */
    static int[] pressedState = new int[]{android.R.attr.state_pressed};
    static int[] emptyState = new int[]{};
    static Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
    private ReadParagraph element;
    private float offsetX;
    private float offsetY;
    /**
     * The badge rectangle in canvas coordinates from the last draw2 that got this far; it is also
     * passed to the comment screen as the anchor.
     */
    private Rect bounds = new Rect();
    /**
     * bounds widened by 20 on each side, so the badge is easier to tap.
     */
    private Rect hitRect = new Rect();
    /**
     * pressed selects the drawable's pressed look; clicked records that the last DOWN landed
     * inside.
     */
    boolean pressed = false;
    boolean clicked = false;

    private void openComments() {
        String chapterName;
        String fileKey;

        // Without a chapter name there is no comment key, so nothing opens.
        BookFileInfo fileInfo = element.chapterInfo;
        if (fileInfo != null && !StringUtils.isEmpty(fileInfo.name)) {
            chapterName = fileInfo.name;
            fileKey = fileInfo.getFileKey();
        } else {
            return;
        }

        String title = element.getBuffer().toString();
        // The paragraph text sent as the title is cut to 60 characters: a 75-character paragraph
        // sends its first 60.
        if (title.length() > 60) {
            title = title.substring(0, 60);
        }

        BookReadReceiver.showParagraphComment(bounds, fileKey, title, chapterName, element.pageOffset);
    }

    private void notifyToggled() {
        element.notifyListener();

        BookReadReceiver.refreshPage();
    }

    /**
     * DOWN inside the hit rect presses the badge and refreshes to show the pressed state. UP
     * inside after a press opens the comments. Moving out releases the press. The result
     * also depends on clicked, which only DOWN resets.
     */
    @Override
    public boolean isHit(float offsetX, float offsetY, int eventType) {
        boolean hit = false;
        boolean needToggle = false;

        // Touch coordinates are truncated to ints; an empty rect, as before any draw2, contains no
        // point.
        hit = hitRect.contains((int) offsetX, (int) offsetY);
        switch (eventType) {
            case MotionEvent.ACTION_DOWN:
                pressed = hit;
                clicked = hit;
                if (hit) {
                    needToggle = true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL ends the press and refreshes like UP, but never opens the comments.
                needToggle = pressed && hit;
                if (needToggle && eventType == MotionEvent.ACTION_UP) {
                    openComments();
                }
                pressed = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // Sliding off the badge drops the press once and refreshes, so the unpressed look
                // is drawn.
                if (pressed && !hit) {
                    pressed = false;
                    needToggle = true;
                }
                break;
        }
        if (needToggle) {
            notifyToggled();
        }

        // clicked is not cleared on UP, so after a DOWN inside, any later event inside reports a
        // hit until the next DOWN.
        return clicked && hit;
    }

    @Override
    public void draw2(Canvas canvas, Paint paint) {
        // A paragraph with a negative pageOffset gets no badge.
        if (element.pageOffset < 0) {
            return;
        }

        BookFileInfo fileInfo;
        String chapterName;
        String fileKey;

        // An offset of zero or below, as before setOffset, draws nothing.
        if (offsetX <= 0 || offsetY <= 0) {
            return;
        }

        fileInfo = element.chapterInfo;
        if (fileInfo != null && !StringUtils.isEmpty(fileInfo.name)) {
            chapterName = fileInfo.name;
            fileKey = fileInfo.getFileKey();
        } else {
            return;
        }

        ProtocolData.Response_31002_Item commentItem = CommentCache.findItem(chapterName, fileKey, element.pageOffset);
        // No cached entry, or no comments, means no badge.
        if (commentItem == null || commentItem.commentCount <= 0) {
            return;
        }

        Drawable badge = ReadSettings.getInstance().getCommentBadgeDrawable(commentItem.HasSecret == 1);
        int commentCount = commentItem.commentCount;
        // The count text is capped: 150 shows as 99+ and 7 shows as 7.
        String countText = commentCount > 99 ? "99+" : String.valueOf(commentCount);

        // The paint is shared with the page text, so its size, color, skew, underline and bold are
        // saved here and restored at the end.
        float textSize = paint.getTextSize();
        boolean isPainUnderline = paint.isUnderlineText();
        boolean isPainBold = paint.isFakeBoldText();
        float textSkew = paint.getTextSkewX();
        int textColor = paint.getColor();
        paint.setTextSkewX(0);
        paint.setUnderlineText(false);
        paint.setFakeBoldText(false);

        paint.getFontMetrics(fontMetrics);
        float lineHeight = fontMetrics.descent - fontMetrics.ascent;

        // The cast applies before the multiply, so a line height of 37.6 gives 37 * 4 / 5 = 29.
        int badgeSize = (int) lineHeight * 4 / 5;

        float y = offsetY;
        // Baseline plus descent is the line's bottom, and moving up by half the spare height
        // centers the badge in the line. With baseline 500, descent 8, line height 37.6 and badge
        // 29: 508 - 4.3 = 503.7, truncated to 503.
        y += fontMetrics.descent;
        //计算图标绘制高度
        y -= ((lineHeight - badgeSize) / 2f);
        // This local shadows the field, which keeps the caller's offset for the next draw.
        int offsetY = (int) y;

        // The badge starts one text size to the right of the given x.
        int clientEdge = (int) (offsetX + paint.getTextSize());

        float clientRight = canvas.getWidth();
        clientRight -= TextPanelMetrics.RIGHT_OFFSET;
        // In screen adjustment type 1 the usable right edge also loses the page-curl box's left,
        // as returned by PageCurlHelper.subtractLeftOffset.
        if (ReadSettings.getInstance().getScreenAdjustmentType() == 1) {
            int pageCurlLeft = PageCurlHelper.getBoxRect().left;
            pageCurlLeft = PageCurlHelper.subtractLeftOffset(pageCurlLeft);
            clientRight -= pageCurlLeft;
        }
        int badgeLeft = clientEdge;

        // Determine if need to place on next line
        int adjustedLeft = (int) (clientRight - badgeSize);
        int overflow = clientEdge + badgeSize;
        // On overflow the badge is right-aligned to the edge, and it drops one text size only when
        // it would overrun by more than half its width. With edge 1000 and badge 30, a start at
        // 990 overruns by 20 > 15 and drops; a start at 980 overruns by 10 and stays on the line
        // at 970.
        if (overflow > clientRight) {
            badgeLeft = adjustedLeft;

            // If only slightly exceeds the boundary, don't wrap to next line
            int diff = (int) (overflow - clientRight);
            if (diff > badgeSize / 2) {
                offsetY += textSize;
            }
        }

        // The badge's bottom edge sits on the computed y, and the badge extends badgeSize upward
        // from it.
        bounds.set(0, -badgeSize, badgeSize, 0);
        bounds.offset(badgeLeft, offsetY);

        hitRect.set(bounds.left - 20, bounds.top - 20, bounds.right + 20, bounds.bottom + 20);

        ColorStateList textColors = ReadSettings.getInstance().getCommentBadgeTextColors();
        // 0 means settings gave no color, and the paint's own color is kept; items with secret
        // comments use the pressed-state color.
        int textClr = 0;
        if (textColors != null) {
            if (commentItem.HasSecret == 1) {
                textClr = textColors.getColorForState(pressedState, textColors.getDefaultColor());
            } else {
                textClr = textColors.getDefaultColor();
            }
        }

        canvas.save();
        //设置图片状态
        badge.setState(pressed ? pressedState : emptyState);
        //设置图片大小
        badge.setBounds(bounds);
        badge.draw(canvas);

        if (textClr != 0) {
            paint.setColor(textClr);
        }

        //设置内部文字大小
        paint.setTextSize(textSize / 2f);

        // The summed glyph widths give the count's drawn width, which is used to center it
        // horizontally.
        int len = countText.length();
        float[] widths = new float[len];
        paint.getTextWidths(countText, widths);
        float left = 0.0f;
        for (int i = 0; i < len; i++) {
            left += widths[i];
        }

        paint.getFontMetrics(fontMetrics);
        float height = fontMetrics.descent - fontMetrics.ascent;
        //居中处理
        int paintCurrentLeft = (int) ((bounds.width() - left) / 2f);
        // After translating to the badge's bottom-left, the baseline goes this many pixels above
        // the bottom and never below it. With height 30, text height 14 and descent 3: (30 - 14) /
        // 2 + 3 = 11, so y is -11.
        int paintCurrentTop = (int) ((bounds.height() - height) / 2f + fontMetrics.descent);
        paintCurrentTop = Math.min(0, -paintCurrentTop);

        canvas.translate(badgeLeft, offsetY);
        //画内部文字
        canvas.drawText(countText, paintCurrentLeft, paintCurrentTop, paint);

        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTextSkewX(textSkew);
        paint.setUnderlineText(isPainUnderline);
        paint.setFakeBoldText(isPainBold);

        // Undoes the translate, so later drawing on the canvas is unaffected.
        canvas.restore();
    }

    public void copyFrom(CommentBadge src) {
        this.bounds.set(src.bounds);
        this.hitRect.set(src.hitRect);

        // A copy never starts pressed; element and clicked are not copied.
        this.pressed = false;

        this.offsetX = src.offsetX;
        this.offsetY = src.offsetY;
    }

    @Override
    public float layout(float leftOffset, float topOffset, int maxHeight) {
        return 0;
    }

    public void setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void setElement(ReadParagraph element) {
        this.element = element;
    }
}
