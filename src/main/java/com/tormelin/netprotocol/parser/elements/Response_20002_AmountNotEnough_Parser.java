/*
 * Decodes the amount-not-enough block: a message, a charge amount, a counted list of footer links
 * and five trailing strings, with generateObject building the empty instance through the
 * ProtocolData singleton.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.Response_20002_AmountNotEnough;
import com.tormelin.netprotocol.ProtocolData.Response_20002_FootLink;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;

import java.util.ArrayList;

public class Response_20002_AmountNotEnough_Parser extends AbsProtocolParser<Response_20002_AmountNotEnough>{

	@Override
	public Response_20002_AmountNotEnough generateObject() {
		return ProtocolData.getInstance().new Response_20002_AmountNotEnough();
	}
	
	@Override
	public void parse(NetReader r, Response_20002_AmountNotEnough obj) {
		obj.fewLines = r.readString();
		obj.chargeMoney = r.readInt();
		// The list is created before the count is read, so a count of zero or less yields an empty
		// list; each link is read as title then URL inside its own record bracket.
		obj.footLinks = new ArrayList<Response_20002_FootLink>();
		
		int fl = r.readInt();
		for(int ttt = 0; ttt < fl; ttt++)
		{
			Response_20002_FootLink link = ProtocolData.getInstance().new Response_20002_FootLink();
			r.recordBegin();
			link.title = r.readString();
			link.linkUrl = r.readString();
			r.recordEnd();
			obj.footLinks.add(ttt, link);
		}
		obj.chargeUrl = r.readString();
		obj.chargeDesc = r.readString();
		obj.chargeTip = r.readString();
		obj.charageMoneyTip = r.readString();
		obj.chargeTip2 = r.readString();
	}

}
