package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;

import java.util.ArrayList;

/**
 * The rebate rules (3614): questions with their answers, and the page's picture. Fields in wire
 * order; each rule is one record.
 */
public class Response_3614_Parser extends ResponseParser<ProtocolData.Response_3614> {
	@Override
	public void parseResponse(NetReader reader, ProtocolData.Response_3614 element) {
		element.shopTipContents = new ArrayList<>();
		for (int i = 0, n = reader.readInt(); i < n; i++) {
			ProtocolData.ShopTipContent tip = ProtocolData.getInstance().new ShopTipContent();
			reader.recordBegin();
			tip.anwser = reader.readString();
			tip.question = reader.readString();
			reader.recordEnd();
			element.shopTipContents.add(tip);
		}
		element.shopTipImg = reader.readString();
	}
}
