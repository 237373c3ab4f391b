/*
 * Builds a reader menu in code as a FrameLayout holding two overlay bars, one pinned to the top
 * and one to the bottom, and forwards each button tap to whichever listener the host has set,
 * doing nothing while that listener is null. Three flags shape the taps: canRightLeftTurn gates
 * the chapter buttons, marked silences the collect button, and u17 picks the item the "more"
 * button reports. The day/night button writes the global CartoonConfig night mode itself before
 * telling its listener, and the seek bar reports a position only when the finger is lifted. The
 * visibility of the whole view is its showing state.
 */
package com.tormelin.cartoon.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.cartoon.CartoonConfig;

/**
 * The comic readers' menu over the page: a top bar (back, title, collect, more) and a bottom bar
 * (contents, previous/next chapter, the reading progress, comments, day/night). Hidden until a
 * tap in the middle of the page shows it.
 */
public class CartoonReadMenu extends FrameLayout {

    /** The top bar's buttons. */
    public interface MenuTopBarListener {
        /**
         * Called for a tap on the back arrow; the menu does not hide or finish anything itself.
         */
        void onBack();

        /**
         * Only reached while the book is not yet marked by setMarkTrue.
         */
        void onCollect();
    }

    /** The bottom bar's buttons. */
    public interface BottomMenuListener {
        void onCatalog();

        void onPreviousChapter();

        void onNextChapter();

        void onComment();
    }

    /** The items of the "more" pop-up: {@link #POP_SCROLL_MODE} switches page/scroll reading. */
    public interface PopItemListener {
        /**
         * Receives POP_SHARE when the u17 flag is set and POP_SCROLL_MODE otherwise, right after
         * any RightBtnListener has run.
         */
        void onPopItemClick(int item);
    }

    /** The right button of the top bar ("more"). */
    public interface RightBtnListener {
        void onRightClick(View view);
    }

    /** The progress bar: told where the user let it go (0..max). */
    public interface MenuItemProgressListener {
        /**
         * Called once per drag, on release, with max equal to MAX_PROGRESS; setReadProgress calls
         * never reach it.
         */
        void onProgressChosen(int progress, int max);
    }

    /** Day/night switch; night is the new state. */
    public interface ChangeNightDayListener {
        /**
         * By the time this runs, CartoonConfig already holds the new value and the button's
         * selected state matches it.
         */
        void onNightDayChanged(boolean night);
    }

    /**
     * Item codes passed to PopItemListener; the menu itself only ever sends these two.
     */
    public static final int POP_SCROLL_MODE = 1;
    public static final int POP_SHARE = 2;

    /**
     * Range of the seek bar: progress runs from 0 to 100, so a host maps page positions onto this
     * scale and back with getMaxProgress.
     */
    private static final int MAX_PROGRESS = 100;

    private final LinearLayout topBar;
    private final LinearLayout bottomBar;
    private final TextView titleView;
    private final Button collectButton;
    private final Button moreButton;
    private final Button prevButton;
    private final Button nextButton;
    private final Button commentButton;
    private final Button nightButton;
    private final SeekBar progressBar;
    private final TextView updateTip;

    private MenuTopBarListener topBarListener;
    private BottomMenuListener bottomMenuListener;
    private PopItemListener popItemListener;
    private RightBtnListener rightBtnListener;
    private MenuItemProgressListener progressListener;
    private ChangeNightDayListener nightDayListener;
    /**
     * Starts true; it is checked inside the prev/next click handlers in addition to disabling the
     * buttons.
     */
    private boolean canRightLeftTurn = true;
    private boolean u17;
    /**
     * Becomes true only through setMarkTrue, and nothing here clears it, so the collect button
     * stays inert for the life of the view.
     */
    private boolean marked;

    public CartoonReadMenu(Context context) {
        this(context, null);
    }

