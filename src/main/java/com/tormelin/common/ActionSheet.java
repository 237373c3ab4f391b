/*
 * Builds a dialog in code with an optional grey title row, gallery and camera rows, and a cancel
 * row, stacked in a white vertical layout. Each choice row hands its constant to the listener set
 * through setOnItemClickListener. When a listener is set, a choice leaves the sheet open. The
 * sheet closes on a choice by itself only when no listener is set.
 */
package com.tormelin.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;

/**
 * Bottom sheet asking where a picture comes from: the gallery or the camera, with a cancel row.
 * The listener hears ITEM_GALLERY or ITEM_CAMERA; cancel only closes the sheet.
 */
public class ActionSheet extends Dialog {
    public static final int ITEM_GALLERY = 0;
    public static final int ITEM_CAMERA = 1;

    public interface ItemClickListener {
        void onItemClick(int which);
    }

    private ItemClickListener listener;

    public ActionSheet(Context context, String title) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // A non-empty title becomes a disabled grey row. Passing -1 keeps row() from giving it a
        // click handler.
        if (title != null && title.length() > 0) {
            TextView titleView = row(context, title, -1);
            titleView.setTextColor(Color.GRAY);
            titleView.setEnabled(false);
            root.addView(titleView);
        }
        root.addView(row(context, context.getString(R.string.action_sheet_gallery), ITEM_GALLERY));
        root.addView(row(context, context.getString(R.string.action_sheet_camera), ITEM_CAMERA));
        // Cancel also passes -1, so its only handler is the dismiss set below.
        TextView cancel = row(context, context.getString(R.string.cancel), -1);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel);
        setContentView(root);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // When a window exists, it is pinned to the bottom, made see-through around the white
        // layout and stretched to full width.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView row(Context context, String text, final int which) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(16);
        // 14 dp in pixels: at density 2.0 this is 28 px on every side.
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        if (which >= 0) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener the sheet stays open, so closing it falls to the listener.
                    // Without one, the tap just closes it.
                    if (listener != null) {
                        listener.onItemClick(which);
                    } else {
                        dismiss();
                    }
                }
            });
        }
        return view;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
