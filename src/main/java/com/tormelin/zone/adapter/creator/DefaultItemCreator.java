/*
 * Builds the row of a style item as a vertical column of views: an optional bold caption, then one
 * view per child. A Style82 child becomes a book head, with a cover loaded through the image
 * loader next to its title, tag names and introduction. A Style63 child becomes a one-line link
 * row. Every child view carries its child as the style_click_wrap_data tag, and bindLink gives it
 * a tap handler only when it has a link.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.FormChildItem;

/**
 * Draws a form of a style page as a column: the caption, then each child — a book head (cover,
 * title, author, introduction) or a link row. Tapping a child with a link hands the link to the
 * item's style listener (or its action handler, or its click listener).
 */
public class DefaultItemCreator extends BaseCreator<FormChildItem> {

	@Override
	public View createView(Context context, IDrawablePullover imgLoader, FormChildItem item, View convertView,
			ViewGroup parent) {
		// The convertView is ignored, so a new column and all its child views are built on every
		// call.
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		// Converted from dp, e.g. 12 dp at density 2 gives 24 px of side padding and 12 px above
		// and below.
		int pad = dp(context, 12);
		column.setPadding(pad, pad / 2, pad, pad / 2);
		// The caption is drawn only when the item has a form with a non-empty caption.
		if (item.form != null && !TextUtils.isEmpty(item.form.caption)) {
			TextView caption = text(context, item.form.caption, 16);
			caption.setTypeface(Typeface.DEFAULT_BOLD);
			column.addView(caption);
		}
		// A child of any other type is skipped and adds no view.
		for (Object child : item.children) {
			if (child instanceof ProtocolData.PortalItem_Style82) {
				column.addView(bookHead(context, imgLoader, item, (ProtocolData.PortalItem_Style82) child));
			} else if (child instanceof ProtocolData.PortalItem_Style63_Item) {
				ProtocolData.PortalItem_Style63_Item link = (ProtocolData.PortalItem_Style63_Item) child;
				TextView row = text(context, link.title, 14);
				row.setPadding(0, pad / 2, 0, pad / 2);
				bindLink(row, item, link.link, link);
				column.addView(row);
			}
		}
		// The column is tagged with the whole item, while each child view is tagged with its own
		// child.
		column.setTag(R.id.style_click_wrap_data, item);
		return column;
	}

	private View bookHead(Context context, IDrawablePullover imgLoader, FormChildItem item,
			ProtocolData.PortalItem_Style82 book) {
		LinearLayout head = new LinearLayout(context);
		head.setOrientation(LinearLayout.HORIZONTAL);
		ImageView cover = new ImageView(context);
		cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The cover is a fixed 90 by 120 dp, cropped to fill it.
		head.addView(cover, new LinearLayout.LayoutParams(dp(context, 90), dp(context, 120)));
		// Without a loader or an image address, the cover stays blank.
		if (imgLoader != null && !TextUtils.isEmpty(book.img)) {
			imgLoader.pullForImageView(book.img, cover);
		}
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(dp(context, 12), 0, 0, 0);
		TextView title = text(context, book.title, 18);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		texts.addView(title);
		// Each tag with a non-empty name gets a line of its own under the title.
		if (book.subInfo != null) {
			for (ProtocolData.SearchClassTagInfo info : book.subInfo) {
				if (info != null && !TextUtils.isEmpty(info.name)) {
					texts.addView(text(context, info.name, 14));
				}
			}
		}
		texts.addView(text(context, book.introduce, 14));
		// A width of 0 with weight 1 gives the texts all the width left after the cover.
		head.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bindLink(head, item, book.href, book);
		return head;
	}

	private void bindLink(View view, final FormChildItem item, final String href, Object data) {
		// The tag is set even for a child without a link, which then gets no click listener.
		view.setTag(R.id.style_click_wrap_data, data);
		if (TextUtils.isEmpty(href)) {
			return;
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The style listener comes first, then the action handler, then the click
				// listener. The form style is the high byte of styleType, e.g. 0x0200 >> 8 = 2.
				if (item.styleViewState != null) {
					item.styleViewState.onStyleAction(NdDataConst.FormStyle.toFormStyle(item.styleType >> 8), href, v,
							item.extras);
				} else if (item.actionHandler != null) {
					item.actionHandler.onItemAction(item, href, v);
				} else if (item.clickListener != null) {
					item.clickListener.onClick(v);
				}
			}
		});
	}

	private static TextView text(Context context, String s, int sp) {
		TextView t = new TextView(context);
		// A null string is shown as empty text.
		t.setText(s == null ? "" : s);
		t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		return t;
	}

	private static int dp(Context context, int dp) {
		// Rounds to the nearest pixel, e.g. 90 dp at density 1.5 gives 135.5 and then 135.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