    public CartoonReadMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Within each horizontal row, the addView order is the left-to-right order on screen.
        topBar = new LinearLayout(context);
        topBar.setId(R.id.cartoon_menu_top);
        topBar.setBackgroundColor(0xE0222222);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        Button back = button(context, R.id.cartoon_menu_back, "<");
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topBarListener != null) {
                    topBarListener.onBack();
                }
            }
        });
        topBar.addView(back);
        titleView = new TextView(context);
        titleView.setId(R.id.cartoon_menu_title);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        // Zero width with weight 1 makes the title take whatever room the three buttons leave,
        // trimmed to one line.
        topBar.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        collectButton = button(context, R.id.cartoon_menu_collect, "+");
        collectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // After setMarkTrue a tap is swallowed, so collecting cannot be requested twice.
                if (topBarListener != null && !marked) {
                    topBarListener.onCollect();
                }
            }
        });
        topBar.addView(collectButton);
        moreButton = button(context, R.id.cartoon_menu_more, "...");
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightBtnListener != null) {
                    rightBtnListener.onRightClick(v);
                }
                // Independent of the right-button listener; both run on one tap when both are set.
                if (popItemListener != null) {
                    popItemListener.onPopItemClick(u17 ? POP_SHARE : POP_SCROLL_MODE);
                }
            }
        });
        topBar.addView(moreButton);
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        bottomBar = new LinearLayout(context);
        bottomBar.setId(R.id.cartoon_menu_bottom);
        bottomBar.setOrientation(LinearLayout.VERTICAL);
        bottomBar.setBackgroundColor(0xE0222222);
        updateTip = new TextView(context);
        updateTip.setTextColor(Color.WHITE);
        // Hidden by default and takes no space until setUpdateTip(true).
        updateTip.setVisibility(GONE);
        bottomBar.addView(updateTip);
        LinearLayout progressRow = new LinearLayout(context);
        progressRow.setGravity(Gravity.CENTER_VERTICAL);
        prevButton = button(context, R.id.cartoon_menu_prev, getResources().getString(R.string.comic_page_previous));
        prevButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either a null listener or a false canRightLeftTurn turns the tap into a no-op.
                if (bottomMenuListener != null && canRightLeftTurn) {
                    bottomMenuListener.onPreviousChapter();
                }
            }
        });
        progressRow.addView(prevButton);
        progressBar = new SeekBar(context);
        progressBar.setId(R.id.cartoon_menu_progress);
        progressBar.setMax(MAX_PROGRESS);
        // Only onStopTrackingTouch reports, so a drag sends one value at the end instead of one
        // per step.
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (progressListener != null) {
                    progressListener.onProgressChosen(seekBar.getProgress(), seekBar.getMax());
                }
            }
        });
        progressRow.addView(progressBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        nextButton = button(context, R.id.cartoon_menu_next, getResources().getString(R.string.comic_page_next));
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomMenuListener != null && canRightLeftTurn) {
                    bottomMenuListener.onNextChapter();
                }
            }
        });
        progressRow.addView(nextButton);
        bottomBar.addView(progressRow);
        LinearLayout buttonRow = new LinearLayout(context);
        Button catalog = button(context, R.id.cartoon_menu_catalog, "\u2630");
        catalog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomMenuListener != null) {
                    bottomMenuListener.onCatalog();
                }
            }
        });
        buttonRow.addView(catalog, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // Shows 0 until setCommentCount puts the real count in.
        commentButton = button(context, R.id.cartoon_menu_comment, "0");
        commentButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomMenuListener != null) {
                    bottomMenuListener.onComment();
                }
            }
        });
        buttonRow.addView(commentButton, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        nightButton = button(context, R.id.cartoon_menu_night, "\u263E");
        // Starts in line with the global night mode; afterwards only this button's own taps update
        // its selected state.
        nightButton.setSelected(CartoonConfig.isNightMode());
        nightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current global value and flips it (day, false, becomes night, true),
                // then stores it, updates the button and notifies, in that order.
                boolean night = !CartoonConfig.isNightMode();
                CartoonConfig.setNightMode(night);
                v.setSelected(night);
                if (nightDayListener != null) {
                    nightDayListener.onNightDayChanged(night);
                }
            }
        });
        buttonRow.addView(nightButton, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bottomBar.addView(buttonRow);
        // FrameLayout stacks its children, so both bars overlay whatever is drawn beneath the menu
        // and leave the middle of the view uncovered.
        addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * Creates a plain Button with the given id and label; callers attach click handling and
     * layout.
     */
    private static Button button(Context context, int id, String text) {
        Button b = new Button(context);
        b.setId(id);
        b.setText(text);
        return b;
    }

    public void setTitleText(CharSequence title) {
        titleView.setText(title);
    }

    public CharSequence getTitleText() {
        return titleView.getText();
    }

    public void setMenuTopBarListener(MenuTopBarListener listener) {
        topBarListener = listener;
    }

    public void setBottomMenuListener(BottomMenuListener listener) {
        bottomMenuListener = listener;
    }

    public void setPopItemListener(PopItemListener listener) {
        popItemListener = listener;
    }

    public void setRightBtnListener(RightBtnListener listener) {
        rightBtnListener = listener;
    }

    public void setMenuItemProgressListener(MenuItemProgressListener listener) {
        progressListener = listener;
    }

    public void setChangeNightDayListener(ChangeNightDayListener listener) {
        nightDayListener = listener;
    }

    /** False turns the previous/next chapter buttons off (e.g. a single chapter). */
    public void setCanRightLeftTurn(boolean can) {
        // Sets the flag and the enabled state together, so the buttons look off and the handlers
        // also refuse the tap.
        canRightLeftTurn = can;
        prevButton.setEnabled(can);
        nextButton.setEnabled(can);
    }

    /** The web comic reader's menu: its "more" offers sharing instead of the reading mode. */
    public void setIsU17(boolean u17) {
        this.u17 = u17;
    }

    public void setCommentCount(String count) {
        commentButton.setText(count);
    }

    /** The book is collected: the collect button shows it and stops offering it. */
    public void setMarkTrue() {
        marked = true;
        collectButton.setText("\u2713");
        collectButton.setSelected(true);
    }

    public int getMaxProgress() {
        return progressBar.getMax();
    }

    public void setReadProgress(int progress) {
        // Expects a value in 0..getMaxProgress(); SeekBar clamps anything outside that range.
        progressBar.setProgress(progress);
    }

    public int getReadProgress() {
        return progressBar.getProgress();
    }

    /** True: the next chapter is not out yet, the bar says so. */
    public void setUpdateTip(boolean show) {
        // The text is cleared as well as hidden, so a later show reads the string resource again.
        updateTip.setText(show ? getResources().getString(R.string.comic_tip_end) : "");
        updateTip.setVisibility(show ? VISIBLE : GONE);
    }

    public boolean isShowing() {
        // Tests only for VISIBLE, so both GONE from hide() and INVISIBLE set elsewhere count as
        // not showing.
        return getVisibility() == VISIBLE;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
