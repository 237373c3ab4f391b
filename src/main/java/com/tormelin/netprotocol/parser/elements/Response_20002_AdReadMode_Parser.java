/*
 * Decodes the ad reading-mode block: a counted list of ad units, an optional charge link, a
 * page-space value, a counted list of footer links and five default strings. Lists are allocated
 * first and filled in a loop of count iterations, so a count of zero or less leaves them empty
 * rather than null, and each element is read between recordBegin and recordEnd.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.Response_20002_AdReadMode;
import com.tormelin.netprotocol.ProtocolData.Response_20002_AdUnitItem;
import com.tormelin.netprotocol.ProtocolData.Response_20002_FootLink;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;

import java.util.ArrayList;

public class Response_20002_AdReadMode_Parser implements ProtocolParser<Response_20002_AdReadMode> {

	@Override
	public Response_20002_AdReadMode parse(NetReader r) {
		Response_20002_AdReadMode ret = ProtocolData.getInstance().new Response_20002_AdReadMode();
		parse(r, ret);
		return ret;
	}
	
	@Override
	public void parse(NetReader r, Response_20002_AdReadMode retV) {
		retV.unitIds = new ArrayList<Response_20002_AdUnitItem>();
		int num = r.readInt();
		for(int tt = 0; tt < num; tt++)
		{
			Response_20002_AdUnitItem adUnitItem = ProtocolData.getInstance().new Response_20002_AdUnitItem();
			r.recordBegin();
			adUnitItem.adType = r.readInt();
			adUnitItem.unitId = r.readString();
			r.recordEnd();
			// Inserting at index tt appends, because tt always equals the current list size; a
			// count of 2 reads two (adType, unitId) pairs into positions 0 and 1.
			retV.unitIds.add(tt, adUnitItem);
		}
		
		int haveChargeItem = r.readInt();
		// Only a positive flag creates chargeItem; otherwise it keeps its default and no title or
		// link is read.
		if(haveChargeItem>0)
		{
			Response_20002_FootLink footLink = ProtocolData.getInstance().new Response_20002_FootLink();
			retV.chargeItem = footLink;
			r.recordBegin();
			footLink.title = r.readString();
			footLink.linkUrl = r.readString();
			r.recordEnd();
		}
		retV.showAdPageSpace =  r.readInt();
		retV.footLinks = new ArrayList<Response_20002_FootLink>();
		int fl = r.readInt();
		for(int ttt = 0; ttt < fl; ttt++)
		{
			Response_20002_FootLink link = ProtocolData.getInstance().new Response_20002_FootLink();
			r.recordBegin();
			link.title = r.readString();
			link.linkUrl = r.readString();
			r.recordEnd();
			retV.footLinks.add(ttt, link);
		}
		retV.defaultDesc = r.readString();
		retV.defaultImg = r.readString();
		retV.defaultImgDark = r.readString();
		retV.defaultBg= r.readString();
		retV.defaultBgDark= r.readString();
	}

}
