/*
 * Lays out and draws one paragraph of reader text onto a page canvas, line by line, and can resume
 * on a later page where an earlier page stopped. The constructor asks TextTypesetter for a
 * position per character (charXs) and for line start offsets (lineOffsets, where unused slots hold
 * -1), and retries with twice the slots when no positions come back. drawLines walks the
 * characters from currentLine and appends glyphs and their x,y pairs to the canvas buffer. It
 * starts a new line wherever x falls back, steps over the in-page ad band, draws embedded title
 * runs as images, and stops at the clip height with lastLineIndex set to the line to resume from,
 * or -1 once the paragraph is done. layoutText wraps drawLines with favorite highlights and a
 * final ad-band check, while the query methods map x positions, line slots and source offsets
 * (through the ContentElement given to setContent) back and forth.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.tormelin.FavoriteState;
import com.tormelin.bookread.ReadAdvertiseManager;
import com.tormelin.changdulib.reader.ContentElement;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.BitmapUtil;
import com.tormelin.common.PageCurlHelper;
import com.tormelin.bookread.text.textpanel.LayoutConstants;
import com.tormelin.bookread.text.textpanel.PageCanvas;
import com.tormelin.bookread.text.textpanel.PageCanvas.TextRun;
import com.tormelin.bookread.text.textpanel.PageHeaderPainter;
import com.tormelin.bookread.text.textpanel.PageLayout;
import com.tormelin.bookread.text.textpanel.TextTypesetter;
import com.tormelin.favorite.data.FavoriteItem;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Wrapped text paragraph used for layout and rendering of text runs.
 */
public class TextPageLayout extends ReadParagraph implements LineElement, HitTestable {
	private static boolean DEBUG = false;

	private StringBuffer text=null;
	private boolean hasMarkSetting=false;
	/**
	 * Slot index in lineOffsets of the first line this layout draws from; the constructor and
	 * setLineSpacing/isLastLine move it.
	 */
	private int currentLine=0;
	/**
	 * Slot of the line being drawn; once drawLines stops at the clip it holds the line that did
	 * not fit, and -1 means the whole paragraph was drawn.
	 */
	private int lastLineIndex=-1;
	/**
	 * Source-offset range of this paragraph (rangeStart from setChapterOffset, rangeEnd from
	 * setStartOffset); buildHighlightRects clips favorites to it.
	 */
	private long rangeStart=0,rangeEnd=0;
	private float contentHeight=0;
	private float lineWidth=0;
	/**
	 * Count of used line slots, filled lazily by getPageCount.
	 */
	private int lineCount=0;
	/**
	 * Line index at which drawLines stops early; set by setIndent or setBottomOffset, and 0
	 * disables the check.
	 */
	private int pageLimit=0;
	/**
	 * Cached result of indexOfText; -1 means not computed yet.
	 */
	private int pageCount=-1;
	/**
	 * Start indices of keyword matches, of which the first highlightCount are valid and each spans
	 * highlightLength characters.
	 */
	private int[] highlightStarts=null;
	private int highlightCount=0;
	private int highlightLength=0;
	private ContentElement textSource=null;
	/**
	 * Set when an embedded title run does not fit under the clip; reported by isFirstPage.
	 */
	private boolean overflowed = false;
	private boolean wrapped = false;
	private boolean pendingBreak = false;
	/**
	 * Allowed distance when getTextAt matches a mark; at 0 a match must be exact.
	 */
	private int hitTolerance = 0;

	private boolean plainMode = false;

	/**
	 * Comment badge positioned after the paragraph's last character; isHit, layout and draw2
	 * delegate to it.
	 */
	CommentBadge overlay = new CommentBadge();

	public int lineSpacing;
	private ArrayList<LayoutMetrics> marks;
	private ReadSettings settings;
	private String bookId,chapterId;
	private TextPageLayout(){}
	private boolean hasSpecialTag=false;
	/**
	 * Character index where each line starts, in slot order; slots past the last line stay -1.
	 */
	private int[] lineOffsets;
	/**
	 * Per-character x positions from the typesetter; some entries are marker values (MARK_LEADING,
	 * MARK_COMPRESSED, MARK_PUNCT_MID, MARK_PUNCT_HALF) rather than real x values, and a drop in x
	 * from one character to the next marks a line break.
	 */
	private float[] charXs;
	private float startY;

	public float getStartY() {
		return startY;
	}

	@Override
	public int getLineEnd(int lineIndex) {
		if (lineIndex<0 || lineIndex>=lineOffsets.length) {
			return 0;
		}
		return lineOffsets[lineIndex];
	}

	public TextPageLayout(StringBuffer paragraph, TextTypesetter textBuilder, ReadSettings readSettings, String bookId, String chapterId, int contentWidth, boolean plainType) {
		this.plainMode = plainType;
		// Ideographic spaces (char 12288) become plain spaces before the text is measured.
		text = new StringBuffer(stripRecordSeparators(paragraph.toString().replace((char)12288, ' ')));
		applyLanguageSwitch(text);
		int[] offsets = allocateLineOffsets(text.length(), false);
		lineOffsets = offsets;
		if (plainType){
			Object[] layoutResult = textBuilder.splitLinesWithWidth(paragraph, offsets, AppHelper
					.toScaledPixels(DropCapLine.bodyTextSize));
			charXs=(float[]) layoutResult[0];
			text=(StringBuffer) layoutResult[1];
		}else{
			charXs=textBuilder.measureWidths(text,offsets,contentWidth);
		}
		lineWidth=textBuilder.getLimit();
		// A null position array means the estimated slot count was too small, so the layout is
		// rerun with the slot array doubled.
		if (charXs == null) {
			offsets = allocateLineOffsets(text.length(), true);
			lineOffsets=offsets;
			if (plainType) {
				Object[] layoutResult = textBuilder.splitLinesWithWidth(paragraph, offsets, AppHelper
						.toScaledPixels(DropCapLine.bodyTextSize));
				charXs=(float[]) layoutResult[0];
				text=(StringBuffer) layoutResult[1];
			} else{
				charXs=textBuilder.measureWidths(text,offsets,contentWidth);
			}
		}

		currentLine=0;
		// Skips leading unused slots so currentLine lands on the first real line; if every slot is
		// unused it falls back to 0.
		while (currentLine<lineOffsets.length&&lineOffsets[currentLine]==-1){
			currentLine=currentLine+1;
		}
		if (currentLine==lineOffsets.length) {
			currentLine=0;
		}
		
		settings = readSettings;
		this.bookId=bookId;
		this.chapterId = chapterId;
		overflowed = false;
		overlay.setElement(this);
		if(null==settings){
			settings=com.tormelin.setting.ReadSettings.getInstance();
		}
		// Reads lineSpacing and the quote-style flag, which drawLines and the height math depend
		// on.
		applySettings();
	}

