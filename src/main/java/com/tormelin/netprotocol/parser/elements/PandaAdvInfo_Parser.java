package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;

/**
 * One splash advert: its image, link, time window, seconds shown, shows a day, full-screen flag
 * and the ad network unit (empty for an in-house advert). Fields in wire order.
 */
public class PandaAdvInfo_Parser extends AbsProtocolParser<ProtocolData.PandaAdvInfo> {
	@Override
	public void parse(NetReader reader, ProtocolData.PandaAdvInfo element) {
		element.id = reader.readInt();
		element.imgSrc = reader.readString();
		element.href = reader.readString();
		element.beginTime = reader.readString();
		element.endTime = reader.readString();
		element.duration = reader.readInt();
		element.showTimes = reader.readInt();
		element.isFllScreen = reader.readInt();
		element.gdsId = reader.readString();
	}
}
