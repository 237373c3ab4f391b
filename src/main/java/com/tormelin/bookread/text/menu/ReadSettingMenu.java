/*
 * Drives the reader's settings panel. bindViews wires every control of the inflated content view;
 * each handler clamps or skips the new value, writes it to ReadSettings and to the state object,
 * calls refresh to redraw, then tells the listener. refresh repaints every control from the state
 * object, the ReadSettings auto-brightness flag and the vertical field, and does nothing while the
 * content view is absent. The state is seeded from ReadSettings in the constructor and re-read in
 * onResume, while setState swaps in a caller's own state object. Background swatches come from
 * BackPageSchemes and the one at index state.scheme is framed.
 */
package com.tormelin.bookread.text.menu;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.setting.BackPageSchemes;
import com.tormelin.setting.ColorScheme;
import com.tormelin.setting.ReadSettings;

/**
 * The reader's setting panel, inflated from its ViewStub on first show: brightness (0..100, or
 * follow the system), text size level, line spacing, background scheme, vertical layout, and the
 * buttons for page-turn mode, font and more settings. Changes are stored in ReadSettings and told
 * to the listener.
 */
public class ReadSettingMenu extends ReadMenuPanel {

    /**
     * Value callbacks fire only after the new value has been stored and the panel redrawn; the
     * read-mode, font and more-settings callbacks just forward button taps.
     */
    public interface ReadSettingMenuListener {
        void onReadModeClick();

        void onFontClick();

        /** A stored setting changed (e.g. follow-system brightness); re-apply the settings. */
        void onSettingChanged();

        void onVerticalChanged(boolean vertical);

        void onLineSpaceChanged(int lineSpace);

        void onBrightnessChanged(int brightness);

        void onMoreSettingClick();

        void onTextSizeChanged(int size);

        void onSchemeChanged(ColorScheme scheme);

        /** The text size went back to its default level. */
        void onTextSizeChange();
    }

    /**
     * Mutable and shared: after setState the panel's handlers write straight into the caller's
     * object. scheme starts at 0 and changes only through setState or a swatch tap.
     */
    public static class ReadSettingState {
        /** Text size level. */
        public int textSize;
        /** Index of the current background scheme. */
        public int scheme;
        /** 0..100. */
        public int brightness;
        public int lineSpace;
        /** When true the panel is updated after the current layout pass. */
        public boolean delayed;
    }

    /**
     * changeTextSize clamps every step into TEXT_SIZE_MIN..TEXT_SIZE_MAX; the default button jumps
     * straight to TEXT_SIZE_DEFAULT.
     */
    private static final int TEXT_SIZE_MIN = 1;
    private static final int TEXT_SIZE_MAX = 20;
    private static final int TEXT_SIZE_DEFAULT = 6;
    /** Line spacing of the small, normal and large buttons. */
    private static final int[] LINE_SPACES = {4, 8, 12};

    private SeekBar brightnessBar;
    private TextView autoBrightnessView;
    private TextView textSizeView;
    private TextView verticalView;
    /**
     * Indexed in step with LINE_SPACES: the button at index i selects LINE_SPACES[i] and is marked
     * when state.lineSpace equals it.
     */
    private final TextView[] spaceViews = new TextView[3];
    private final SchemeAdapter schemeAdapter = new SchemeAdapter();

    private ReadSettingMenuListener listener;
    private ReadSettingState state = new ReadSettingState();
    /**
     * Held only in this field: it starts false, is never read from ReadSettings and reaches the
     * reader only through onVerticalChanged.
     */
    private boolean vertical;

    /**
     * Seeds text size, brightness and line spacing from ReadSettings before any view exists, so
     * the first refresh after binding already shows the stored values.
     */
    public ReadSettingMenu(ViewStub stub) {
        super(stub, R.layout.read_menu_setting);
        state.textSize = ReadSettings.getInstance().getTextSize();
        state.brightness = ReadSettings.getInstance().getBrightness();
        state.lineSpace = ReadSettings.getInstance().getLineSpace();
    }

    public void setListener(ReadSettingMenuListener listener) {
        this.listener = listener;
    }