	private int getIndentWidth() {
		// Integer arithmetic, for example lineSpacing 10 and font size 24 give 10 + 36/3 = 22
		// pixels.
		return lineSpacing
				+ (ReadSettings.getInstance().getFontSize()
						+ 12) / 3;
	}

	/**
	 * Moves a y position out of the in-page ad band, recording where that band is placed.
	 */
	private float adjustForSpecialLine(PageLayout layout, float yOffset,
			boolean allowSnap) {
		// The ad band is placed only once per layout (adTopY<=0), and only when y
		// falls strictly inside it. Without snapping, the band starts indent below y and y resumes
		// at its end. With snapping, the band starts indent above y and y resumes indent past its
		// end.
		if (layout.shouldInjectAd && layout.adTopY <= 0) {
			float specialTop = layout.adOffsetY;
			if (yOffset > specialTop && yOffset < specialTop + ReadAdvertiseManager.getInstance().getAdHeight()) {
				int indent = getIndentWidth();
				// Example with adOffsetY 500, ad height 100, y 520 and indent 22: without snapping
				// the band runs 542 to 642 and y becomes 642; with snapping it runs 498 to 598 and
				// y becomes 620.
				layout.adTopY = yOffset + (allowSnap ? -indent : indent);
				layout.adBottomY = layout.adTopY + ReadAdvertiseManager.getInstance().getAdHeight();
				yOffset = layout.adBottomY + (allowSnap ? indent : 0);
			}
		}
		return yOffset;
	}

	public int getCurrentLineLength() {
		// Length runs from the current line's start to the start of the line after lastLineIndex,
		// or to the end of the text once the paragraph is finished.
		int endValue = (this.lastLineIndex == -1 ? this.text.length()
				: this.lineOffsets[(this.lastLineIndex + 1)])
				- this.lineOffsets[this.currentLine];
		return endValue;
	}

	public void drawHighlights(PageLayout layout, PageCanvas canvas) {
		if (layout == null)
			return;
		ArrayList<? extends FavoriteItem> items = FavoriteState.getFavoritesFor(layout
				.getBookInfo());
		if (items == null) {
			return;
		}
		for (FavoriteItem item : items) {
			List<Rect> rects = this.buildHighlightRects(layout, item);
			if (rects != null && rects.size() > 0) {
				int color = FavoriteState.getColors()[item.getColorIndex()];
				// Keeps the favorite's RGB; subtracting 0x6A000000 from a value below 0x01000000
				// wraps to 0x96RRGGBB, so every highlight gets alpha 0x96 (150 of 255).
				color = (color & 0xFFFFFF) - 0x6A000000;
				for (Rect next : rects) {
					canvas.addHighlight(next.left, next.top, next.right,
							next.bottom, color);
				}
			}
		}
	}

	@Override
	public int getPageLineOffset(int lineIndex) {
		if (lineOffsets[lineIndex] == -1) {
			return 0;
		}
		// Only the first used line is adjusted; every other line simply returns its stored start.
		if (lineIndex != this.getPageIndex()) {
			return lineOffsets[lineIndex];
		}
		int adjusted = lineOffsets[lineIndex];
		// Walks forward while x keeps rising and returns the first character that sits clearly
		// past BASE_POS, or one at BASE_POS that is followed by such a character; a drop in x ends
		// the search and the stored start is returned.
		while (adjusted < text.length() && adjusted < charXs.length) {
			int nextIndex = adjusted + 1;
			if (nextIndex < charXs.length && charXs[adjusted] <= charXs[nextIndex]) {
				if ((charXs[adjusted] < LayoutConstants.BASE_POS + 0.0001
						&& nextIndex < text.length()
						&& charXs[nextIndex] > LayoutConstants.BASE_POS + 1)
						|| charXs[adjusted] > LayoutConstants.BASE_POS + 1) {
					return adjusted;
				}
				adjusted = nextIndex;
			} else {
				break;
			}
		}
		return lineOffsets[lineIndex];
	}

	@Override
	public int getLineCount() {
		return currentLine;
	}

	@Override
	public int getCharCount() {
		return getLineEnd(currentLine);
	}

	protected void updateMark(int key, int top, int right) {
		if (marks == null)
			return;
		int size = marks.size();
		for (int i = 0; i < size; i++) {
			// Marks are keyed by their left value: an existing mark is updated in place and a new
			// key is appended, so keys stay unique. Nothing is recorded until drawLines has
			// created the list.
			if (marks.get(i).getPaddingLeft() == key) {
				marks.get(i).setPaddingTopRight(top, right);
				return;
			}
		}
		
		LayoutMetrics data = new LayoutMetrics();
		data.setPaddingLeft(key);
		data.setPaddingTopRight(top, right);
		marks.add(data);
	}

	@Override
	public int getPageIndex() {
		for (int i = 0; i < lineOffsets.length; i++) {
			if (lineOffsets[i] != -1) {
				return i;
			}
		}
		return 0;
	}

	protected int[] allocateLineOffsets(int length, boolean resize) {
		int capacity;
		if (lineOffsets != null && resize) {
			capacity = lineOffsets.length * 2;
		} else {
			if (ReadSettings.getInstance().getFontSize()>30) {
			// Estimates a line count from the text field's length; for example 100 characters,
			// font size 24 and margins 10+10 give 100/5 + 100/4 (because 80-20 > 30) + 2 = 47
			// slots, capped at the text length and at least 1.
			capacity = text.length() / 3 + 5;
			}else {
			capacity = text.length() / 5;
			}
			if (80-(ReadSettings.getInstance().getMarginLeft()+ReadSettings.getInstance().getMarginRight())>30) {
			capacity+=text.length()/4;
			}
			capacity+=2;
			if (capacity>text.length()) {
				capacity=text.length();
			}
		}
		capacity = Math.max(1, capacity);
		// Also replaces the field, so callers holding the returned array and the field see the
		// same slots, all -1.
		this.lineOffsets = new int[capacity];
		for (int i = 0; i < capacity; i++) {
			lineOffsets[i] = -1;
		}
		return lineOffsets;
	}

	@Override
	public float getHeight() {
		return contentHeight;
	}

