/*
 * Reads the VIP pay-type privileges as a single array of VipRechargeWayCfg records, parsed by the
 * factory's array parser for that class. The array is the element's only field.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.AbsProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

/**
 * The privileges of each VIP pay type. Fields in wire order.
 */
public class VipRechargeWay_Parser extends AbsProtocolParser<ProtocolData.VipRechargeWay> {
	@Override
	public void parse(NetReader reader, ProtocolData.VipRechargeWay element) {
		element.cfgs = ProtocolParserFactory.createArrayParser(ProtocolData.VipRechargeWayCfg.class).parse(reader);
	}
}
