package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

/**
 * One pay type's privileges: the privilege codes, then the type. Fields in wire order.
 */
public class VipRechargeWayCfg_Parser extends AbsProtocolParser<ProtocolData.VipRechargeWayCfg> {
	@Override
	public void parse(NetReader reader, ProtocolData.VipRechargeWayCfg element) {
		element.codes = ProtocolParserFactory.createArrayParser(Integer.class).parse(reader);
		element.type = reader.readInt();
	}
}
