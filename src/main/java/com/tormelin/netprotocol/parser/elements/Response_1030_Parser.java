/*
 * Decodes the 1030 response body as two single records, the sign card and the VIP card, followed
 * by the charge item array and the rule array, each handled by a parser from
 * ProtocolParserFactory.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData.Response_1030;
import com.tormelin.netprotocol.ProtocolData.Response_1030_ChargeItem;
import com.tormelin.netprotocol.ProtocolData.Response_1030_Rule;
import com.tormelin.netprotocol.ProtocolData.Response_1030_SignCard;
import com.tormelin.netprotocol.ProtocolData.Response_1030_VipCard;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

public class Response_1030_Parser extends ResponseParser<Response_1030>
{

	@Override
	public void parseResponse(NetReader net, Response_1030 d)
	{
		// createParser reads exactly one record, whereas the later createArrayParser calls read a
		// whole list; the four must stay in this order.
		d.SignCard = ProtocolParserFactory.createParser(Response_1030_SignCard.class).parse(net);
		d.VipCard = ProtocolParserFactory.createParser(Response_1030_VipCard.class).parse(net);
		
		d.ChargeItems = ProtocolParserFactory.createArrayParser(Response_1030_ChargeItem.class).parse(net);
		d.Rules = ProtocolParserFactory.createArrayParser(Response_1030_Rule.class).parse(net);
	}

}
