/*
 * Builds the paddings and paints for the reading panel's detail, chapter-name and banner rows,
 * taking pixel sizes from the app's dimension resources and colors from the ReadSettings
 * singleton. Each padding getter starts from a base padding made by a create method and may then
 * shift it against the page-curl box, so every call returns a new Padding the caller can change.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.PageCurlHelper;
import com.tormelin.common.view.Padding;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppHelper;

public class PanelLayoutHelper {

	/**
	 * 是否滚动模式。
	 */
	public static boolean isScrollMode() {
		// Read mode 1 is scroll mode; the draw entry points in this package that check it return
		// without drawing in any other mode.
		return ReadSettings.getInstance().getReadMode() == 1;
	}

	/**
	 * 顶部说明文字使用的 padding。
	 */
	public static Padding getDetailPadding() {
		Padding padding = createDefaultPadding();

		// Cuts the left padding by the page-curl box's left offset and adds 4dp on the right, e.g.
		// a 16px base with a 10px box left leaves 6px on the left.
		padding.left -= PageCurlHelper.getBoxRect().left;
		padding.right += AppHelper.dipToPxInt(4f);

		return padding;
	}

	/**
	 * 基础内边距。
	 */
	public static Padding createDefaultPadding() {
		// Adding 0.5 before the int cast rounds the non-negative dimension to the nearest pixel,
		// e.g. 15.6px becomes 16.
		int hPadding = (int) (ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_padding_lr) + 0.5f);
		int vPadding = (int) (ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_read_detail_padding_tb) + 0.5f);
		return new Padding(hPadding, vPadding, hPadding, vPadding);
	}

	/**
	 * 构造一个辅助画笔。
	 */
	public static Paint createDimPaint() {
		Paint p = new Paint();
		// Only the divider color is set, with no anti-aliasing or text size.
		p.setColor(ReadSettings.getInstance().getDividerColor());
		return p;
	}

	/**
	 * 构造一个文字画笔。
	 */
	public static Paint createTextPaint() {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setDither(true);
		p.setStrokeJoin(Join.ROUND);
		p.setStrokeCap(Cap.ROUND);
		// The color is read once here, so after a theme change the paint needs a fresh setColor,
		// as the draw methods do.
		p.setColor(ReadSettings.getInstance().getTextColor());
		p.setTextSize(ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_textsize));
		return p;
	}

	/**
	 * 章节名使用的 padding。
	 */
	public static Padding getChapterNamePadding() {
		Padding padding = createChapterNamePadding();
		padding.left -= PageCurlHelper.getBoxRect().left;
		padding.right += AppHelper.dipToPxInt(4);
		return padding;
	}

	/**
	 * 章节名基础内边距。
	 */
	public static Padding createChapterNamePadding() {
		int hPadding = 0;
		int vPadding = 0;
		try {
			hPadding = (int) (ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_padding_lr) + 0.5f);
			vPadding = (int) (ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_chapter_name_padding_tb) + 0.5f);
		} catch (Error e) {
			e.printStackTrace();
		}

		// Bottom is always 0, so only the top gap separates the chapter name from the edge above.
		return new Padding(hPadding, vPadding, hPadding, 0);
	}

	/**
	 * 底部状态栏使用的 padding: the page side paddings, the detail padding at the top and
	 * nothing below.
	 */
	public static Padding getBannerPadding() {
		Padding padding = createDefaultPadding();
		padding.bottom = 0;
		return padding;
	}
}