	public float drawLines(PageLayout layoutInfo, Paint paint,
			float currentY, boolean measureOnly, int clipHeight,
			boolean recyclingRequest) {
		PageCanvas pageCanvas = layoutInfo.getPageCanvas();
		// The canvas keeps one text buffer and one position array per content slot; positions
		// stores x,y pairs, so offset indexes the next free pair.
		StringBuffer currentBuffer = pageCanvas.getTextBuffer(textSource.slot);
		float[] positions = pageCanvas.getTextPositions(textSource.slot);
		int offset = currentBuffer.length() * 2;
		float[] currCharXs=charXs;
		if (currCharXs==null||currCharXs.length<=0) {
			return currentY;
		}
		float textSize = paint.getTextSize();
		// Plain-mode paragraphs are laid out as a heading by PageHeaderPainter, and none of the
		// line logic below applies.
		if(plainMode) return PageHeaderPainter.getInstance().layoutTitle(text.toString(),charXs,currentY,textSize+this.lineSpacing);
		this.wrapped = false;
		this.pendingBreak = false;
		// Quote-style marks are rebuilt on every pass, so stale entries from an earlier page do
		// not survive.
		if (marks == null) {
			marks = new ArrayList<LayoutMetrics>();
		} else {
			this.marks.clear();
		}
		int widthLimit = layoutInfo.getViewWidth()
				- PageLayout.getOffsetPx();
		// In page mode 1 with margins shown, the page-curl box insets narrow the usable width.
		if (settings.getPageMode() == 1&&settings.isMarginShown()) {
			Rect box = PageCurlHelper.getBoxRect();
			widthLimit -=box.left + box.right;
		}
		if (settings.getBoldFont() != null) {
			paint.setFakeBoldText(true);
		}else{
			paint.setFakeBoldText(false);
		}
		if (settings.getItalicFont() != null) {
			paint.setTextSkewX(-0.3F);
		}else{
			paint.setTextSkewX(0.0F);
		}
		// currentY is a baseline, so the paragraph's top is one text size above it.
		this.startY = currentY - textSize;
		if (currentLine==-1) {
			currentLine=0;
		}
		lastLineIndex = currentLine;
		// i starts at the resume line's first character; an unused slot means there is nothing to
		// draw.
		int i = lineOffsets[lastLineIndex];
		if(i==-1){
			return currentY;
		}
		// The first line is held to the ad band and the clip as the lines after it are: below them,
		// nothing is laid out.
		float firstBottom = currentY + paint.descent();
		if (adjustForSpecialLine(layoutInfo, firstBottom, false) > firstBottom) {
			currentY = layoutInfo.adBottomY + textSize; // the line's top at the band's bottom
		}
		if (currentY >= clipHeight) {
			contentHeight = currentY - startY;
			return currentY;
		}
		int lineBegin = i;
		boolean firstLineInPara = true;
		chars:
		for (; i < text.length(); i++) {
			// Markers are compared after truncation to int, while real x values are compared as
			// floats.
			int mark = (int)charXs[i];
			if (mark == TextTypesetter.MARK_COMPRESSED) {
				continue;
			}
			if (charXs[i] < TextTypesetter.MARK_LEADING
					&& (firstLineInPara || charXs[i] < (charXs[i-1] + 0.001f))) {
				float lineY = firstLineInPara ? currentY : currentY + textSize + lineSpacing;
				if (lineY < clipHeight) {
					int pageIdx = getLineIndexOfPage(i);
					// With a quote style set, a rule 3 dp below the baseline runs from the line's
					// left edge to the right content edge; on the last line it ends at the last
					// positioned character plus one text size, but no further than the content
					// edge.
					if (hasMarkSetting) {
						float right = widthLimit
								- LayoutConstants.MARGIN;
						if (pageIdx==getPageCount()-1) {
							int idx=charXs.length-1;
							for (; idx >=i; idx--) {
								if(!(charXs[idx] > TextTypesetter.MARK_LEADING-0.1)){
									break;
								}
							}
							right=charXs[idx]+textSize;
							if (right>widthLimit-LayoutConstants.MARGIN) {
								right=widthLimit-LayoutConstants.MARGIN;
							}
						}
						pageCanvas.addLine(
								this.charXs[getPageLineOffset(pageIdx)], AppHelper.dipToPxInt(3.0F)
										+ lineY,
								right,
								lineY + AppHelper.dipToPxInt(3.0F));
					}
					firstLineInPara = false;
				}
			}
			if (mark == TextTypesetter.MARK_LEADING) {
				continue;
			}
			char charDraw = text.charAt(i);
			// The bounds checks guard lastLineIndex, which the title branch moves by character
			// counts rather than by lines.
			if (lastLineIndex<lineOffsets.length&&lastLineIndex>=0&&lineOffsets[lastLineIndex]<charXs.length&&lineOffsets[lastLineIndex] >= 0) {
				// The hundredths of the line's first x act as a flag: through BigDecimal, 12.35
				// becomes exactly 1235, which is odd, so punctuation on that line is switched to
				// half width, while 12.34 would leave it unchanged.
				float scaled = (new BigDecimal(Float.toString(charXs[lineOffsets[lastLineIndex]])).multiply(new BigDecimal(100))).floatValue();
				if (lineOffsets[lastLineIndex]!= -1
						&& (int) scaled % 2 == 1) {
					charDraw = TextTypesetter.toHalfWidthPunctuation(charDraw);
				}
			}
			
			int nextChar;
			if (mark == TextTypesetter.MARK_PUNCT_MID) {
				// collect the embedded title run up to its closing marker
				StringBuilder sb = new StringBuilder(
						text.length());
				nextChar = i;
				// Collects the MARK_PUNCT_HALF characters after the opening marker; only a closing
				// MARK_PUNCT_MID makes them a title run, otherwise the loop breaks and drawing
				// goes on from nextChar.
				while (true) {
					int candidate = nextChar + 1;
					if (candidate < charXs.length) {
						if (charXs[candidate] == TextTypesetter.MARK_PUNCT_HALF) {
							sb.append(text.charAt(candidate));
							nextChar = candidate;
							continue;
						}
						nextChar = candidate;
					}
					if (charXs[nextChar] == TextTypesetter.MARK_PUNCT_MID) {
						BitmapUtil.setDrawHeight(clipHeight);
						TextRun run = pageCanvas.new TextRun(
								sb.toString(), bookId, chapterId);
						// drawTitle returns the height the title image takes, which is added to
						// the baseline.
						currentY = BitmapUtil
								.drawTitle(layoutInfo, run, paint,
										currentY, measureOnly) + currentY;
						// A title that runs past the clip stops the page: positions are saved, the
						// title flag is cleared and lastLineIndex becomes 0, so the paragraph
						// restarts from its beginning on the next page.
						if (currentY>clipHeight&&!measureOnly) {
							overflowed=true;
							this.setTitleFlag(false);
							pageCanvas.setTextPositions(textSource.slot, positions);
							contentHeight=currentY-startY;
							lastLineIndex=0;
							return currentY;
						}
						overflowed=false;
						lastLineIndex+=nextChar-i;
						this.setTitleFlag(true);
						lineBegin=nextChar;
						i = lineBegin;
						// Continues the outer loop, which moves i past the closing marker.
						continue chars;
					}
					break;
				}
			} else {
				nextChar = i;
			}
			// A fall in x after the line's first character means this character opens a new line,
			// and that line must pass the ad-band and clip checks before it is drawn.
			if (nextChar!=lineBegin&&charXs[nextChar]<charXs[nextChar-1]+0.001f&&mark!=TextTypesetter.MARK_LEADING) {
				// the band is tested with the bottom of the line about to start
				float lineBottom = currentY + lineSpacing + textSize + paint.descent();
				float _yOffset = adjustForSpecialLine(layoutInfo,
						lineBottom, false);
				if (_yOffset > lineBottom) {
					// If the ad band pushed y down, i is rewound so this same character is taken
					// again at the new y.
					i = nextChar-1;
					currentY = _yOffset;
					continue;
				}
				int line = ++this.lastLineIndex;
				currentY += lineSpacing + textSize;
				// && binds tighter than ||, so the page stops when y reaches the clip, or when the
				// new line index equals pageLimit and y is less than 10 pixels past the clip.
				if (currentY>=clipHeight||currentY - clipHeight < 10
						&& this.pageLimit > 0 && line == this.pageLimit) {
					if (DEBUG) {
						String printInfo = "charDraw = "
								+ charDraw;
						printInfo = "yOffset:"+currentY+"drawHeight:"+clipHeight+":"+text.toString();
					}
					// lastLineIndex keeps the line that did not fit, so the next page resumes
					// there.
					pageCanvas.setTextPositions(textSource.slot, positions);
					contentHeight=currentY-startY;
					return currentY ;
				}
			}
			// U+FFFD and NUL entries take a position but draw nothing.
			if (charDraw != '\uFFFD' && charDraw != '\0') {
				if (highlightLength == 0 || !isInHighlight(nextChar)) {
					currentBuffer.append(charDraw);
					int nextPos = offset + 1;
					positions = AppHelper.ensureFloatArray(
							positions, nextPos);
					positions[offset] = charXs[nextChar];
					positions[nextPos] = currentY;
					offset += 2;
					i = nextChar;
					continue;
				}
				// highlight text
				pageCanvas.addHighlight(
						charXs[nextChar] - 1.0F,
						currentY - paint.getTextSize() + 4.0F,
						charXs[nextChar]
								+ paint
										.measureText(""
												+ text.charAt(nextChar)) + 1.0F,
						currentY + 4.0F,settings
								.getHighlightColor());
				pageCanvas
						.setPendingColor((~(settings
								.getHighlightColor() << 2) >> 2)
								| 0xFF000000);
				pageCanvas.appendChar(charDraw,
						charXs[nextChar], currentY);
			}
			i = nextChar;
		}
		pageCanvas.setTextPositions(textSource.slot, positions);
		// -1 tells callers such as setCaretPosition and layoutLine that the whole paragraph was
		// drawn.
		lastLineIndex = -1;
		contentHeight=currentY-startY;
		try {
			// The caret badge goes at the last stored glyph; if no glyph was stored the index is
			// negative, the exception is logged and the badge is put at 0,0.
			setCaretPosition(positions[offset - 2],
					positions[offset - 1]);
		} catch (Throwable e) {
			Logger.logError(e);
			setCaretPosition(0, 0);
		}
		// Moves y one line past the last line, to where the next element begins.
		currentY += textSize + lineSpacing;
		return currentY;
	}

