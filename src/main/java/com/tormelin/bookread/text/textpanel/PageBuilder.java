/*
 * Builds a single page for a chapter whose last paragraph is a PayInfoElement. The pay element is
 * laid out first so its top is known, and the text paragraphs before it are then placed from the y
 * returned by layoutPage until they reach that top. The page object comes from PagePool when
 * possible. An empty chapter, a last element of another type, or any Throwable along the way
 * yields null.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Paint;

import com.tormelin.bookread.text.readfile.ChapterFile;
import com.tormelin.bookread.text.readfile.PayInfoElement;
import com.tormelin.bookread.text.readfile.ReadParagraph;
import com.tormelin.bookread.text.readfile.ViewParagraph;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.setting.ReadSettings;

import java.util.ArrayList;
import java.util.List;

public class PageBuilder {

    public static PageLayout buildPage(ChapterFile cFile, final String text, final int layoutWidth, final int layoutHeight, final int maxHeight,
                                       final boolean firstLine, final float lineSpace, final TextDraw textDraw, final TextTypesetter textTypesetter, final Paint paint) {
        PageLayout layout = null;
        // obtain returns null both when the pool is empty and when the soft reference has been
        // cleared; either way a new PageLayout is built.
        layout = PagePool.getInstance().obtain();
        if (layout == null) {
            layout = new PageLayout(layoutWidth,
                    layoutHeight, maxHeight, firstLine);
        } else {
            layout.reinitialize(layoutWidth, layoutHeight, maxHeight,
                    firstLine);
        }

        try {
            cFile.seek(0, true);
            float beginY = textDraw.layoutPage(layout, cFile, text);

            layout.setStartOffset(0);
            List<ReadParagraph> elements = new ArrayList<ReadParagraph>();
            // Reads paragraphs until create returns null. A paragraph that is blank after trimming
            // is dropped but does not end the loop.
            while (true) {
                ReadParagraph para = ReadParagraph.create(cFile, textTypesetter,
                        ReadSettings.getInstance(), cFile.getFileKey(), "", 0, -1, textDraw.getContext());
                if (para != null && !StringUtils.isBlank(para.getBuffer().toString().trim())) {
                    elements.add(para);
                }
                if(para == null){
                    break;
                }
            }
            final int elementsSize = elements.size();
            if (elementsSize == 0) {
                return null;
            }
            if (!(elements.get(elementsSize - 1) instanceof  PayInfoElement)){
                return null;
            }
            ViewParagraph payElement = (PayInfoElement)elements.get(elementsSize - 1);
            // The returned y is discarded, so the text paragraphs still start at the y from
            // layoutPage.
            layout.layoutElement(payElement, beginY, paint);

            int maxH = (int) payElement.getTop();
            // The pay element's top is only a temporary limit while the text is laid out; the
            // original maxHeight is restored before returning.
            layout.setMaxHeight(maxH);

            for(int i = 0; i < elementsSize - 1; i++) {
                final ReadParagraph element = elements.get(i);
                beginY = layout.layoutElement(element, beginY, paint);
                layout.addElement(element);
                // The check runs after addElement, so the paragraph that reaches or passes maxH is
                // still kept on the page.
                if (beginY >= maxH) {
                    break;
                }
            }

            layout.addElement(payElement);
            layout.setMaxHeight(maxHeight);
        } catch (Throwable e) {
            Logger.d(e);
            return null;
        }
        return layout;
    }
}
