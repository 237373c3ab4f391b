/*
 * Drives the reader's bottom menu: state given by setState is kept and shown once the stub is
 * inflated, and user actions on the bar, buttons and grid go to a single listener. The seek bar
 * works in steps from 0 to PROGRESS_MAX, turned into a 0..1 book fraction in both directions.
 * refresh repaints for day or night, sets the shelf button from the state and refills the grid
 * adapter, which also happens before inflation so the grid starts with current items. While
 * listening, the audio entry is left out of grid clicks and drawn dimmed.
 */
package com.tormelin.bookread.text.menu;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookread.text.ReadBottomMenuModel;
import com.tormelin.common.view.DragGridView;
import com.tormelin.setting.ReadSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's bottom menu, inflated from its ViewStub on first show: previous/next chapter, a
 * progress bar (0..1 of the book), a revert-progress button, an add-to-shelf toggle and the grid
 * of entries (contents, day/night, listen, comments, settings).
 */
public class ReadBottomMenu extends ReadMenuPanel {

    /**
     * Every callback is guarded by a null check, so a menu with no listener, or one after
     * onDestroy, just ignores input.
     */
    public interface ReadBottomMenuListener {
        void onItemClick(ReadBottomMenuModel.ReadBottomMenuItem item);

        /** The bar was released at this fraction (0..1) of the book. */
        void onPercentChanged(float percent);

        void onAddedChanged(boolean added);

        void onPreviousChapter();

        /** The bar is being dragged over this fraction (0..1) of the book. */
        void onPositionChanged(float pos);

        void onNextChapter();

        void onRevertProgress();
    }

    /**
     * Shared with the caller: the shelf button writes added back into it on click, and setProgress
     * updates progress.
     */
    public static class ReadBottomMenuState {
        public List<ReadBottomMenuModel.ReadBottomMenuItem> items;
        /** Fraction 0..1 of the book read. */
        public float progress;
        public boolean added;
        public String bookId;
    }

    /**
     * Bar steps per whole book; 1000 gives a resolution of 0.1 percent, e.g. step 375 is shown as
     * 37.5%.
     */
    private static final int PROGRESS_MAX = 1000;

    /** The grid of entries; null until the menu is first shown. */
    DragGridView dragGridView;

    private SeekBar progressBar;
    private TextView percentView;
    private TextView addedView;

    private ReadBottomMenuListener listener;
    private ReadBottomMenuState state;
    private final ItemAdapter itemAdapter = new ItemAdapter();
    /**
     * While true, the AUDIO entry is dimmed and its clicks are dropped.
     */
    private boolean listening;

    public ReadBottomMenu(ViewStub stub) {
        super(stub, R.layout.read_menu_bottom);
    }

    public void setListener(ReadBottomMenuListener listener) {
        this.listener = listener;
    }