	@Override
	public String getTitle(){
		String align="";
		if(hasSpecialTag){
			String s = text.toString();
			int i=0;
			// The title name lies between the first U+001E and the first U+0017; when these are
			// missing or out of order, substring throws, the error is printed and an empty string
			// is returned.
			while(i<s.length()&&s.charAt(i)!='\u001e'){
				i++;
			}
			int j=0;
			while(j<s.length()&&s.charAt(j)!='\u0017'){
				j++;
			}
			try {
				align=BitmapUtil.getTitlePath(bookId, chapterId)+"/"+s.substring(i+1, j);
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}
		return align;
	}
	
	@Override
	public int getCharIndexAtY(int lineIndex, float y) {
		if (charXs==null||charXs.length==0) return 0;
		int charIndex=lineIndex<charXs.length?lineIndex:charXs.length-1;
		charIndex=charIndex>=0?charIndex:0;
		int i=charIndex;
			for (; i < charXs.length; i++) {
			if (i+1>charXs.length-1){
				return i;
			}
			if (i==0&&charXs[i]>LayoutConstants.BASE_POS&&y<=charXs[i]){
				return i;
			}
			if (charXs[i]==LayoutConstants.BASE_POS&&y<=charXs[i]) {
				return i;
			}
			if (charXs[i]<=y&&charXs[i+1]>y) {
				return i;
			}
			if (charXs[i]<=y&&charXs[i+1]<=y&&charXs[i]>=charXs[i+1]) {
				return i;
			}
		}
		return lineIndex;
	}

	/**
	 * A line holds the indices from its start up to the next used start; the last used line takes
	 * everything after its start, and -1 means the index precedes every line.
	 */
	protected int findLineIndex(int charIndex) {
		for (int i = 0; i < lineOffsets.length; i++) {
			if (lineOffsets[i]==-1) {
				continue;
			}
			if (i + 1 < lineOffsets.length) {
				if (lineOffsets[i+1]!=-1) {
					if (lineOffsets[i] <= charIndex
							&& lineOffsets[i + 1] > charIndex) {
						return i;
					}
				}else if (lineOffsets[i] <= charIndex) return i;
			} else {
				if (lineOffsets[i] <= charIndex) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public float getLineY(int lineIndex) {
		// Only the last line has a value: the x of its last non-leading character.
		if (lineIndex == lineCount - 1) {
			int idx = charXs.length - 1;
			while (idx >= 0 && charXs[idx] == TextTypesetter.MARK_LEADING) {
				idx--;
			}
			if (idx >= 0) {
				return charXs[idx];
			}
		}
		return 0;
	}

	@Override
	public int getLineIndexOfPage(int charIndex) {
		int line = currentLine;
		// An index before the current line maps to 0.
		if (charIndex < lineOffsets[line]) {
			return 0;
		}
		for (; line <= getPageCount(); line++) {
			if (lineOffsets[line] != -1) {
				// The last used line is returned without a range check; earlier lines must contain
				// charIndex.
				if (line != getTotalLines()) {
					if (charIndex < lineOffsets[line]) {
						continue;
					}
					int next = line + 1;
					if (next >= lineOffsets.length || charIndex >= lineOffsets[next]) {
						continue;
					}
				}
				return line;
			}
		}
		return 0;
	}

	protected int getCurrentLineStart() {
		return lineOffsets[currentLine];
	}

	@Override
	public int getPageLineStart(int pageIndex) {
		int pageCount = getPageCount();
		if (pageCount <= 0 || pageCount > lineOffsets.length)
			return 0;
		// Clamps pageIndex, then steps over that many used slots starting at currentLine.
		if (pageIndex >= pageCount) {
			pageIndex = pageCount - 1;
		}
		int i = currentLine;
		int currCount = 0;
		for (; (i < lineOffsets.length) && currCount < pageIndex; i++) {
			if (lineOffsets[i] == -1)
				continue;
			currCount++;
		}
		if (i == lineOffsets.length || lineOffsets[i] == -1) {
			if (i < pageCount || lineOffsets[pageCount - 1] == -1) {
				return currentLine;
			} else {
				return pageCount - 1;
			}
		}
		return i;
	}

	protected int getTextLength() {
		return text.length();
	}

	/**
	 * Counts the pages taken by embedded title runs; computed once and cached.
	 */
	@Override
	public int indexOfText(int current, String keyword) {
		if (this.pageCount==-1) {
			// Each MARK_PUNCT_MID ... MARK_PUNCT_HALF* ... MARK_PUNCT_MID run marks the paragraph
			// as a title; when there are several, the last one sets the count.
			for (int i=0;i<charXs.length;i++) {
				if (charXs[i]==TextTypesetter.MARK_PUNCT_MID) {
					StringBuilder sb = new StringBuilder(
							text.length());
					
					while(++i<charXs.length&&charXs[i]==TextTypesetter.MARK_PUNCT_HALF){
						sb.append(text.charAt(i));
					}

					if (i<charXs.length&&charXs[i] == TextTypesetter.MARK_PUNCT_MID) {
						hasSpecialTag = true;
						int height = BitmapUtil.measureTitleHeight(sb.toString(), keyword,chapterId) + current;
						// Example: a measured height of 300 (with current included), lineSpacing
						// 10 and current 40 give (300 + 9)/50 = 6.18, truncated to 6, plus 1 = 7.
						pageCount=(int) ((height+lineSpacing-1.0F)/(lineSpacing+current))+1;
					}
				}
			}
		}
		// Caching 0 means the scan is not repeated when there is no title.
		if (pageCount==-1) {
			pageCount=0;
		}
		return pageCount;
	}
	@Override
	public String getTextAt(float startLine, float endLine) {
		if (this.marks == null) {
			return null;
		}
		int size = this.marks.size();
		for (int i = 0; i < size; i++) {
			LayoutMetrics data = this.marks.get(i);
			// Returns the key of the first mark whose top and right lie within hitTolerance of the
			// given values.
			if (Math.abs(data.getPaddingTop() - startLine) <= hitTolerance
					&& Math.abs(data.getPaddingRight() - endLine) <= hitTolerance) {
				return String.valueOf(data.getPaddingLeft());
			}
		}
		return null;
	}

	protected final int findLineEnd(int lineStart) {
		int end = 0;
		int index = lineStart + 1;
		// Skips slots holding -1 or 0 to find the next line start; the end is one before it, or
		// the last character if no later line exists.
		while ((index < this.lineOffsets.length)
				&& (this.lineOffsets[index] == -1 || this.lineOffsets[index] == 0)) {
			index++;
		}
		if (index < this.lineOffsets.length) {
			end = this.lineOffsets[index] - 1;
		} else {
			end = this.text.length() - 1;
		}
		return end;
	}

	@Override
	public long getOffsetAt(int lineStart, boolean backward) {
		if (textSource == null || textSource.length() == 0)
			return -1;
		int begin = lineStart;
		if (begin >= textSource.length()) {
			begin = textSource.length() - 1;
		}
		// A content character maps straight to its source offset, which is negated when lineStart
		// was exactly the text length, to signal a position past the end.
		if (textSource.text().charAt(begin) != '\n'
				&& textSource.text().charAt(begin) != '\r'
				&& textSource.text().charAt(begin) != '\0') {
			if (lineStart == textSource.length()) {
				return -1L * textSource.offsetAt(begin);
			}
			return textSource.offsetAt(begin);
		}
		// On a line break or NUL, walking backward finds the last content character and returns
		// the offset just after it; otherwise the result is -1.
		if (backward) {
			begin--;
			while (begin >= 0) {
				if (textSource.text().charAt(begin) != '\n'
						&& textSource.text().charAt(begin) != '\r'
						&& textSource.text().charAt(begin) != '\0') {
					return textSource.offsetAt(begin + 1);
				}
				begin--;
			}
		}
		return -1;
	}

	List<Rect> buildHighlightRects(PageLayout layoutInfo, FavoriteItem favorite) {
		// A favorite outside [rangeStart, rangeEnd) produces no rectangles.
		if(favorite.getEndOffset()<=rangeStart||favorite.getStartOffset()>=rangeEnd){ 
		 return null; 
		}
		int maxX = (int) (lineWidth - LayoutConstants.MARGIN);
		long startOffset = rangeStart>favorite.getStartOffset()?rangeStart:favorite.getStartOffset();
		int startIndex = text.length() - 1;
		// startIndex is the last character whose source offset is at or before the clipped start,
		// and the last character by default.
		for (int i = 0; i < text.length(); i++) {
			if (textSource.offsetAt(i) > startOffset) {
				startIndex = i - 1;
				break;
			}
		}
		int startLineIndex = 0;
		for (int i = lineOffsets.length - 1; i >= 0; i--) {
			if (lineOffsets[i] != -1 && startIndex >= lineOffsets[i]) {
				startLineIndex = i;
				break;
			}
		}
		long endOffset = rangeEnd < favorite.getEndOffset() ? rangeEnd : favorite.getEndOffset();
		int endIndex = text.length() - 1;
		// endIndex is the last character whose source offset is before the clipped end.
		for (int i = 0; i < text.length(); i++) {
			if (textSource.offsetAt(i) >= endOffset) {
				endIndex = i - 1;
				break;
			}
		}

		int endLineIndex = lineCount - 1;
		for (int i = 0; i < lineOffsets.length; i++) {
			if (lineOffsets[i] != -1) {
				if (endIndex < lineOffsets[i]) {
					endLineIndex = i - 1;
					break;
				}
			}
		}

		float lineHeight = this.getLineHeight();
		float markWidth = ReadSettings.getInstance().getMarkWidth();

		// Only lines already drawn on this page get boxes: up to the one before the stopping line,
		// or to the last line when the paragraph finished.
		int visibleLines = this.lastLineIndex > -1 ? this.lastLineIndex - 1 : this.lineCount - 1;
		List<Rect> result = null;
		for (int i = 0; i <= visibleLines - currentLine; i++) {
			if (i + currentLine < startLineIndex || i + currentLine > endLineIndex){
				continue;
			}
			// Example: startY 100, lineSpacing 10 and line height 40 put the third line (i = 2) at
			// top 200 and bottom 245.
			float top = (startY) + (lineSpacing + lineHeight) * i;
			float bottom = top + lineHeight + (lineSpacing/2.0F);
			if (layoutInfo.shouldInjectAd) {
				// A box that overlaps the ad band moves down by the band height plus the indent,
				// as the text did.
				if ((top > layoutInfo.adTopY && top  < layoutInfo.adBottomY)
						|| (bottom > layoutInfo.adTopY && bottom < layoutInfo.adBottomY)	) {
					float h = layoutInfo.adBottomY - layoutInfo.adTopY
							+ getIndentWidth();
					top += h;
					bottom += h;
				}
			}
			float left = currentLine + i == startLineIndex ? charXs[startIndex]
					: charXs[lineOffsets[currentLine + i]];
			
			float right;
			if(currentLine + i == endLineIndex){
				// On the end line the box reaches the next character's x less markWidth when there
				// is a gap, the next character's x when it lies between, or else the end
				// character's x plus one line height, and never past maxX.
				float lineRight = charXs[endIndex]+lineHeight;
				float nextLeft = endIndex+1 < charXs.length ? charXs[endIndex+1]:0;
				if (nextLeft>lineRight) {
					lineRight = nextLeft-markWidth;
				}else if(nextLeft>charXs[endIndex]) {
					lineRight = nextLeft;
				}
				right = Math.min(lineRight, maxX);
			} else {
				right = maxX;
			}
		
			
			if (result == null) {
				result = new ArrayList<Rect>();
			}
			// Boxes are widened by half a mark width on the left and a full mark width on the
			// right.
			result.add(new Rect((int) (left - (markWidth / 2)), (int) top, (int) (right
					+ markWidth), (int) bottom));
		}
		return result;
	}

	protected float findNextCharX(float[] positions, int from) {
		// Returns the next real x after from, or -1 at the array end or at a line start (BASE_POS
		// or BASE_POS + 0.01).
		int idx = from + 1;
		while (idx >= 0 && idx < positions.length) {
			if ((positions[idx] == LayoutConstants.BASE_POS)
					|| (positions[idx] == (LayoutConstants.BASE_POS + 0.01F))) {
				return -1f;
			}
			if (positions[idx] != TextTypesetter.MARK_LEADING) {
				return positions[idx];
			}
			idx++;
		}
		return -1;
	}

	protected void applySettings() {
		lineSpacing = settings.getLineSpacing();
		hasMarkSetting = settings.getQuoteStyle() != null;
	}

	@Override
	public ContentElement getContentInfo() {
		return this.textSource;
	}

	protected final boolean isInHighlight(int position) {
		for (int i = 0; i < highlightCount; i++) {
			if (position >= highlightStarts[i]
					&& position < highlightStarts[i] + highlightLength)
				return true;
		}
		return false;
	}

	@Override
	public int[] getBreaks(int position) {
		return findSentenceRange(position, text, false);
	}

	public boolean isWrapped() {
		return wrapped;
	}

	public boolean isPendingBreak() {
		return pendingBreak;
	}

	@Override
	public long getStartOffset() {
		return this.rangeStart;
	}

	public float setCaretPosition(float posX, float posY) {
		// The badge is placed only after the paragraph's final character has been drawn; a
		// paragraph cut by the page keeps it at 0,0.
		if (lastLineIndex == -1) {
			overlay.setOffset(posX, posY);
		} else {
			overlay.setOffset(0, 0);
		}
		return 0;
	}

	@Override
	public boolean isHit(float x, float y, int Threshold) {
		if (overlay != null && settings.isOverlayEnabled()) {
			return overlay.isHit(x, y, Threshold);
		}
		return false;
	}

	/** The text itself is laid out by layoutText; as a line element only its comment badge is placed. */
	@Override
	public float layout(float start, float end, int gravity) {
		if (overlay != null && settings.isOverlayEnabled()) {
			return overlay.layout(start, end, gravity);
		}
		return 0;
	}

	@Override
	public void draw2(Canvas canvas, Paint paint) {
		if (overlay != null && settings.isOverlayEnabled()) {
			overlay.draw2(canvas, paint);
		}
	}

    public float getBottomY(){
    	return startY+this.contentHeight;
    }
    
    @Override
    public int getVisibleLines(){
    	return this.lastLineIndex;
    }
    public float getCurrentLineX(){
    	if (charXs==null) {
			return 0;
		}
		if (charXs.length==0) {
			return  0;
		}
    	if (currentLine>0) {
			return charXs[lineOffsets[currentLine]];
		}
    	
    	return charXs[0];
    }
    
    public float getLastCharX(){
		if (charXs==null) {
			return 0;
		}
		if (charXs.length==0) {
			return  0;
		}
		// When drawing stopped mid-paragraph, this is the x of the character just before the line
		// that did not fit; otherwise it is the last positive x.
		if (lastLineIndex>0) {
			return charXs[lineOffsets[lastLineIndex]-1];
		}
		int idx=charXs.length-1;
		while (idx>=0&&this.charXs[idx]<=0) {
			idx--;
		}
		if (idx==-1) {
			return 0;
		}
		return this.charXs[idx];
    	
    }

	@Override
	public long getLineStartOffset(int lineIndex) {
		// Title paragraphs map every line to their first character's offset.
		if (hasSpecialTag && textSource.length() > 0) {
			return textSource.offsetAt(0);
		}
		if (lineIndex >= 0 && lineIndex < lineOffsets.length) {
			// Unused slots (-1) and the opening slot (0) both map to the first character's offset.
			if (lineOffsets[lineIndex] <= 0) {
				return textSource.offsetAt(0);
			}
			return textSource.offsetAt(lineOffsets[lineIndex]);
		}
		return 0;
	}

	@Override
	public float getLineLeft(int lineIndex) {
		if (lineIndex >= 0 && lineIndex < lineCount) {
			int index = getPageLineOffset(lineIndex);
			if (index >= 0 && index < charXs.length) {
				return charXs[index];
			}
		}
		return 0;
	}

	@Override
	public String getLineText(int lineIndex) {
		if (lineOffsets[lineIndex]==-1) {
			return "";
		}
		// Returns the text from the line's start to the end of the paragraph, not just that line.
		return text.substring(lineOffsets[lineIndex], text.length());
	}

	@Override
	public void setContent(ContentElement contentInfo) {
		this.textSource = contentInfo;

	}
	@Override
	public StringBuffer getBuffer(){
		return text;
	}
	@Override
	public void reset() {
		// Also zeroes highlightCount, which setHighlightKeyword does not clear.
		this.highlightStarts = null;
		this.highlightLength = 0;
		this.highlightCount = 0;
	}

	@Override
	public float layoutLine(PageLayout layoutInfo, Paint paintText,
			float currentY, int clipHeight, boolean recyclingRequest) {
		// Plain-mode results lose one lineSpacing; a finished paragraph gains the configured
		// baseline offset as the gap before the next element.
		float yOffset=layoutText(layoutInfo, paintText, currentY, false, clipHeight, recyclingRequest);
		if(plainMode){
			yOffset=yOffset-lineSpacing;
		}else if (getVisibleLines()==-1) {
			yOffset += com.tormelin.setting.ReadSettings
					.getInstance().getBaselineOffset();
		}
		return yOffset;
	}
	@Override
	public int getCharIndexAt(int currentX) {
		int end = 0;
		if((currentLine)>=0 && lineOffsets!=null && lineOffsets.length>currentLine) {
			if (currentLine!=0&&currentX<lineOffsets[currentLine]) return end;
			// Counts the characters left from currentX to the end of the drawn range; for example
			// a finished 120-character paragraph and currentX 50 give 70.
			end = (lastLineIndex == -1 ? text.length() : lineOffsets[lastLineIndex])-currentX;
		}
		return end;
	}
	public TextPageLayout(TextPageLayout layer) {
		super(layer);

		overflowed = false;
		overlay = new CommentBadge();
		// The StringBuffer is shared with the source layout, while the offset and position arrays
		// are copied element by element, so each copy can keep its own line state.
		this.text = layer.text;
		this.plainMode = layer.plainMode;
		this.lineOffsets = new int[layer.lineOffsets.length];
		for (int i = 0, j = lineOffsets.length; i < j; i++) {
			this.lineOffsets[i] = layer.lineOffsets[i];
		}
		this.charXs = new float[layer.charXs.length];
		for (int i = 0, j = charXs.length; i < j; i++) {
			this.charXs[i] = layer.charXs[i];
		}
		this.currentLine = layer.currentLine;
		this.lastLineIndex = layer.lastLineIndex;
		this.rangeStart = layer.rangeStart;
		this.rangeEnd = layer.rangeEnd;
		this.textSource = layer.textSource;
		if (layer.marks != null) {
			this.marks = new ArrayList<LayoutMetrics>();
			for (int i = 0, j = layer.marks.size(); i < j; i++) {
				// A new list holding the same LayoutMetrics objects.
				this.marks.add(layer.marks.get(i));
			}
		}else{
			this.marks=layer.marks;
		}
		this.settings = layer.settings;
		this.bookId = layer.bookId;
		this.chapterId = layer.chapterId;
		
		this.hasSpecialTag = layer.hasSpecialTag;
		this.lineCount = layer.lineCount;
		this.contentHeight = layer.contentHeight;
		this.lineWidth = layer.lineWidth;
		this.pageCount = layer.pageCount;
		this.wrapped = layer.wrapped;
		this.pendingBreak = layer.pendingBreak;
		this.hitTolerance = layer.hitTolerance;
		this.startY = layer.startY;
		if (this.overlay != null) {
			// The badge takes the source badge's state but is then bound to this copy.
			this.overlay.copyFrom(layer.overlay);
			this.overlay.setElement(this);
		}

		if (null == settings) {
			settings = com.tormelin.setting.ReadSettings.getInstance();
		}
		// Keyword highlights are not copied, and lineSpacing is read again from settings.
		applySettings();

	}

	@Override
	public boolean isSelectable() {
		return plainMode;
	}

	/**
	 * Records the start positions (up to 300) of every occurrence of the keyword for highlighting.
	 */
	@Override
	public void setHighlightKeyword(String keyword) {
		int index = text.indexOf(keyword, 0);
		// An empty keyword fills all 300 entries with 0, but its zero length keeps every character
		// unhighlighted.
		highlightLength = keyword.length();
		highlightStarts = new int[300];
		// Searches resume after each match, so matches do not overlap; highlightCount is not
		// cleared here, so reset() is what zeroes it between keywords.
		while (highlightCount < 300 && index != -1) {
			highlightStarts[highlightCount] = index;
			highlightCount++;
			index = text.indexOf(keyword, index + keyword.length());
		}
	}

	@Override
	public void setChapterOffset(long start) {
		this.rangeStart = start;
	}

	@Override
	public long getChapterOffset() {
		return this.rangeEnd;
	}

	@Override
	public void setStartOffset(long offset) {
		this.rangeEnd = offset;
	}

	@Override
	public void setLineSpacing(int lineSpacing) {
		// Despite its name, this moves currentLine to the line containing the given character
		// index.
		if (text.toString().isEmpty()){
			currentLine = 0;
			return;
		}
		for (int i=0;i<lineOffsets.length;i++){
			if (lineSpacing == lineOffsets[i]) {
				currentLine = i;
				break;
			}else if (lineOffsets[i]==-1||lineSpacing<lineOffsets[i]) {
				currentLine=i-1;
				break;
			}
		}
	}

	@Override
	public float layoutText(PageLayout layoutInfo, Paint paintText,
			float currentY, boolean measureOnly, int clipHeight,
			boolean recyclingRequest) {
		currentY = drawLines(layoutInfo, paintText,
				currentY, measureOnly, clipHeight, recyclingRequest);
		// An unfinished paragraph keeps its badge at the origin.
		if (this.lastLineIndex != -1) {
			setCaretPosition(0, 0);
		}
		try {
			// Failures while drawing favorites are logged, so the text layout is still returned.
			drawHighlights(layoutInfo, layoutInfo.getPageCanvas());
		} catch (Throwable e) {
			Logger.logError(e);
		}
		if (plainMode) {
			return currentY;
		} else {
			// Outside plain mode, the end y is checked against the ad band with snapping, so the
			// next element starts below the band.
			float y = adjustForSpecialLine(layoutInfo, currentY, true);
			return y;
		}
	}

	@Override
	public boolean isFirstPage(){
		return overflowed;
	}
	
	@Override
	public boolean hasPrevPage() {
		return hasSpecialTag;
	}
	@Override
	protected boolean hasPrevLine() {
		if(lineOffsets.length <= 0){ return false; }
		// True when the text from the first used line's start to the end of the paragraph holds
		// only spaces, ideographic spaces, tabs, NUL or line breaks.
		for (int i = 0; i < lineOffsets.length; i++) {
			if (lineOffsets[i]>=0) {
				boolean found = false;
				for (int j = lineOffsets[i]; j < text.length(); j++) {
					if (text.charAt(j)=='\u3000'||text.charAt(j)=='\t'||text.charAt(j)==' '||text.charAt(j)=='\0'||text.charAt(j)=='\r'||text.charAt(j)=='\n') {
					}else{
						found = true;
						break;
					}
				}
				if (!found) {
					return true;
				}else {
				    return false;
				}
			}
		}
		return false;
	}
	@Override
	protected boolean hasNextLine() {
		if(lineOffsets.length <= 0){ return false; }
		// Same whitespace test, but from the start of the last used line.
		for (int i = lineOffsets.length-1; i >=0 ; i--) {
			if (lineOffsets[i]>=0) {
				boolean found = false;
				for (int j = lineOffsets[i]; j < text.length(); j++) {
					if (text.charAt(j)=='\u3000'||text.charAt(j)=='\t'||text.charAt(j)==' '||text.charAt(j)=='\0'||text.charAt(j)=='\r'||text.charAt(j)=='\n') {
					}else{
						found = true;
						break;
					}
				}
				if (!found) {
					return true;
				}else {
				    return false;
				}
			}
		}
		return false;
	}
	@Override
	public boolean isLineEnd(int lineIndex) {
		return lineIndex == lineCount - 1||hasSpecialTag;
	}
	@Override
	public boolean isLastLine(int lineIndex) {
		if (lineIndex<0) lineIndex=0;
		if (lineIndex>=lineOffsets.length) lineIndex=lineOffsets.length-1;
		// An unused slot moves currentLine back to the nearest used slot and returns false; a used
		// slot becomes currentLine and returns true.
		if (lineOffsets[lineIndex]==-1) {
			for(int i=lineIndex-1;i>=0;i-- ){
				if (lineOffsets[i]!=-1) {
					currentLine=i;
					break;
				}
			}
			return false;
		}
		currentLine=lineIndex;
		return true;
	}

	@Override
	public int getTotalLines() {
		for (int i = lineOffsets.length-1; i >= 0; i--) {
			if (lineOffsets[i]!=-1) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public float measureRange(int contentWidth, int lineIndex, float x, int charWidth, boolean measureOnly) {
		int index = getCharIndexAtY(lineIndex, x);
		int next = index + 1;
		// The right edge of the character at x is the next character's x; if the next character
		// wraps to a new line, it is the right content edge (narrowed by the curl box in page mode
		// 1); with no usable next character it is x plus charWidth.
		if (next < charXs.length && charXs[next] != TextTypesetter.MARK_LEADING) {
			if (charXs[index] > charXs[next]) {
				int widthLimit = contentWidth - PageLayout.getOffsetPx();
				if (settings.getPageMode() == 1) {
					Rect box = PageCurlHelper.getBoxRect();
					widthLimit -= box.left + box.right;
				}
				return widthLimit - LayoutConstants.MARGIN;
			}
			return charXs[next];
		}
		return charXs[index] + charWidth;
	}

	@Override
	public float getLineWidth(int lineIndex, float ScrollY) {
		if (charXs==null||charXs.length==0) {
			return 0;
		}
		int end=getCharIndexAtY(lineIndex, ScrollY);
		
		return charXs[end];
	}

	@Override
	public float getCharWidth(int index) {
		// Returns the first non-leading x at or after index, or -1 if none remains.
		for (; index >= 0; index++) {
			if (index >= charXs.length) {
				break;
			}
			if (charXs[index] != TextTypesetter.MARK_LEADING) {
				return charXs[index];
			}
		}
		return -1;
	}

	@Override
	public void drawExtras(PageLayout layoutInfo, Canvas canvas, Paint paint,
	                       FavoriteItem xid) {
		// Titles and empty paragraphs draw no favorite boxes.
		if (hasSpecialTag) return;
		if(xid==null) return;
		if(null==text||text.length()==0) return;
		
		List<Rect> rects=buildHighlightRects(layoutInfo, xid);
		if (rects==null||rects.size()<=0) return;
		for (Rect rect : rects) {
			canvas.drawRect(rect, paint);
		}
	
	}

	@Override
	public void setIndent(int indent) {
		this.pageLimit=indent;
	}

	@Override
	public void setBottomOffset(float bottom) {
		// Lines that fit in the height, plus lineSpacing, truncated: for example a bottom of 400,
		// line height 40 and lineSpacing 10 give 20, so drawing stops 20 lines after currentLine.
		this.pageLimit = (int) (bottom/getLineHeight()+lineSpacing);
		this.lastLineIndex=currentLine+this.pageLimit;
		contentHeight=bottom;
	}

	/** The title of a text paragraph comes from its own marked text (getTitle), so a given one is not kept. */
	@Override
	public void setTitle(String title) {
	}

	/** Height of one text line: the text size in pixels of the current font size. */
	private float getLineHeight() {
		return getLineSpacingPx();
	}

	@Override
	public void setTitleFlag(boolean isTitle) {
		this.hasSpecialTag=isTitle;
		
	}

	@Override
	public float getTop() {
		return startY;
	}

	@Override
	public int getPageCount() {
		// For title paragraphs the count is returned as stored, without recounting slots.
		if (hasSpecialTag) {
			return lineCount;
		}
		if (this.lineCount == 0) {
			// Counted once, while lineCount is still 0; a layout with no used slots recounts on
			// every call.
			for (int i = 0; i < lineOffsets.length; i++) {
				if (lineOffsets[i] != -1) {
					this.lineCount++;
				}
			}
		}
		return this.lineCount;
	}

	@Override
	public float getTouchOffset(float x, float y, int tolerance) {
		return 0;
	}

}
