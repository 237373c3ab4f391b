/*
 * Fills an Action_20018_Response by reading every field in one fixed order. Plain int, bool and
 * string reads are mixed with nested objects and one list, which are parsed by parsers from
 * ProtocolParserFactory. Each read consumes the bytes the next one starts after, so adding,
 * dropping or moving a read shifts every later field.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

public class Action_20018_Response_Parser extends ResponseParser<ProtocolData.Action_20018_Response> {
    @Override
    public void parseResponse(NetReader netReader, ProtocolData.Action_20018_Response element) {
        element.money = netReader.readInt();
        element.giftMoney = netReader.readInt();
        element.need = netReader.readInt();
        // readBool gives a number here, and only 1 counts as true, so any other value, such as 2,
        // gives false.
        element.isMoneyEnough = netReader.readBool() == 1;
        element.isDoubleGift = netReader.readBool() == 1;
        element.hasBought = netReader.readBool() == 1;
        element.downloadUrl = netReader.readString();
        element.txtDownloadUrl = netReader.readString();
        // The nested object is read inline at this point in the stream by the parser the factory
        // returns for its class.
        element.admob = ProtocolParserFactory.createParser(ProtocolData.Response_20002_Admob.class).parse(netReader);
        element.forAmountNotEnough = ProtocolParserFactory.createParser(ProtocolData.Response_20002_AmountNotEnough.class).parse(netReader);
        element.message = netReader.readString();
        element.isAdReadMode = netReader.readBool() == 1;
        element.adReadMode = ProtocolParserFactory.createParser(ProtocolData.Response_20002_AdReadMode.class).parse(netReader);
        // The array parser reads a whole sequence of MulityWMLInfo entries here before the next
        // int.
        element.pandaMulityWMLInfoList = ProtocolParserFactory.createArrayParser(ProtocolData.MulityWMLInfo.class).parse(netReader);
        element.statues = netReader.readInt();
        element.prompt = netReader.readString();
        element.speedDescription = netReader.readString();
        element.speedDetailedDescription = netReader.readString();
        element.lockType = netReader.readInt();
        element.exclusivelyGiftResponse = ProtocolParserFactory.createParser(ProtocolData.ChapterExclusivelyGiftResponse.class).parse(netReader);
        element.admobAdNew = ProtocolParserFactory.createParser(ProtocolData.AdmobAdDto20018.class).parse(netReader);
        // This read keeps its place in the sequence like every other read.
        element.thirdChargeInfo = ProtocolParserFactory.createParser(ProtocolData.ThirdChargeInfo.class).parse(netReader);
        element.newSignCardEntranceInfo = ProtocolParserFactory.createParser(ProtocolData.SignCardEntranceInfo.class).parse(netReader);
        element.speedDescriptionNew = ProtocolParserFactory.createParser(ProtocolData.SpeedDescriptionInfo.class).parse(netReader);
        element.uiType = netReader.readInt();
        element.halfScreenItem = ProtocolParserFactory.createParser(ProtocolData.HalfScreenInfo.class).parse(netReader);
        element.wholeBookBuyInfo = ProtocolParserFactory.createParser(ProtocolData.WholeBookBuy.class).parse(netReader);
        // isWholeBookBuy comes after the wholeBookBuyInfo object rather than before it, and the
        // two reads must keep that order.
        element.isWholeBookBuy = netReader.readBool() == 1;
        element.userGroup = netReader.readInt();
    }
}
