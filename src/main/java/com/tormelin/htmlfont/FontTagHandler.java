/*
 * An Html.TagHandler that turns custom fontc tags into spans. Opening a fontc tag clears styles
 * and records the current output length as start, and every tag's attributes are copied into
 * styles by reflection. Closing the tag records end, and applySpans turns the size, color,
 * text-decoration, clickable and id entries into spans over start to end. start, end and styles
 * are single fields, so one instance tracks one fontc range at a time, and subclasses can replace
 * the range before applySpans runs.
 */
package com.tormelin.htmlfont;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;

import com.tormelin.bookread.ndb.parser.html.NdbTagHandlers;
import com.tormelin.util.AppHelper;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.xml.sax.XMLReader;

public class FontTagHandler implements Html.TagHandler, NdbTagHandlers.TagHandlerListener {

    /**
     * Offsets into output, set when fontc opens and closes; applySpans covers the text between
     * them.
     */
    protected int start = 0;
    protected int end = 0;

    public FontTagHandler(FontClickListener listener) {
        super();
        this.listener = listener;
    }

    public FontTagHandler() {
        super();
    }

    protected final String sizeKey = "size";
    protected final String colorKey = "color";
    protected final String textDecorationKey = "text-decoration";
    protected final String idKey = "id";
    protected final String clickableKey = "clickable";

    protected final String lineThroughValue = "line-through";

    /**
     * Cleared when a fontc tag opens, so values from earlier fontc tags do not carry over.
     */
    final HashMap<String, String> styles = new HashMap<String, String>();

    protected FontClickListener listener;

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (opening && tag.equalsIgnoreCase("fontc"))
            styles.clear();
        // Runs for every tag, not only fontc, so attributes of other elements also land in styles
        // and stay there until the next fontc opening clears them.
        extractAttributes(xmlReader);
        if (tag.equalsIgnoreCase("fontc")) {
            if (opening)
                startFont(tag, output, xmlReader);
            else
                endFont(tag, output, xmlReader);
        }
    }

    // Reads the attributes of the current element from the parser's internals by reflection
    private void extractAttributes(XMLReader xmlReader) {
        // The attribute data is read as five strings per attribute, with slots 1 and 4 taken as
        // key and value; the second attribute (i = 1) uses data[6] and data[9]. Any lookup failure
        // is swallowed, and styles keeps what it already had.
        try {
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Object attributes = attsField.get(element);
            Field dataField = attributes.getClass().getDeclaredField("data");
            dataField.setAccessible(true);
            String[] data = (String[]) dataField.get(attributes);
            Field lengthField = attributes.getClass().getDeclaredField("length");
            lengthField.setAccessible(true);
            int len = (Integer) lengthField.get(attributes);

            for (int i = 0; i < len; i++) {
                styles.put(data[i * 5 + 1], data[i * 5 + 4]);
            }

        } catch (Exception e) {
        }
    }

    public void endFont(String tag, Editable output, XMLReader xmlReader) {
        end = output.length();
        applySpans(output);
    }

    public void applySpans(Editable output) {
        final String colorValue = styles.get(colorKey);
        String sizeValue = styles.get(sizeKey);
        final String decorationValue = styles.get(textDecorationKey);

        // True only for exactly line-through; any other text-decoration value adds no strike.
        boolean underlined = decorationValue != null && lineThroughValue.equals(decorationValue);
        String clickableValue = styles.get(clickableKey);
        final String idValue = styles.get(idKey);
        if (!TextUtils.isEmpty(sizeValue)) {
            // A size that is not a whole number is ignored.
            try {
                final int fontSize = Integer.parseInt(sizeValue);
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) AppHelper.toPixels(TypedValue.COMPLEX_UNIT_SP, fontSize));
                // Exclusive at both ends, so text typed at either edge is not covered.
                output.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (NumberFormatException e) {
            }
        }
        // Any non-empty clickable value, even false, makes the range clickable. The clickable span
        // then draws color and strike itself, which is why the color span and strike span below
        // are skipped for it.
        if (!TextUtils.isEmpty(clickableValue)) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // A missing id sends index 0. The click needs a listener, so clickable text
                    // requires the listener constructor, and a non-numeric id throws at click
                    // time.
                    String id = idValue;
                    if (TextUtils.isEmpty(id))
                        id = "0";
                    int charIndex = Integer.parseInt(id);
                    listener.onFontClick(view, charIndex);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint paint) {
                    super.updateDrawState(paint);
                    if (!TextUtils.isEmpty(colorValue))
                        paint.setColor(Color.parseColor(colorValue));
                    // Applied after super, which turns on the link underline, so clickable text is
                    // drawn without it.
                    paint.setUnderlineText(false);
                    paint.setStrikeThruText(underlined);
                    paint.clearShadowLayer();
                }
            };
            output.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (!TextUtils.isEmpty(colorValue)) {
            // Color.parseColor throws IllegalArgumentException for an unknown color, and that
            // exception leaves applySpans.
            int fontColor = Color.parseColor(colorValue);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(fontColor);
            output.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (TextUtils.isEmpty(clickableValue) && underlined) {
            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
            output.setSpan(strikethroughSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public void startFont(String tag, Editable output, XMLReader xmlReader) {
        start = output.length();
    }

    /**
     * charIndex is the id attribute of the clicked fontc tag, or 0 when the id is absent.
     */
    public interface FontClickListener {

        void onFontClick(View view, int charIndex);

    }


}
