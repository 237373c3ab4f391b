/*
 * Paragraph that shows a shop goods recommendation as an inflated view inside the reader page;
 * ReadParagraph builds it for element type 6. Its width is the typesetter's limit, and bindView
 * hands that width, the goods data and this paragraph to the view.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.LayoutInflater;

import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.bookread.text.textpanel.TextTypesetter;
import com.tormelin.netprotocol.ProtocolData;

public class ShopGoodsParagraph extends ViewParagraph<ShopDataParaView> {

	private ProtocolData.Response_30010_ShopGoodsInfo goodsInfo = null;
	private static boolean debugFlag = AppConfig.flagUnused;

	public ShopGoodsParagraph(Context context, StringBuffer content,
			ProtocolData.Response_30010_ShopGoodsInfo goodsInfo,
			TextTypesetter layout) {
		super(context, content, layout.getLimit());

		this.goodsInfo = goodsInfo;
	}

	@Override
	void bindView(ShopDataParaView view) {
		view.bindData(getWidth(), goodsInfo, this);
	}

	@Override
	ShopDataParaView createView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		ShopDataParaView view = (ShopDataParaView) inflater.inflate(
				R.layout.chapter_end_shop_active, null);
		return view;
	}

	public ShopGoodsParagraph(ShopGoodsParagraph source) {
		super(source);

		// The copy shares the same goods data object as its source.
		this.goodsInfo = source.goodsInfo;
	}

}
