/*
 * Fills a BuyResponse in one fixed order. It reads download links and a type, a voice link and its
 * length, an image and a link, and the money values. Then comes much the same run of nested ad,
 * read-mode and purchase objects as the 20018 response. Each read consumes bytes in sequence, so
 * the order must match the sender exactly.
 */
package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;
import com.tormelin.netprotocol.parser.ResponseParser;

public class BuyResponse_Parser extends ResponseParser<ProtocolData.BuyResponse> {
    @Override
    public void parseResponse(NetReader netReader, ProtocolData.BuyResponse element) {
        element.downloadUrl = netReader.readString();
        element.txtDownloadUrl = netReader.readString();
        element.type = netReader.readInt();

        element.voiceDownloadUrl = netReader.readString();
        element.voiceLength = netReader.readInt();

        element.imgUrl = netReader.readString();
        element.linkUrl = netReader.readString();

        // Here money, giftMoney and need come after the links, whereas the 20018 response starts
        // with them.
        element.money = netReader.readInt();
        element.giftMoney = netReader.readInt();
        element.need = netReader.readInt();
        element.admob = ProtocolParserFactory.createParser(ProtocolData.Response_20002_Admob.class).parse(netReader);
        element.forAmountNotEnough = ProtocolParserFactory.createParser(ProtocolData.Response_20002_AmountNotEnough.class).parse(netReader);
        // As elsewhere, a bool counts as true only when the reader returns 1.
        element.isAdReadMode = netReader.readBool() == 1;
        element.adReadMode = ProtocolParserFactory.createParser(ProtocolData.Response_20002_AdReadMode.class).parse(netReader);
        element.pandaMulityWMLInfoList = ProtocolParserFactory.createArrayParser(ProtocolData.MulityWMLInfo.class).parse(netReader);
        element.statues = netReader.readInt();
        element.prompt = netReader.readString();
        // Unlike the 20018 response, message comes after statues and prompt here rather than
        // before isAdReadMode, so the two layouts must be kept apart.
        element.message = netReader.readString();
        element.speedDescription = netReader.readString();
        element.speedDetailedDescription = netReader.readString();
        element.lockType = netReader.readInt();
        // No exclusivelyGiftResponse is read between lockType and admobAdNew here, unlike in the
        // 20018 layout.
        element.admobAdNew = ProtocolParserFactory.createParser(ProtocolData.AdmobAdDto20018.class).parse(netReader);
        // This read keeps its place in the sequence like every other read.
        element.thirdChargeInfo = ProtocolParserFactory.createParser(ProtocolData.ThirdChargeInfo.class).parse(netReader);
        element.newSignCardEntranceInfo = ProtocolParserFactory.createParser(ProtocolData.SignCardEntranceInfo.class).parse(netReader);
        element.speedDescriptionNew = ProtocolParserFactory.createParser(ProtocolData.SpeedDescriptionInfo.class).parse(netReader);
        element.uiType = netReader.readInt();
        element.halfScreenItem = ProtocolParserFactory.createParser(ProtocolData.HalfScreenInfo.class).parse(netReader);
        element.wholeBookBuyInfo = ProtocolParserFactory.createParser(ProtocolData.WholeBookBuy.class).parse(netReader);
        element.isWholeBookBuy = netReader.readBool() == 1;
        element.userGroup = netReader.readInt();
    }
}