    @Override
    void bindViews() {
        dragGridView = contentView.findViewById(R.id.read_bottom_grid);
        progressBar = contentView.findViewById(R.id.read_bottom_progress);
        percentView = contentView.findViewById(R.id.read_bottom_percent);
        addedView = contentView.findViewById(R.id.read_bottom_added);

        progressBar.setMax(PROGRESS_MAX);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showPercent(progress / (float) PROGRESS_MAX);
                if (fromUser && listener != null) {
                    listener.onPositionChanged(progress / (float) PROGRESS_MAX);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The final position is reported on release, read from the bar itself rather than
                // from the last drag value.
                if (listener != null) {
                    listener.onPercentChanged(seekBar.getProgress() / (float) PROGRESS_MAX);
                }
            }
        });
        // State set before the first show is applied here, since setState could not reach the bar
        // at that time.
        if (state != null) {
            progressBar.setProgress(Math.round(state.progress * PROGRESS_MAX));
        }
        contentView.findViewById(R.id.read_bottom_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPreviousChapter();
                }
            }
        });
        contentView.findViewById(R.id.read_bottom_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNextChapter();
                }
            }
        });
        contentView.findViewById(R.id.read_bottom_revert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRevertProgress();
                }
            }
        });
        addedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a book not yet on the shelf can be added from here.
                if (state != null && !state.added) {
                    // The state is marked and repainted before the listener hears of it, which
                    // disables the button so a second tap does nothing.
                    state.added = true;
                    refresh();
                    if (listener != null) {
                        listener.onAddedChanged(true);
                    }
                }
            }
        });
        dragGridView.setAdapter(itemAdapter);
        dragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem gives null for an out-of-range position; disabled items, and the audio
                // entry while listening, never reach the listener.
                ReadBottomMenuModel.ReadBottomMenuItem item = itemAdapter.getItem(position);
                if (item != null && item.enabled && listener != null
                        && !(listening && item.action == ReadBottomMenuModel.ReadBottomAction.AUDIO)) {
                    listener.onItemClick(item);
                }
            }
        });
    }

    /**
     * Formats with String.format in the default locale to one decimal, e.g. 0.4567 becomes 45.7%.
     */
    private void showPercent(float fraction) {
        if (percentView != null) {
            percentView.setText(String.format("%.1f%%", fraction * 100f));
        }
    }

    public void setState(ReadBottomMenuState state) {
        this.state = state;
        if (progressBar != null && state != null) {
            progressBar.setProgress(Math.round(state.progress * PROGRESS_MAX));
        }
        refresh();
    }

    /**
     * Takes a 0..1 fraction rounded to the nearest bar step; the bar's change callback then
     * updates the percent text.
     */
    public void setProgress(float percent) {
        if (state != null) {
            state.progress = percent;
        }
        if (progressBar != null) {
            progressBar.setProgress(Math.round(percent * PROGRESS_MAX));
        }
    }

    public void setListening(boolean listening) {
        this.listening = listening;
        refresh();
    }

    @Override
    public void refresh() {
        // The adapter is refilled even before inflation so the grid shows the latest items when it
        // is first bound.
        itemAdapter.setItems(state != null ? state.items : null);
        if (contentView == null) {
            return;
        }
        int textColor = paintBackground();
        percentView.setTextColor(textColor);
        addedView.setTextColor(textColor);
        // With no state the button counts as added, so it shows the in-shelf text, is disabled
        // and, lacking a book id, is hidden.
        boolean added = state == null || state.added;
        addedView.setText(added ? R.string.read_menu_in_shelf : R.string.read_menu_add_shelf);
        addedView.setEnabled(!added);
        // A book without an id has no shelf entry to offer.
        addedView.setVisibility(state != null && !TextUtils.isEmpty(state.bookId) ? View.VISIBLE : View.GONE);
        // The percent text is redrawn from the bar itself so it stays in step after a mode change.
        showPercent(progressBar.getProgress() / (float) PROGRESS_MAX);
    }

    public void onResume() {
        refresh();
    }

    /**
     * Drops both listeners so callbacks arriving after the screen closes reach nothing.
     */
    public void onDestroy() {
        listener = null;
        if (progressBar != null) {
            progressBar.setOnSeekBarChangeListener(null);
        }
    }

    private class ItemAdapter extends BaseAdapter {
        private final List<ReadBottomMenuModel.ReadBottomMenuItem> items = new ArrayList<>();

        /**
         * Copies the given list into its own, so later changes to the caller's list show only
         * after the next setItems.
         */
        void setItems(List<ReadBottomMenuModel.ReadBottomMenuItem> list) {
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public ReadBottomMenuModel.ReadBottomMenuItem getItem(int position) {
            return position >= 0 && position < items.size() ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.read_menu_bottom_item, parent, false);
            }
            ReadBottomMenuModel.ReadBottomMenuItem item = items.get(position);
            ImageView icon = view.findViewById(R.id.read_bottom_item_icon);
            TextView title = view.findViewById(R.id.read_bottom_item_title);
            // Icons follow the panel's isDayMode flag, while the title choice reads night mode
            // from ReadSettings.
            boolean night = ReadSettings.getInstance().isNightMode();
            int iconRes = isDayMode ? item.dayIcon : item.nightIcon;
            if (iconRes != 0) {
                icon.setImageResource(iconRes);
            }
            // The day/night entry names the mode it switches to.
            int titleRes = night && item.selectedTitle != 0 ? item.selectedTitle : item.title;
            String text = titleRes != 0 ? parent.getContext().getString(titleRes) : "";
            if (!TextUtils.isEmpty(item.extraText)) {
                text = text + " " + item.extraText;
            }
            title.setText(text);
            title.setTextColor(parent.getContext().getResources().getColor(
                    isDayMode ? R.color.read_menu_text_day : R.color.read_menu_text_night));
            // Same rule as the grid click: disabled items, and the audio entry while listening,
            // are drawn at 40% opacity.
            boolean enabled = item.enabled
                    && !(listening && item.action == ReadBottomMenuModel.ReadBottomAction.AUDIO);
            view.setAlpha(enabled ? 1f : 0.4f);
            return view;
        }
    }
}
