/*
 * Reads a 3708 response as a fixed sequence: five arrays and one nested object through factory
 * parsers, then two strings, a boolean and a second nested object, NewResponse3708.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

public class Response_3708_Parser extends ResponseParser<ProtocolData.Response_3708> {
	@Override
    public void parseResponse(NetReader netReader, ProtocolData.Response_3708 protocol) {
    	// chargeBonusList uses the ChargeBonus_3708 element type rather than the ChargeBonus type
    	// read by the 3707 and 20002 parsers.
    	protocol.chargeBonusList = (ProtocolParserFactory.createArrayParser(ProtocolData.ChargeBonus_3708.class)).parse(netReader);
        protocol.rules = (ProtocolParserFactory.createArrayParser(ProtocolData.Response_1030_Rule.class)).parse(netReader);
        protocol.bonusCardInfo = ProtocolParserFactory.createParser(ProtocolData.BonusCardInfo.class).parse(netReader);
        protocol.raceInfo = (ProtocolParserFactory.createArrayParser(ProtocolData.RaceInfo.class)).parse(netReader);
        protocol.bonusCardPowerInfo = (ProtocolParserFactory.createArrayParser(ProtocolData.BonusCardPowerInfo.class)).parse(netReader);
        protocol.payInfoList = (ProtocolParserFactory.createArrayParser(ProtocolData.ThirdPayInfo.class)).parse(netReader);
        protocol.freeCoinsTip = netReader.readString();
        protocol.paySource = netReader.readString();
        // isNewResponse is read before newResponse3708. The nested object is parsed whatever the
        // flag's value, since no branch checks it.
        protocol.isNewResponse = netReader.readBool() == 1;
    	protocol.newResponse3708 = ProtocolParserFactory.createParser(ProtocolData.NewResponse3708.class).parse(netReader);
    }
}
