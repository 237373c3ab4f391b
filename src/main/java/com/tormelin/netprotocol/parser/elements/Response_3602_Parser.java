/*
 * Reads a mall good's detail in strict wire order from one NetReader. Each list is a count
 * followed by that many records. The coupon and the non-VIP offer are each one bracketed record,
 * and the plain fields between them sit outside any record. Item objects come from the shared
 * ProtocolData instance because they are inner classes.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;

import java.util.ArrayList;

/**
 * A good of the mall (3602): the steps to buy it, its coupon, gift, pictures, name, prices, label,
 * the offer to non-VIP readers and the money saved. Fields in wire order; each object is one record.
 */
public class Response_3602_Parser extends ResponseParser<ProtocolData.Response_3602> {
	@Override
	public void parseResponse(NetReader reader, ProtocolData.Response_3602 element) {
		ProtocolData data = ProtocolData.getInstance();
		element.buyProcessInfos = new ArrayList<>();
		for (int i = 0, n = reader.readInt(); i < n; i++) {
			ProtocolData.BuyProcess step = data.new BuyProcess();
			reader.recordBegin();
			step.iconTitle = reader.readString();
			step.iconUrl = reader.readString();
			reader.recordEnd();
			element.buyProcessInfos.add(step);
		}
		// The coupon record holds only one int but still needs its own begin and end calls to keep
		// the stream aligned.
		element.couponInfo = data.new CouponInfo();
		reader.recordBegin();
		element.couponInfo.couponPrice = reader.readInt();
		reader.recordEnd();
		element.goodsGift = reader.readString();
		element.goodsImgUrls = new ArrayList<>();
		for (int i = 0, n = reader.readInt(); i < n; i++) {
			ProtocolData.Imgurl img = data.new Imgurl();
			reader.recordBegin();
			img.imgUrlPath = reader.readString();
			reader.recordEnd();
			element.goodsImgUrls.add(img);
		}
		// The name and both prices are read outside any record, between the picture list and the
		// label.
		element.goodsName = reader.readString();
		element.goodsOriginalPrice = reader.readInt();
		element.goodsPrice = reader.readInt();
		element.labelTip = reader.readString();
		element.noVipInfoShow = data.new NoVipInfoShow();
		reader.recordBegin();
		// A readBool result other than 1 hides the offer.
		element.noVipInfoShow.isShow = reader.readBool() == 1;
		element.noVipInfoShow.linkUrl = reader.readString();
		element.noVipInfoShow.moneyTitle = reader.readString();
		element.noVipInfoShow.title = reader.readString();
		reader.recordEnd();
		// The money saved is the last field, outside the offer's record.
		element.saveMoney = reader.readInt();
	}
}