    @Override
    void bindViews() {
        brightnessBar = contentView.findViewById(R.id.read_setting_brightness);
        autoBrightnessView = contentView.findViewById(R.id.read_setting_brightness_auto);
        textSizeView = contentView.findViewById(R.id.read_setting_text_size);
        verticalView = contentView.findViewById(R.id.read_setting_vertical);
        spaceViews[0] = contentView.findViewById(R.id.read_setting_space_small);
        spaceViews[1] = contentView.findViewById(R.id.read_setting_space_normal);
        spaceViews[2] = contentView.findViewById(R.id.read_setting_space_large);

        // Matches the 0..100 brightness range, so the bar's progress is stored unchanged as the
        // brightness.
        brightnessBar.setMax(100);
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // refresh calls setProgress, which lands here with fromUser false; returning keeps
                // a redraw from being written back as a user change.
                if (!fromUser) {
                    return;
                }
                state.brightness = progress;
                ReadSettings.getInstance().setBrightness(progress);
                // Moving the bar ends following the system brightness.
                if (ReadSettings.getInstance().isAutoBrightness()) {
                    ReadSettings.getInstance().setAutoBrightness(false);
                    // Redraws only when the auto flag was actually cleared, so the follow-system
                    // button loses its selected look.
                    refresh();
                }
                if (listener != null) {
                    listener.onBrightnessChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        autoBrightnessView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling auto brightness leaves the stored level untouched, so the listener gets
                // onSettingChanged rather than a brightness value.
                ReadSettings.getInstance().setAutoBrightness(!ReadSettings.getInstance().isAutoBrightness());
                refresh();
                if (listener != null) {
                    listener.onSettingChanged();
                }
            }
        });
        contentView.findViewById(R.id.read_setting_text_smaller).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTextSize(state.textSize - 1);
            }
        });
        contentView.findViewById(R.id.read_setting_text_bigger).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTextSize(state.textSize + 1);
            }
        });
        contentView.findViewById(R.id.read_setting_text_default).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Already at the default, the tap does nothing; otherwise this path reports
                // through onTextSizeChange, not onTextSizeChanged.
                if (state.textSize == TEXT_SIZE_DEFAULT) {
                    return;
                }
                state.textSize = TEXT_SIZE_DEFAULT;
                ReadSettings.getInstance().setFontSize(TEXT_SIZE_DEFAULT, true);
                refresh();
                if (listener != null) {
                    listener.onTextSizeChange();
                }
            }
        });
        for (int i = 0; i < spaceViews.length; i++) {
            // Each button captures its own spacing, so a tap stores 4, 8 or 12; a tap on the
            // spacing already chosen returns early without storing or notifying.
            final int lineSpace = LINE_SPACES[i];
            spaceViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (state.lineSpace == lineSpace) {
                        return;
                    }
                    state.lineSpace = lineSpace;
                    ReadSettings.getInstance().setLineSpacing(lineSpace);
                    refresh();
                    if (listener != null) {
                        listener.onLineSpaceChanged(lineSpace);
                    }
                }
            });
        }
        verticalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips only the in-memory flag; refresh then moves the selected look and the
                // listener receives the new value.
                vertical = !vertical;
                refresh();
                if (listener != null) {
                    listener.onVerticalChanged(vertical);
                }
            }
        });
        contentView.findViewById(R.id.read_setting_read_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReadModeClick();
                }
            }
        });
        contentView.findViewById(R.id.read_setting_font).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFontClick();
                }
            }
        });
        contentView.findViewById(R.id.read_setting_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreSettingClick();
                }
            }
        });
        RecyclerView schemeList = contentView.findViewById(R.id.read_setting_scheme_list);
        schemeList.setLayoutManager(new LinearLayoutManager(contentView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The scheme list is loaded once, at bind time; later scheme changes only move the
        // highlight.
        schemeAdapter.schemes = BackPageSchemes.loadAllSchemes();
        schemeList.setAdapter(schemeAdapter);
    }

    private void changeTextSize(int size) {
        // Clamps before comparing. At 20, "bigger" asks for 21, which clamps back to 20, equals
        // the current size and returns with no store or callback; at 1, "smaller" gives 0, which
        // clamps to 1.
        size = Math.max(TEXT_SIZE_MIN, Math.min(TEXT_SIZE_MAX, size));
        if (size == state.textSize) {
            return;
        }
        state.textSize = size;
        ReadSettings.getInstance().setFontSize(size, true);
        refresh();
        if (listener != null) {
            listener.onTextSizeChanged(size);
        }
    }

    @Override
    void refresh() {
        // Before inflation there are no views to paint; values put into the state meanwhile show
        // at the first refresh after binding.
        if (contentView == null) {
            return;
        }
        // paintBackground returns the text colour that suits the painted background, and every
        // label below is tinted with it.
        int textColor = paintBackground();
        brightnessBar.setProgress(state.brightness);
        autoBrightnessView.setSelected(ReadSettings.getInstance().isAutoBrightness());
        autoBrightnessView.setTextColor(textColor);
        textSizeView.setText(String.valueOf(state.textSize));
        textSizeView.setTextColor(textColor);
        for (int i = 0; i < spaceViews.length; i++) {
            spaceViews[i].setSelected(state.lineSpace == LINE_SPACES[i]);
            spaceViews[i].setTextColor(textColor);
        }
        verticalView.setSelected(vertical);
        verticalView.setTextColor(textColor);
        // Rebinds the swatches so the frame follows state.scheme after setState or onResume.
        schemeAdapter.notifyDataSetChanged();
    }

    public void setState(ReadSettingState newState) {
        // A null state is ignored and the current one is kept.
        if (newState == null) {
            return;
        }
        this.state = newState;
        // A delayed state is posted to the content view's queue and so drawn after the current
        // layout pass. Without a content view it goes straight to refresh, which then returns at
        // once.
        if (newState.delayed && contentView != null) {
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        } else {
            refresh();
        }
    }

    public void onResume() {
        // Brightness and size may have been changed on the more-settings screen.
        state.brightness = ReadSettings.getInstance().getBrightness();
        state.textSize = ReadSettings.getInstance().getTextSize();
        // Line spacing is re-read as well; the scheme index and the vertical flag are left as they
        // are.
        state.lineSpace = ReadSettings.getInstance().getLineSpace();
        refresh();
    }

    public void onPause() {
    }

    public void onDestroy() {
        // Handlers check for null, so taps after this still store settings but notify no one.
        listener = null;
    }

    /**
     * Shows one colour swatch for each loaded scheme and changes the scheme on tap.
     */
    private class SchemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ColorScheme[] schemes;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView view = new ImageView(parent.getContext());
            // Swatches are square at the dimension's size, with a sixth of that size as margin on
            // each side; for a 60 px size that gives 10 px left and right.
            int size = parent.getResources().getDimensionPixelSize(R.dimen.read_setting_scheme_size);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
            params.setMargins(size / 6, 0, size / 6, 0);
            view.setLayoutParams(params);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            final ColorScheme scheme = schemes[position];
            ImageView view = (ImageView) holder.itemView;
            view.setImageDrawable(new ColorDrawable(scheme.getColor()));
            // The current swatch gets the accent background with 4 px padding, which shows as a
            // frame around its colour. The others get a transparent background and zero padding,
            // which recycled holders need so they lose an old frame.
            boolean current = position == state.scheme;
            view.setBackgroundResource(current ? R.color.read_menu_accent : android.R.color.transparent);
            view.setPadding(current ? 4 : 0, current ? 4 : 0, current ? 4 : 0, current ? 4 : 0);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the current swatch is ignored; otherwise the index is stored and
                    // every swatch is rebound to move the frame.
                    if (state.scheme == position) {
                        return;
                    }
                    state.scheme = position;
                    ReadSettings.getInstance().setSchemeIndex(position);
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onSchemeChanged(scheme);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Before bindViews loads the schemes the array is null, and the list shows no items.
            return schemes == null ? 0 : schemes.length;
        }
    }
}
