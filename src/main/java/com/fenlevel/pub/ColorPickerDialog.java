/*
 * Builds a dialog of colour swatches laid out in a five-column grid. Tapping a swatch passes its
 * colour to the listener and closes the dialog; the cancel button only closes it. The dialog is
 * fully built in the constructor, and show() only displays it.
 */
package com.fenlevel.pub;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.GridLayout;

/**
 * Picks a colour from a palette; the colour tapped is handed to the listener.
 */
public class ColorPickerDialog {
	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	/**
	 * Twenty colours, which fill four rows of five.
	 */
	private static final int[] PALETTE = {
			Color.BLACK, Color.DKGRAY, Color.GRAY, Color.LTGRAY, Color.WHITE,
			0xff5d4037, 0xffd32f2f, 0xfff57c00, 0xfffbc02d, 0xff388e3c,
			0xff0097a7, 0xff1976d2, 0xff303f9f, 0xff7b1fa2, 0xffc2185b,
			0xfffff8e1, 0xffe8f5e9, 0xffe3f2fd, 0xfffce4ec, 0xffcfd8dc};

	private final AlertDialog dialog;

	public ColorPickerDialog(Context context, int initialColor, String title, final OnColorChangedListener listener) {
		GridLayout grid = new GridLayout(context);
		grid.setColumnCount(5);
		// Converts 48 dp to pixels. At density 2.0 this gives 96 px per side.
		int size = (int) (48 * context.getResources().getDisplayMetrics().density);
		// A one-element array so the click listeners, created before the dialog exists, can reach
		// it once it is stored below.
		final AlertDialog[] holder = new AlertDialog[1];
		for (final int color : PALETTE) {
			View swatch = new View(context);
			swatch.setBackgroundColor(color);
			// Only a swatch exactly equal to initialColor is marked selected.
			swatch.setSelected(color == initialColor);
			GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
			lp.width = size;
			lp.height = size;
			// These margins are raw pixels, not dp.
			lp.setMargins(4, 4, 4, 4);
			swatch.setLayoutParams(lp);
			swatch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.colorChanged(color);
					holder[0].dismiss();
				}
			});
			grid.addView(swatch);
		}
		dialog = new AlertDialog.Builder(context).setTitle(title).setView(grid)
				.setNegativeButton("取消", (DialogInterface.OnClickListener) null).create();
		holder[0] = dialog;
	}

	public void show() {
		dialog.show();
	}
}
