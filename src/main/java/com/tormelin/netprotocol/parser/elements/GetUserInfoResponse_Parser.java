/*
 * Reads the signed-in user's answer body into the given object, one field per read, in the order
 * the server writes them; ResponseParser.parse routes here through parseResponse.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ResponseParser;

/**
 * The signed-in user (1001). Fields in wire order.
 */
public class GetUserInfoResponse_Parser extends ResponseParser<ProtocolData.GetUserInfoResponse> {
	@Override
	public void parseResponse(NetReader reader, ProtocolData.GetUserInfoResponse element) {
		// The id is read as a 64-bit value, while the later numbers are read as ints.
		element.userId = reader.readInt64();
		element.account = reader.readString();
		element.nickName = reader.readString();
		element.headImg = reader.readString();
		element.sex = reader.readInt();
		element.money = reader.readInt();
		element.giftMoney = reader.readInt();
		// A flag is true only when the raw value is exactly 1, so 0 or any other value gives
		// false.
		element.isVip = reader.readBool() == 1;
		element.vipState = reader.readBool() == 1;
		element.sessionId = reader.readString();
	}
}
