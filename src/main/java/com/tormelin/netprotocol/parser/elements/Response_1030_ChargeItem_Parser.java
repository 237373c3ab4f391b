/*
 * Decodes one charge item of the 1030 response: the no-argument parse builds the instance through
 * the ProtocolData singleton, as the type is an inner class, and the two-argument parse fills
 * twelve fields in wire order.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.Response_1030_ChargeItem;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

public class Response_1030_ChargeItem_Parser implements ProtocolParser<Response_1030_ChargeItem>
{

	@Override
	public Response_1030_ChargeItem parse(NetReader net)
	{
		Response_1030_ChargeItem d = ProtocolData.getInstance().new Response_1030_ChargeItem();
		parse(net, d);
		return d;
	}
	
	@Override
	public void parse(NetReader net, Response_1030_ChargeItem ret)
	{
		// Reordering reads misaligns values; swapping the Tip and ItemId lines would silently swap
		// their contents, as both are strings.
		ret.NeedMoney = net.readInt();
		ret.Title = net.readString();
		ret.SubTitle = net.readString();
		ret.Tip = net.readString();
		ret.ItemId = net.readString();
		ret.ShopItem = net.readString();
		ret.ShowCorner = net.readInt();
		ret.ChargeType = net.readInt();
		ret.freeDays = net.readInt();
		ret.cardType = net.readInt();
		ret.bookMoney = net.readInt();
		ret.giftMoney = net.readInt();
	}
}
