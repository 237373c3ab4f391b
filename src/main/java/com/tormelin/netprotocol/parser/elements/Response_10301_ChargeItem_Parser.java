/*
 * Fills one charge tier of the 10301 response from the reader, reading eleven values in a fixed
 * order; only the parse-into-target step is defined here.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData.Response_10301_ChargeItem;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;

/**
 *充值档位   协议号：10301
 *
 */

public class Response_10301_ChargeItem_Parser extends AbsProtocolParser<Response_10301_ChargeItem>{

	@Override
	public void parse(NetReader reader, Response_10301_ChargeItem target) {
		target.needMoney = reader.readInt();
		target.title = reader.readString();
		target.subTitle = reader.readString();
		target.itemId = reader.readString();
		target.shopItem = reader.readString();
		target.showCorner = reader.readInt();
		target.freeDays = reader.readInt();
		target.itemWelfare = reader.readString();
		target.tip = reader.readString();
		target.originMoney = reader.readInt();
		// The flag is true only when readBool returns 1; 0 or any other value gives false.
		target.isBuyBtn = reader.readBool()==1;
	}

}
