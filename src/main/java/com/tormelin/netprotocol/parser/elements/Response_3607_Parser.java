/*
 * Reads one page of mall goods. A colour string comes first, then a pagination record read inline
 * field by field. Last comes a count and that many goods records of eight fields each.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;

import java.util.ArrayList;

/**
 * A page of the mall's goods (3607): colour, paging, goods. Fields in wire order; each object is
 * one record.
 */
public class Response_3607_Parser extends ResponseParser<ProtocolData.Response_3607> {
	@Override
	public void parseResponse(NetReader reader, ProtocolData.Response_3607 element) {
		element.backgroundColor = reader.readString();
		// This method builds the pagination itself rather than through the factory parser, so its
		// four ints must stay in this order: pageIndex, pageNum, pageSize, recordNum.
		element.pageinfo = new BaseNdData.Pagination();
		reader.recordBegin();
		element.pageinfo.pageIndex = reader.readInt();
		element.pageinfo.pageNum = reader.readInt();
		element.pageinfo.pageSize = reader.readInt();
		element.pageinfo.recordNum = reader.readInt();
		reader.recordEnd();
		element.shopGoodsItem = new ArrayList<>();
		// A count of zero or below gives an empty goods list.
		for (int i = 0, n = reader.readInt(); i < n; i++) {
			ProtocolData.ShopGoods goods = ProtocolData.getInstance().new ShopGoods();
			reader.recordBegin();
			goods.goodsGift = reader.readString();
			goods.goodsImgUrl = reader.readString();
			goods.goodsName = reader.readString();
			goods.goodsPrice = reader.readInt();
			goods.labelImgUrl = reader.readString();
			goods.newGoodsId = reader.readInt();
			goods.platform = reader.readString();
			goods.recommendId = reader.readInt();
			reader.recordEnd();
			element.shopGoodsItem.add(goods);
		}
	}
}
