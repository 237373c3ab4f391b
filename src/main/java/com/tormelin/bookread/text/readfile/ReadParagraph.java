/*
 * Base for every kind of paragraph the reader lays out on a page, plus static factories that turn
 * a piece of book content into the matching subclass. createInternal reads one content element and
 * picks the paragraph from the element's lock text and type: a reload line, image, chapter link,
 * author words, payment info, shop goods or plain text. It then stamps the offsets, the element
 * and the chapter info on the paragraph. copyOf clones a paragraph through the copy constructor of
 * its subclass. Shared static helpers measure characters, find sentence bounds, size line break
 * arrays and cache the note marker bitmaps.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.bookread.text.textpanel.PageLayout;
import com.tormelin.bookread.text.textpanel.PageLayoutListener;
import com.tormelin.bookread.text.textpanel.TextTypesetter;
import com.tormelin.changdulib.LogWriter;
import com.tormelin.changdulib.parser.ChapterExtras;
import com.tormelin.changdulib.reader.BookContent;
import com.tormelin.changdulib.reader.BookLoader;
import com.tormelin.changdulib.reader.ContentElement;
import com.tormelin.changdulib.logging.Logger;
import com.tormelin.favorite.data.FavoriteItem;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppHelper;
import com.tormelin.util.LanguageConverter;
import com.tormelin.util.ResourceUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;

public abstract class ReadParagraph {
	public static final int PAGE_LINE_COUNT = 10;

	public static final int MAX_PAGE_CHARS = 30000;

    /**
     * The note marker bitmaps are static and shared by all paragraphs; loadNoteBitmaps creates or
     * rebuilds them.
     */
    public static Bitmap startCircle;
    public static Bitmap startLine;
    public static Bitmap endCircle;
    public static Bitmap endLine;

    /**
     * Held weakly so the gray note bitmap can be reclaimed; getNoteGrayBitmap loads it again once
     * it has been cleared.
     */
    public static WeakReference<Bitmap> noteGrayCache;

    protected BookFileInfo chapterInfo;
    protected PageLayoutListener listener;
    /**
     * Stays -1 unless createInternal builds a plain text paragraph and asks the loader for a page
     * offset.
     */
    public int pageOffset = -1;

    /**
     * Margins are stored in dp and converted to pixels on each call, so a changed setting applies
     * at the next layout.
     */
    protected int getLeftPadding() {
        return AppHelper.dipToPxInt(ReadSettings.getInstance().getLeftMargin());
    }

    protected int getRightPadding() {
        return AppHelper.dipToPxInt(ReadSettings.getInstance().getRightMargin());
    }

    protected ReadParagraph(){
    	
    }
    
    public static Bitmap getEndCircle() {
        return endCircle;
    }

    public static Bitmap getEndLine() {
        return endLine;
    }

    public static Bitmap getStartCircle() {
        return startCircle;
    }

    public static Bitmap getStartLine() {
        return startLine;
    }
    
    /**
     * Returns s untouched when it contains the 0x1E character anywhere, and trimmed otherwise. "
     * ab " becomes "ab", while "a" followed by 0x1E and a space keeps its space.
     */
    public static String stripRecordSeparators(String s) {
        int length = s.length();

        int i = 0;
        for (; i < length; i++) {
            char ch = s.charAt(i);
            if (ch == 0x1e) {
                break;
            }
        }

        if (i != length) {
            return s;
        } else {
            return s.trim();
        }
    }

    /**
     * Returns the first and last index, both inclusive, of the sentence around characterOffset.
     * The start skips leading BOM, space and ideographic space characters, and trailing CR and LF
     * are dropped from the end. With comma true, commas and line breaks also end a sentence.
     */
    public static int[] findSentenceRange(int characterOffset, StringBuffer content, boolean comma) {
        int ranges[] = {0, 0};
        int length = content.length();
        int start = 0;

        // The loop body is empty; the loop only moves start past the leading padding.
        for (; start < length && (
                content.charAt(start) == 0xFEFF ||
                        content.charAt(start) == ' ' ||
                        content.charAt(start) == 0x3000); start++) ;

        // Content of 14 characters or fewer is taken whole, from its first character that is not
        // padding.
        if (content.length() <= 14) {
            ranges[1] = content.length() - 1;
            ranges[0] = start;
            if (ranges[0] == -1)
                ranges[0] = 0;
        } else {
            ranges[0] = start;

            String[] searchChars;
            if (!comma)
                searchChars = new String[]{
                        ". ", "\u3002", "\u3002\"", "\u3002\u201d",
                        "!", "!\"", "!\u201d",
                        "\uff01", "\uff01\"", "\uff01\u201d", "?", "?\"", "?\u201d",
                        "\uff1f", "\uff1f\u201d", "\uff1f\"", ";", "\uff1b", "..."};
            else
                searchChars = new String[]{
                        ", ", "\uff0c", "\uff0c ", "\n", "\r",
                        ". ", "\u3002", "\u3002\"", "\u3002\u201d",
                        "!", "!\"", "!\u201d",
                        "\uff01", "\uff01\"", "\uff01\u201d", "?", "?\"", "?\u201d",
                        "\uff1f", "\uff1f\u201d", "\uff1f\"", ";", "\uff1b", "..."};

            // Backward search: a match replaces ranges[0] only when its end lies at or past the
            // current start, so the latest stop before the offset wins. For "Hello world. This is
            // fine! Next part here" at offset 15, ". " at index 11 gives a start of 13.
            for ( int i = 0; characterOffset > 1 && i < searchChars.length; i++ ) {
                int index = content.lastIndexOf(searchChars[i], characterOffset - 1);
                if (index != -1 && index + searchChars[i].length() >= ranges[0]) {
                    ranges[0] = index + searchChars[i].length();
                }
            }

            ranges[1] = content.length() - 1;
            // Forward search: the earliest stop at or after the offset wins, and its last
            // character is kept in the sentence. In the same example "!" at 25 gives an end of 25,
            // so the range 13 to 25 is "This is fine!".
            for ( int i = 0; i < searchChars.length; i++ ) {
                int index = content.indexOf(searchChars[i], characterOffset);
                if (index != -1 && index <= ranges[1]) {
                    ranges[1] = index + searchChars[i].length() - 1;
                }
            }
        }

        // Strip trailing carriage returns or line feeds
        while (ranges[1] > 0 &&
                (content.charAt(ranges[1]) == '\r' || content.charAt(ranges[1]) == '\n'))
            ranges[1]--;

        return ranges;
    }

    /**
     * Returns a new array of line break slots, each set to -1. When oldIndexes is given, only its
     * length is read and doubled; its entries are not carried over. Otherwise the size is
     * estimated from text length, font size and margins, then capped at the text length.
     */
    public static int[] newBreakIndexes(StringBuffer content, int[] oldIndexes) {
        int length;
        if (oldIndexes != null) {
            length = oldIndexes.length * 2;
        } else {
            if (ReadSettings.getInstance().getFontSize() > 30) {
                length = 5 + content.length() / 3;
            } else {
                length = content.length() / 5;
            }

            // Narrower margins add room. Example: 1000 characters, font 20 and margins of 10 and
            // 10 give 200 + 250 + 2 = 452 slots.
            if (80 - (ReadSettings.getInstance().getLeftMargin() + ReadSettings.getInstance().getRightMargin()) > 30) {
                length += content.length() / 4;
            }
            length += 2;
            if (length > content.length())
                length = content.length();
        }

        int[] breakIds = new int[length];
        for(int i = 0; i < length; i++)
            breakIds[i] = -1;
        return breakIds;
    }

    /**
     * Loads the note circles once and scales the line bitmaps to the paint's text size. A line
     * bitmap is rebuilt, and the old one recycled, whenever its height test fails, so call this
     * after the text size changes and before drawing notes.
     */
    public static void loadNoteBitmaps(Paint paint) {
        if (startCircle == null || startCircle.isRecycled()) {
            startCircle = ApplicationInit.getBitmap(R.drawable.noting_start_circle);
        }
        if (endCircle == null || endCircle.isRecycled()) {
            endCircle = ApplicationInit.getBitmap(R.drawable.noting_end_circle);
        }
        // startCircle is read here, so the block above must load it first.
        if (startLine == null || startLine.isRecycled() ||
                startLine.getHeight() != paint.getTextSize() - startCircle.getHeight() + 6) {
            if (startLine != null && !startLine.isRecycled()) {
                startLine.recycle();
            }
            Bitmap bitmap = ApplicationInit.getBitmap(R.drawable.noting_start_line);
            Matrix matrix = new Matrix();
            // Only the height is scaled: a 48 px text size plus 15 px for 5 dp, over a 21 px
            // source, gives a factor of 3 and a 63 px line.
            matrix.postScale(1, (paint.getTextSize() + AppHelper.dipToPxInt(5.0f)) / bitmap.getHeight());
            startLine = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        }
        if (endLine == null || endLine.isRecycled() ||
                endLine.getHeight() != paint.getTextSize()) {
            if (endLine != null && !endLine.isRecycled()) {
                endLine.recycle();
            }
            Bitmap bitmap = ApplicationInit.getBitmap(R.drawable.noting_start_line);
            Matrix matrix = new Matrix();
            matrix.postScale(1, (paint.getTextSize() + AppHelper.dipToPxInt(5.0f)) / bitmap.getHeight());
            endLine = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
    }

    private static ReadParagraph createWithDefaults(BookContent parserInfo,
                                                    TextTypesetter layout, ReadSettings fontSetting, String title, String contentId, int index, long chapterStartOffset) {

        return create(parserInfo, layout, fontSetting, title, contentId, index, chapterStartOffset, null);
    }

    /**
     * Any Throwable raised while building the paragraph is logged and turned into null, so callers
     * must handle a null result.
     */
    public static ReadParagraph create(BookContent content, TextTypesetter layout,
                                       ReadSettings fontSetting, String title, String contentId, int chapterIndex, long chapterStartOffset,
                                       Context context) {
        try {
            return createInternal(content, layout, fontSetting, title, contentId, chapterIndex, chapterStartOffset, context);
        } catch (Throwable ex) {
        	if (AppConfig.flagUnused)
        		LogWriter.writeStackTrace(ex);
        	
        	 Logger.error(ex);
        }

        return null;
    }

    private static ReadParagraph createInternal(BookContent content,
                                                TextTypesetter layout, ReadSettings fontSetting, String title,
                                                String contentId, int chapterIndex, long chapterStartOffset, Context context) throws IOException {
        // Also returns null when the element read from content is missing or has empty text.
        if (content == null)
            return null;

        long chapterOffset = content.getOffset();
        BookLoader loader = (BookLoader) content;
        ContentElement element = loader.readContent();
        StringBuffer contentCache = null;
        if (element != null && !TextUtils.isEmpty(element.getText())) {
            contentCache = new StringBuffer(element.getText());
        }

        if (contentCache == null)
            return null;
		
		// When the element's lock flag is 0 and its text is not blank, text containing the chapter
		// lock string makes the paragraph a reload line, whatever the element type.
		boolean reload = false;
		if (element.lockFlag == 0
				&& !TextUtils.isEmpty(contentCache.toString().trim())) {
			reload = element.getText().contains(
					ApplicationInit.appContext.getString(R.string.chapter_lock_text_1));
			boolean debug = AppConfig.flagUnused;
		}
        ReadParagraph paragraph = null;
		if (reload) {
			paragraph = new ReloadLine(contentCache, layout, chapterIndex);
		} else {
			int type = element.type;
			// Type codes: 4 payment info, 1 chapter link, 3 image, 0 author words, 6 shop goods;
			// any other code gives plain text.
			switch (type) {
			case 4:
				paragraph = new PayInfoElement(context, contentCache, layout);
				break;
			case 1:
				paragraph = new ChapterLinkLine(context, contentCache,
						(ChapterExtras.ChapterLinkInfo) element.data, layout);
				break;
			case 3:
				paragraph = new ImageParagraph(contentCache, layout);
				break;
			case 0:
				paragraph = new AuthorWordLine(context, contentCache,
						(ChapterExtras.AuthorWordInfo) element.data, layout);
				break;
			case 6:
				paragraph = new ShopGoodsParagraph(context, contentCache,
						(ProtocolData.Response_30010_ShopGoodsInfo) element.data, layout);
				break;
			default:
				paragraph = new TextPageLayout(contentCache, layout,
						fontSetting, title, contentId, chapterIndex, false);
				// Only text paragraphs get a page offset. It is looked up at the midpoint of the
				// offset read before readContent and the one read now.
				paragraph.pageOffset = loader
						.getPageOffset((content.getOffset() + chapterOffset) / 2);
				break;
			}
		}

        // The chapter offset is the content position read before readContent, and the start offset
        // is the one read after it.
        paragraph.setChapterOffset(chapterOffset);
        paragraph.setStartOffset(content.getOffset());
        paragraph.setContent(element);

        if (content instanceof LayoutSource)
            paragraph.chapterInfo = ((LayoutSource) content).getLayout();
        
        // Notified after chapterInfo is set so that the locked-chapter notice carries it.
        // chapterInfo stays null when content is not a LayoutSource.
        if (reload) {
        	BookReadReceiver.notifyChapterLocked(paragraph.chapterInfo);
        }

        return paragraph;
    }

    /**
     * instanceof also matches subclasses, so each type must be tested before any listed type it
     * extends. A paragraph that matches none of these tests gives null.
     */
    public static ReadParagraph copyOf(ReadParagraph paragraph) {
        if (paragraph instanceof ImageParagraph)
            return new ImageParagraph((ImageParagraph) paragraph);

        if (paragraph instanceof ReloadLine)
            return new ReloadLine(((ReloadLine) paragraph));
		
		if (paragraph instanceof TextPageLayout)
			return new TextPageLayout((TextPageLayout) paragraph);

        if (paragraph instanceof AuthorWordParagraph)
            return new AuthorWordParagraph((AuthorWordParagraph) paragraph);

        if (paragraph instanceof AuthorWordLine)
            return new AuthorWordLine((AuthorWordLine) paragraph);

        if (paragraph instanceof PictureLine)
            return new PictureLine((PictureLine) paragraph);

        if (paragraph instanceof ChapterLinkLine)
            return new ChapterLinkLine((ChapterLinkLine) paragraph);

        if (paragraph instanceof PayInfoElement)
            return new PayInfoElement((PayInfoElement) paragraph);
		
		if (paragraph instanceof ShopGoodsParagraph)
			return new ShopGoodsParagraph((ShopGoodsParagraph) paragraph);

        return null;
    }

    /**
     * Builds a text paragraph at offset 0 showing the display name of a LayoutSource's chapter, or
     * empty text for other content. content must not be null, since its title is read.
     */
    public static ReadParagraph createFromText(BookContent content, TextTypesetter layout,
                                               ReadSettings fontSetting, String contentId, int index, long chapterStartOffset) {
        ContentElement element = new ContentElement();
        element.setStyle(3);
        element.setPosition(0);

        LayoutSource layoutSource = null;
        String text = "";
        if (content instanceof LayoutSource) {
            layoutSource = (LayoutSource) content;
            text = layoutSource.getLayout().displayName;
        }
        element.setText(text);

        ReadParagraph paragraph = new TextPageLayout(new StringBuffer(text),
                layout, fontSetting, content.getTitle(), contentId, index, true);

        paragraph.setChapterOffset(0);
        paragraph.setStartOffset(0);

        if (layoutSource != null)
            paragraph.chapterInfo = layoutSource.getLayout();

        paragraph.setContent(element);
        return paragraph;
    }

    /**
     * Wraps a buffer in a DropCapLine at offset 0. The element keeps the trimmed text, while the
     * paragraph lays out the untrimmed buffer.
     */
    public static ReadParagraph createSimple(StringBuffer content, TextTypesetter layout) {
        ContentElement element = new ContentElement();
        element.setStyle(3);
        element.setPosition(0);
        element.setText(content.toString().trim());
        ReadParagraph paragraph = new DropCapLine(content, layout);
        paragraph.setChapterOffset(0);
        paragraph.setStartOffset(0);
        paragraph.setContent(element);

        return paragraph;
    }

    
    /**
     * The full-width colon, question mark, exclamation mark and comma are measured as their ASCII
     * forms, so these marks get the narrower width.
     */
    public static float measureChar(Paint paint, char ch) {
        switch (ch) {
            case '\uFF1A':
                ch = ':';
                break;
            case '\uFF1F':
                ch = '?';
                break;
            case '\uFF01':
                ch = '!';
                break;
            case '\uFF0C':
                ch = ',';
                break;
            case '\u3001':
                ch = '\u3001';
                break;
            default:
                break;
        }

        return paint.measureText(ch + "");
    }
    /**
     * Converts the buffer in place when the language switch setting is on, and restores it when
     * off. Does nothing when the resource flag disables the feature.
     */
    protected void applyLanguageSwitch(StringBuffer content) {
        if(ResourceUtil.getBoolean(R.bool.support_read_language_switch)) {
            if (!ReadSettings.getInstance().isLanguageSwitched())
                LanguageConverter.getInstance().restore(content);
            else
                LanguageConverter.getInstance().convert(content);
        }
    }

    /**
     * Only turn-page mode 1 moves by line: it gives -1 when a previous line exists and 0
     * otherwise. Every other mode gives 2.
     */
    public final int getFlipDirectionPrev() {
        return (ReadSettings.getInstance().getTurnPageMode() != 1) ? 2 : (hasPrevLine() ? -1 : 0);
    }

    /**
     * Same rule forward: in mode 1 it gives 1 when a next line exists and 0 at the end; other
     * modes give 2.
     */
    public final int getFlipDirectionNext() {
        return (ReadSettings.getInstance().getTurnPageMode() != 1) ? 2 : (hasNextLine() ? 1 : 0);
    }

    /**
     * Returns the cached bitmap while the weak reference still holds it; otherwise it loads the
     * drawable again and caches the new bitmap.
     */
    protected final Bitmap getNoteGrayBitmap() {
        if (noteGrayCache != null && noteGrayCache.get() != null) {
            return noteGrayCache.get();
        }
        Bitmap bitmap = ApplicationInit.getBitmap(R.drawable.note_gray);
        noteGrayCache = new WeakReference<Bitmap>(bitmap);
        return bitmap;
    }

    /**
     * Spacing is the font size plus 12, scaled by scaledDensity and rounded: font 18 at density 3
     * gives 90.
     */
    protected float getLineSpacingPx() {
        float density = ApplicationInit.appContext.getResources().getDisplayMetrics().scaledDensity;
        return (int) (0.5F + (ReadSettings.getInstance().getFontSize() + 12) * density);
    }

    public abstract int getPageLineOffset(int position);

    public abstract int getLineCount();

    public abstract int getCharCount();

    public abstract int getPageIndex();

    public abstract float getHeight(); // 返回当前容器高度

    public abstract String getTitle();

    public abstract int getCharIndexAtY(int line, float y);

    public abstract float getLineY(int i);

    public abstract int getTotalLines();

    public abstract int getVisibleLines();

    public abstract int getPageCount();

    public abstract int getLineIndexOfPage(int i);

    public abstract int getPageLineStart(int position);

    public abstract String getTextAt(float x, float y);

    public abstract long getOffsetAt(int i, boolean visibleLinesOnly);

    public abstract ContentElement getContentInfo();

    public abstract int[] getBreaks(int i);

    public abstract long getStartOffset();

    public abstract int getLineEnd(int lineIndex);

    public abstract long getLineStartOffset(int line);

    public abstract float getLineLeft(int line);

    public abstract void reset();

    public abstract boolean hasPrevPage();

    public abstract boolean isFirstPage();

    protected abstract boolean hasPrevLine();
    protected abstract boolean hasNextLine();
    public abstract boolean isLineEnd(int i);

    /**
     * Defaults to false; subclasses with selectable text override it.
     */
    public boolean isSelectable(){ return false; }
    public void drawExtras(PageLayout pane, Canvas canvas, Paint paint, FavoriteItem item){

    }

    /** Marks the occurrences of a searched word; paragraphs without text have none. */
    public void setHighlightKeyword(String keyword) {
    }

    /**
     * Tells the listener the content changed; a paragraph with no listener set ignores the call.
     */
    public void notifyListener() {
        if (listener != null)
            listener.onContentChanged();
    }

    public BookFileInfo getChapterInfo() {
        return chapterInfo;
    }

    public abstract void setLineSpacing(int lineSpaceSize);

    /**
     * Ignored by default; subclasses that use a bottom offset override it.
     */
    public void setBottomOffset(float offset){}

    public abstract int indexOfText(int line, String text);

    public abstract void setIndent(int indent);

    public abstract void setStartOffset(long line);

    public abstract float measureRange(int start, int end, float maxWidth, int lineStart, boolean justify);

    public abstract boolean isLastLine(int line);

    public abstract float getLineWidth(int lineIndex, float maxWidth);

    public abstract void setTitleFlag(boolean isTitleFlag);

    public abstract float getCharWidth(int index);

    public abstract void setTitle(String title);

    public void setListener(PageLayoutListener listener) {
        this.listener = listener;
    }

    public abstract String getLineText(int index);

    public abstract void setContent(ContentElement element);

    public abstract StringBuffer getBuffer();

    public abstract int getCharIndexAt(int index);

    public abstract void setChapterOffset(long offset);

    public abstract float getTop();

    public abstract float layoutLine(PageLayout pane, Paint paint, float maxLineLength, int lineIndex, boolean isVisible);

    public abstract long getChapterOffset();

    public abstract float layoutText(PageLayout pageLayout, Paint paint, float lineSpace, boolean keepLastLineIndent, int breakType, boolean justify);

    /** The element of the reader content this paragraph shows. */
    public ContentElement getContent() {
        return getContentInfo();
    }

    /** Character offset under a touch point; 0 for paragraphs without text lines. */
    public float getTouchOffset(float x, float y, int tolerance) {
        return 0;
    }

    /**
     * Shares the listener and chapter info references with source; each subclass copies its own
     * fields.
     */
    protected ReadParagraph(ReadParagraph source) {
        this.listener = source.listener;
        this.chapterInfo = source.chapterInfo;
        this.pageOffset = source.pageOffset;
    }
}
