/*
 * Builds a bottom-anchored font picker. The constructor sets up the window, fills the adapter from
 * loadFonts and installs a row click handler. That handler reads the FontInfo tagged on the tapped
 * row and passes it to choose. choose maps the row to the name to store, ignores an unchanged
 * choice, saves the name in ReadSettings, redraws the rows and then calls the listener.
 */
package com.tormelin.bookread.text.menu.font;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.setting.ReadSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Bottom dialog listing the reading fonts: the system default and the font files in the app's
 * font folder. Choosing one stores it in ReadSettings and tells the listener.
 */
public class FontMenuDialog extends Dialog {

    /**
     * Called only after a font different from the stored one has been saved.
     */
    public interface FontMenuListener {
        void onFontChanged();
    }

    private FontMenuListener listener;
    private final FontTypeAdapter adapter;

    public FontMenuDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.read_menu_font_dialog);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full width and only as tall as its content, anchored to the bottom edge of the
            // screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        RecyclerView list = findViewById(R.id.read_font_list);
        ((View) list.getParent()).setBackgroundResource(ReadSettings.getInstance().isDayMode() ? R.color.read_menu_bg_day : R.color.read_menu_bg_night);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new FontTypeAdapter(activity);
        adapter.setDataArray(loadFonts(activity.getString(R.string.read_menu_font_default)));
        adapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows carry their FontInfo as a tag under style_click_wrap_data; taps on views
                // without such a tag are ignored.
                Object tag = v.getTag(R.id.style_click_wrap_data);
                if (tag instanceof ProtocolData.FontInfo) {
                    choose((ProtocolData.FontInfo) tag);
                }
            }
        });
        list.setAdapter(adapter);
    }

    public void setListener(FontMenuListener listener) {
        this.listener = listener;
    }

    private void choose(ProtocolData.FontInfo font) {
        // The first row is the system font, stored as the empty name.
        String name = adapter.getItems().indexOf(font) == 0 ? "" : font.fontName;
        // Choosing the font already stored returns with no redraw and no callback.
        if (name.equals(ReadSettings.getInstance().getFontName())) {
            return;
        }
        ReadSettings.getInstance().setFontName(name);
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onFontChanged();
        }
    }

    /**
     * The system font (shown as defaultTitle, stored as the empty name) then every .ttf/.otf/.ttc file of the
     * font folder, by file name without extension; all free and already on the device.
     */
    static List<ProtocolData.FontInfo> loadFonts(String defaultTitle) {
        List<ProtocolData.FontInfo> fonts = new ArrayList<>();
        // FontInfo is an inner class, so one ProtocolData instance serves as the outer object for
        // every entry built here.
        ProtocolData protocolData = new ProtocolData();
        ProtocolData.FontInfo system = protocolData.new FontInfo();
        system.fontName = defaultTitle;
        system.price = -3;
        fonts.add(system);

        File dir = new File(StoragePaths.getAbsolutePath("/fonts"));
        // listFiles gives null when the folder is missing or cannot be listed; the list then holds
        // only the system entry.
        File[] files = dir.listFiles();
        if (files != null) {
            // Sorting by path keeps the file order the same from one opening to the next.
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName();
                String lower = name.toLowerCase();
                // The extension is matched in lower case, so "Song.TTF" counts; directories are
                // skipped even if their names end that way.
                if (file.isFile() && (lower.endsWith(".ttf") || lower.endsWith(".otf") || lower.endsWith(".ttc"))) {
                    ProtocolData.FontInfo font = protocolData.new FontInfo();
                    // The filter guarantees a dot in the name, so the cut is safe: "Kai.ttf"
                    // becomes "Kai".
                    font.fontName = name.substring(0, name.lastIndexOf('.'));
                    font.showName = font.fontName;
                    font.price = -3;
                    font.hasBuy = true;
                    fonts.add(font);
                }
            }
        }
        return fonts;
    }
}
